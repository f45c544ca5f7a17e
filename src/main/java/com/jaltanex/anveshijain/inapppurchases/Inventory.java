package com.jaltanex.anveshijain.inapppurchases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU items and their purchases.
 */
public class Inventory {

    /**
     * Both maps are keyed by SKU, so adding a second entry with the same SKU replaces the first.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Get the list of all owned SKUs for the given item type
     *
     * @param itemType The item type to match
     * @return The list of SKUs for all owned items of the given type.
     */
    public List<String> getPurchaseSkus(String itemType) {
        // The order follows HashMap iteration and is unspecified; the list is empty when nothing
        // matches the given type.
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }


    /**
     * Returns a purchase object for the given product/SKU, or null if there is no purchase.
     *
     * @param sku    The product ID for which to look up the purchase.
     * @return The purchase object representing the purchase of the given product, or null
     * if there is none.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns whether or not there exists a purchase of the given product.
     *
     * @param sku The product ID to check for a purchase.
     * @return true if product is owned, false otherwise.
     */
    public boolean hasPurchase(String sku) {
        // True for any SKU passed to addPurchase, whatever its item type.
        return purchaseMap.containsKey(sku);
    }


    public void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }


    public void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
