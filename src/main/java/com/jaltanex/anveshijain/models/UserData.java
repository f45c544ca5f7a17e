package com.jaltanex.anveshijain.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer as the server describes one: the signed-in user (Login.data.customer), the author of
 * a comment (CommentList.user) and a user who liked something (LikesInfo.customer).
 */
public class UserData {

    public String _id;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String mobile;
    public String picture;
    public String status;
    public String identity;
    public String last_visited;
    /**
     * Never null after parsing: a reply without badges leaves the empty list, because Kotlin reads
     * this into a non-null List.
     */
    public List<FanBadges> badges = new ArrayList<>();
}
