package com.jaltanex.anveshijain.inapppurchases;

/**
 * A product that the store offers.
 */
public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
