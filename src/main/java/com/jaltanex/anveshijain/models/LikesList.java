package com.jaltanex.anveshijain.models;

import java.util.ArrayList;

/**
 * One page of the people who liked a content item.
 */
public class LikesList {

    public Data data;

    public static class Data {
        public ArrayList<LikesInfo> list;
        public PaginateData paginate_data;
    }
}
