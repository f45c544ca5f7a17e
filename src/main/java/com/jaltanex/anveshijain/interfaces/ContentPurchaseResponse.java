/*
 * Callback that reports a purchase outcome as a success flag and a response code.
 */
package com.jaltanex.anveshijain.interfaces;

public interface ContentPurchaseResponse {

    void onPurchaseResult(boolean success, int responseCode);
}
