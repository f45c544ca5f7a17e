package com.jaltanex.anveshijain.adapter;

import android.app.Activity;

import com.jaltanex.anveshijain.models.GridItemsCopy;

/**
 * One page of a gift grid: the same cells as the sticker grid (the gift and its price), under the
 * name FragmentGridGiftTwo uses.
 */
public class FragmentGiftGridAdapterTwo extends FragmentStickerAdapter {

    public FragmentGiftGridAdapterTwo(Activity activity, GridItemsCopy[] items) {
        super(activity, items);
    }
}
