package com.jaltanex.anveshijain.models;

/**
 * One page of the contents of a bucket: data.list and data.paginate_data.
 */
public class MenuBucket {

    public int status_code;
    public String message;
    public BucketData data;
}
