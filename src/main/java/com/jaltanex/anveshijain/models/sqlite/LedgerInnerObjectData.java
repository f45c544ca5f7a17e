/*
 * Holds one passbook transaction in flat form, with every value as a String. The top-level fields
 * of LedgerInnerObject keep their names, and the nested meta_info and artist blocks become
 * meta_info_ and artist_info_ prefixed fields. Every field is public and has a setter, but only
 * seven have getters, so the others are read straight from the field.
 */
package com.jaltanex.anveshijain.models.sqlite;

/**
 * One coin transaction of the passbook as cached (table 15): a LedgerInnerObject with its
 * meta_info and artist blocks flattened. entity is kept as entity_type.
 */
public class LedgerInnerObjectData {

    public String _id;
    /**
     * entity_type receives what LedgerInnerObject calls entity. It is the one top-level field
     * whose name differs, so code that copies between the two classes must map it by hand.
     */
    public String entity_type;
    public String entity_id;
    public String platform;
    public String platform_version;
    public String xp;
    public String coins;
    public String total_coins;
    public String quantity;
    public String amount;
    public String coins_before_txn;
    public String coins_after_txn;
    public String txn_type;
    public String status;
    public String created_at;
    public String updated_at;
    public String passbook_applied;
    /**
     * The twelve meta_info_ fields correspond one for one to the twelve fields of
     * LedgerInnerObject.MetaInfo, from type through transaction_price, with the prefix added.
     */
    public String meta_info_type;
    public String meta_info_name;
    public String meta_info_caption;
    public String meta_info_thumb;
    public String meta_info_video;
    public String meta_info_audio;
    public String meta_info_description;
    public String meta_info_remark;
    public String meta_info_vendor;
    public String meta_info_vendor_txn_id;
    public String meta_info_currency_code;
    public String meta_info_transaction_price;
    /**
     * artist_info_id takes the artist's _id, and the other three artist fields keep their names
     * after the artist_info_ prefix.
     */
    public String artist_info_id;
    public String artist_info_first_name;
    public String artist_info_last_name;
    public String artist_info_email;

    /**
     * The empty constructor leaves all thirty-three fields null; a row is filled through the
     * setters or by assigning the public fields.
     */
    public LedgerInnerObjectData() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatform_version(String platform_version) {
        this.platform_version = platform_version;
    }

    public void setXp(String xp) {
        this.xp = xp;
    }

    /**
     * coins is text, so compare it only after parsing: as strings "100".compareTo("20") is
     * negative, which would sort a 100-coin entry before a 20-coin one.
     */
    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setTotal_coins(String total_coins) {
        this.total_coins = total_coins;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoins_before_txn(String coins_before_txn) {
        this.coins_before_txn = coins_before_txn;
    }

    /**
     * Like coins, the balance after the transaction is text and may be null, so parse it and check
     * for null before showing or summing it.
     */
    public String getCoins_after_txn() {
        return coins_after_txn;
    }

    public void setCoins_after_txn(String coins_after_txn) {
        this.coins_after_txn = coins_after_txn;
    }

    public String getTxn_type() {
        return txn_type;
    }

    public void setTxn_type(String txn_type) {
        this.txn_type = txn_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * created_at is kept exactly as received; no parsing or time-zone conversion happens in this
     * class.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setPassbook_applied(String passbook_applied) {
        this.passbook_applied = passbook_applied;
    }

    public void setMeta_info_type(String meta_info_type) {
        this.meta_info_type = meta_info_type;
    }

    public String getMeta_info_name() {
        return meta_info_name;
    }

    public void setMeta_info_name(String meta_info_name) {
        this.meta_info_name = meta_info_name;
    }

    public void setMeta_info_caption(String meta_info_caption) {
        this.meta_info_caption = meta_info_caption;
    }

    public void setMeta_info_thumb(String meta_info_thumb) {
        this.meta_info_thumb = meta_info_thumb;
    }

    public void setMeta_info_video(String meta_info_video) {
        this.meta_info_video = meta_info_video;
    }

    public void setMeta_info_audio(String meta_info_audio) {
        this.meta_info_audio = meta_info_audio;
    }

    public void setMeta_info_description(String meta_info_description) {
        this.meta_info_description = meta_info_description;
    }

    public void setMeta_info_remark(String meta_info_remark) {
        this.meta_info_remark = meta_info_remark;
    }

    public void setMeta_info_vendor(String meta_info_vendor) {
        this.meta_info_vendor = meta_info_vendor;
    }

    public void setMeta_info_vendor_txn_id(String meta_info_vendor_txn_id) {
        this.meta_info_vendor_txn_id = meta_info_vendor_txn_id;
    }

    public void setMeta_info_currency_code(String meta_info_currency_code) {
        this.meta_info_currency_code = meta_info_currency_code;
    }

    public void setMeta_info_transaction_price(String meta_info_transaction_price) {
        this.meta_info_transaction_price = meta_info_transaction_price;
    }

    /**
     * Setters only assign, with no validation or trimming, so whatever the copying code passes in,
     * including null, is stored as is.
     */
    public void setArtist_info_id(String artist_info_id) {
        this.artist_info_id = artist_info_id;
    }

    public void setArtist_info_first_name(String artist_info_first_name) {
        this.artist_info_first_name = artist_info_first_name;
    }

    public void setArtist_info_last_name(String artist_info_last_name) {
        this.artist_info_last_name = artist_info_last_name;
    }

    public void setArtist_info_email(String artist_info_email) {
        this.artist_info_email = artist_info_email;
    }
}
