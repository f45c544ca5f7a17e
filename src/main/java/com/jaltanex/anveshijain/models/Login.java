package com.jaltanex.anveshijain.models;

/**
 * Answer of login and register. error with error_messages[0] reports a refusal; status_code is
 * 200 for a login and 201 for a new registration.
 */
public class Login {

    public boolean error;
    public String[] error_messages;
    public int status_code;
    public ResponseData data;
}
