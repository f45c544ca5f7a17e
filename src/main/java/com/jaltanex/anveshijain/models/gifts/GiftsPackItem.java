package com.jaltanex.anveshijain.models.gifts;

import com.jaltanex.anveshijain.models.Photo;

/**
 * One sticker or gift of a pack: photo.thumb is its image, coins its price (0 = free).
 */
public class GiftsPackItem {

    public String _id;
    public Photo photo;
    public Integer coins;
    public String type;
}
