/*
 * Holds a growing list of PurchaseContentHistoryItem, shown one per row with the name, the
 * purchase time and the coins paid. Pages are appended through addAll, which notifies only the
 * newly inserted range, so the rows already shown are not bound again. The list field is public,
 * and changing it directly makes no notify call.
 */
package com.jaltanex.anveshijain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.PurchaseContentHistoryItem;
import com.jaltanex.anveshijain.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bought contents, one row each: its name, when it was bought and the coins paid.
 */
public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.ViewHolder> {

    public ArrayList<PurchaseContentHistoryItem> items = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, date, coins;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_purchase_name);
            date = view.findViewById(R.id.tv_purchase_date);
            coins = view.findViewById(R.id.tv_purchase_coins);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no context of its own.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseContentHistoryItem item = items.get(position);
        ViewUtils.setText(holder.name, item.name);
        ViewUtils.setText(holder.date, item.purchased_at);
        // For example, 50 coins shows as "50 coins".
        ViewUtils.setText(holder.coins, item.coins + " coins");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addAll(List<PurchaseContentHistoryItem> rows) {
        int start = items.size();
        items.addAll(rows);
        // With 10 rows already present and a page of 10, positions 10 to 19 are announced as
        // inserted.
        notifyItemRangeInserted(start, rows.size());
    }
}
