package com.jaltanex.anveshijain.models;

/**
 * A bought content item as listed in the purchase history: the content, the coins paid for it and
 * when it was bought.
 */
public class PurchaseContentHistoryItem {

    public String _id;
    public String name;
    public String caption;
    public String type;
    public String photo_cover;
    public String video_cover;
    public String coins;
    public String purchased_at;
}
