package com.jaltanex.anveshijain.models;

import java.util.List;

/**
 * The signed-in customer's greeting orders, newest first; each has the shape of the order that a
 * greeting request answers with.
 */
public class GreetingOrders {

    public String message;
    public Data data;

    public static class Data {
        public List<RequestGreeting.Shoutout> list;
    }
}
