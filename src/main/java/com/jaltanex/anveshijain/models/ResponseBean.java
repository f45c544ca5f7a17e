package com.jaltanex.anveshijain.models;

/**
 * Plain answer of a write (posting a comment or a reply): status_code 200 means done, otherwise
 * message says why not.
 */
public class ResponseBean {

    public int status_code;
    public String message;
}
