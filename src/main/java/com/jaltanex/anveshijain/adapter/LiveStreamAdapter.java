/*
 * Shows live-stream chat messages as rows of comment, user name and picture, where each message is
 * one "~"-separated string from Message.getMessage. The messages list has no constructor and must
 * be assigned before the adapter is attached, since getItemCount and onBindViewHolder read it
 * directly.
 */
package com.jaltanex.anveshijain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.ViewHolder> {
    /**
     * Filled from outside; each entry's message text is parsed on every bind.
     */
    public List<Message> messages;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View root = inflater.inflate(R.layout.user_stream_info, viewGroup, false);

        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView comment;
        public ImageView userImage;
        public RelativeLayout layout;


        public ViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.txtUserName);
            comment = itemView.findViewById(R.id.txtComment);
            userImage = itemView.findViewById(R.id.imgUser);
            layout = itemView.findViewById(R.id.ll_layout);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        String message = messages.get(position).getMessage();


        // An empty message hides the whole row.
        if (message.equals("")) {
            viewHolder.layout.setVisibility(View.GONE);
        } else {

        // Any exception thrown while splitting or binding is swallowed, and the row keeps whatever
        // the holder showed before.
        try {
            String[] parts;

                // message format: comment~user name[~image url]; a message without "~" hides its
                // row, so it never shows an earlier message's name, comment and image.
                if (message.contains("~")) {
                    // The limit -1 keeps trailing empty parts, so "hi~" gives "hi" and an empty name.
                    parts = message.split("~", -1);

                    // A message that contains "~" always splits into at least two parts, so
                    // parts[1] is present.
                    viewHolder.userName.setText(parts[1]);
                    viewHolder.comment.setText(parts[0]);
                    if (parts.length > 2) {
                        // onlyScaleDown with centerInside shrinks a larger image to fit inside
                        // 1280x960 while keeping its aspect ratio, and leaves smaller images at
                        // their size.
                        Picasso.get().load(parts[2]).placeholder(android.R.color.transparent).resize(1280, 960)
                                .onlyScaleDown().centerInside().into(viewHolder.userImage);
                    } else {
                        // With no third field the bundled user_profile drawable is shown instead.
                        Picasso.get().load(R.drawable.user_profile).placeholder(android.R.color.transparent)
                                .resize(1280, 960).onlyScaleDown().centerInside().into(viewHolder.userImage);
                    }
                }

                // Visibility is set again on every bind, so a recycled row that was hidden for an
                // earlier message shows again.
                viewHolder.layout.setVisibility(message.contains("~") ? View.VISIBLE : View.GONE);


        } catch (Exception ignored) {
        }
    }
}

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
