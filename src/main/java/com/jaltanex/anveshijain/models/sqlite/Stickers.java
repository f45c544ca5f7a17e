package com.jaltanex.anveshijain.models.sqlite;

/**
 * The stickers the customer has bought, kept as the text the server sent (table 14).
 */
public class Stickers {

    public String purchase_stickers;

    public Stickers(String purchase_stickers) {
        this.purchase_stickers = purchase_stickers;
    }

    public String getPurchase_stickers() {
        return purchase_stickers;
    }
}
