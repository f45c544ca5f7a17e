package com.jaltanex.anveshijain.models;

/**
 * Answer of the notification content look-up: the content item a notification or link points at.
 */
public class Notification {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public BucketInnerContent content;
    }
}
