package com.jaltanex.anveshijain.models.sqlite;

import java.io.Serializable;

/**
 * A sticker or gift as shown and cached (table 4, by type). coins is the price; 0 or less is free.
 */
public class GoLiveGiftsItem implements Serializable {

    public String _id;
    public String thumb;
    public Integer coins;
    public String type;

    public GoLiveGiftsItem() {
    }
}
