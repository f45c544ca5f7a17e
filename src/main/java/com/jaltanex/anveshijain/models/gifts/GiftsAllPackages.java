package com.jaltanex.anveshijain.models.gifts;

import java.util.List;

/**
 * Answer of the gift pack list and of sending a sticker (as a comment or as a reply).
 * The list answer fills data.stickers_price and data.list; the send answer fills
 * data.coins_after_purchase, the wallet balance after paying.
 */
public class GiftsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public String stickers_price;
        public List<GiftsPackItem> list;
        public String coins_after_purchase;
    }
}
