/*
 * Lists the ledger rows and, while isLoadingAdded is set, one extra footer position at index
 * items.size(). getItemViewType finds the footer by that index and getItemCount adds one for it.
 * The flag and the list size therefore have to change only together with the notify calls made in
 * addAll, clear, addLoadingFooter, removeLoadingFooter and setLoadingState. The footer reads
 * isLoading on each bind to show either a progress bar or a retry text. Tapping retry switches
 * back to loading and asks the PaginationAdapterCallback for the page again. All fields are
 * public, and changing them directly makes no notify call.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.anveshijain.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The passbook rows, one coin transaction each, and below them, while more pages remain, a footer
 * that shows the next page loading or, after a failed page, a retry row.
 */
public class LedgerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_FOOTER = 1;

    public PaginationAdapterCallback paginationCallback;
    public Context context;
    public ArrayList<LedgerInnerObjectData> items = new ArrayList<>();
    /**
     * Whether the footer position exists. It starts false, so a new adapter counts only its rows.
     */
    public boolean isLoadingAdded = false;
    /**
     * What the footer shows when it is present. It starts true, so the first footer shows the
     * progress bar.
     */
    public boolean isLoading = true;

    class RowHolder extends RecyclerView.ViewHolder {
        public TextView name, date, coins, balance;

        public RowHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_ledger_name);
            date = view.findViewById(R.id.tv_ledger_date);
            coins = view.findViewById(R.id.tv_ledger_coins);
            balance = view.findViewById(R.id.tv_ledger_balance);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingBar;
        public TextView retryText;

        public FooterHolder(View view) {
            super(view);
            loadingBar = view.findViewById(R.id.pb_footer_loading);
            retryText = view.findViewById(R.id.tv_footer_retry);
            // The loading state is set before retryPageLoad is called, so the footer shows the
            // progress bar while the retry runs instead of the retry text.
            retryText.setOnClickListener(v -> {
                setLoadingState(true);
                paginationCallback.retryPageLoad();
            });
        }
    }

    public LedgerHistoryAdapter(PaginationAdapterCallback paginationCallback, Context context) {
        this.paginationCallback = paginationCallback;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows, position 3 is the footer. That position is only asked for when getItemCount
        // has counted the footer.
        return position == items.size() ? TYPE_FOOTER : TYPE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_ledger_footer, parent, false));
        }
        return new RowHolder(inflater.inflate(R.layout.item_ledger_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            // Exactly one of the two is visible: the bar while loading, the retry text otherwise.
            footer.loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            footer.retryText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            return;
        }
        RowHolder row = (RowHolder) holder;
        LedgerInnerObjectData data = items.get(position);
        String name = data.getMeta_info_name();
        ViewUtils.setText(row.name, name != null && name.length() > 0 ? name : data.getEntity_type());
        ViewUtils.setText(row.date, data.getCreated_at());
        // Coins that came in (added, received) show with a plus, coins spent with a minus.
        boolean spent = "paid".equals(data.getTxn_type());
        ViewUtils.setText(row.coins, (spent ? "-" : "+") + data.getCoins());
        row.coins.setTextColor(ContextCompat.getColor(context, spent ? R.color.wallet_paid : R.color.wallet_added));
        // With no post-transaction balance the field is set to "", which also replaces text left
        // over from a recycled row.
        ViewUtils.setText(row.balance, data.getCoins_after_txn() != null ? "Balance " + data.getCoins_after_txn() : "");
    }

    @Override
    public int getItemCount() {
        // For example, 20 rows with the footer added gives 21.
        return items.size() + (isLoadingAdded ? 1 : 0);
    }

    public void addAll(List<LedgerInnerObjectData> rows) {
        int start = items.size();
        items.addAll(rows);
        // The new rows go in after the old last row. If the footer is showing, it stays at the end
        // and its position moves from start to start + rows.size().
        notifyItemRangeInserted(start, rows.size());
    }

    public void clear() {
        items.clear();
        isLoadingAdded = false;
        // Also drops the footer. A full refresh is used because the rows and the footer go at the
        // same time.
        notifyDataSetChanged();
    }

    /** Shows the footer (loading) below the rows; a second call changes nothing. */
    public void addLoadingFooter() {
        // Set before the insert, so a newly added footer binds with its progress bar.
        isLoading = true;
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            // The footer's position is items.size(), just past the last row.
            notifyItemInserted(items.size());
        }
    }

    /** Takes the footer away; nothing happens when there is none. */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            // The flag is cleared before the notify. The removed position is items.size(), where
            // the footer stood.
            notifyItemRemoved(items.size());
        }
    }

    /** true: the footer shows the next page loading; false: it offers a retry. */
    public void setLoadingState(boolean loading) {
        isLoading = loading;
        if (isLoadingAdded) {
            // Without a footer there is no position to redraw.
            notifyItemChanged(items.size());
        }
    }
}
