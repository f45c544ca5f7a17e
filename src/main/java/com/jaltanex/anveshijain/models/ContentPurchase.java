package com.jaltanex.anveshijain.models;

/**
 * Holder of the answer of a content purchase.
 */
public class ContentPurchase {

    /**
     * status_code 200 means bought; data.purchase describes the purchase.
     */
    public static class PurchaseResponse {
        public int status_code;
        public String message;
        public Data data;
    }

    public static class Data {
        public Purchase purchase;
        /** The wallet balance after the purchase. */
        public String coins_after_purchase;
    }

    public static class Purchase {
        public String _id;
        public String coins;
    }
}
