package com.jaltanex.anveshijain.models;

import java.util.ArrayList;

/**
 * The data block of a login or sign-up answer.
 */
public class ResponseData {

    public String token;
    public ArtistReward reward;
    public UserData customer;
    public boolean new_user;
    public boolean re_loggedin;
    public MetaIds metaids;
    public CoinsXp coinsxp;

    /**
     * Ids the customer has liked and bought; purchase_stickers is kept as the JSON text the
     * server sends.
     */
    public static class MetaIds {
        public ArrayList<String> like_content_ids;
        public ArrayList<String> purchase_content_ids;
        public String purchase_stickers;
    }

    public static class CoinsXp {
        public String coins;
    }
}
