/*
 * Lays out BucketDetails entries as tappable tiles in a grid and reports each tap to a
 * ClickItemPosition listener. It has no constructor: context, clickListener and buckets are public
 * fields that must be set before the first bind, because onBindViewHolder and getItemCount read
 * them directly.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.models.BucketDetails;

import java.util.ArrayList;
import java.util.Locale;

public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.ViewHolder> {

    public Context context;
    public ClickItemPosition clickListener;
    public ArrayList<BucketDetails> buckets;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout_* attributes of the row's root are not
        // applied.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_menu_grid_item, null);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every tile gets the app_bar colour as its background, whatever its bucket.
        holder.menuIcon.setBackgroundColor(context.getResources().getColor(R.color.app_bar));
        // Only buckets whose status is "active" (any letter case) update the label; for any other
        // status the name view is left untouched.
        if (buckets.get(position).status.equalsIgnoreCase("active")) {
            // Buckets with code "ask" or "favourite" show only their icon; the others show their
            // name in upper case using English rules.
            if (buckets.get(position).code.equals("ask") || buckets.get(position).code.equals("favourite")) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(buckets.get(position).name.toUpperCase(Locale.ENGLISH));
            }
        }

        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports type 1, the holder's current adapter position, and the bucket from the
                // position captured at bind time.
                clickListener.onItemClick(1, holder.getAdapterPosition(), buckets.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView menuIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_menu_name);
            menuIcon = itemView.findViewById(R.id.iv_menu);
        }
    }
}
