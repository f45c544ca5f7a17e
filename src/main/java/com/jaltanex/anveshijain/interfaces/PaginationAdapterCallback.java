/*
 * Callback that asks its implementer to retry loading a page.
 */
package com.jaltanex.anveshijain.interfaces;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
