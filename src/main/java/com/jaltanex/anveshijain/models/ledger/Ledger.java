/*
 * One page of transactions: data.list holds the entries and data.paginate_data the last_page and
 * total used for paging.
 */
package com.jaltanex.anveshijain.models.ledger;

import com.jaltanex.anveshijain.models.PaginateData;

import java.util.ArrayList;

/**
 * One page of the customer's coin transactions.
 */
public class Ledger {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<LedgerInnerObject> list;
        public PaginateData paginate_data;
    }
}
