package com.jaltanex.anveshijain.inapppurchases;

/**
 * One purchase that the store reports: what kind of item and which product.
 */
public class Purchase {

    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
