package com.jaltanex.anveshijain.models.sqlite;

/**
 * The ids of the contents the customer has bought, kept as one JSON array text (table 2).
 */
public class Purchases {

    public String purchase_content_ids;

    public Purchases() {
    }

    public String getPurchase_content_ids() {
        return purchase_content_ids;
    }

    public void setPurchase_content_ids(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }
}
