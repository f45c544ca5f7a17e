package com.jaltanex.anveshijain.models;

/**
 * Answer of the greeting quota check: data.shoutout.quota_remaining below 1 means the wait list.
 */
public class GreetingsQuota {

    public String message;
    public Data data;

    public static class Data {
        public Shoutout shoutout;
    }

    public static class Shoutout {
        public int quota_remaining;
    }
}
