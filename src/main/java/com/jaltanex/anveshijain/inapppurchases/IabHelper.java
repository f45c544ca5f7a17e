package com.jaltanex.anveshijain.inapppurchases;

import com.android.vending.billing.PlayStoreBilling;

/**
 * In-app billing helper: the Play billing response codes and what they mean, and buying a
 * product through the Play Store.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String[] DESCRIPTIONS = {
            "OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item Not Owned"};

    /**
     * Hears how a purchase ended: the purchase is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < DESCRIPTIONS.length) {
            return code + ":" + DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }

    /**
     * Buys one in-app product through the Play Store and tells the listener how it ended.
     */
    public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        PlayStoreBilling.Answer answer = PlayStoreBilling.purchase(sku);
        if (answer.responseCode != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(answer.responseCode, "Unable to buy item"), null);
            return;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase(ITEM_TYPE_INAPP, sku, answer.orderId));
    }
}
