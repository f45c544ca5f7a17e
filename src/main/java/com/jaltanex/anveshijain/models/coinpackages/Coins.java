package com.jaltanex.anveshijain.models.coinpackages;

/**
 * Answer of the coin balance look-up: data.coins is the balance.
 */
public class Coins {

    public int status_code;
    public Data data;

    public static class Data {
        public String coins;
    }
}
