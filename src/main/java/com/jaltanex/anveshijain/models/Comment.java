package com.jaltanex.anveshijain.models;

import java.util.ArrayList;

/**
 * One page of comments on a content item, or of replies to a comment.
 */
public class Comment {

    public Data data;

    public static class Data {
        public ArrayList<CommentList> list;
        public PaginateData paginate_data;
    }
}
