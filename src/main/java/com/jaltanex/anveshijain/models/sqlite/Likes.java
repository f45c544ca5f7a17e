package com.jaltanex.anveshijain.models.sqlite;

/**
 * The ids of the contents the customer has liked, kept as one JSON array text (table 1).
 */
public class Likes {

    public String like_content_ids;

    public Likes() {
    }

    public String getLike_content_ids() {
        return like_content_ids;
    }

    public void setLike_content_ids(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }
}
