/*
 * Shows stickers in a RecyclerView row. Each cell is inflated from the same layout as the sticker
 * grid and filled by FragmentStickerAdapter.bindCell. A tap on a cell hands that cell's
 * GoLiveGiftsItem to the OnGiftSelectedTwo listener given at construction. The list is read live
 * by position and count, and this adapter makes no notify calls of its own.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.OnGiftSelectedTwo;
import com.jaltanex.anveshijain.models.GridItemsCopy;

import java.util.List;

/**
 * The quick sticker bar above the comment box: a row of stickers, a tap sends that one.
 */
public class FragmentUpfrontStickerAdapter extends RecyclerView.Adapter<FragmentUpfrontStickerAdapter.ViewHolder> {

    private final Context context;
    private final List<GridItemsCopy> items;
    private final OnGiftSelectedTwo listener;

    public FragmentUpfrontStickerAdapter(Context context, List<GridItemsCopy> items, OnGiftSelectedTwo listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.comments_sticker_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GridItemsCopy item = items.get(position);
        FragmentStickerAdapter.bindCell(context, holder.itemView, item.item);
        // The listener is set again on each bind, because a recycled holder would otherwise keep
        // the previous sticker's click. The lambda captures this position's item.
        holder.itemView.setOnClickListener(v -> listener.onGiftSelected(item.item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds only the root view. bindCell looks up its children by id on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
