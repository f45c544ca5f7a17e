/*
 * Shows a paginated feed of posts in a RecyclerView with two row kinds: ordinary posts, which are
 * laid out by their source, and polls. Items arrive through addItems and addItem. A placeholder
 * entry with a null _id acts as the footer row, and setLoading switches that footer between a
 * spinner and a retry view that calls paginationCallback.retryPageLoad. Post rows go from bindItem
 * to bindSourceItem, which runs per-source binders and then like state and click listeners. Poll
 * rows go from bindPollItem to bindPollDetails, which also builds a nested option list. Likes are
 * kept in a local liked set through Utils and posted to the server; a locally liked item shows its
 * server count plus one.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.activity.ExoplayerView;
import com.jaltanex.anveshijain.activity.LikesActivity;
import com.jaltanex.anveshijain.activity.YouTubeActivity;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.ReadMoreOption;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.utils.BottomShareDialog;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.TextViewUtils;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedsBucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to launch activities, show toasts, resolve colors and build the nested poll option
     * adapter; inflation uses the parent's context instead.
     */
    public Context context;
    /**
     * Backing rows in display order; a footer entry is one whose _id is null, and every notify
     * call in this class indexes into this list.
     */
    public List<BucketContentsData> items;
    /**
     * Read only when a footer row is bound: true shows the spinner, false shows the retry view; it
     * starts true so a freshly added footer spins.
     */
    public boolean isLoading = true;
    /**
     * Analytics screen label for every event and like post sent from rows; it stays null until
     * setScreenName is called.
     */
    public String screenName;
    public PaginationAdapterCallback paginationCallback;
    /**
     * Read once at construction from shared preferences, with "" when no token is stored.
     */
    public String authToken;
    public String sourceScreen;
    /**
     * Shared by all rows and rebuilt each time a row with a link is bound, so it only ever holds
     * the most recently built link text.
     */
    public SpannableString linkSpan;
    /**
     * One instance serves every row; each bind passes it the content view and the text to
     * collapse.
     */
    public ReadMoreOption readMoreOption;

    /**
     * Starts with an empty list, so getItemCount is 0 until items are added. Stable ids are
     * switched on here, before any RecyclerView can observe the adapter, because RecyclerView
     * refuses that change once observers are registered.
     */
    public SocialFeedsBucketAdapter(PaginationAdapterCallback paginationCallback, Context context,
                              String sourceScreen) {
        this.context = context;
        this.items = new ArrayList<>();
        this.paginationCallback = paginationCallback;
        this.sourceScreen = sourceScreen;
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
        setHasStableIds(true);
    }

    /**
     * Returns 1 only for an item whose type is exactly "poll"; a null item or a null type gives 0,
     * so such rows use the post layout.
     */
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) != null && items.get(position).type != null && items
                .get(position).type.equals("poll")) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder;
        if (viewType != 1) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .item_social_feed, viewGroup, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .layout_item_poll, viewGroup, false);
            viewHolder = new PollViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (items != null) {
            BucketContentsData data = items.get(position);
            if (getItemViewType(position) != 1) {
                ViewHolder holder = (ViewHolder) viewHolder;
                bindItem(holder, data);
            } else {
                PollViewHolder holder = (PollViewHolder) viewHolder;
                bindPollItem(holder, data);
            }
        }
    }

    /**
     * Delegates straight to List.get, so an index outside the list throws
     * IndexOutOfBoundsException, including any index on an empty list.
     */
    public BucketContentsData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always creates one.
        return items == null ? 0 : items.size();
    }


    /**
     * Looks up every child view once per holder. The content card and retry view start hidden, and
     * the link view stays hidden until a bind finds "http" in the post text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public CircleImageView userImage;
        public ImageView feedImage;
        public TextView nameText;
        public TextView dateText;
        public TextView contentText;
        public TextView shareText;
        public TextView commentText;
        public TextView httpLinkText;
        public TextView likesCountText;
        public TextView likeCountText;
        public TextView commentCountText;
        public LinearLayout commentLayout;
        public ImageView shareIcon;
        public ImageView likeIcon;
        public ImageView commentIcon;
        public LinearLayout likeLayout;
        public RelativeLayout myLifeLayout;
        public RelativeLayout videoLayout;
        public LinearLayout actionLayout;
        public CardView contentCard;
        public ProgressBar loadingProgress, feedProgress;
        public LinearLayout retryLayout;
        public TextView webLinkText;
        public ImageView optionMenuIcon;
        public ImageView playButton;
        public TextView viewsText;
        public TextView durationText;
        public ImageView thumbsUpIcon;
        public ImageView redLikeIcon;

        public ViewHolder(View view) {
            super(view);

            contentCard = view.findViewById(R.id.card_content);
            loadingProgress = view.findViewById(R.id.progressBar);
            contentCard.setVisibility(View.GONE);
            retryLayout = view.findViewById(R.id.ll_load_more);
            retryLayout.setVisibility(View.GONE);
            feedProgress = view.findViewById(R.id.feed_progress);
            myLifeLayout = view.findViewById(R.id.ll_mylife);
            videoLayout = view.findViewById(R.id.rl_video);
            logoImage = view.findViewById(R.id.iv_logo);
            userImage = view.findViewById(R.id.imgUser);
            feedImage = view.findViewById(R.id.iv_feedsimage);
            playButton = view.findViewById(R.id.iv_play_video);
            nameText = view.findViewById(R.id.tv_name);
            dateText = view.findViewById(R.id.tv_date);
            contentText = view.findViewById(R.id.tv_content);
            shareText = view.findViewById(R.id.tv_share);
            commentText = view.findViewById(R.id.tv_comment);
            httpLinkText = view.findViewById(R.id.tvHttpLink);
            likesCountText = view.findViewById(R.id.tvLikesCount);
            httpLinkText.setVisibility(View.GONE);
            likeIcon = view.findViewById(R.id.iv_like);
            likeCountText = view.findViewById(R.id.tv_like_count);
            commentIcon = view.findViewById(R.id.iv_comment);
            commentCountText = view.findViewById(R.id.tv_comment_count);
            commentLayout = view.findViewById(R.id.ll_comment);
            shareIcon = view.findViewById(R.id.iv_share);
            likeIcon = view.findViewById(R.id.iv_like);
            redLikeIcon = view.findViewById(R.id.iv_red_like);
            thumbsUpIcon = view.findViewById(R.id.iv_thumbs_up);
            likeLayout = view.findViewById(R.id.ll_like_inner);
            actionLayout = view.findViewById(R.id.ll_social_actions_bot);
            webLinkText = view.findViewById(R.id.tv_web_link);
            optionMenuIcon = view.findViewById(R.id.iv_option_menu);
            viewsText = view.findViewById(R.id.tv_views);
            durationText = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * A row with an _id shows its card and hides both footer views before binding, so a recycled
     * footer holder becomes a normal post. The retry listener is attached on every footer bind
     * because holders are reused.
     */
    public final void bindItem(ViewHolder holder, BucketContentsData data) {
        if (data._id != null) {
            holder.loadingProgress.setVisibility(View.GONE);
            holder.retryLayout.setVisibility(View.GONE);
            holder.contentCard.setVisibility(View.VISIBLE);
            bindSourceItem(holder, data);

        } else {
            // An item without an id is the loading footer
            if (isLoading) {
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.retryLayout.setVisibility(View.GONE);
                holder.contentCard.setVisibility(View.GONE);

            } else {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.retryLayout.setVisibility(View.VISIBLE);
                holder.contentCard.setVisibility(View.GONE);
                holder.retryLayout.setOnClickListener(v -> {
                    paginationCallback.retryPageLoad();
                });
            }
        }
    }

    /**
     * Notifies from the old size onward: with 10 rows, adding 5 reports an insert at 10 with count
     * 5. An empty list reports a zero-length insert, and a null argument throws at size().
     */
    public void addItems(List<BucketContentsData> mcList) {
        int initPos = items.size();
        int updatedItemCount = mcList.size();
        items.addAll(mcList);
        notifyItemRangeInserted(initPos, updatedItemCount);
    }

    /**
     * Appends at the end and reports the new last index, for example index 3 when the list grows
     * from 3 to 4 items.
     */
    public void addItem(BucketContentsData data) {
        items.add(data);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * indexOf uses equals and finds the first match only; an item that is not in the list leaves
     * the list and the adapter untouched.
     */
    public void removeItem(BucketContentsData data) {
        int atPos = items.indexOf(data);
        if (atPos > -1) {
            items.remove(atPos);
            notifyItemRemoved(atPos);
        }
    }

    /**
     * Appends a fresh item as the footer; bindItem and removeLoadingFooter recognise it later by
     * its null _id.
     */
    public void addLoadingFooter() {
        addItem(new BucketContentsData());
    }

    /**
     * Looks only at the last entry. On an empty list the position is -1 and getItem throws, so
     * call this only after a footer or items exist. A null last entry, or one that has an _id, is
     * left in place.
     */
    public void removeLoadingFooter() {
        int position = items.size() - 1;
        BucketContentsData data = getItem(position);

        if (data != null) {
            if (data._id == null) {
                items.remove(position);
                notifyItemRemoved(position);
            }

        }
    }

    /**
     * Every row is rebound, not just the footer, so the footer picks up the new spinner or retry
     * state.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        notifyDataSetChanged();
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    /**
     * Removes from the front one row at a time, each with its own notifyItemRemoved.
     * indexOf(getItem(0)) always resolves to 0, even for a null or duplicated first entry, so the
     * loop shrinks the list on every pass and stops at zero.
     */
    public void clearItems() {
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    /**
     * Poll counterpart of ViewHolder; the poll body starts hidden so a footer bind shows only the
     * spinner or retry view.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileImage;
        public TextView titleText, timelineText, bodyText, webLinkText;
        public ImageView pollImage;
        public RecyclerView optionList;
        public TextView likesCountText, commentCountText;
        public LinearLayout likesCountLayout, commentsCountLayout;
        public View divider;
        public LinearLayout likesActionLayout, commentActionLayout, shareActionLayout;
        public ImageView likesActionIcon, commentActionIcon, shareActionIcon;
        public TextView likesActionText, commentActionText, shareActionText;
        public LinearLayout pollLayout, retryLayout;
        public ProgressBar loadingProgress;

        public PollViewHolder(View view) {
            super(view);

            profileImage = view.findViewById(R.id.iv_poll_profile_pic);
            pollImage = view.findViewById(R.id.iv_poll_image);
            titleText = view.findViewById(R.id.tv_poll_title);
            timelineText = view.findViewById(R.id.tv_poll_timeline);
            bodyText = view.findViewById(R.id.tv_poll_body);
            webLinkText = view.findViewById(R.id.tv_web_link_poll);
            optionList = view.findViewById(R.id.rcv_poll_option_list);
            likesCountLayout = view.findViewById(R.id.linear_likes_count);
            likesCountText = view.findViewById(R.id.tv_likes_count_post);
            commentsCountLayout = view.findViewById(R.id.linear_comments_count);
            commentCountText = view.findViewById(R.id.tv_comment_count_post);
            divider = view.findViewById(R.id.view_div);
            likesActionLayout = view.findViewById(R.id.linear_likes_action);
            likesActionIcon = view.findViewById(R.id.iv_likes_action);
            likesActionText = view.findViewById(R.id.tv_likes_action);
            commentActionLayout = view.findViewById(R.id.linear_comment_action);
            commentActionIcon = view.findViewById(R.id.iv_comment_action);
            commentActionText = view.findViewById(R.id.tv_comment_action);
            shareActionLayout = view.findViewById(R.id.linear_share_action);
            shareActionIcon = view.findViewById(R.id.iv_share_action);
            shareActionText = view.findViewById(R.id.tv_share_action);
            retryLayout = view.findViewById(R.id.ll_load_more);
            retryLayout.setVisibility(View.GONE);
            pollLayout = view.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);
            loadingProgress = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Same footer handling as bindItem, but it toggles the poll body in place of the post card.
     */
    public final void bindPollItem(PollViewHolder holder, BucketContentsData data) {
        if (data._id != null) {
            holder.loadingProgress.setVisibility(View.GONE);
            holder.retryLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            bindPollDetails(holder, data);
        } else {
            if (isLoading) {
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.retryLayout.setVisibility(View.GONE);
                holder.pollLayout.setVisibility(View.GONE);
            } else {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.retryLayout.setVisibility(View.VISIBLE);
                holder.pollLayout.setVisibility(View.GONE);
                holder.retryLayout.setOnClickListener(v -> {
                    paginationCallback.retryPageLoad();
                });
            }
        }
    }

    /**
     * Rows whose source contains "twitter" are skipped entirely, so they keep the like views set
     * by bindTwitterItem. Liked rows get a null listener on the like area, so a second tap does
     * nothing until the item leaves the local liked set. setClickListeners runs after this in
     * bindSourceItem and sets the count view's click listener again, for every count.
     */
    public final void bindLikeState(ViewHolder viewHolder, final BucketContentsData feedsData) {

        if (!feedsData.source.contains("twitter")) {
            View.OnClickListener likeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordLike(viewHolder, feedsData);
                }


            };
            // likes is "0 Like" for 0 and "1 Like" for 1. Only counts above 1 are formatted. For
            // example, like_count "41" with a local like gives 42 and then Utils.formatCount(42) +
            // " Likes".
            String likes = "1 Like";
            // Only an all-digit like_count is parsed; null, "", "1.2K" or "-3" all count as 0
            // here.
            Long likeCount = new Long(0);
            if (feedsData.like_count != null && feedsData.like_count.matches("\\d+")) {
                likeCount = Long.parseLong(feedsData.like_count);
            }
            // A locally recorded like is not yet part of the server count
            if (Utils.isLikedContent(feedsData._id)) {
                likeCount = likeCount + 1;
                viewHolder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                viewHolder.likeLayout.setOnClickListener(null);
            } else {
                viewHolder.likeLayout.setOnClickListener(likeClickListener);
                viewHolder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }

            // A count of exactly 1 keeps the initial "1 Like", a count of 0 becomes "0 Like", and
            // anything above 1 is formatted.
            if (likeCount > 1) {
                likes = Utils.formatCount(likeCount) + " Likes";
            } else if (likeCount == 0) {
                likes = "0 Like";
            }

            if (likeCount > 0) {
                viewHolder.likesCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LikesActivity.launch(context, feedsData._id);
                    }
                });
            }
            viewHolder.likesCountText.setText(likes);
        }
    }

    /**
     * Runs only when isDoubleClick reports a fresh tap. A logged-in user who has not yet liked the
     * item sees the text and icon change before the request is sent. The item is added to the
     * local liked set first, so a later rebind already counts it: like_count "5" shows 6 now, and
     * bindLikeState also shows 6 afterwards. A user who is not logged in gets a failed tracking
     * event, an analytics event and the login dialog, and nothing changes locally.
     */
    public final void recordLike(ViewHolder viewHolder, final BucketContentsData feedsData) {
        if (!Utils.isDoubleClick()) {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                if (!Utils.isLikedContent(feedsData._id)) {
                    Long likeCount = new Long(0);
                    if (feedsData.like_count != null && feedsData.like_count.matches("\\d+")) {
                        likeCount = Long.parseLong(feedsData.like_count);
                    }
                    String likes;
                    // Adds this user's like to the server figure, so like_count "0" becomes 1 and
                    // shows "1 Like".
                    likeCount++;
                    if (likeCount > 1) {
                        likes = Utils.formatCount(likeCount) + " Likes";
                    } else {
                        likes = "1 Like";
                    }
                    viewHolder.likesCountText.setText(likes);
                    viewHolder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                    // coins goes through Long.parseLong here; null coins is free content and
                    // tracks as 0.
                    MoEngageUtil.trackLike(feedsData._id, feedsData.code,
                            feedsData.coins != null ? Long.parseLong(feedsData.coins) : 0, "Success","");
                    // Recorded before the post so that isLikedContent blocks a second like at
                    // once, even though the like area's listener stays attached until the row is
                    // rebound.
                    Utils.addLikedContent(feedsData._id);
                    Utils.postLikeContent(feedsData._id,screenName,true, new Utils.Callback() {
                        @Override
                        public void onComplete() {
                            Utils.sendAnalyticsEvent(screenName, "Like : " +
                                    feedsData._id, "Success");
                        }
                    });
                }
            } else {
                MoEngageUtil.trackLike(feedsData._id, feedsData.code,
                        feedsData.coins != null ? Long.parseLong(feedsData.coins) : 0, "Failed","Not Logged In");
                Utils.sendAnalyticsEvent(screenName, "Like : " +
                        feedsData._id, "Not Logged In");
                Utils.showLoginDialog(context);
            }

        }

    }

    /**
     * true shows the play button and sets the duration text; false hides both and ignores the
     * duration argument.
     */
    public void setDurationText(Boolean value, ViewHolder holder, String duration) {
        if (value) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.durationText, duration);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }
    }

    /**
     * When shown, the count is passed through Utils.formatCount; when hidden, the count argument
     * is ignored.
     */
    public void setViewCount(Boolean value, ViewHolder holder, long viewCount) {
        if (value) {
            holder.viewsText.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.viewsText, "" + Utils.formatCount(viewCount));
        } else {
            holder.viewsText.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out a Facebook-sourced post. Only "photo" and "video" types show an image; any other
     * type, or a missing type, hides the image, the play button and the duration. The view count
     * is written only in the video case. The feed progress view is hidden only in the branches
     * that show no image.
     */
    public void bindFacebookItem(final ViewHolder viewHolder, final BucketContentsData data) {

        viewHolder.userImage.setImageResource(R.mipmap.ic_launcher_round);

        if (data.type != null &&
                data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    if (data.photo_cover != null &&
                            data.photo_cover.length() > 0) {

                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.photo_cover);
                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null &&
                            data.video_cover.length() > 0) {


                        // The play button and duration appear only when a video cover exists; a
                        // video with no cover shows no media at all but can still show its view
                        // count.
                        viewHolder.playButton.setVisibility(View.VISIBLE);
                        setDurationText(true, viewHolder, data.duration == null ? "" : data.duration);
                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.video_cover);
                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.GONE);
                        setDurationText(false, viewHolder, "");
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    // A null views value or 0 hides the count, for example views 0 on a video with
                    // a cover.
                    if (data.views != null && data.views != 0) {
                        setViewCount(true, viewHolder, data.views);
                    } else {
                        setViewCount(false, viewHolder, 0);
                    }
                    break;
                default:
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    viewHolder.feedProgress.setVisibility(View.GONE);
                    viewHolder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            viewHolder.playButton.setVisibility(View.GONE);
            setDurationText(false, viewHolder, "");
            viewHolder.feedProgress.setVisibility(View.GONE);
            viewHolder.feedImage.setVisibility(View.GONE);
        }


        TextViewUtils.setText(viewHolder.dateText, data.date_diff_for_human);

        if (data.name != null) {


            // Text before the first link goes to the content view, the link to its own view
            String[] lines = data.name.split("http");
            // With a single "http", as in "Watch httpAB now", the parts are "Watch " and "AB now":
            // the content shows "Watch " and the link view shows "httpAB now". Text after a second
            // "http" is dropped, because only lines[1] is used.
            if (data.name.contains("http")) {
                viewHolder.httpLinkText.setVisibility(View.VISIBLE);

                // split drops trailing empty parts, so text ending in "http", such as "see http",
                // yields one part and falls through to showing the whole text with the link view
                // hidden.
                if (lines.length > 1) {
                    TextViewUtils.setText(viewHolder.contentText, lines[0]);
                    // The content view is given the text directly first, then the same text is
                    // passed to the shared readMoreOption.
                    readMoreOption.showCollapsedText(viewHolder.contentText, lines[0]);
                    linkSpan = new SpannableString("http" + lines[1]);
                    // The whole span is coloured and underlined, so the link view shows every
                    // character from "http" onward styled as a link.
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                            linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    viewHolder.httpLinkText.setText(linkSpan);
                    viewHolder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.httpLinkText.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    viewHolder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                    readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
                }
            } else {
                viewHolder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
            }

        } else {
            TextViewUtils.setText(viewHolder.contentText, "");
        }


        // Integer.parseInt picks the singular or plural word, and Long.parseLong feeds the
        // formatted number. Any non-numeric or out-of-int-range count throws, is caught and
        // logged, and everything after it in this block is skipped; a bad comment_count therefore
        // also leaves the like text unset.
        try {
            if (data.comment_count != null) {
                // 0 and 1 take the singular word, so "0" gives "0 Comment" and "1" gives "1
                // Comment", while "7" gives the formatted count plus " Comments".
                if (Integer.parseInt(data.comment_count) != 0
                        && Integer.parseInt(data.comment_count) != 1) {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comments");
                } else {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comment");
                }
            }

            // Same rule for likes: "0" and "1" take " Like", others take " Likes". For non-Twitter
            // rows bindLikeState later overwrites this text.
            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1) {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Likes");
                } else {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Like");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Facebook rows always show both the like and comment areas, whatever state a recycled
        // holder had before.
        viewHolder.logoImage.setImageResource(R.drawable.facebook_logo);
        viewHolder.likeLayout.setVisibility(View.VISIBLE);
        viewHolder.commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out a Twitter-sourced post with the same media, link and count rules as
     * bindFacebookItem, and the link view gets the same blue link colour. It ends by hiding the
     * like area and setting the plain like icon. bindLikeState skips Twitter rows, so this like
     * state is final, and the comment area's visibility is not touched here.
     */
    public void bindTwitterItem(final ViewHolder viewHolder, final BucketContentsData data) {
        viewHolder.userImage.setImageResource(R.mipmap.ic_launcher_round);
        if (data.type != null &&
                data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    if (data.photo_cover != null &&
                            data.photo_cover.length() > 0) {

                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.photo_cover);

                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null &&
                            data.video_cover.length() > 0) {

                        viewHolder.playButton.setVisibility(View.VISIBLE);
                        setDurationText(true, viewHolder, data.duration == null ? "" : data.duration);
                        viewHolder.feedImage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(viewHolder.feedImage, data.video_cover);
                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.GONE);
                        setDurationText(false, viewHolder, "");
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    if (data.views != null && data.views != 0) {
                        setViewCount(true, viewHolder, data.views);
                    } else {
                        setViewCount(false, viewHolder, 0);
                    }
                    break;
                default:
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    viewHolder.feedProgress.setVisibility(View.GONE);
                    viewHolder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            viewHolder.playButton.setVisibility(View.GONE);
            setDurationText(false, viewHolder, "");
            viewHolder.feedProgress.setVisibility(View.GONE);
            viewHolder.feedImage.setVisibility(View.GONE);
        }


        TextViewUtils.setText(viewHolder.dateText, data.date_diff_for_human);

        if (data.name != null) {


            // Same split as the Facebook binder: text before the first "http" is the content and
            // the rest up to any second "http" is the link.
            String[] lines = data.name.split("http");
            if (data.name.contains("http")) {
                viewHolder.httpLinkText.setVisibility(View.VISIBLE);

                if (lines.length > 1) {
                    TextViewUtils.setText(viewHolder.contentText, lines[0]);
                    readMoreOption.showCollapsedText(viewHolder.contentText, lines[0]);
                    linkSpan = new SpannableString("http" + lines[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                            linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    viewHolder.httpLinkText.setText(linkSpan);
                    viewHolder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.httpLinkText.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    viewHolder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                    readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
                }
            } else {
                viewHolder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
            }

        } else {
            TextViewUtils.setText(viewHolder.contentText, "");
        }


        // A non-numeric count throws and lands in the catch, which leaves the remaining count text
        // unchanged from whatever the holder showed before.
        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0
                        && Integer.parseInt(data.comment_count) != 1) {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comments");
                } else {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comment");
                }
            }

            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 &&
                        Integer.parseInt(data.like_count) != 1) {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Likes");
                } else {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Like");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Twitter rows show the Twitter logo and keep the like area hidden.
        viewHolder.logoImage.setImageResource(R.drawable.twitter);
        viewHolder.likeIcon.setImageResource(R.drawable.like_icon);
        viewHolder.likeLayout.setVisibility(View.GONE);

    }

    /**
     * Lays out an Instagram-sourced post. It hides the link view up front, then follows the same
     * media, text and count rules as the Facebook binder, except that the link colour is white
     * instead of blue. The like area is shown again at the end, because a recycled Twitter holder
     * may have hidden it.
     */
    public void bindInstagramItem(final ViewHolder viewHolder, final BucketContentsData data) {
        viewHolder.httpLinkText.setVisibility(View.GONE);
        viewHolder.userImage.setImageResource(R.mipmap.ic_launcher_round);
        if (data.type != null &&
                data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    if (data.photo_cover != null &&
                            data.photo_cover.length() > 0) {
                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.photo_cover);

                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null &&
                            data.video_cover.length() > 0) {
                        viewHolder.playButton.setVisibility(View.VISIBLE);
                        setDurationText(true, viewHolder, data.duration == null ? "" : data.duration);
                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.video_cover);

                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.GONE);
                        setDurationText(false, viewHolder, "");
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    if (data.views != null && data.views != 0) {
                        setViewCount(true, viewHolder, data.views);
                    } else {
                        setViewCount(false, viewHolder, 0);
                    }
                    break;
                default:
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    viewHolder.feedProgress.setVisibility(View.GONE);
                    viewHolder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            viewHolder.playButton.setVisibility(View.GONE);
            setDurationText(false, viewHolder, "");
            viewHolder.feedProgress.setVisibility(View.GONE);
            viewHolder.feedImage.setVisibility(View.GONE);
        }


        TextViewUtils.setText(viewHolder.dateText, data.date_diff_for_human);

        if (data.name != null) {


            // Same split on "http" as in the other binders; a name with no "http" shows in full
            // with the link view hidden.
            String[] lines = data.name.split("http");
            if (data.name.contains("http")) {
                viewHolder.httpLinkText.setVisibility(View.VISIBLE);

                if (lines.length > 1) {
                    TextViewUtils.setText(viewHolder.contentText, lines[0]);
                    readMoreOption.showCollapsedText(viewHolder.contentText, lines[0]);
                    linkSpan = new SpannableString("http" + lines[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                            linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    viewHolder.httpLinkText.setText(linkSpan);
                    viewHolder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.httpLinkText.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.white));
                } else {
                    viewHolder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                    readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
                }
            } else {
                viewHolder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
            }

        } else {
            TextViewUtils.setText(viewHolder.contentText, "");
        }


        // Parse failures here are caught and only logged, as in the other binders.
        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0
                        && Integer.parseInt(data.comment_count) != 1) {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comments");
                } else {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comment");
                }
            }

            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 &&
                        Integer.parseInt(data.like_count) != 1) {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Likes");
                } else {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Like");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.likeLayout.setVisibility(View.VISIBLE);
        viewHolder.logoImage.setImageResource(R.drawable.iv_instagram);
        viewHolder.likeIcon.setImageResource(R.drawable.like_icon);
    }

    /**
     * Lays out a post whose source contains "custom". It uses the same media, text and count rules
     * as the other binders and uses a blue link colour. Unlike them, it makes both count views
     * visible before writing their text.
     */
    public void bindCustomItem(final ViewHolder viewHolder, final BucketContentsData data) {
        viewHolder.userImage.setImageResource(R.mipmap.ic_launcher_round);


        if (data.type != null &&
                data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    if (data.photo_cover != null &&
                            data.photo_cover.length() > 0) {
                        viewHolder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.feedImage, data.photo_cover);

                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null &&
                            data.video_cover.length() > 0) {


                        viewHolder.playButton.setVisibility(View.VISIBLE);
                        setDurationText(true, viewHolder, data.duration == null ? "" : data.duration);
                        viewHolder.feedImage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(viewHolder.feedImage, data.video_cover);

                    } else {
                        viewHolder.feedProgress.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.GONE);
                        setDurationText(false, viewHolder, "");
                        viewHolder.feedImage.setVisibility(View.GONE);
                    }
                    if (data.views != null && data.views != 0) {
                        setViewCount(true, viewHolder, data.views);
                    } else {
                        setViewCount(false, viewHolder, 0);
                    }
                    break;
                default:
                    viewHolder.playButton.setVisibility(View.GONE);
                    setDurationText(false, viewHolder, "");
                    viewHolder.feedProgress.setVisibility(View.GONE);
                    viewHolder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            viewHolder.playButton.setVisibility(View.GONE);
            setDurationText(false, viewHolder, "");
            viewHolder.feedProgress.setVisibility(View.GONE);
            viewHolder.feedImage.setVisibility(View.GONE);
        }


        TextViewUtils.setText(viewHolder.dateText, data.date_diff_for_human);

        if (data.name != null) {


            // Same split on "http" as the other binders; only the text up to any second "http"
            // reaches the link view.
            String[] lines = data.name.split("http");
            if (data.name.contains("http")) {
                viewHolder.httpLinkText.setVisibility(View.VISIBLE);

                if (lines.length > 1) {
                    TextViewUtils.setText(viewHolder.contentText, lines[0]);
                    readMoreOption.showCollapsedText(viewHolder.contentText, lines[0]);
                    linkSpan = new SpannableString("http" + lines[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                            linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    viewHolder.httpLinkText.setText(linkSpan);
                    viewHolder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.httpLinkText.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    viewHolder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                    readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
                }
            } else {
                viewHolder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(viewHolder.contentText, String.valueOf(data.name));
                readMoreOption.showCollapsedText(viewHolder.contentText, data.name);
            }

        } else {
            TextViewUtils.setText(viewHolder.contentText, "");
        }


        // Both count views are forced visible before their text is set.
        viewHolder.likesCountText.setVisibility(View.VISIBLE);
        viewHolder.commentCountText.setVisibility(View.VISIBLE);

        // A count that fails to parse is logged, and the views keep their previous text.
        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0
                        && Integer.parseInt(data.comment_count) != 1) {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comments");
                } else {
                    ViewUtils.setText(viewHolder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " " +
                            "Comment");
                }
            }

            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1) {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Likes");
                } else {
                    ViewUtils.setText(viewHolder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " " +
                            "Like");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.likeLayout.setVisibility(View.VISIBLE);
        viewHolder.logoImage.setImageResource(R.drawable.custom_logo);
    }

    /**
     * Each source test is a separate if, not else-if. A source string that contains two of the
     * names runs both binders, and the later one overwrites the shared views. A null source binds
     * nothing, not even click listeners, so the recycled holder keeps its old content. The order
     * matters: bindLikeState runs after the source binder and replaces its like text, so
     * like_count "3" on a locally liked item first reads "3 Likes" and then the formatted 4 plus "
     * Likes".
     */
    public final void bindSourceItem(final ViewHolder viewHolder,
                               final BucketContentsData data) {

        if (data.source != null) {
            if (data.source.contains("facebook")) {
                bindFacebookItem(viewHolder, data);
            }
            if (data.source.contains("twitter")) {
                bindTwitterItem(viewHolder, data);
            }
            if (data.source.contains("instagram")) {
                bindInstagramItem(viewHolder, data);
            }
            if (data.source.contains("custom")) {
                bindCustomItem(viewHolder, data);
            }

            // The web label is shown only when it is non-empty; the link it opens is checked
            // separately when it is tapped.
            if (data.web_label != null && data.web_label.length() > 0) {
                viewHolder.webLinkText.setVisibility(View.VISIBLE);
                viewHolder.webLinkText.setText(data.web_label);
            } else {
                viewHolder.webLinkText.setVisibility(View.GONE);
            }

            bindLikeState(viewHolder, data);
            setClickListeners(viewHolder, data);

        }
    }


    /**
     * Called on every bind, so each listener captures the item bound to the holder now and
     * replaces the listener from the holder's previous item. This method is reached only through
     * bindSourceItem after a null check, so data.source is non-null inside these listeners.
     */
    public void setClickListeners(final ViewHolder viewHolder, final BucketContentsData data) {

        viewHolder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label can be visible while web_url is empty; the tap then shows a generic
                // error toast instead of opening anything.
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebLink(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string
                            .str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set for every count, including zero, and it replaces the listener that bindLikeState may
        // have set on the same view.
        viewHolder.likesCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikesActivity.launch(context, data._id);
            }
        });
        // A tap on the link view opens the link it shows, split out of name above.
        viewHolder.httpLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openWebLink(context, ((TextView) view).getText().toString(), "");
            }
        });

        // The comment area and the comment count view run identical handlers: an analytics event
        // labelled with the post text, or with the id when the text is empty, then the comments
        // screen and the icon animation.
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + name,
                                "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id,
                                "Directed to Comment Screen");
                    }
                    openComments(data, viewHolder);
                    ImageUtils.animateIcon(viewHolder.commentIcon);
                }
            }
        });
        viewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + name,
                                "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id,
                                "Directed to Comment Screen");
                    }
                    openComments(data, viewHolder);
                    ImageUtils.animateIcon(viewHolder.commentIcon);
                }
            }
        });
        // The whole action row acts as the share target. Any exception from building or showing
        // the share dialog is caught so that the tap cannot crash the feed.
        viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data._id,
                                "Shared");
                    }
                    try {
                        shareItem(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.animateIcon(viewHolder.shareIcon);
                }
            }
        });

        // No double-tap guard here. The network check comes first. A null or empty player_type
        // then does nothing at all, not even a toast, and any other unknown value shows the
        // generic error.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Utils.isNetworkAvailable(context)) {
                    if (data.player_type != null &&
                            data.player_type.length() > 0) {
                        switch (data.player_type) {
                            case "internal":
                                // The internal player needs a non-empty video_url; the cover, name
                                // and id extras are passed as they are and may be null.
                                Intent intent = new Intent(context
                                        , ExoplayerView.class);
                                if (data.video_url != null && data.video_url.length() > 0) {
                                    intent.putExtra("VIDEO_URL", data.video_url);
                                    intent.putExtra("COVER_IMG", data.video_cover);
                                    intent.putExtra("VIDEO_NAME", data.name);
                                    intent.putExtra("VIDEO_ID", data._id);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, context.getString(R.string
                                            .str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "youtube":
                                // A non-empty embed code opens the in-app YouTube screen;
                                // otherwise a facebook_id opens the post's page on facebook.com,
                                // and with neither a toast is shown.
                                if (!data.embed_code.isEmpty()) {
                                    Intent youTubeIntent = new Intent(context, YouTubeActivity.class);
                                    youTubeIntent.putExtra("embed", data.embed_code);
                                    context.startActivity(youTubeIntent);

                                } else if (data.facebook_id != null
                                        && data.facebook_id.length() > 0) {


                                    Utils.openWebLink(context,
                                            "https://www.facebook.com/" + data.facebook_id, "");
                                } else {
                                    Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(context, context.getString(R.string
                                        .str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Video items route through playButton.callOnClick, which runs that listener directly, so
        // tapping the image plays the video even when the play button is hidden.
        viewHolder.feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "View Photo : " + name,
                                "Viewed");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "View Photo : " + data._id,
                                "Viewed");
                    }


                    if (data.type != null && data.type.equals("video")) {
                        viewHolder.playButton.callOnClick();
                    } else {
                        // Facebook, custom and Instagram posts open the full content preview with
                        // the whole item; any other source, such as Twitter, opens the history
                        // preview with just photo_cover or "".
                        if (data.source.contains("facebook")||
                                data.source.contains("custom")||
                                data.source.contains("instagram")) {
                            Utils.showContentPreview(context, data);
                        } else {
                            Utils.showHistoryPreview(context, data.photo_cover != null ?
                                    data.photo_cover : "", null);
                        }

                    }

                }


            }
        });
        // The report menu is anchored on the option icon and is keyed by the post id.
        viewHolder.optionMenuIcon.setOnClickListener(v -> {
            Utils.showReportMenu(data._id, viewHolder.optionMenuIcon, context);
        });
    }

    /**
     * Fills a bound poll row. It loads the thumbnail, then the text, the web label and the counts,
     * then rebuilds the nested option list from the local database, then sets the click listeners.
     * A new layout manager and option adapter are created on every bind, so a recycled holder
     * never shows the options of its previous poll.
     */
    public final void bindPollDetails(final PollViewHolder holder, final BucketContentsData data) {
        ImageUtils.loadImage(holder.pollImage, Utils.getThumbnailUrl(data));

        // The timeline text and, below, the body text are only ever set, never cleared, so a
        // missing value leaves what the recycled holder showed before.
        if (data.date_diff_for_human != null) {
            holder.timelineText.setText(data.date_diff_for_human);
        }

        // A name that is the literal string "null" is treated as missing. The body colour depends
        // on whether pollImage is visible at this moment, right after the load call.
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0) {
            if (holder.pollImage.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(context.getResources().getColor(R.color.primary_color_text));
            } else {
                holder.bodyText.setTextColor(
                        context.getResources().getColor(R.color.colorPrimaryDark));
            }
            holder.bodyText.setText(data.name);
        }

        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkText.setVisibility(View.VISIBLE);
            holder.webLinkText.setText(data.web_label);
        } else {
            holder.webLinkText.setVisibility(View.GONE);
        }

        // A like_count that is missing or not all digits shows "0 Like" and leaves the like icon
        // unchanged. A locally liked poll adds one, so "0" shows formatCount(1) plus " Like" and
        // "4" shows formatCount(5) plus " Likes".
        String likes = "0 Like";
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            if (Utils.isLikedContent(data._id)) {
                holder.likesActionIcon.setImageResource(R.drawable.ic_like_feed);
                Long likeCount = Long.parseLong(data.like_count) + 1;
                if (likeCount > 1) {
                    likes = Utils.formatCount(likeCount) + " Likes";
                } else {
                    likes = Utils.formatCount(likeCount) + " Like";
                }
            } else {
                Long likeCount = Long.parseLong(data.like_count);
                if (likeCount > 1) {
                    likes = Utils.formatCount(likeCount) + " Likes";
                } else {
                    likes = Utils.formatCount(likeCount) + " Like";
                }
                holder.likesActionIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCountText.setText(likes);
        } else {
            holder.likesCountText.setText("0 Like");
        }

        String comments;

        // A missing or non-numeric comment count leaves the comment text unchanged; 0 and 1 take
        // the singular word.
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            Long commentCount = Long.parseLong(data.comment_count);
            if (commentCount > 1) {
                comments = Utils.formatCount(commentCount) + " Comments";
            } else {
                comments = Utils.formatCount(commentCount) + " Comment";
            }
            holder.commentCountText.setText(comments);
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.optionList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the inner option list does not take scroll gestures from the
        // outer feed.
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);
        // Options are read from the local database by the poll id, and expiry and vote totals are
        // set on the option adapter before it is attached.
        final PollOptionListAdapter adapter = new PollOptionListAdapter(context,
                SqliteDBHandler.getInstance().getPollOptions(data._id));

        adapter.setExpired(data.is_expired);
        adapter.setExpiredAt(data.expired_at);
        adapter.setTotalVotes(data.total_votes);

        holder.optionList.setAdapter(adapter);

        // The delayed refresh captures this bind's adapter and notifies it one second later, even
        // if the row has been rebound to another poll in the meantime.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 1000);


        // The order of checks is network, then double tap, then login, then whether the item is
        // already liked. An already-liked poll ignores the tap silently.
        holder.likesActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network the tap is only tracked as a failed like, with no toast.
                if (Utils.isNetworkAvailable(context)) {

                    if (!Utils.isDoubleClick()) {
                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            if (!Utils.isLikedContent(data._id)) {
                                String likes;

                                // The immediate text uses the server count without adding one: "4"
                                // shows "4 Likes", while 0 or 1 shows "1 Like".
                                Long likeCount = 0l;
                                if (data.like_count != null && data.like_count.matches("\\d+")) {
                                    likeCount = Long.parseLong(data.like_count);
                                }
                                if (likeCount > 1) {
                                    likes = Utils.formatCount(likeCount) + " Likes";
                                } else {
                                    likes = "1 Like";
                                }
                                holder.likesCountText.setText(likes);
                                holder.likesActionIcon.setImageResource(R.drawable.ic_like_feed);
                                // notifyDataSetChanged only schedules the rebind, and
                                // addLikedContent below runs first, so the rebound row shows the
                                // server count plus one, for example "4" becomes 5.
                                notifyDataSetChanged();
                                MoEngageUtil.trackLike(data._id, data.code,
                                        data.coins != null ? Long.parseLong(data.coins) : 0, "Success", "");
                                Utils.addLikedContent(data._id);
                                Utils.postLikeContent(data._id, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onComplete() {
                                        Utils.sendAnalyticsEvent(screenName, "Like : " + data._id,
                                                "Success");
                                    }
                                });

                            }
                        } else {
                            {
                                Utils.sendAnalyticsEvent(screenName, "Like : " + data._id,
                                        "Not Logged In");
                                Utils.showLoginDialog(context);
                                MoEngageUtil.trackLike(data._id, data.code,
                                        data.coins != null ? Long.parseLong(data.coins) : 0, "Failed", "Not Logged In");

                            }

                        }
                    }
                } else {
                    MoEngageUtil.trackLike(data._id, data.code,
                            data.coins != null ? Long.parseLong(data.coins) : 0, "Failed", "No Internet");
                }
            }
        });

        // Same comment flow as the post rows; the poll's own comment icon is animated.
        holder.commentActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + name,
                                "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id,
                                "Directed to Comment Screen");
                    }
                    openComments(data, holder);
                    ImageUtils.animateIcon(holder.commentActionIcon);
                }
            }
        });

        // Share errors are caught and logged so that a failed dialog does not break the tap.
        holder.shareActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }
                    try {
                        shareItem(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.animateIcon(holder.shareActionIcon);
                }
            }
        });

        // Unlike post rows, a poll image always opens the content preview, whatever the item's
        // source.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    String name = data.name;
                    if (name != null && name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "View Photo : " + name,
                                "Viewed");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "View Photo : " + data._id,
                                "Viewed");
                    }

                    Utils.showContentPreview(context, data);
                }


            }
        });
        // As on post rows, an empty web_url shows a generic error toast.
        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebLink(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string
                            .str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the likers list for every count, including zero.
        holder.likesCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikesActivity.launch(context, data._id);
            }
        });

    }

    /**
     * The position is read when the tap happens, not when the row was bound, so the comments
     * screen gets the row's current adapter position.
     */
    public final void openComments(BucketContentsData data, RecyclerView.ViewHolder holder) {
        // The comments screen always receives this adapter's simple class name, not the screen
        // name set through setScreenName.
        CommentsActivity.launch(context, data._id, data.code,
                sourceScreen,holder.getAdapterPosition(), this.getClass().getSimpleName());
    }

    /**
     * Null code and id become "" before the dialog is built, and a new dialog is created for every
     * share tap.
     */
    public final void shareItem(BucketContentsData data) {
        String code = data.code == null ? "" : data.code;
        String id = data._id == null ? "" : data._id;
        String text = getShareText(data);
        String imageUrl = getCoverUrl(data);

        BottomShareDialog bottomShareDialog = new BottomShareDialog(context, id,
                code, text, imageUrl);
        bottomShareDialog.show();
    }

    /**
     * Returns photo_cover for photos and video_cover for videos, with null mapped to "". Any other
     * type, or a null type, returns "", so callers never receive null.
     */
    public final String getCoverUrl(BucketContentsData data) {
        String url = "";
        String type = data.type;
        if (type != null) {
            switch (type) {
                case "photo":
                    url = data.photo_cover;
                    url = url == null ? "" : url;
                    break;
                case "video":
                    url = data.video_cover;
                    url = url == null ? "" : url;
                    break;
            }
        }

        return url;
    }

    /**
     * caption wins whenever it is non-null, even when it is empty. With a null caption the name is
     * used, so caption null and name "Hi" gives "Hi", and both null gives "".
     */
    public final String getShareText(BucketContentsData data) {
        String name = data.name == null ? "" : data.name;
        String caption = data.caption == null ? name : data.caption;

        return caption;
    }

}
