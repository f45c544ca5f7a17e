/*
 * Keeps its own list of CommentList replies and reuses FragmentChatAdapter's row holder and the
 * comments_row_chat layout. A reply is therefore drawn by FragmentChatAdapter.bindRow in the same
 * way as a top-level comment. addAll appends a page and add appends one new reply at the end, and
 * each notifies only the positions it inserted.
 */
package com.jaltanex.anveshijain.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.CommentList;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to one comment, oldest first: author, text or sticker, and when.
 */
public class ReplyCommentsAdapter extends RecyclerView.Adapter<FragmentChatAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Owned by the adapter and changed only through addAll and add, so the notify calls match
     * every change to the list.
     */
    private final List<CommentList> items = new ArrayList<>();

    public ReplyCommentsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addAll(List<CommentList> replies) {
        int start = items.size();
        items.addAll(replies);
        notifyItemRangeInserted(start, replies.size());
    }

    public void add(CommentList reply) {
        items.add(reply);
        // After the add, the new reply's index is the size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public CommentList getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FragmentChatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FragmentChatAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_row_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentChatAdapter.ViewHolder holder, int position) {
        CommentList reply = items.get(position);
        // Uses customer_name when it is set, then the user's first name, and null when there is no
        // user.
        String name = reply.customer_name != null ? reply.customer_name : reply.user != null ? reply.user.first_name : null;
        String picture = reply.user != null ? reply.user.picture : null;
        FragmentChatAdapter.bindRow(activity, holder, name, picture, reply.comment, reply.type, reply.date_diff_for_human);
        // Hidden after bindRow, so a reply row shows no reply text whatever bindRow set on it.
        holder.replyText.setVisibility(View.GONE);
    }
}
