package com.jaltanex.anveshijain.models;

/**
 * A bought content item as listed in the purchase history. Callers only name the type.
 */
public class PurchaseContentHistoryItem {
}
