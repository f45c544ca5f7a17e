package com.jaltanex.anveshijain.models;

/**
 * Response of the buckets list: the home screen's tabs and drawer rows.
 */
public class BucketsList {

    public int status_code;
    public String message;
    public BucketData2 data;
}
