package com.jaltanex.anveshijain.models;

/**
 * One comment or reply as the server sends it. customer_name is only filled in by the app for a
 * reply it has just posted.
 */
public class CommentList {

    public String _id;
    public String comment;
    public String type;
    public String date_diff_for_human;
    public String status;
    public String replied_by;
    public String commented_by;
    public String customer_name;
    public UserData user;
    public Stats stats;

    public CommentList() {
    }

    public static class Stats {
        public int replies;
    }
}
