/*
 * Shows coin packages, one row each with coin count and price, and reports taps to the listener
 * passed in. setItems replaces the whole list and redraws it. Binding attaches the listener with
 * the row's current adapter position and the item itself.
 */
package com.jaltanex.anveshijain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.models.coinpackages.InAppProductItem;
import com.jaltanex.anveshijain.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin packages on sale, one row each with its coins and price; tapping a row reports the package
 * to the ClickItemPosition listener.
 */
public class CoinPackageAdapter extends RecyclerView.Adapter<CoinPackageAdapter.ViewHolder> {

    public ClickItemPosition clickListener;
    public ArrayList<InAppProductItem> items = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView coins, price;

        public ViewHolder(View view) {
            super(view);
            coins = view.findViewById(R.id.tv_package_coins);
            price = view.findViewById(R.id.tv_package_price);
        }
    }

    public CoinPackageAdapter(ClickItemPosition clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InAppProductItem item = items.get(position);
        // For example, 500 becomes "500 coins".
        ViewUtils.setText(holder.coins, item.coins + " coins");
        ViewUtils.setText(holder.price, item.price);
        // The position is read at tap time; the child position is always 0, and the item is the
        // one bound to this row.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(holder.getAdapterPosition(), 0, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<InAppProductItem> packages) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show
        // until setItems is called again.
        items.clear();
        items.addAll(packages);
        notifyDataSetChanged();
    }
}
