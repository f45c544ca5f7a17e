/*
 * Feeds a grid from a fixed array of GridItemsCopy wrappers and unwraps each one to its
 * GoLiveGiftsItem sticker. getView reuses the recycled cell when it is given one, or else inflates
 * comments_sticker_cell, and then bindCell fills in the picture and the price. bindCell is static,
 * so the quick sticker bar's RecyclerView adapter fills its cells the same way.
 */
package com.jaltanex.anveshijain.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.GridItemsCopy;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.anveshijain.utils.ImageUtils;

/**
 * One page of the sticker grid: each cell shows a sticker and its price ("Free" when it costs
 * nothing). getItem gives the sticker itself.
 */
public class FragmentStickerAdapter extends BaseAdapter {

    private final Activity activity;
    private final GridItemsCopy[] items;

    public FragmentStickerAdapter(Activity activity, GridItemsCopy[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public GoLiveGiftsItem getItem(int position) {
        // Returns the wrapped sticker, not the GridItemsCopy. A position outside the array throws
        // from the array access.
        return items[position].item;
    }

    @Override
    public long getItemId(int position) {
        // The array is final and nothing here changes its contents, so the position serves as a
        // stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.comments_sticker_cell, parent, false);
        bindCell(activity, cell, getItem(position));
        return cell;
    }

    /** A sticker cell: the picture and the price. */
    static void bindCell(Context context, View cell, GoLiveGiftsItem sticker) {
        ImageUtils.loadImage((ImageView) cell.findViewById(R.id.iv_sticker), sticker.thumb);
        // A null coin count counts as 0, so it shows the free text instead of failing to unbox.
        // Any count above 0, such as 5, goes into the comments_coins format.
        int coins = sticker.coins != null ? sticker.coins : 0;
        ((TextView) cell.findViewById(R.id.tv_sticker_coins)).setText(coins > 0
                ? context.getString(R.string.comments_coins, coins) : context.getString(R.string.comments_free));
    }
}
