package com.jaltanex.anveshijain.inapppurchases;

/**
 * One purchase that the store reports: what kind of item, which product and the store's order id.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String orderId;

    public Purchase(String itemType, String sku, String orderId) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }
}
