package com.jaltanex.anveshijain.models;

/**
 * One row of the "liked by" list. A row without customer is the loading footer.
 */
public class LikesInfo {

    public UserData customer;

    public LikesInfo() {
    }
}
