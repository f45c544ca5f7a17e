package com.jaltanex.anveshijain.models;

import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;

import java.io.Serializable;

/**
 * A sticker or gift placed in a grid page: index is its position within the page.
 */
public class GridItemsCopy implements Serializable {

    public int index;
    public GoLiveGiftsItem item;

    public GridItemsCopy(int index, GoLiveGiftsItem item) {
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public GoLiveGiftsItem getItem() {
        return item;
    }
}
