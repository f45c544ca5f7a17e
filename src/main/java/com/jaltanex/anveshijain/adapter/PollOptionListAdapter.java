/*
 * Binds each PollOption to a row showing its name, its percentage of the total, and a progress bar
 * set to that percentage. total() is recomputed on every bind. It uses the server's totalVotes
 * string when that is all digits and above zero, and otherwise the sum of the options' votes.
 * setExpired, setExpiredAt and setTotalVotes only store values and notify nothing, so they take
 * effect at the next bind.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.sqlite.PollOption;

import java.util.List;

/**
 * The answers of a poll, each with its share of the votes. The share is of the poll's total votes
 * when the server gives one, else of the answers' own votes. An ended poll shows its answers dimmed.
 */
public class PollOptionListAdapter extends RecyclerView.Adapter<PollOptionListAdapter.ViewHolder> {

    private final Context context;
    private final List<PollOption> options;
    private boolean expired;
    /** When the poll ends (kept for the row's owner; the rows show only whether it has). */
    private String expiredAt;
    private String totalVotes;

    public PollOptionListAdapter(Context context, List<PollOption> options) {
        this.context = context;
        this.options = options;
    }

    public void setExpired(Boolean expired) {
        // A null Boolean counts as not expired.
        this.expired = Boolean.TRUE.equals(expired);
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }

    private long total() {
        // The digits check keeps parseLong from throwing on text such as "1,200" or an empty
        // value. A value of "0" falls through to the sum.
        if (totalVotes != null && totalVotes.matches("\\d+") && Long.parseLong(totalVotes) > 0) {
            return Long.parseLong(totalVotes);
        }
        long sum = 0;
        for (PollOption option : options) {
            // For example, options with 3, 1 and 0 votes give a total of 4.
            sum += option.votes;
        }
        return sum;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feeds_poll_option_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PollOption option = options.get(position);
        long total = total();
        // Rounded to the nearest whole percent: 1 vote out of 3 gives 33.33, shown as 33. Three
        // such options show 33 each, 99 in all. A zero total gives 0 instead of dividing by zero.
        int percent = total > 0 ? (int) Math.round(option.votes * 100.0 / total) : 0;
        holder.nameText.setText(option.name);
        holder.votesText.setText(context.getString(R.string.feeds_votes, percent, String.valueOf(option.votes)));
        holder.shareBar.setProgress(percent);
        // Set on every bind, so a recycled row also goes back to full opacity for a poll that has
        // not ended.
        holder.itemView.setAlpha(expired ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView votesText;
        final ProgressBar shareBar;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_option_name);
            votesText = view.findViewById(R.id.tv_option_votes);
            shareBar = view.findViewById(R.id.pb_option_share);
        }
    }
}
