/*
 * Mirrors a passbook transaction as sent by the server, with the nested meta_info block and the
 * artist block beside the flat fields. All of it is public and has no behaviour, so whatever code
 * builds an instance decides what it holds.
 */
package com.jaltanex.anveshijain.models.ledger;

/**
 * One coin transaction of the passbook as the server sends it. Numbers are strings.
 */
public class LedgerInnerObject {

    public String _id;
    public String entity;
    public String entity_id;
    public String platform;
    public String platform_version;
    public String xp;
    public String coins;
    public String total_coins;
    public String quantity;
    public String amount;
    /**
     * Because these are strings, coins_before_txn and coins_after_txn must be parsed before any
     * arithmetic; an absent value stays null rather than 0.
     */
    public String coins_before_txn;
    public String coins_after_txn;
    public String txn_type;
    public String status;
    public String created_at;
    public String updated_at;
    public String passbook_applied;
    /**
     * Both nested blocks stay null unless assigned, so a reader must check meta_info and artist
     * before reaching into their fields.
     */
    public MetaInfo meta_info;
    public ArtistDetails artist;

    /**
     * What the transaction was for.
     */
    public static class MetaInfo {
        public String type;
        public String name;
        public String caption;
        public String thumb;
        public String video;
        public String audio;
        public String description;
        public String remark;
        public String vendor;
        public String vendor_txn_id;
        public String currency_code;
        public String transaction_price;
    }

    public static class ArtistDetails {
        public String _id;
        public String first_name;
        public String last_name;
        public String email;
    }
}
