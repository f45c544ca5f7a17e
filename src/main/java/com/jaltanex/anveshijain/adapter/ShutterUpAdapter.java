/*
 * Turns a paginated list of photo and video content entries into RecyclerView cards and wires each
 * card's like, comment, share, web-link, report and open actions. Callers append entries through
 * addItem or addItems. An entry whose _id is null serves as the footer row: it shows a spinner
 * while loading is true and a retry layout otherwise, and tapping retry calls retryPageLoad on the
 * pagination callback. onBindViewHolder sends real entries to bindItem, which binds the photo or
 * video state, then the caption, album, comment and like text, and finally calls
 * bindClickListeners. The paid-content binders choose locked or unlocked layouts from coins and
 * purchase state, and write the entry's locked flag back into the list.
 */
package com.jaltanex.anveshijain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.activity.LikesActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.utils.BottomShareDialog;
import com.jaltanex.anveshijain.utils.FirebaseAnalyticsUtil;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.ReadMoreOption;
import com.razrcorp.customui.SquareRelativeLayout;
import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import java.util.ArrayList;
import java.util.List;

public class ShutterUpAdapter extends RecyclerView.Adapter<ShutterUpAdapter.ViewHolder>{
    /**
     * Backing list, mutated in place by the add and remove methods; the footer entry sits at its
     * end while a page loads. Click handlers hand this same list to clickListener.
     */
    public List<BucketContentsData> items;
    public Context context;
    /**
     * Receives 0 for a photo tap or 1 for a video tap, together with the holder's current adapter
     * position and the whole items list.
     */
    public ClickItemPosition clickListener;
    /**
     * Used only by the retry click on a footer row.
     */
    public PaginationAdapterCallback paginationCallback;
    /**
     * Label sent with analytics events and with postLikeContent. Listeners read this field when
     * clicked, so a later setScreenName also affects rows that are already bound.
     */
    public String screenName = "";

    /**
     * One shared instance built from the context; it is applied to the caption view only when the
     * caption, not the name, is shown.
     */
    public ReadMoreOption readMoreOption;


    /**
     * Picks spinner versus retry for footer rows. It starts true, so a freshly appended footer
     * shows the spinner.
     */
    public boolean loading = true;

    /**
     * Starts with an empty list. Stable ids are on, but getItemId returns the position, so an
     * entry's id shifts when an earlier entry is removed.
     */
    public ShutterUpAdapter(PaginationAdapterCallback mPaginationCallback, Context context, ClickItemPosition clickListener) {
        paginationCallback = mPaginationCallback;
        items = new ArrayList<>();
        this.context = context;
        this.clickListener = clickListener;
        setHasStableIds(true);
        readMoreOption = new ReadMoreOption.Builder(context).build();
    }

    @Override
    public long getItemId(int position) {
        // The id is the index itself, for example 0 for the first card.
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for a row at the same position; onCreateViewHolder ignores viewType and inflates the
     * same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent. The ViewHolder constructor hides the card and
        // the load-more layout, so a new holder shows nothing until it is bound.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shutter_up, parent, false);
        return new ViewHolder(v);
    }

    /**
     * notifyDataSetChanged rebinds every row, which is what moves an existing footer between
     * spinner and retry when loading flips.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        // No notify is issued; the new value is read at the next click or analytics call.
        this.screenName = screenName;
    }

    /**
     * Appends and notifies only the new last index; for example, with 3 entries the new one lands
     * at index 3.
     */
    public void  addItem(BucketContentsData data){
        items.add(data);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Issues one insertion notification per entry rather than one range notification.
     */
    public void addItems(List<BucketContentsData> itemsList) {
        for (BucketContentsData contentsData : itemsList) {
            addItem(contentsData);
        }
    }

    /**
     * A blank entry becomes the footer, because onBindViewHolder and removeLoadingItem recognise
     * the footer by a null _id.
     */
    public void addLoadingItem() {
        addItem(new BucketContentsData());
    }

    /**
     * A null entry binds nothing, and the holder keeps whatever visibility it already had. A
     * non-null entry with an _id shows the card; one without an _id is the footer.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        BucketContentsData bucketContentsData = items.get(position);

        if (bucketContentsData != null){
            if (bucketContentsData._id != null){
                ViewHolder.getLoadingProgress(holder).setVisibility(View.GONE);
                ViewHolder.getLoadMoreLayout(holder).setVisibility(View.GONE);
                ViewHolder.getCardView(holder).setVisibility(View.VISIBLE);
                // Passes the bind position through; bindItem later uses the holder's adapter
                // position for its click listeners.
                bindItem(holder, position,bucketContentsData);
            } else {
                if (loading){
                    ViewHolder.getLoadingProgress(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreLayout(holder).setVisibility(View.GONE);
                    ViewHolder.getCardView(holder).setVisibility(View.GONE);
                } else{
                    ViewHolder.getLoadingProgress(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getCardView(holder).setVisibility(View.GONE);

                    // Rebinding replaces the listener. The click itself does not change loading;
                    // the callback's owner is expected to call setLoading.
                    ViewHolder.getLoadMoreLayout(holder).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            paginationCallback.retryPageLoad();
                        }
                    });
                }
            }
        }

    }

    public BucketContentsData getItem(int position) {
        // List.get throws for an index outside 0..size-1.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Guards against items being set to null from outside, since the field is public.
        return items == null ? 0 : items.size();
    }

    public void removeItem(BucketContentsData bucketContentsData) {
        // indexOf matches by equals, so with duplicates only the first equal entry is removed; an
        // absent entry leaves the list and the view untouched.
        int position = items.indexOf(bucketContentsData);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Checks only the last entry and removes it only when its _id is null, so a real last card
     * stays. With an empty list the position is -1 and getItem throws, so call it only while
     * entries exist.
     */
    public void removeLoadingItem() {
        int position = items.size() - 1;
        BucketContentsData item = getItem(position);
        if (item != null) {
            if (item._id == null) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Removes the front entry repeatedly, with one notifyItemRemoved each. indexOf finds index 0
     * for getItem(0), null included, so each pass shrinks the list by one.
     */
    public void clearItems(){
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public final void bindItem(final ViewHolder holder, final int position, final BucketContentsData bucketContentsData) {
        // Everything up to the album count is guarded: an exception here, such as a non-numeric
        // coins value in parseInt or a null is_album, is printed, and the cover is replaced with
        // the launcher icon. Binding then continues with the date, comment and like text, which
        // sit outside the guard.
        try {
            // A null type skips all type-specific binding, including access state and age rating.
            if (bucketContentsData.type != null){
                switch (bucketContentsData.type) {
                    case "photo":
                        // Photos hide the play icon and leave the download icon as the layout or
                        // an earlier bind left it.
                        ViewHolder.getPlayIcon(holder).setVisibility(View.GONE);

                        bindAccessState(bucketContentsData,holder);
                        bindAgeRating(bucketContentsData,holder);

                        break;
                    case "video":
                        // Videos hide download, show play, then bind duration, views and the
                        // locked or free state.
                        ViewHolder.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
                        bindMediaInfo(bucketContentsData,holder);
                        bindAgeRating(bucketContentsData,holder);
                        break;
                    default:
                        // Any other type hides the media icons and the image progress bar and
                        // loads no cover image.
                        ViewHolder.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolder.getPlayIcon(holder).setVisibility(View.GONE);
                        ViewHolder.getMainProgress(holder).setVisibility(View.GONE);
                        ViewHolder.getAlbumIcon(holder).setVisibility(View.GONE);
                        break;
                }
            }

            // A non-empty name wins over the caption, and read-more is added only to the caption,
            // so a long name is shown in full.
            if (bucketContentsData.name != null && bucketContentsData.name.length() > 0) {
                ViewHolder.getCaptionText(holder).setVisibility(View.VISIBLE);
                ViewUtils.setText(ViewHolder.getCaptionText(holder),bucketContentsData.name);
            } else if (bucketContentsData.caption != null && bucketContentsData.caption.length() > 0) {
                ViewHolder.getCaptionText(holder).setVisibility(View.VISIBLE);
                ViewUtils.setText(ViewHolder.getCaptionText(holder),bucketContentsData.caption);
                readMoreOption.addReadMoreTo(ViewHolder.getCaptionText(holder), bucketContentsData.caption);
            } else {
                ViewHolder.getCaptionText(holder).setVisibility(View.GONE);
            }
            // The web label's text only toggles the link. Its target is web_url, which is read
            // when the label is clicked.
            if (bucketContentsData.web_label != null && bucketContentsData.web_label.length() > 0){
                ViewHolder.getWebLinkText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getWebLinkText(holder).setText(bucketContentsData.web_label);
            } else {
                ViewHolder.getWebLinkText(holder).setVisibility(View.GONE);
            }

            // Compared case-insensitively, so "TRUE" also shows the album icon and count; any
            // other value hides both.
            if (bucketContentsData.is_album.equalsIgnoreCase("true")) {
                ViewHolder.getAlbumIcon(holder).setVisibility(View.VISIBLE);
                ViewHolder.getAlbumCountText(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getAlbumIcon(holder).setVisibility(View.GONE);
                ViewHolder.getAlbumCountText(holder).setVisibility(View.GONE);
            }

            //is_album
            if (bucketContentsData.count != null) {
                // The count text is set even when the album views are hidden.
                ViewHolder.getAlbumCountText(holder).setText(bucketContentsData.count);
            } else {
                ViewHolder.getAlbumCountText(holder).setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ViewHolder.getCoverImage(holder).setImageResource(R.mipmap.ic_launcher);
        }

        // A missing relative date shows as an empty string rather than stale text.
        ViewUtils.setText(ViewHolder.getDateText(holder),(bucketContentsData.date_diff_for_human != null) ? bucketContentsData.date_diff_for_human : "");

        // Comments count as disabled only for the literal "false" in any case; null or empty means
        // enabled. INVISIBLE keeps the row's space, so the remaining icons do not shift.
        if (bucketContentsData.is_commentbox_enable != null && bucketContentsData.is_commentbox_enable.length() > 0 && bucketContentsData.is_commentbox_enable.equalsIgnoreCase("false")) {
            ViewHolder.getCommentCountText(holder).setVisibility(View.INVISIBLE);
            ViewHolder.getCommentLayout(holder).setVisibility(View.INVISIBLE);
        } else {
            ViewHolder.getCommentCountText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getCommentLayout(holder).setVisibility(View.VISIBLE);
            // Plural for any count other than 0 or 1: "5" gives formatCount(5) + " Comments", and
            // "1" gives " Comment". This runs outside the try, so comment_count must be decimal
            // text here or the bind throws.
            if (Integer.parseInt(bucketContentsData.comment_count) != 0 && Integer.parseInt(bucketContentsData.comment_count) != 1) {
                ViewUtils.setText(ViewHolder.getCommentCountText(holder),Utils.formatCount(Long.parseLong(bucketContentsData.comment_count)) + " Comments");
            } else {
                ViewUtils.setText(ViewHolder.getCommentCountText(holder),Utils.formatCount(Long.parseLong(bucketContentsData.comment_count)) + " Comment");
            }
        }

        // like_count takes "0" and "1" singular. A null or non-digit like_count counts as 0, as
        // in the like handler.
        long like_count = (bucketContentsData.like_count != null && bucketContentsData.like_count.matches("\\d+")) ? Long.parseLong(bucketContentsData.like_count) : 0;
        // For example, "7" parses to 7 and shows formatCount(7) + " Likes".
        if (like_count != 0 && like_count != 1) {
            ViewUtils.setText(ViewHolder.getTotalLikesText(holder),Utils.formatCount(like_count) + " Likes");
        } else {
            ViewUtils.setText(ViewHolder.getTotalLikesText(holder),Utils.formatCount(like_count) + " Like");
        }

        // For content in the local liked set, the shown total is the stored count plus one: 0
        // shows "1 Like" and 4 shows formatCount(5) + " Likes". This matches the text the like
        // handler shows right after a tap.
        if (Utils.isLikedContent(bucketContentsData._id)) {
            ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_feed);

            if(like_count == 0){
                ViewUtils.setText(ViewHolder.getTotalLikesText(holder),Utils.formatCount(like_count + 1) + " Like");
            } else {
                ViewUtils.setText(ViewHolder.getTotalLikesText(holder),Utils.formatCount(like_count + 1) +  " Likes");
            }
        } else {
            ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_unlike_feed);
        }

        // The holder's adapter position is passed here rather than the position argument. Several
        // listeners capture this value and index items with it when clicked.
        bindClickListeners(holder, holder.getAdapterPosition());

    }

    /**
     * Listeners mix two ways of finding their entry: the captured position (likes text, web link,
     * like handler, share type check), the live holder.getAdapterPosition() (cover, lock, share,
     * single tap), or the entry snapshot taken below.
     */
    public final void bindClickListeners(final ViewHolder holder, final int position){

        ViewHolder.getTotalLikesText(holder).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the likers list for the entry at the captured position, with no
                // NO_POSITION check.
                LikesActivity.launch(context, items.get(position)._id);
            }
        });

        ViewHolder.getWebLinkText(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) once the holder is detached or its row
                // removed, and the click is then ignored.
                if (holder.getAdapterPosition() > -1) {
                    if (items != null && items.get(position).web_url != null && items.get(position).web_url.length() > 0){
                        Intent intent = new Intent(context,WebLinkActivity.class);
                        intent.putExtra("webURL", items.get(position).web_url);
                        // NEW_TASK allows starting the activity from a context that is not an
                        // Activity; CLEAR_TOP reuses an existing WebLinkActivity in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // The same generic error toast covers both a missing and an empty web_url.
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The entry reference is taken once per bind. Handlers below that use it see field changes
        // made to that object, but not a replacement entry placed at the same index.
        final BucketContentsData bucketContentsData = items.get(holder.getAdapterPosition());

        ViewHolder.getCoverImage(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo maps to 0 and video to 1; other types do nothing.
                if (holder.getAdapterPosition() > -1 && bucketContentsData.type != null) {
                    switch (bucketContentsData.type) {
                        case "photo":
                            clickListener.onItemClick(0, holder.getAdapterPosition(), items);
                            break;
                        case "video":
                            clickListener.onItemClick(1, holder.getAdapterPosition(), items);
                            break;
                    }
                }

            }
        });

        // The lock overlay opens content exactly as the cover does. The caller decides what
        // happens for locked content.
        ViewHolder.getPaidLockLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1 && bucketContentsData.type != null) {
                    switch (bucketContentsData.type) {
                        case "photo":
                            clickListener.onItemClick(0, holder.getAdapterPosition(), items);

                            break;
                        case "video":
                            clickListener.onItemClick(1, holder.getAdapterPosition(), items);
                            break;
                    }
                }

            }
        });

        ViewHolder.getLikeLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, double-click guard, login, then the local liked
                // set. An already-liked entry makes the tap a no-op, so there is no unlike path
                // here.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            // coins is parsed with Long.parseLong in every like branch and outside
                            // any try; null coins is free content and tracks as 0.
                            MoEngageUtil.trackLike(bucketContentsData._id, bucketContentsData.code, bucketContentsData.coins != null ? Long.parseLong(bucketContentsData.coins) : 0, "Failed", "Not Logged In");
                            // Reads items at the captured position, while the tracking call above
                            // uses the bind-time snapshot.
                            Utils.sendAnalyticsEvent(screenName, "Like : " + items.get(position)._id, "Not Logged In");
                            Utils.showLoginDialog(context);
                        } else {
                            if (!Utils.isLikedContent(items.get(position)._id)) {
                                // Trace: "12" becomes 13 and shows formatCount(13) + " Likes";
                                // null or "abc" becomes 0, then 1, and shows "1 Like".
                                long like_count = (items.get(position).like_count != null && items.get(position).like_count.matches("\\d+")) ? Long.parseLong(items.get(position).like_count) : 0;
                                like_count = like_count + 1;
                                String msg = "";
                                if (like_count > 1) {
                                    msg = Utils.formatCount(like_count) +  " Likes";
                                } else {
                                    msg = "1 Like";
                                }

                                // The text and icon change before the server call, so the UI
                                // updates even if the request later fails.
                                ViewHolder.getTotalLikesText(holder).setText(msg);

                                ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_feed);

                                MoEngageUtil.trackLike(bucketContentsData._id, bucketContentsData.code, bucketContentsData.coins != null ? Long.parseLong(bucketContentsData.coins) : 0, "Success", "");

                                // The like is recorded locally before the post, so a rebind during
                                // the request already shows the liked icon and the count plus one.
                                Utils.addLikedContent(items.get(position)._id);

                                ImageUtils.animateIcon(ViewHolder.getLikeIcon(holder));

                                // The success analytics event is sent only from the completion
                                // callback, after the post returns.
                                Utils.postLikeContent(items.get(position)._id, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onComplete() {
                                        Utils.sendAnalyticsEvent(screenName, "Like : " + items.get(position)._id, "Success");

                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Without a network the failure is tracked and a toast is shown; no login or
                    // double-click check runs on this path.
                    MoEngageUtil.trackLike(bucketContentsData._id, bucketContentsData.code, bucketContentsData.coins != null ? Long.parseLong(bucketContentsData.coins) : 0, "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ViewHolder.getCommentLayout(holder).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    // The analytics label uses the name when present, otherwise the _id.
                    if (bucketContentsData.name != null && bucketContentsData.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + bucketContentsData.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + bucketContentsData._id, "Directed to Comment Screen");
                    }
                    ImageUtils.animateIcon(ViewHolder.getCommentIcon(holder));


                    // Launched after the icon animation starts, from the bind-time entry snapshot.
                    openCommentsFor(bucketContentsData, holder);
                }
            }
        });

        ViewHolder.getActionLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    // Reads the entry at the live position, so it follows the row even after
                    // earlier rows were removed.
                    BucketContentsData thisBucketContentsData = items.get(holder.getAdapterPosition());

                    if (thisBucketContentsData.name != null && thisBucketContentsData.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + thisBucketContentsData.name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + thisBucketContentsData._id, "Shared");
                    }

                    // Any exception from the dialog, the coins parse in trackShare or the
                    // analytics calls is printed and swallowed; the dialog may already be showing
                    // by then.
                    try {
                        ImageUtils.animateIcon(ViewHolder.getShareIcon(holder));

                        // The type check uses the captured position, while the share data comes
                        // from the live-position entry read above.
                        if (items.get(position).type != null) {
                            String code = (thisBucketContentsData.code != null) ? thisBucketContentsData.code : "";
                            String contentId = (thisBucketContentsData._id != null) ? thisBucketContentsData._id : "";
                            // getTitle prefers the caption over the name, which is the reverse of
                            // the card's caption view.
                            String contentTitle = getTitle(thisBucketContentsData);
                            String thumbnailUrl = getThumbnailUrl(thisBucketContentsData);

                            BottomShareDialog bottomShareDialog = new BottomShareDialog(context, contentId, code, contentTitle, thumbnailUrl);
                            bottomShareDialog.show();

                            // Null coins is tracked as 0, as in the like handler.
                            MoEngageUtil.trackShare(thisBucketContentsData._id, thisBucketContentsData.code, thisBucketContentsData.coins != null ? Long.parseLong(thisBucketContentsData.coins) : 0);
                            FirebaseAnalyticsUtil.logShare(thisBucketContentsData._id, thisBucketContentsData.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ViewHolder.getDoubleTapLikeView(holder).setOnTapListener(new DoubleTapLikeView.OnTapListener() {
            @Override
            public void onDoubleTap(final View view) {
                // A double tap simply clicks the like layout, so the network, double-click, login
                // and already-liked checks all apply.
                ViewHolder.getLikeLayout(holder).performClick();
            }

            // Casts context to Activity, so a single tap needs the adapter to be built with an
            // Activity context.
            @Override
            public void onTap() {
                ((Activity) context).runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (holder.getAdapterPosition() > -1 && bucketContentsData.type != null) {
                                    switch (bucketContentsData.type) {
                                        case "photo":
                                            clickListener.onItemClick(0,holder.getAdapterPosition(), items);
                                            break;
                                        case "video":
                                            // A video without video_url shows the error toast
                                            // instead of opening; the cover and lock taps do not
                                            // make this check.
                                            if (bucketContentsData.video_url != null) {
                                                clickListener.onItemClick(1,holder.getAdapterPosition(), items);
                                            } else {
                                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                );
            }
        });

        ViewHolder.getCommentCountText(holder).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same analytics and launch as the comment layout, without the icon animation.
                if (!Utils.isDoubleClick()) {
                    if (bucketContentsData.name != null && bucketContentsData.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + bucketContentsData.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + bucketContentsData._id, "Directed to Comment Screen");
                    }

                    openCommentsFor(bucketContentsData, holder);
                }
            }
        });

        // Opens the report menu for this entry's _id, anchored to the option icon.
        ViewHolder.getOptionMenuIcon(holder).setOnClickListener(view -> Utils.showReportMenu(bucketContentsData._id, ViewHolder.getOptionMenuIcon(holder), context));
    }

    /**
     * Passes the holder's current adapter position and this adapter's simple class name along with
     * the content ids to CommentsActivity.
     */
    public final void openCommentsFor(final BucketContentsData bucketContentsData, final RecyclerView.ViewHolder holder) {
        CommentsActivity.launch(
            context, bucketContentsData._id, bucketContentsData.code,
            bucketContentsData.bucket_id, holder.getAdapterPosition(), getClass().getSimpleName()
        );
    }

    /**
     * Duration shows when present and hides when missing but a caption exists; when both are empty
     * its visibility is left unchanged. Views show only when non-null and non-zero.
     */
    public final void bindMediaInfo(BucketContentsData bucketContentsData, ViewHolder holder){

        if (bucketContentsData.duration != null && bucketContentsData.duration.length() > 0){
            ViewHolder.getDurationText(holder).setVisibility(View.VISIBLE);
            ViewUtils.setText(ViewHolder.getDurationText(holder),bucketContentsData.duration);
        } else if(bucketContentsData.caption != null && bucketContentsData.caption.length() > 0){
            ViewHolder.getDurationText(holder).setVisibility(View.GONE);
        }

        if (bucketContentsData.views != null && bucketContentsData.views != 0){
            ViewHolder.getViewsText(holder).setVisibility(View.VISIBLE);
            ViewUtils.setText(ViewHolder.getViewsText(holder),"" + Utils.formatCount(bucketContentsData.views));
        } else {
            ViewHolder.getViewsText(holder).setVisibility(View.GONE);
        }

        // Positive coins means paid content: a locally purchased paid video shows unlocked,
        // otherwise locked. Null or non-positive coins is free. A non-numeric coins value throws
        // into bindItem's catch.
        if (bucketContentsData.coins != null && Integer.parseInt(bucketContentsData.coins) > 0) {
            if(Utils.isPurchasedContent(bucketContentsData._id)){
                bindUnlockedVideo(bucketContentsData,holder);
            } else {
                bindLockedVideo(bucketContentsData,holder);
            }
        } else {
            bindFreeContent(bucketContentsData,holder);
        }
    }

    /**
     * The photo counterpart of the paid check in bindMediaInfo, for example coins "10" unpurchased
     * binds locked, and coins "0" binds the preview.
     */
    public final void bindAccessState(BucketContentsData bucketContentsData, ViewHolder holder){
        if (bucketContentsData.coins != null && Integer.parseInt(bucketContentsData.coins) > 0) {
            if (Utils.isPurchasedContent(bucketContentsData._id)) {
                bindUnlockedPhoto(bucketContentsData, holder);
            } else {
                bindLockedPhoto(bucketContentsData, holder);
            }
        } else {
            bindPreviewContent(bucketContentsData, holder);
        }
    }

    public final void bindAgeRating(BucketContentsData bucketContentsData, ViewHolder holder){
        // For example, an age_restriction of 18 shows "Rated 18+"; null or values of zero or below
        // hide the label.
        if (bucketContentsData.age_restriction != null && bucketContentsData.age_restriction > 0){
            holder.ratingText.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.ratingText, "Rated " + bucketContentsData.age_restriction + "+");
        } else{
            holder.ratingText.setVisibility(View.GONE);
        }
    }

    /**
     * Free videos load their thumbnail from player type, cover and embed code, defaulting to
     * "internal" and empty strings, and leave the locked flag untouched.
     */
    public final void bindFreeContent(BucketContentsData bucketContentsData, ViewHolder holder){
        //Hide Unlocked Layout
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.INVISIBLE);

        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.VISIBLE);

        //Load Image on imagview
        ImageUtils.loadThumbnail(ViewHolder.getCoverImage(holder), bucketContentsData.player_type != null ? bucketContentsData.player_type : "internal", bucketContentsData.video_cover != null ? bucketContentsData.video_cover : "", bucketContentsData.embed_code != null ? bucketContentsData.embed_code : "");

        //For Locked Content
        ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
        ViewHolder.getCostText(holder).setVisibility(View.GONE);

        //For Unlocked Content
        ViewHolder.getPremiumButton(holder).setVisibility(View.GONE);
    }

    /**
     * Locked videos keep the lock overlay hidden and use the premium button instead. The cost text
     * is set but its visibility is not changed here.
     */
    public final void bindLockedVideo(BucketContentsData bucketContentsData, ViewHolder holder){
        //Hide Unlocked Layout
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.INVISIBLE);

        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.GONE);

        //Change the Locked status of content
        items.get(holder.getAdapterPosition()).locked = "true";

        //Load Image on imagview
        ImageUtils.loadThumbnail(ViewHolder.getCoverImage(holder), bucketContentsData.player_type != null ? bucketContentsData.player_type : "internal", bucketContentsData.video_cover != null ? bucketContentsData.video_cover : "", bucketContentsData.embed_code != null ? bucketContentsData.embed_code : "");

        //For Locked Content
        ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
        ViewHolder.getCostText(holder).setText("Unlock premium content for " + bucketContentsData.coins + " coins.");

        // bindMediaInfo calls this only for unpurchased content, so on that path the premium
        // button is shown.
        if(!Utils.isPurchasedContent(bucketContentsData._id)){
            ViewHolder.getPremiumButton(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getPremiumButton(holder).setVisibility(View.GONE);
        }
    }

    /**
     * Writes locked "false" into the entry at the live adapter position, so the list reflects the
     * purchase for later readers of the items list.
     */
    public final void bindUnlockedVideo(BucketContentsData bucketContentsData, ViewHolder holder){
        //Show Unlocked Layout
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.VISIBLE);

        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.VISIBLE);

        //Change the Locked status of content
        items.get(holder.getAdapterPosition()).locked = "false";

        //Load Image on imagview
        ImageUtils.loadThumbnail(ViewHolder.getCoverImage(holder), bucketContentsData.player_type != null ? bucketContentsData.player_type : "internal", bucketContentsData.video_cover != null ? bucketContentsData.video_cover : "", bucketContentsData.embed_code != null ? bucketContentsData.embed_code : "");

        //For Locked Content
        ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);

        //For Unlocked Content
        ViewHolder.getPremiumButton(holder).setVisibility(View.GONE);
    }

    /**
     * Free photos load the full image URL with the progress bar. The locked flag, cost text and
     * premium button are not touched.
     */
    public final void bindPreviewContent(BucketContentsData bucketContentsData, ViewHolder holder){
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.INVISIBLE);

        ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);

        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.VISIBLE);

        //For Free/Preview Content
        ImageUtils.loadImage(ViewHolder.getCoverImage(holder), Utils.getImageUrl(bucketContentsData), ViewHolder.getMainProgress(holder));

    }

    /**
     * A purchased photo gets the normal image load and is marked unlocked in the list.
     */
    public final void bindUnlockedPhoto(BucketContentsData bucketContentsData, ViewHolder holder){
        //Hide Locked Layout
        ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);

        //Show Unlocked Layout
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.VISIBLE);

        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.VISIBLE);

        //Change the Locked status of content
        items.get(holder.getAdapterPosition()).locked = "false";

        //Load Image on imagview
        ImageUtils.loadImage(ViewHolder.getCoverImage(holder), Utils.getImageUrl(bucketContentsData), ViewHolder.getMainProgress(holder));
    }

    /**
     * An unpurchased paid photo shows the lock overlay with its cost, hides the report menu, marks
     * the entry locked, and loads the image through loadLockedImage.
     */
    public final void bindLockedPhoto(BucketContentsData bucketData, ViewHolder holder){
        //Show Locked Layout
        ViewHolder.getPaidLockLayout(holder).setVisibility(View.VISIBLE);

        //Hide Unlocked Layout
        ViewHolder.getUnlockedLayout(holder).setVisibility(View.INVISIBLE);

        //Hide Option Menu
        ViewHolder.getOptionMenuIcon(holder).setVisibility(View.GONE);

        //Set Content Cost
        ViewHolder.getCostText(holder).setText("Unlock premium content for " + bucketData.coins + " coins.");

        //Change the Locked status of content
        items.get(holder.getAdapterPosition()).locked = "true";

        //Load Image on imagview
        ImageUtils.loadLockedImage(ViewHolder.getCoverImage(holder),Utils.getImageUrl(bucketData),ViewHolder.getMainProgress(holder));
    }

    /**
     * Picks the share thumbnail by type: a photo's cover or the fixed image for paid photos, and a
     * video's cover. Any other or null type gives "". The coins parse can throw, which the share
     * handler catches.
     */
    public final String getThumbnailUrl(BucketContentsData bucketContentsData){
        String thumbnailURL = "";

        if (bucketContentsData.type != null) {
            switch (bucketContentsData.type) {
                case "photo":
                    // Paid photos share a fixed placeholder thumbnail
                    if (bucketContentsData.coins != null && Integer.parseInt(bucketContentsData.coins) > 0) {
                        thumbnailURL = "https://cdn.example/artistprofile/xsmall-1561452610.jpg";
                    } else {
                        thumbnailURL = (bucketContentsData.photo_cover != null) ? bucketContentsData.photo_cover : "";
                    }
                    break;
                case "video":
                    thumbnailURL = (bucketContentsData.video_cover != null) ? bucketContentsData.video_cover : "";
                    break;
            }
        }

        return  thumbnailURL;
    }

    /**
     * A non-null caption overrides the name, even an empty one: name "A" with caption "B" gives
     * "B", name "A" with null caption gives "A", and both null gives "".
     */
    public final String getTitle(BucketContentsData bucketContentsData){
        String title = "";

        title = (bucketContentsData.name != null) ? bucketContentsData.name : "";

        title = (bucketContentsData.caption != null) ? bucketContentsData.caption : title;

        return  title;
    }

    /**
     * Looks up every view once at creation and hides the card, the load-more layout and the
     * premium button until onBindViewHolder decides what the row shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingProgress;
        public LinearLayout loadMoreLayout;

        public TextView dateText;
        public TextView likeCountText;
        public TextView totalLikesText;
        public TextView commentCountText;

        public CardView cardView;
        public ImageView coverImage;
        public TextView durationText;
        public TextView viewsText;
        public TextView albumCountText;
        public ImageView albumIcon;


        public RelativeLayout paidLockLayout;
        public TextView costText;

        public SquareRelativeLayout unlockedLayout;
        public ImageView unlockedIcon;

        public ImageView downloadIcon;
        public TextView premiumButton;

        public ImageView optionMenuIcon;
        public ImageView playIcon;

        public TextView captionText;

        //Elements below video or image
        public ImageView likeIcon;
        public ImageView shareIcon;
        public ImageView commentIcon;

        //Layouts for actions
        public LinearLayout actionLayout;
        public LinearLayout likeLayout;
        public LinearLayout commentLayout;

        /**
         * Handed to the ImageUtils loaders alongside the cover image; the default type branch
         * hides it.
         */
        public ProgressBar mainProgress;

        /**
         * Its single tap opens the content and its double tap triggers the like layout's click.
         */
        public DoubleTapLikeView doubleTapLikeView;

        public TextView ratingText;

        public TextView webLinkText;

        public ViewHolder(View v) {
            super(v);

            unlockedIcon = v.findViewById(R.id.iv_unlocked);
            unlockedLayout = v.findViewById(R.id.relative_unlocked);
            cardView = v.findViewById(R.id.card_view);
            loadingProgress = v.findViewById(R.id.progress);
            // Hidden here so a new holder shows nothing until it is bound.
            cardView.setVisibility(View.GONE);

            loadMoreLayout = v.findViewById(R.id.layout_load_more);
            loadMoreLayout.setVisibility(View.GONE);

            durationText = v.findViewById(R.id.tv_duration);

            doubleTapLikeView = v.findViewById(R.id.layout_double_tap_like);

            commentLayout = v.findViewById(R.id.ll_comment);
            likeLayout = v.findViewById(R.id.linear_like_inner);
            likeIcon = v.findViewById(R.id.iv_like);

            albumIcon = v.findViewById(R.id.iv_is_album);
            commentIcon = v.findViewById(R.id.iv_comment);
            actionLayout = v.findViewById(R.id.linear_social_action);

            shareIcon = v.findViewById(R.id.iv_share);

            dateText = v.findViewById(R.id.tvDateTime);
            captionText = v.findViewById(R.id.tv_caption);
            webLinkText = v.findViewById(R.id.tv_web_link);
            likeCountText = v.findViewById(R.id.tvLikeCount);
            totalLikesText = v.findViewById(R.id.tv_total_likes);
            albumCountText = v.findViewById(R.id.tv_album_count);
            commentCountText = v.findViewById(R.id.tv_comment_count);
            coverImage = v.findViewById(R.id.iv_country_photo);
            mainProgress = v.findViewById(R.id.main_progress);


            playIcon = v.findViewById(R.id.ivPlayVideo);

            paidLockLayout = v.findViewById(R.id.relative_paid_lock);
            costText = v.findViewById(R.id.tv_content_cost);

            downloadIcon = v.findViewById(R.id.iv_download);
            premiumButton = v.findViewById(R.id.tv_premium_button);
            premiumButton.setVisibility(View.GONE);
            optionMenuIcon = v.findViewById(R.id.iv_option_menu);
            ratingText = v.findViewById(R.id.tv_content_rating);

            viewsText = v.findViewById(R.id.tv_views);
        }

        /**
         * Static accessors take the holder and return its field directly; the adapter reaches
         * views through them, apart from ratingText, which it reads directly.
         */
        public static ProgressBar getLoadingProgress(ViewHolder viewHolder){
            return viewHolder.loadingProgress;
        }

        public static LinearLayout getLoadMoreLayout(ViewHolder viewHolder){
            return viewHolder.loadMoreLayout;
        }

        public static TextView getAlbumCountText(ViewHolder viewHolder){
            return viewHolder.albumCountText;
        }

        public static ImageView getCoverImage(ViewHolder viewHolder){
            return viewHolder.coverImage;
        }

        public static TextView getDateText(ViewHolder viewHolder){
            return viewHolder.dateText;
        }

        public static TextView getCommentCountText(ViewHolder viewHolder){
            return viewHolder.commentCountText;
        }

        public static LinearLayout getCommentLayout(ViewHolder viewHolder){
            return viewHolder.commentLayout;
        }

        public static TextView getTotalLikesText(ViewHolder viewHolder){
            return viewHolder.totalLikesText;
        }

        public static ImageView getLikeIcon(ViewHolder viewHolder){
            return viewHolder.likeIcon;
        }

        public static RelativeLayout getPaidLockLayout(ViewHolder viewHolder){
            return viewHolder.paidLockLayout;
        }

        public static CardView getCardView(ViewHolder viewHolder){
            return viewHolder.cardView;
        }

        public static LinearLayout getLikeLayout(ViewHolder viewHolder){
            return viewHolder.likeLayout;
        }

        public static ImageView getCommentIcon(ViewHolder viewHolder){
            return viewHolder.commentIcon;
        }

        public static ImageView getShareIcon(ViewHolder viewHolder){
            return viewHolder.shareIcon;
        }

        public static LinearLayout getActionLayout(ViewHolder viewHolder){
            return viewHolder.actionLayout;
        }

        public static DoubleTapLikeView getDoubleTapLikeView(ViewHolder viewHolder){
            return viewHolder.doubleTapLikeView;
        }

        public static ImageView getOptionMenuIcon(ViewHolder viewHolder){
            return viewHolder.optionMenuIcon;
        }

        public static TextView getDurationText(ViewHolder viewHolder){
            return viewHolder.durationText;
        }

        public static TextView getViewsText(ViewHolder viewHolder){
            return viewHolder.viewsText;
        }

        public static SquareRelativeLayout getUnlockedLayout(ViewHolder viewHolder){
            return viewHolder.unlockedLayout;
        }

        public static TextView getPremiumButton(ViewHolder viewHolder){
            return viewHolder.premiumButton;
        }

        public static TextView getCostText(ViewHolder viewHolder){
            return viewHolder.costText;
        }

        public static ImageView getPlayIcon(ViewHolder viewHolder){
            return viewHolder.playIcon;
        }

        public static ImageView getDownloadIcon(ViewHolder viewHolder){
            return viewHolder.downloadIcon;
        }

        public static ProgressBar getMainProgress(ViewHolder viewHolder){
            return viewHolder.mainProgress;
        }

        public static ImageView getAlbumIcon(ViewHolder viewHolder){
            return viewHolder.albumIcon;
        }

        public static TextView getCaptionText(ViewHolder viewHolder){
            return viewHolder.captionText;
        }

        public static TextView getWebLinkText(ViewHolder viewHolder){
            return viewHolder.webLinkText;
        }
    }
}
