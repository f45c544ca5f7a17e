package com.jaltanex.anveshijain.models;

import java.util.ArrayList;

/**
 * One page of the customer's purchase history.
 */
public class PurchaseContentHistory {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<PurchaseContentHistoryItem> list;
        public PaginateData paginate_data;
    }
}
