/*
 * Holds the comment rows of one content item and opens the replies screen for a tapped comment.
 * Rows can be appended in batches or one at a time, or cleared all at once. onBindViewHolder fills
 * the common row parts through bindRow and handles the replies label and taps itself. Before a
 * comment goes to ReplyCommentsActivity, it is given the adapter's contentId if it lacks one.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.ReplyCommentsActivity;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.CircularTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment rows of one content item: author, text or sticker, when, and the replies. A tap on a
 * row opens its replies (a comment the server has not named yet, one just posted, has none).
 */
public class FragmentChatAdapter extends RecyclerView.Adapter<FragmentChatAdapter.ViewHolder> {

    private final Context context;
    /**
     * The content item these comments belong to; copied onto comments that arrive without their
     * own contentId.
     */
    private final String contentId;
    private final List<CommentsListInfo> items = new ArrayList<>();

    public FragmentChatAdapter(Context context, String contentId) {
        this.context = context;
        this.contentId = contentId;
    }

    public void addItems(List<CommentsListInfo> comments) {
        // The inserted range starts at the old size: with 20 rows, adding 10 notifies positions 20
        // to 29.
        int start = items.size();
        items.addAll(comments);
        notifyItemRangeInserted(start, comments.size());
    }

    public void addItem(CommentsListInfo comment) {
        items.add(comment);
        // A single comment always goes to the end, after the loaded pages.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        // Full refresh, since every row is gone.
        notifyDataSetChanged();
    }

    public CommentsListInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_row_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentsListInfo comment = items.get(position);
        bindRow(context, holder, comment.first_name, comment.picture, comment.comment, comment.type,
                comment.date_diff_for_human);
        // With more than 0 replies the label carries the count; otherwise it shows the plain reply
        // text.
        holder.replyText.setText(comment.replies > 0
                ? context.getString(R.string.comments_replies, comment.replies) : context.getString(R.string.comments_reply));
        // A comment without an _id has no replies to open, so its label is hidden and the tap
        // below does nothing.
        holder.replyText.setVisibility(comment._id != null ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (comment._id != null) {
                if (comment.contentId == null) {
                    // Sets the field on the shared item, so the row keeps this contentId
                    // afterwards too.
                    comment.contentId = contentId;
                }
                context.startActivity(new Intent(context, ReplyCommentsActivity.class).putExtra("CHAT_OBJECT", comment));
            }
        });
    }

    /** One comment or reply row: the author's picture or initial, name, text or sticker, and date. */
    static void bindRow(Context context, ViewHolder holder, String firstName, String picture, String text,
                        String type, String date) {
        // An empty or null name counts as unnamed: it is shown as "Anonymous" with initial "A".
        boolean named = firstName != null && firstName.length() > 0;
        ViewUtils.setText(holder.nameText, named ? firstName : "Anonymous");
        if (picture != null && picture.length() > 0) {
            // Both views are set each time because holders are recycled; a row once used for a
            // picture may now need the initial.
            holder.initialText.setVisibility(View.GONE);
            holder.userImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(holder.userImage, picture);
        } else {
            holder.userImage.setVisibility(View.GONE);
            holder.initialText.setVisibility(View.VISIBLE);
            holder.initialText.setStrokeWidth(1);
            holder.initialText.setStrokeColor("#e30613");
            holder.initialText.setSolidColor("#e30613");
            holder.initialText.setText(named ? firstName.substring(0, 1) : "A");
        }
        // For stickers, the text holds what is loaded as the sticker image, so it is never shown
        // as text.
        if ("stickers".equals(type)) {
            holder.commentText.setVisibility(View.GONE);
            holder.stickerImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(holder.stickerImage, text);
        } else {
            holder.stickerImage.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.commentText, text);
        }
        // The date text is shown as given, with no formatting here.
        ViewUtils.setText(holder.dateText, date);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView userImage;
        final CircularTextView initialText;
        final TextView nameText;
        final TextView commentText;
        final ImageView stickerImage;
        final TextView dateText;
        final TextView replyText;

        ViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.iv_chat_user);
            initialText = view.findViewById(R.id.tv_chat_initial);
            nameText = view.findViewById(R.id.tv_chat_name);
            commentText = view.findViewById(R.id.tv_chat_text);
            stickerImage = view.findViewById(R.id.iv_chat_sticker);
            dateText = view.findViewById(R.id.tv_chat_date);
            replyText = view.findViewById(R.id.tv_chat_reply);
        }
    }
}
