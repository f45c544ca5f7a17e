/*
 * A RecyclerView adapter that lists the users who liked something, one row per LikesInfo, showing
 * the customer's name and avatar. A LikesInfo with no customer serves as a footer row.
 * addLoadingFooter appends one and removeLoadingFooter drops the last entry. The retryEnabled flag
 * decides whether that footer shows a retry layout, and tapping it asks the
 * PaginationAdapterCallback to load the page again. Every change to items goes through addItem or
 * removeItem, each posting the matching insert or remove notification. Avatars load through
 * Universal Image Loader with the shared displayOptions, and rows without a picture get a bundled
 * icon.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.LikesInfo;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LikesViewAdapter extends RecyclerView.Adapter<LikesViewAdapter.ViewHolder> {

    /**
     * Rows in display order; an entry whose customer is null is drawn as the loading or retry
     * footer instead of a user row.
     */
    public List<LikesInfo> items;
    /**
     * Set true by addLoadingFooter and false by removeLoadingFooter and clear.
     */
    public boolean isLoadingMore = false;
    /**
     * Chooses how a footer row looks: true hides all of its views, false shows the retry layout.
     */
    public boolean retryEnabled = true;
    public DisplayImageOptions displayOptions;
    public Context context;
    public PaginationAdapterCallback callback;

    public LikesViewAdapter(PaginationAdapterCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        items = new ArrayList<>();
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888), faded in over 100 ms and rotated per their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Stable ids must be switched on before the adapter is attached, and they rely on
        // getItemId below.
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot index, so it follows the position rather than the like stored there.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the recycled pool hands a holder made for
        // position 3 only to position 3 again.
        return position;
    }

    public void removeItem(LikesInfo like) {
        // indexOf finds the first element equal to like; when nothing matches it returns -1 and
        // the list and views stay as they are.
        int position = items.indexOf(like);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeLoadingFooter() {
        isLoadingMore = false;
        // The last entry is taken to be the footer; on an empty list getItem(-1) throws
        // IndexOutOfBoundsException.
        int position = items.size() - 1;
        LikesInfo item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public LikesInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final LikesInfo like = items.get(position);

        // A null entry binds no views at all; only the click listeners below are attached.
        if (like != null) {
            if (like.customer != null) {

                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.retryLayout.setVisibility(View.GONE);
                viewHolder.rowLayout.setVisibility(View.VISIBLE);

                String firstName = "";
                String lastname = "";

                // Each part carries its own leading space, e.g. first "A" and last "B" give " A
                // B", a missing first name gives " Anonymous", and a missing last name adds
                // nothing.
                if (like.customer.first_name != null && like.customer.first_name.length() > 0)
                    firstName = " " + like.customer.first_name;
                else
                    firstName = " Anonymous";

                if (like.customer.last_name != null && like.customer.last_name.length() > 0)
                    lastname = " " + like.customer.last_name;

                ViewUtils.setText(viewHolder.userName, firstName + lastname);


                // A non-empty URL is loaded asynchronously; otherwise the bundled ic_user drawable
                // is set right away.
                if (like.customer.picture != null && like.customer.picture.length() > 0) {


                    ImageLoader.getInstance().displayImage(like.customer.picture, viewHolder.userImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The avatar is made visible only once its bitmap has finished
                            // loading.
                            if (viewHolder.userImage != null) {
                                viewHolder.userImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });


                } else {

                    ImageUtils.setImageResource(viewHolder.userImage, R.drawable.ic_user);

                }


            } else {

                // Footer row: with retry enabled the progress bar, row and retry layout are all
                // hidden; with it disabled only the retry layout shows.
                if (retryEnabled) {

                    if (like.customer == null) {

                        viewHolder.progressBar.setVisibility(View.GONE);
                    } else {

                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rowLayout.setVisibility(View.GONE);
                    viewHolder.retryLayout.setVisibility(View.GONE);

                } else {

                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.rowLayout.setVisibility(View.GONE);
                    viewHolder.retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Listeners are set on every bind, footer rows included, so a recycled holder always
        // points at the current callback.
        setupClickListeners(viewHolder, viewHolder.getAdapterPosition(), like);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View root = inflater.inflate(R.layout.row_likes_view_items, viewGroup, false);

        // Return a new holder instance
        return new ViewHolder(root);
    }


    /**
     * Removes from the front one entry at a time, each with its own notifyItemRemoved(0); three
     * items mean three removals.
     */
    public void clear() {
        isLoadingMore = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public final void setupClickListeners(ViewHolder viewHolder, final int position,
                                          final LikesInfo like) {

        viewHolder.retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a footer's retry layout asks the owner to request the failed page again.
                callback.retryPageLoad();
            }
        });


        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * A full rebind is needed so that any visible footer switches between its hidden and retry
     * states.
     */
    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        notifyDataSetChanged();
    }


    public void addItem(LikesInfo like) {
        items.add(like);
        // Notifies the index of the new last entry, e.g. a list that now holds 4 items reports 3.
        notifyItemInserted(items.size() - 1);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;

        public CircleImageView userImage;

        public RelativeLayout rowLayout;
        public ProgressBar progressBar;
        public LinearLayout retryLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.tvUserName);
            userImage = itemView.findViewById(R.id.ivUser);

            rowLayout = itemView.findViewById(R.id.rowLayout);
            progressBar = itemView.findViewById(R.id.pbLoading);
            retryLayout = itemView.findViewById(R.id.ll_retry_layout);
            // The retry layout starts hidden until onBindViewHolder chooses what the row shows.
            retryLayout.setVisibility(View.GONE);
        }
    }


    public void addItems(List<LikesInfo> likes) {
        for (LikesInfo item : likes) {
            addItem(item);
        }
    }

    public void addLoadingFooter() {
        isLoadingMore = true;
        // The blank LikesInfo becomes the footer row that onBindViewHolder draws as loading or
        // retry.
        addItem(new LikesInfo());
    }
}
