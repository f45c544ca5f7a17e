package com.jaltanex.anveshijain.models.coinpackages;

/**
 * The coin packages on sale.
 */
public class CoinsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public CoinPackage[] list;
    }

    /**
     * One package: price (in rupees) buys coins.
     */
    public static class CoinPackage {
        public String _id;
        public String price;
        public String coins;
    }
}
