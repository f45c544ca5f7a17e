/*
 * Binds a list of video and photo posts into RecyclerView rows, plus a trailing placeholder row
 * that shows either a spinner or a retry button for paging. onBindViewHolder sends each entry that
 * has an _id to bindContent. bindContent fills the text, then calls bindPaidState and
 * bindAgeRestriction for the lock overlay and rating, then setClickListeners for the like,
 * comment, share, web link and report actions. The items list is the shared state: the owner
 * appends pages with addItems, brackets each load with addLoadingFooter and removeLoadingFooter,
 * and flips the placeholder with setShowLoader. Click handlers read the list by the position
 * captured at bind time and launch other screens with context and source.
 */
package com.jaltanex.anveshijain.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.activity.LikesActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.BottomShareDialog;
import com.jaltanex.anveshijain.utils.FirebaseAnalyticsUtil;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Receives thumbnail taps as onItemClick(0, position, items), so the listener gets the whole
     * list and the tapped index.
     */
    public ClickItemPosition clickListener;

    /**
     * Asked to load the page again when the user taps the retry row.
     */
    public PaginationAdapterCallback paginationCallback;
    /**
     * Passed unchanged to the tracking calls, the share dialog and the comments screen, so those
     * can tell which list the action came from.
     */
    public final String source;
    public Context context;
    public ArrayList<VideoBucketContentsData> items;
    /**
     * Set true by addLoadingFooter and false by clear; removeLoadingFooter leaves it unchanged.
     */
    public boolean isLoadingAdded = false;
    public boolean isRetryVisible = false;
    /**
     * Chooses what a placeholder row shows: true for the spinner, false for the retry row. Change
     * it through setShowLoader so that the rows are rebound.
     */
    public boolean showLoader = true;
    /**
     * Screen label for analytics events and for the like request; callers can replace it with
     * setScreenName.
     */
    public String screenName = "Home Videos Screen";

    /**
     * Holds the views of one item_videos row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView unlockedIcon;
        public ImageView albumIcon;
        public ImageView playIcon;
        public SquareRelativeLayout unlockedLayout;
        public TextView albumCount;
        public LinearLayout retryLayout;
        public LinearLayout albumContainer;
        public ProgressBar loadingBar;
        public LinearLayout likeLayout, commentLayout, shareLayout;
        public ImageView thumbnail, likeIcon, commentIcon,
                shareIcon, optionMenu;
        public TextView videoName, commentCount, likeCount, dateTime, webLink, duration, views, contentRating;
        public ProgressBar mainProgress;
        //paid content
        public RelativeLayout paidLockLayout;
        public TextView premiumButton, contentCost;

        public ViewHolder(View view) {
            super(view);

            unlockedIcon = view.findViewById(R.id.iv_unlocked);
            albumIcon = view.findViewById(R.id.iv_is_album);
            playIcon = view.findViewById(R.id.ivPlayVideo);
            unlockedLayout = view.findViewById(R.id.relative_unlocked);
            albumCount = view.findViewById(R.id.tv_album_count);
            albumContainer = view.findViewById(R.id.linear_album_root);
            loadingBar = view.findViewById(R.id.progressBar);
            // Content and retry views start hidden; onBindViewHolder decides whether the content,
            // the spinner or the retry row shows.
            albumContainer.setVisibility(View.GONE);
            retryLayout = view.findViewById(R.id.llRetry);
            retryLayout.setVisibility(View.GONE);
            likeLayout = view.findViewById(R.id.linear_like_video);
            commentLayout = view.findViewById(R.id.ll_comment);
            shareLayout = view.findViewById(R.id.linear_share_video);
            thumbnail = view.findViewById(R.id.iv_videos_thumbnail);
            dateTime = view.findViewById(R.id.tvDateTime);
            videoName = view.findViewById(R.id.tv_videoName);
            commentCount = view.findViewById(R.id.tv_comment_count);
            webLink = view.findViewById(R.id.tv_web_link);
            //like
            likeCount = view.findViewById(R.id.tv_like_count);
            likeIcon = view.findViewById(R.id.iv_like);
            // Rows start in the not-liked state; bindContent sets the icon again for every content
            // row.
            likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            //comment
            commentIcon = view.findViewById(R.id.iv_comment);
            //share
            shareIcon = view.findViewById(R.id.iv_share);
            mainProgress = view.findViewById(R.id.main_progress);
            duration = view.findViewById(R.id.tv_duration);
            //paid content
            paidLockLayout = view.findViewById(R.id.relative_paid_lock);
            premiumButton = view.findViewById(R.id.tv_premium_button);
            contentCost = view.findViewById(R.id.tv_content_cost);
            optionMenu = view.findViewById(R.id.iv_option_menu);
            contentRating = view.findViewById(R.id.tv_content_rating);
            views = view.findViewById(R.id.tv_views);
        }
    }

    //constructor
    public VideosAdapter(@NonNull PaginationAdapterCallback paginationAdapterCallback, Context context, ClickItemPosition clickListener, String source) {
        this.context = context;
        this.source = source;
        items = new ArrayList<>();
        this.paginationCallback = paginationAdapterCallback;
        this.clickListener = clickListener;
        // Together with getItemId returning the position, each row's id is its index, so ids shift
        // when items are inserted or removed before that row.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView's pool only hands a holder back
        // to the same index. Rows are never recycled into another position, and each position
        // shown needs at least one holder of its own.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videos, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {

        // A null entry leaves the row untouched; an entry with a null _id is the placeholder row.
        final VideoBucketContentsData item = items.get(position);
        if (item != null) {
            if (item._id != null) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.retryLayout.setVisibility(View.GONE);
                holder.albumContainer.setVisibility(View.VISIBLE);

                bindContent(holder, position, item);
            } else {
                // The placeholder shows the spinner while showLoader is true and the retry row
                // once setShowLoader(false) has been called.
                if (showLoader) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.retryLayout.setVisibility(View.GONE);
                    holder.albumContainer.setVisibility(View.GONE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.retryLayout.setVisibility(View.VISIBLE);
                    holder.albumContainer.setVisibility(View.GONE);
                    holder.retryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            paginationCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    public final void bindContent(@NonNull ViewHolder holder, int position, VideoBucketContentsData item) {
        holder.loadingBar.setVisibility(View.GONE);
        holder.albumContainer.setVisibility(View.VISIBLE);

        // The name is preferred and the caption is the fallback; when both are null or empty, the
        // title text is left as it was.
        if (item.name != null && item.name.length() > 0) {
            ViewUtils.setText(holder.videoName, item.name != null ? item.name : "");
        } else if (item.caption != null && item.caption.length() > 0) {
            ViewUtils.setText(holder.videoName, item.caption != null ? item.caption : "");
        }

        if (item.duration != null && item.duration.length() > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.duration, item.duration);
        } else {
            // With no duration, the label is hidden only when a caption exists; otherwise its
            // visibility is left as it was.
            if (item.caption != null && item.caption.length() > 0) {
                holder.duration.setVisibility(View.GONE);
            }
        }

        // Null or zero views hide the label; any other count is shown through Utils.formatCount.
        if (item.views != null && item.views != 0) {
            holder.views.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.views, "" + Utils.formatCount(item.views));
        } else {
            holder.views.setVisibility(View.GONE);
        }


        //paid content
        bindPaidState(item, holder);
        bindAgeRestriction(item, holder);

        // A like_count or comment_count that does not parse throws here; the catch prints the
        // error and the count labels keep their earlier text. The like label is singular for 0 and
        // 1 and plural for any other count, so "7" reads as 7 Likes.
        try {
            ViewUtils.setText(holder.commentCount, Utils.formatCount(Long.parseLong(String.valueOf(item.comment_count))) + " comments");
            if (Integer.parseInt(item.like_count) == 0 || Integer.parseInt(item.like_count) == 1) {
                ViewUtils.setText(holder.likeCount, Utils.formatCount(Long.parseLong(item.like_count)) + " Like");
            } else {
                ViewUtils.setText(holder.likeCount, Utils.formatCount(Long.parseLong(item.like_count)) + " Likes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //hide comment text if comment box is not enabled

        if (item.is_commentbox_enable != null && item.is_commentbox_enable.length() > 0) {
            if (item.is_commentbox_enable.equalsIgnoreCase("false")) {
                holder.commentCount.setVisibility(View.INVISIBLE);
                holder.commentLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
        }

        // A null relative date shows as empty text.
        ViewUtils.setText(holder.dateTime, item.date_diff_for_human != null ? item.date_diff_for_human : "");

        // A non-empty web_label shows the link text; the click target is web_url, which
        // setClickListeners checks separately.
        if (item.web_label != null && item.web_label.length() > 0) {
            holder.webLink.setVisibility(View.VISIBLE);
            holder.webLink.setText(item.web_label);
        } else {
            holder.webLink.setVisibility(View.GONE);
        }

        if (Utils.isLikedContent(item._id)) {
            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);

            // The server count does not yet include a like stored locally, so one is added:
            // like_count "4" shows "5 Likes" and "0" shows "1 Like" (a missing or non-digit count
            // counts as 0). This overwrites the text set in the try block above.
            long likeCount = item.like_count != null && item.like_count.matches("\\d+") ? Long.parseLong(item.like_count) : 0;
            if (likeCount == 0) {
                ViewUtils.setText(holder.likeCount, Utils.formatCount(likeCount + 1) + " Like");
            } else {
                ViewUtils.setText(holder.likeCount, Utils.formatCount(likeCount + 1) + " Likes");
            }
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        }
        // The album icon and count show only when is_album is true, ignoring case; the count text
        // is set whether or not it is visible.
        holder.albumIcon.setVisibility(item.is_album != null && item.is_album.length() > 0 && item.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        holder.albumCount.setVisibility(item.is_album != null && item.is_album.length() > 0 && item.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        ViewUtils.setText(holder.albumCount, item.childrenCount + "");

        // Listeners are set on every bind and capture this item and position, replacing those from
        // any earlier bind.
        setClickListeners(holder, item, position);


    }

    /**
     * coins is parsed as an int, and only a positive value makes the post paid; a local purchase
     * record then decides between unlocked and locked. Null or zero coins go to
     * bindLockedThumbnail, which loads the ordinary thumbnail.
     */
    public final void bindPaidState(VideoBucketContentsData item, @NonNull ViewHolder holder) {
        if (item.coins != null && Integer.parseInt(item.coins) > 0) {
            if (Utils.isPurchasedContent(item._id)) {
                bindUnlockedContent(item, holder);
            } else {
                bindLockedContent(item, holder);
            }
        } else {
            bindLockedThumbnail(item, holder);
        }
    }

    /**
     * For example, age_restriction 18 shows Rated 18+; null or 0 hides the label.
     */
    public final void bindAgeRestriction(VideoBucketContentsData item, @NonNull ViewHolder holder) {
        if (item.age_restriction != null && item.age_restriction > 0) {
            holder.contentRating.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.contentRating, "Rated " + item.age_restriction + "+");
        } else {
            holder.contentRating.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unlocked badge and the report menu over a normal thumbnail.
     */
    public final void bindUnlockedContent(VideoBucketContentsData item, @NonNull ViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        holder.optionMenu.setVisibility(View.VISIBLE);
        // Writes the unlocked state into the stored model at the holder's adapter position, so the
        // list later handed to onItemClick carries the flag the row shows.
        items.get(holder.getAdapterPosition()).locked = "false";
        // A missing player_type falls back to internal, and a missing cover or embed code falls
        // back to empty text.
        ImageUtils.loadThumbnail(holder.thumbnail, item.player_type != null ? item.player_type : "internal", item.video_cover != null ? item.video_cover : "", item.embed_code != null ? item.embed_code : "", holder.mainProgress);
        holder.paidLockLayout.setVisibility(View.GONE);
        // When reached from bindPaidState, the purchase check has already succeeded, so the
        // premium button is hidden there. Otherwise the button shows only for a whole positive
        // preview length.
        if (Utils.isPurchasedContent(item._id) || (item.partial_play_duration == null || item.partial_play_duration.length() <= 0 || item.partial_play_duration.contains(".") || Long.parseLong(item.partial_play_duration) <= 0)) {
            holder.premiumButton.setVisibility(View.GONE);
        } else {
            holder.premiumButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the unlocked badge and the report menu, and records locked as true on the stored
     * model.
     */
    public final void bindLockedContent(VideoBucketContentsData item, @NonNull ViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.optionMenu.setVisibility(View.GONE);
        items.get(holder.getAdapterPosition()).locked = "true";


        // A preview exists when partial_play_duration is whole-number text above zero. "30" shows
        // the normal thumbnail with the premium button, while "0", "" or "2.5" fall through to the
        // lock overlay. The contains check keeps decimals away from Long.parseLong, which would
        // throw on them.
        if (!Utils.isPurchasedContent(item._id)
                && item.partial_play_duration != null
                && item.partial_play_duration.length() > 0
                && !item.partial_play_duration.contains(".")
                && Long.parseLong(item.partial_play_duration) > 0
        ) {
            holder.paidLockLayout.setVisibility(View.GONE);
            holder.premiumButton.setVisibility(View.VISIBLE);

            ImageUtils.loadThumbnail(holder.thumbnail, item.player_type != null ? item.player_type : "internal", item.video_cover != null ? item.video_cover : "", item.embed_code != null ? item.embed_code : "", holder.mainProgress);

        } else {

            holder.paidLockLayout.setVisibility(View.VISIBLE);
            holder.premiumButton.setVisibility(View.GONE);
            // For example, coins "50" gives Unlock premium content for 50 coins.
            holder.contentCost.setText("Unlock premium content for " + item.coins + " coins.");
            ImageUtils.loadLockedThumbnail(holder.thumbnail, item.player_type != null ? item.player_type : "internal", item.video_cover != null ? item.video_cover : "", item.embed_code != null ? item.embed_code : "", holder.mainProgress);


        }


    }

    /**
     * Free content: normal thumbnail, report menu visible, no unlocked badge and no premium
     * button. The locked flag on the model is not touched.
     */
    public final void bindLockedThumbnail(VideoBucketContentsData item, @NonNull ViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.optionMenu.setVisibility(View.VISIBLE);
        ImageUtils.loadThumbnail(holder.thumbnail, item.player_type != null ? item.player_type : "internal", item.video_cover != null ? item.video_cover : "", item.embed_code != null ? item.embed_code : "", holder.mainProgress);
        holder.premiumButton.setVisibility(View.GONE);
    }

    public final void setClickListeners(@NonNull ViewHolder holder, VideoBucketContentsData item, int pos) {
        // Tapping the like count opens the list of people who liked this post.
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikesActivity.launch(context, item._id);
            }
        });
        //thumbnail click
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(0, pos, items);
            }
        });

        //like click
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the double-tap guard, so every offline tap is
                // reported. The login check comes before any state change.
                if (Utils.isNetworkAvailable(context)) {
                    if(Utils.isDoubleClick()){
                        return;
                    }
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        // Null coins is free content, tracked as 0 here as in the other trackLike
                        // and trackShare calls.
                        MoEngageUtil.trackLike(item._id, source, item.coins != null ? Long.parseLong(item.coins) : 0, "Failed", "Not Logged In");
                        Utils.sendAnalyticsEvent(screenName, "Like : " + items.get(pos)._id, "Not Logged In");
                        Utils.showLoginDialog(context);
                    } else {
                        // A post already liked ignores the tap, so a user can add only one like
                        // from here.
                        if (Utils.isLikedContent(items.get(pos)._id)) {
                            //if user already liked
                        } else {
                            // Optimistic update: the count shown is the server count plus one, so
                            // "4" gives 5 Likes and null gives 1 Like. This matches what
                            // bindContent shows on a rebind once the like is recorded.
                            Long likeCount = items.get(pos).like_count != null && items.get(pos).like_count.matches("\\d+") ? Long.parseLong(items.get(pos).like_count) : 0;

                            long newLikeCount = likeCount + 1;
                            String likes = newLikeCount > 1 ? Utils.formatCount(newLikeCount) + " Likes" : "1 Like";
                            holder.likeCount.setText(likes);
                            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                            MoEngageUtil.trackLike(item._id, source, item.coins != null ? Long.parseLong(item.coins) : 0, "Success", "");
                            // The like is recorded locally before the request, so a rebind or a
                            // second tap already sees the post as liked while the request is still
                            // pending.
                            Utils.addLikedContent(items.get(pos)._id);
                            ImageUtils.animateIcon(holder.likeIcon);
                            // Success analytics are sent only from the completion callback.
                            Utils.postLikeContent(items.get(pos)._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onComplete() {
                                    Utils.sendAnalyticsEvent(screenName, "Like : " + items.get(pos)._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    // Offline taps are tracked as failed, and the event label prefers the name
                    // over the id.
                    MoEngageUtil.trackLike(item._id, source, item.coins != null ? Long.parseLong(item.coins) : 0, "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (item.name != null && item.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Like : " + item.name, "No Internet");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Like : " + item._id, "No Internet");
                    }
                }
            }
        });

        //comments click
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isDoubleClick()){
                    return;
                }
                if (item.name != null && item.name.length() > 0) {
                    Utils.sendAnalyticsEvent(screenName, "Comment : " + item.name, "Directed to Comment Screen");
                } else {
                    Utils.sendAnalyticsEvent(screenName, "Comment : " + item._id, "Directed to Comment Screen");
                }
                ImageUtils.animateIcon(holder.commentIcon);
                openComments(item, holder);
            }
        });

        //comments count click
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isDoubleClick()){
                    return;
                }
                if (item.name != null && item.name.length() > 0) {
                    Utils.sendAnalyticsEvent(screenName, "Comment : " + item.name, "Directed to Comment Screen");
                } else {
                    Utils.sendAnalyticsEvent(screenName, "Comment : " + item._id, "Directed to Comment Screen");
                }
                openComments(item, holder);
            }
        });

        //share click
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isDoubleClick()){
                    return;
                }
                if (item.name != null && item.name.length() > 0) {
                    Utils.sendAnalyticsEvent(screenName, "Share : " + item.name, "Shared");
                } else {
                    Utils.sendAnalyticsEvent(screenName, "Share : " + item._id, "Shared");
                }
                ImageUtils.animateIcon(holder.shareIcon);
                // The share dialog needs a video cover on the current entry. Without one no dialog
                // is shown, yet the share is still tracked below.
                if (items.get(holder.getAdapterPosition()).video_cover != null) {
                    String id = item._id != null ? item._id : "";
                    // getTitle and getCoverUrl choose the text and image for the dialog.
                    String title = getTitle(item);
                    String coverUrl = getCoverUrl(item);
                    BottomShareDialog dialog = new BottomShareDialog(context, id, source, title, coverUrl);
                    dialog.show();
                }
                MoEngageUtil.trackShare(item._id, source, item.coins != null ? Long.parseLong(item.coins) : 0);
                FirebaseAnalyticsUtil.logShare(item._id, source);
            }
        });
        //open web url
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // web_url is read from the list at the bound position and must be non-empty;
                // otherwise a generic error toast is shown.
                if (items != null && items.get(pos).web_url != null && items.get(pos).web_url.length() > 0) {
                    Intent intent = new Intent(context, WebLinkActivity.class);
                    intent.putExtra("webURL", items.get(pos).web_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the activity start even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The report menu anchors to the option icon and identifies the post by its _id.
        holder.optionMenu.setOnClickListener(view -> Utils.showReportMenu(item._id,holder.optionMenu,context));

    }


    /**
     * The caption wins whenever it is non-null, even if empty, which is the reverse of
     * bindContent's preference. Name Trip with an empty caption gives an empty title; name Trip
     * with a null caption gives Trip.
     */
    public final String getTitle(VideoBucketContentsData item) {
        String title = item.name != null ? item.name : "";
        if (item.caption != null) {
            title = item.caption;
        }
        return title;
    }

    /**
     * The cover depends on type: video uses video_cover, photo uses photo_cover, and any other or
     * null type yields empty text.
     */
    public final String getCoverUrl(VideoBucketContentsData item) {
        String coverUrl = "";
        if (item.type != null) {
            switch (item.type) {
                case "video":
                    coverUrl = item.video_cover != null ? item.video_cover : "";
                    break;
                case "photo":
                    coverUrl = item.photo_cover != null ? item.photo_cover : "";
                    break;
                default:
                    break;
            }
        }
        return coverUrl;
    }

    public VideoBucketContentsData getItem(int position) {
        return items.get(position);
    }

    /**
     * Clear all elements of the recycler
     */
    public void clear() {
        // Resets the footer flag before emptying the list.
        isLoadingAdded = false;
        // Removes entries one at a time from the front, each with its own removal notification,
        // until nothing is left.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public ArrayList<VideoBucketContentsData> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Switch the footer between loader and retry, then refresh the list
     */
    public void setShowLoader(boolean show) {
        // notifyDataSetChanged rebinds every row, which lets a placeholder row switch between
        // spinner and retry.
        showLoader = show;

        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void addItem(@NonNull VideoBucketContentsData item) {
        items.add(item);
        // Each append notifies only the new last index.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Adds entries one by one, so a page of n entries sends n insert notifications.
     */
    public void addItems(@NonNull List<VideoBucketContentsData> items) {
        for (VideoBucketContentsData item : items) {
            addItem(item);

        }
    }

    /**
     * indexOf uses equals and finds the first match; an item not in the list is ignored.
     */
    public void removeItem(@NonNull VideoBucketContentsData item) {
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The placeholder is an empty model; onBindViewHolder and removeLoadingFooter both recognise
     * it by its null _id.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        addItem(new VideoBucketContentsData());
    }

    public void removeLoadingFooter() {
        // Only the last entry is checked, and it is removed only if its _id is null, so a real
        // post at the end stays. The list must not be empty, because index -1 makes getItem throw.
        int position = items.size() - 1;
        VideoBucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final void openComments(VideoBucketContentsData item, RecyclerView.ViewHolder holder) {
        // Passes the post id, source, bucket, the row's adapter position and this class's simple
        // name, VideosAdapter, to the comments screen.
        CommentsActivity.launch(context, item._id, source, item.bucket_id, holder.getAdapterPosition(), this.getClass().getSimpleName());
    }
}
