/*
 * Shows one parent comment passed in the intent, lists the replies to it page by page from the
 * server, and lets the user post text or sticker replies. onCreate reads the parent comment.
 * initViews then binds the views, fills the header, registers the listeners and starts both the
 * first reply fetch and the sticker load. Scroll pagination moves currentPage, loading and
 * lastPage through fetchNextCommentPage. Stickers come from a static in-memory list, the server or
 * the SQLite copy, and a picked sticker passes through onGiftSelected, sendGift and
 * sendGiftWithQuantity, which checks and updates the wallet balance. A successful post of either
 * kind is appended to the adapter locally, and the input is refilled with a mention of the parent
 * author.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.FragmentUpfrontStickerAdapter;
import com.jaltanex.anveshijain.adapter.ReplyCommentsAdapter;
import com.jaltanex.anveshijain.adapter.StickerPagerAdapter;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentStickers;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.interfaces.OnGiftSelectedTwo;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.Comment;
import com.jaltanex.anveshijain.models.CommentList;
import com.jaltanex.anveshijain.models.GridItemsCopy;
import com.jaltanex.anveshijain.models.ResponseBean;
import com.jaltanex.anveshijain.models.gifts.GiftsAllPackages;
import com.jaltanex.anveshijain.models.gifts.GiftsPackItem;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.TextViewUtils;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.CircularTextView;
import com.razrcorp.customui.ReadMoreOption;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * Displays the replies to a comment.
 * Each item has the user image, user name, the reply and when it was posted.
 * Using the EditText the user can reply to the comment and the list is updated accordingly.
 */
public class ReplyCommentsActivity extends RazrActivity implements PaginationAdapterCallback, OnGiftSelectedTwo, View.OnClickListener, ContentPurchaseResponse
{
    private final String TAG = "ReplyCommentActivity";
    private Context context;
    private RecyclerView commentsRecycler;
    private LinearLayoutManager commentsLayoutManager;
    private ReplyCommentsAdapter commentsAdapter;
    private TextView userNameText;
    private TextView commentText;
    private TextView dateText;
    private ProgressBar mainProgress;
    private ProgressBar replyProgress;
    private LinearLayout errorLayout;
    private LinearLayout editCommentLayout;
    private ImageView backButton;
    private TextView sendButton;
    private CircleImageView userImage;
    private CircleImageView replyUserImage;
    private ImageView chatImage;
    private EditText chatInput;
    private TextView noCommentsText;
    private Button errorRetryButton;
    private TextView errorCauseText;
    /**
     * Each page that loads replaces this list, so it holds only the most recently fetched page,
     * not everything the adapter shows.
     */
    private List<CommentList> comments = new ArrayList<>();
    private CircularTextView placeholderAvatar;
    private CircularTextView replyView;
    private ReadMoreOption readMoreOption;
    private String authToken;
    /**
     * postComment reuses this map and clears it before each post, so fields from an earlier reply
     * never carry over.
     */
    private HashMap<String, String> postParams = new HashMap<>();
    private RelativeLayout sendCommentLayout;
    private LinearLayout commentBox;
    private ImageView smileyButton;
    private LinearLayout giftsLikeLayout;
    private CirclePageIndicator stickerIndicator;
    private ViewPager giftPager;
    private RelativeLayout stickersDelayLayout;
    private TextView delayButtonText;
    private ProgressBar delayProgress;
    private RelativeLayout stickersLayout;
    private View closeStickersView;
    private RecyclerView stickerRecycler;
    /**
     * Static, so the sticker list outlives this activity and is shared by later instances in the
     * same process; fetchStickers skips the network whenever it is non-empty.
     */
    private static List<GoLiveGiftsItem> stickerItems;
    private CommentsListInfo commentInfo;
    /**
     * Static like stickerItems; set from the server's stickers_price and passed to the coin
     * packages screen.
     */
    private static String stickersPrice = "0";
    private String contentId, parentId;
    /**
     * Holds the trimmed input for a text reply, or the sticker thumbnail URL for a sticker reply;
     * both success handlers copy it into the reply they append locally.
     */
    private String replyText = "";
    private final int initialPage = 1;
    /**
     * True while a next-page request is in flight; the pagination listener reads it through
     * isLoading so that it does not start a second request.
     */
    private boolean loading = false;
    /**
     * Once true, the pagination listener stops asking for more pages.
     */
    private boolean lastPage = false;
    /**
     * Sent with every reply request alongside currentPage, and compared with currentPage after the
     * first load.
     */
    private int total_pages = 5;
    /**
     * The page of replies last requested; it starts at 1 for the first load and is raised before
     * each further request.
     */
    private int currentPage = 1;
    private String screenName = "Reply On Comment Screen";
    private boolean stickerPurchased = Utils.hasStickerPurchase();
    /**
     * Horizontal layout for the upfront sticker row, built at field initialization with the
     * activity as its context.
     */
    private LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    /**
     * Loads the first page of replies to parentId into the adapter, with the main progress bar
     * shown for the length of the request.
     */
    private void fetchInitialComments() {
        mainProgress.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getReplyComments("ARTIST_ID_PLACEHOLDER", "android", parentId, currentPage, total_pages, "1.0.9").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onSuccess(Response<Comment> response) {
                mainProgress.setVisibility(View.GONE);
                // A missing body or an empty list shows the no-comments message instead of an
                // empty list.
                if (response.body() != null && response.body().data.list.size() > 0) {
                    noCommentsText.setVisibility(View.GONE);
                    comments = response.body().data.list;
                    commentsAdapter.addAll(response.body().data.list);
                    // With currentPage 1 and total_pages 5 this leaves lastPage false, so the
                    // first scroll to the bottom asks for page 2.
                    if (currentPage > total_pages) {
                        lastPage = true;
                    }
                    Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + total_pages);
                } else {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                mainProgress.setVisibility(View.GONE);
                // The message appears only when the adapter holds nothing, so it is never shown
                // over replies already listed.
                if (commentsAdapter.getItemCount() == 0) {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    /**
     * Fetches the page named by currentPage and appends it; the scroll listener and retryPageLoad
     * raise currentPage before calling this.
     */
    private void fetchNextCommentPage() {
        // Offline, a toast is shown and currentPage is stepped back, so the next scroll asks for
        // the same page again.
        if (Utils.isNetworkAvailable(context)) {
            mainProgress.setVisibility(View.VISIBLE);
            ApiClient.getApiService().getReplyComments("ARTIST_ID_PLACEHOLDER", "android", parentId, currentPage, total_pages, "1.0.9").enqueue(new RestCallBack<Comment>() {
                @Override
                public void onSuccess(Response<Comment> response) {
                    mainProgress.setVisibility(View.GONE);
                    // loading is cleared here on success. A failure or a skip while offline also
                    // clears it and steps currentPage back, so scrolling asks for that page again.
                    loading = false;
                    if (response.body() != null && response.body().data.list.size() > 0) {
                        noCommentsText.setVisibility(View.GONE);
                        commentsAdapter.addAll(response.body().data.list);
                        comments = response.body().data.list;
                        // Pagination ends when the page just loaded equals the server's
                        // paginate_data.total; for example, with a total of 4 the request for page
                        // 4 sets lastPage, and page 5 is never asked for.
                        if (currentPage == response.body().data.paginate_data.total) {
                            lastPage = true;
                        }
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                    } else {
                        // An empty page also ends pagination, even if the reported total is
                        // larger.
                        lastPage = true;
                    }
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    mainProgress.setVisibility(View.GONE);
                    if (commentsAdapter.getItemCount() == 0) {
                        noCommentsText.setVisibility(View.VISIBLE);
                    }
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                    // Example: page 3 fails, currentPage drops back to 2, and the next
                    // loadMoreItems or retryPageLoad raises it to 3 again.
                    currentPage -= 1;
                    loading = false;
                }
            });
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            currentPage -= 1;
            loading = false;
        }
    }

    /**
     * Fetches comments,user info and initiates adapter to display data
     *
     * @param savedInstanceState saved data of activity
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupWindow(this);
        setContentView(R.layout.activity_reply_comment_two);
        context = this;
        if (getIntent() != null) {
            // The parent comment arrives as a parcelable under "CHAT_OBJECT". Its _id becomes
            // parentId, which keys both the reply fetch and every posted reply, and its contentId
            // is sent with each post.
            commentInfo = getIntent().getParcelableExtra("CHAT_OBJECT");
            contentId = commentInfo.contentId;
            parentId = commentInfo._id;
            Log.v(TAG, " ContentId: " + contentId);
            Log.v(TAG, " ContentId: " + parentId);
        }
        // initViews needs commentInfo, contentId and parentId set first, because it binds the
        // header and starts the reply fetch with parentId.
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back with the gifts panel open closes the panel and shows the upfront sticker
        // row, here without checking Appconstants.isProduction.
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.VISIBLE);
        }
        Utils.trackScreen(screenName);
        // initViews reads authToken during onCreate, which always runs before onResume, so it is
        // set here. An empty token shows the generic user drawable.
        if (authToken.length() > 0) {
            // The avatar beside the input shows the signed-in user's picture when there is one,
            // and a lettered circle otherwise.
            if (SingletonUserInfo.getInstance().getUserData().picture != null) {
                replyView.setVisibility(View.GONE);
                replyUserImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserData().picture, replyUserImage);
            } else {
                replyUserImage.setVisibility(View.GONE);
                replyView.setVisibility(View.VISIBLE);
                // With no picture, the avatar shows the first name's initial, or "A" without one.
                String firstName = SingletonUserInfo.getInstance().getUserData().first_name;
                String name = firstName != null && firstName.length() > 0 ? (String) firstName.subSequence(0, 1) : "A";
                replyView.setStrokeWidth(1);
                replyView.setStrokeColor("#e30613");
                replyView.setText(name);
                replyView.setSolidColor("#e30613");
            }
        } else {
            ImageUtils.setImageResource(replyUserImage, R.drawable.user);
        }
    }

    /**
     * Shows the cached stickers, or loads them from the server and caches them.
     */
    private void fetchStickers() {
        // The static cache takes priority; the SQLite copy is read only when the server call
        // fails.
        if (stickerItems != null && stickerItems.size() > 0) {
            populateStickers(context, stickerItems);
        } else {
            ApiClient.getApiService().getGiftPackages("ARTIST_ID_PLACEHOLDER", "android", "all" , "stickers", "1.0.9").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    if (response.body() != null && response.body().data != null) {
                        // stickers_price is stored even when the sticker list comes back empty.
                        stickersPrice = response.body().data.stickers_price;
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            // Old "stickers" rows are deleted only after a non-empty list arrives,
                            // so an empty response keeps the earlier SQLite copy.
                            SqliteDBHandler.getInstance().deleteGifts("stickers");
                            stickerItems = new ArrayList<>();
                            // Each server item is flattened into a GoLiveGiftsItem with id,
                            // thumbnail, coin price and type, then kept in the static list and
                            // written to SQLite under SqliteDBHandler.GIFTS.
                            for (GiftsPackItem giftsPackItem : response.body().data.list) {
                                GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
                                goLiveGiftsItem._id = giftsPackItem._id;
                                goLiveGiftsItem.thumb = giftsPackItem.photo.thumb;
                                goLiveGiftsItem.coins = giftsPackItem.coins;
                                goLiveGiftsItem.type = giftsPackItem.type;
                                stickerItems.add(goLiveGiftsItem);
                                SqliteDBHandler.getInstance().insertGift(SqliteDBHandler.GIFTS, goLiveGiftsItem);
                            }
                            if (stickerItems.size() > 0) {
                                populateStickers(context, stickerItems);
                            }
                        }
                        // Runs whenever the body has data, even with no stickers, and fades the
                        // delay overlay away.
                        startStickerCooldown();
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    // No need to show any message to user
                    if (SqliteDBHandler.getInstance().getGifts("stickers") != null && SqliteDBHandler.getInstance().getGifts("stickers").size() > 0) {
                        populateStickers(context, SqliteDBHandler.getInstance().getGifts("stickers"));
                    } else {
                        resetStickerDelay();
                    }
                    Log.d("Call Gift", "onResponseFailure: " + message);
                }
            });
        }
    }

    /**
     * Posts a sticker reply to the parent comment and charges the sticker's coins;
     * sendStickerComment always passes the quantity "1".
     */
    private void sendGiftWithQuantity(final GoLiveGiftsItem goLiveGiftsItem, String quantity) {
        // The spinner replaces the send button only when the send button is showing, which the
        // TextWatcher ties to the input having text. With an empty input the smiley stays and no
        // spinner appears; both callbacks undo the swap under the same test.
        if (smileyButton.getVisibility() != View.VISIBLE) {
            replyProgress.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("artist_id", "ARTIST_ID_PLACEHOLDER");
            hashMap.put("platform", "android");
            hashMap.put("gift_id", goLiveGiftsItem._id);
            hashMap.put("total_quantity", quantity);
            hashMap.put("parent_id", parentId);
            hashMap.put("content_id", contentId);
            // The reply body is the sticker's thumbnail URL, the same value sendGift places in
            // replyText, so a sticker reply is stored as an image link.
            hashMap.put("comment", goLiveGiftsItem.thumb == null ? "" : goLiveGiftsItem.thumb);
            hashMap.put("type", "stickers");
            hashMap.put("replied_by", "customer");
            hashMap.put("v", "1.0.9");
            // The token is read from preferences again, not taken from the value cached in
            // initViews, so a login made after the screen opened is used.
            authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
            PostApiClient.getApiService().postStickerReply(authToken, hashMap, "1.0.9").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    if (smileyButton.getVisibility() != View.VISIBLE) {
                        replyProgress.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {
                            if (response.body().data != null) {
                                // Without a balance from the server, subtract the sticker price
                                // locally; an empty stored balance counts as 0
                                String balanceText = SingletonUserInfo.getInstance().getWalletBalance();
                                // Example: a stored balance of "120" and a 20-coin sticker with no
                                // coins_after_purchase gives "100". A value from the server
                                // replaces the stored balance as it is.
                                SingletonUserInfo.getInstance().updateWalletBalance(response.body().data.coins_after_purchase == null ?
                                        "" + ((Utils.isNotEmpty(balanceText) ? Long.parseLong(balanceText) : 0) - goLiveGiftsItem.coins.intValue())
                                        : response.body().data.coins_after_purchase);
                            }
                            // The new reply is added locally as "just now" instead of refetching
                            // the page, and the list scrolls to the end to show it.
                            chatInput.getText().clear();
                            noCommentsText.setVisibility(View.GONE);
                            CommentList commentList = new CommentList();
                            commentList.customer_name = SingletonUserInfo.getInstance().getUserData().first_name;
                            commentList.comment = replyText;
                            commentList.date_diff_for_human = "just now";
                            commentList.type = "stickers";
                            commentsAdapter.add(commentList);
                            commentsAdapter.notifyDataSetChanged();
                            commentsRecycler.scrollToPosition(commentsAdapter.getItemCount() - 1);
                            // The input is refilled with "@" and the parent author's first name,
                            // so the next reply starts as a mention. That text is non-empty, so
                            // the send button stays visible.
                            chatInput.setText("@" + (commentInfo.first_name != null ? commentInfo.first_name : "") + " ");
                            chatInput.setSelection(chatInput.getText().toString().length());
                            hideKeyboard();
                        } else {
                            // Any status other than 200 shows the server's message and leaves the
                            // input and the list unchanged.
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    if (smileyButton.getVisibility() != View.VISIBLE) {
                        replyProgress.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    mainProgress.setVisibility(View.GONE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The delay overlay starts half transparent and clickable with its spinner showing. After one
     * second it fades to fully transparent over one more second, and only then stops being
     * clickable. A clickable view takes the touches that land on it, so for about two seconds the
     * overlay absorbs taps.
     */
    private void startStickerCooldown() {
        stickersDelayLayout.setClickable(true);
        delayButtonText.setVisibility(View.GONE);
        delayProgress.setVisibility(View.VISIBLE);
        stickersDelayLayout.setAlpha(0.5f);
        stickersDelayLayout.animate().alpha(0f).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                stickersDelayLayout.setClickable(false);
            }
        }).start();
    }

    /**
     * Returns the overlay to opaque and clickable, with its retry text showing in place of the
     * spinner; tapping that text calls fetchStickers.
     */
    private void resetStickerDelay() {
        delayButtonText.setVisibility(View.VISIBLE);
        delayProgress.setVisibility(View.GONE);
        stickersDelayLayout.setAlpha(1f);
        stickersDelayLayout.setClickable(true);
    }

    /**
     * Returns an empty string for a null item or a null or empty thumbnail, so callers test the
     * result with isEmpty and never get null.
     */
    private String getThumbUrl(GoLiveGiftsItem goLiveGiftsItem) {
        String url = "";
        if (goLiveGiftsItem != null && goLiveGiftsItem.thumb != null && goLiveGiftsItem.thumb.length() > 0) {
            url = goLiveGiftsItem.thumb;
        }
        return url;
    }

    /**
     * Posts the reply of the given type if the network is available
     */

    private void sendTextComment(final String type) {
        // When offline only a toast appears and nothing is sent. The send layout is made
        // unclickable before the post is queued.
        if (Utils.isNetworkAvailable(context)) {
            sendCommentLayout.setClickable(false);
            postComment(type);
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendStickerComment(GoLiveGiftsItem goLiveGiftsItem) {
        // When called from sendGift, replyText already holds a non-empty thumbnail URL, so this
        // check only stops a blank value.
        if (replyText.trim().isEmpty()) {
            Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a contentId from the intent nothing is sent and no message is shown.
        if (contentId != null) {
            sendGiftWithQuantity(goLiveGiftsItem, "1");
        }
    }

    /**
     * Initializes views for this Activity
     */

    private void initViews() {
        readMoreOption = new ReadMoreOption.Builder(context).build();
        // This token decides in onResume whether the user's avatar or the generic drawable is
        // shown, and in onClick whether coin packages or the login dialog open.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        userImage = findViewById(R.id.imgUser);
        replyUserImage = findViewById(R.id.imgUserReply);
        userNameText = findViewById(R.id.txtUserName);
        commentText = findViewById(R.id.chat_text);
        chatImage = findViewById(R.id.iv_chat_image_reply);
        dateText = findViewById(R.id.tvDateTime);
        mainProgress = findViewById(R.id.main_progress);
        replyProgress = findViewById(R.id.progressBarReply);
        errorLayout = findViewById(R.id.error_layout);
        editCommentLayout = findViewById(R.id.edit_comment);
        sendCommentLayout = findViewById(R.id.ll_sendComment);
        errorRetryButton = findViewById(R.id.error_btn_retry);
        errorCauseText = findViewById(R.id.error_txt_cause);
        placeholderAvatar = findViewById(R.id.circularTextView);
        replyView = findViewById(R.id.tv_replyView);
        commentBox = findViewById(R.id.ll_comment);
        commentsRecycler = findViewById(R.id.recycle_newsComment);
        backButton = findViewById(R.id.imgBack);
        sendButton = findViewById(R.id.send_comment);
        noCommentsText = findViewById(R.id.tvNoComments);
        chatInput = findViewById(R.id.ed_chat);
        replyView = findViewById(R.id.tv_replyView);
        placeholderAvatar = findViewById(R.id.circularTextView);
        chatInput.setText("");
        smileyButton = findViewById(R.id.iv_comment_smiley);
        giftsLikeLayout = findViewById(R.id.gifts_like_comment);
        stickerRecycler = findViewById(R.id.rcv_upfront_sticker);
        giftsLikeLayout.setOnClickListener(this);
        chatInput.setText("");
        stickersDelayLayout = findViewById(R.id.relative_stickers_delay);
        delayButtonText = findViewById(R.id.tv_delay);
        delayButtonText.setOnClickListener(this);
        delayProgress = findViewById(R.id.pb_delay);
        stickersLayout = findViewById(R.id.llStickers);
        closeStickersView = findViewById(R.id.ivClose);
        // The coin row is hidden from the start.
        findViewById(R.id.linear_coin).setVisibility(View.GONE);
        stickerIndicator = findViewById(R.id.pagerIndicator);
        giftPager = findViewById(R.id.vp_gift_grid);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setHasFixedSize(true);
        commentsRecycler.setHasFixedSize(true);
        commentsLayoutManager = new LinearLayoutManager(context);
        commentsRecycler.setLayoutManager(commentsLayoutManager);
        commentsAdapter = new ReplyCommentsAdapter(this);
        commentsRecycler.setAdapter(commentsAdapter);
        // bindCommentInfo runs only after the views it fills have been found. setupListeners runs
        // after commentsLayoutManager exists, because the pagination listener is built on it.
        bindCommentInfo();
        setupListeners();
        // When offline, replies are not requested. Stickers are still loaded, because
        // fetchStickers can fall back to the static cache or SQLite.
        if (Utils.isNetworkAvailable(context)) {
            fetchInitialComments();
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        fetchStickers();
    }

    /**
     * Shows the parent comment, its author and when it was posted
     */
    private void bindCommentInfo() {
        // Fills the header; when commentInfo is null nothing here runs and the send layout keeps
        // its layout state.
        if (commentInfo != null) {
            if (commentInfo.comment == null) {
                TextViewUtils.setText(commentText, "NA");
            } else {
                // A null type is shown as plain text with read-more, like "text" but without
                // changing the image view or the background.
                if (commentInfo.type == null) {
                    TextViewUtils.setText(commentText, String.valueOf(commentInfo.comment));
                    readMoreOption.addReadMoreTo(commentText, commentInfo.comment);
                } else if (commentInfo.type.length() > 0) {
                    switch (commentInfo.type) {
                        // For stickers the comment field holds an image URL, which Glide loads
                        // into chatImage while the text view is hidden.
                        case "stickers":
                            commentText.setVisibility(View.GONE);
                            chatImage.setVisibility(View.VISIBLE);
                            Glide.with(context).load(commentInfo.comment).into(chatImage);
                            commentBox.setBackground(null);
                            break;
                        case "text":
                            commentText.setVisibility(View.VISIBLE);
                            chatImage.setVisibility(View.GONE);
                            TextViewUtils.setText(commentText, String.valueOf(commentInfo.comment));
                            readMoreOption.addReadMoreTo(commentText, commentInfo.comment);
                            commentBox.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                            break;
                        // An unknown type leaves the comment views as the layout defines them. An
                        // empty type string skips the switch and has the same result.
                        default:
                            break;
                    }
                }
            }
            // The date falls back to a single space and the name to "Anonymous".
            ViewUtils.setText(dateText, commentInfo.date_diff_for_human == null ? " " : commentInfo.date_diff_for_human);
            if (commentInfo.first_name != null && commentInfo.first_name.length() > 0) {
                ViewUtils.setText(userNameText, commentInfo.first_name);
            } else {
                ViewUtils.setText(userNameText, "Anonymous");
            }
            if (commentInfo.picture != null && commentInfo.picture.length() > 0) {
                placeholderAvatar.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(userImage, commentInfo.picture);
            } else {
                userImage.setVisibility(View.GONE);
                placeholderAvatar.setVisibility(View.VISIBLE);
                // Initial of the author, "A" for an anonymous author
                String name = commentInfo.first_name != null && commentInfo.first_name.length() > 0
                        ? (String) commentInfo.first_name.subSequence(0, 1) : "A";
                placeholderAvatar.setStrokeWidth(1);
                placeholderAvatar.setStrokeColor("#e30613");
                placeholderAvatar.setText(name);
                placeholderAvatar.setSolidColor("#e30613");
            }
            sendCommentLayout.setClickable(true);
        }
    }

    /**
     * Posts a reply of the given type carrying the parent id, the content id and replyText. On
     * status 200 it follows the same path as the sticker post: it appends the reply locally,
     * prefills a mention and hides the keyboard.
     */
    private void postComment(final String type) {
        if (smileyButton.getVisibility() != View.VISIBLE) {
            replyProgress.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        postParams.clear();
        postParams.put("parent_id", parentId);
        postParams.put("content_id", contentId);
        postParams.put("comment", replyText);
        postParams.put("type", type);
        PostApiClient.getApiService().postReplyComment(authToken, postParams, "1.0.9").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (smileyButton.getVisibility() != View.VISIBLE) {
                    replyProgress.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        chatInput.getText().clear();
                        noCommentsText.setVisibility(View.GONE);
                        CommentList commentList = new CommentList();
                        commentList.customer_name = SingletonUserInfo.getInstance().getUserData().first_name;
                        commentList.comment = replyText;
                        commentList.date_diff_for_human = "just now";
                        commentList.type = type;
                        commentsAdapter.add(commentList);
                        commentsAdapter.notifyDataSetChanged();
                        commentsRecycler.scrollToPosition(commentsAdapter.getItemCount() - 1);
                        chatInput.setText("@" + (commentInfo.first_name != null ? commentInfo.first_name : "") + " ");
                        chatInput.setSelection(chatInput.getText().toString().length());
                        hideKeyboard();
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (smileyButton.getVisibility() != View.VISIBLE) {
                    replyProgress.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
                mainProgress.setVisibility(View.GONE);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the click, pagination, text and focus listeners of this activity.
     */

    private void setupListeners() {
        // Every click registered here is handled by this activity's onClick.
        editCommentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        smileyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeStickersView.setOnClickListener(this);
        // The listener gets lastPage and loading through these two overrides, and asks for another
        // page through loadMoreItems.
        commentsRecycler.addOnScrollListener(new PaginationScrollListener(commentsLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadMoreItems() {
                // loading is set before the request so that isLoading reports it while the page is
                // fetched. currentPage is raised here; a failed or skipped request steps it back, so
                // a retry asks for this same page again.
                loading = true;
                currentPage += 1;
                fetchNextCommentPage();
            }
        });
        chatInput.setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The input decides which button shows: any text shows send and hides the smiley,
                // and an empty input shows the smiley. The spinner swaps in the post methods
                // depend on this.
                if (charSequence != null && charSequence.length() > 0) {
                    smileyButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                } else {
                    smileyButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        chatInput.addTextChangedListener(textWatcher);
        chatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the input while the gifts panel is open closes the panel. The upfront
                // row comes back only when Appconstants.isProduction is true.
                if (hasFocus && giftsLikeLayout.getVisibility() == View.VISIBLE) {
                    giftsLikeLayout.setVisibility(View.GONE);
                    if (Appconstants.isProduction) {
                        stickersLayout.setVisibility(View.VISIBLE);
                    } else {
                        stickersLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Closing the panel takes effect at once. Opening it hides the keyboard first, then swaps the
     * sticker row for the panel 200 ms later through a Handler on the calling thread, so the swap
     * comes after the keyboard-hide request.
     */
    private void toggleGiftsPanel() {

        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (Appconstants.isProduction) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickersLayout.setVisibility(View.GONE);
                    giftsLikeLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Shows up to 10 stickers in the upfront row and all stickers in pages of 12.
     */
    private void populateStickers(Context context, List<GoLiveGiftsItem> goLiveGiftsItemList) {
        // Hides the retry text, since stickers are now available. Example: 25 stickers give an
        // upfront row of the first 10 and three grid pages of 12, 12 and 1, so the indicator is
        // shown; 8 stickers give one page and the indicator is hidden.
        delayButtonText.setVisibility(View.GONE);
        List<FragmentStickers> fragments = new ArrayList<>();
        Iterator<GoLiveGiftsItem> iterator = goLiveGiftsItemList.iterator();

        int maxItems = goLiveGiftsItemList.size() > 10 ? 10 : goLiveGiftsItemList.size();
        List<GridItemsCopy> upfrontItems = new ArrayList<>();
        for (int i = 0; i < maxItems; i++) {
            upfrontItems.add(new GridItemsCopy(i, goLiveGiftsItemList.get(i)));
        }
        if (upfrontItems.size() != 0) {
            // The context is cast to OnGiftSelectedTwo, which this activity implements, so taps in
            // both the row and the grid reach onGiftSelected.
            FragmentUpfrontStickerAdapter upfrontStickerAdapter = new FragmentUpfrontStickerAdapter(context, upfrontItems, (OnGiftSelectedTwo) context);
            stickerRecycler.setAdapter(upfrontStickerAdapter);
            if (Appconstants.isProduction) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            stickersLayout.setVisibility(View.GONE);
        }
        // Each pass takes up to 12 stickers from the iterator and builds one FragmentStickers
        // page, with GridItemsCopy positions restarting at 0 on every page. An empty list builds
        // no page and leaves the adapter count at 0.
        while (iterator.hasNext()) {
            List<GridItemsCopy> itemsList = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                if (iterator.hasNext()) {
                    itemsList.add(new GridItemsCopy(i, iterator.next()));
                }
            }
            GridItemsCopy[] giftItems = itemsList.toArray(new GridItemsCopy[0]);
            fragments.add(new FragmentStickers(giftItems, this, (OnGiftSelectedTwo) context));
        }
        StickerPagerAdapter fragmentPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), fragments);
        giftPager.setAdapter(fragmentPagerAdapter);
        if (giftPager.getAdapter().getCount() > 1) {
            stickerIndicator.setViewPager(giftPager);
        } else {
            stickerIndicator.setVisibility(View.GONE);
        }
    }


    /**
     * To hide keyboard for a view
     */


    private void hideKeyboard() {
        // Uses the window token of whichever view has focus; with no focused view the keyboard is
        // left as it is.
        View view = ReplyCommentsActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void retryPageLoad() {
        // The failure stepped currentPage back from the page that failed.
        loading = true;
        // Raises currentPage back to the failed page and refetches it, setting loading the same
        // way loadMoreItems does.
        currentPage += 1;
        fetchNextCommentPage();
    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem goLiveGiftsItem) {
        // Sticker taps from both sticker adapters arrive here; the network is checked first, then
        // a null item.
        if (Utils.isNetworkAvailable(context)) {
            if (goLiveGiftsItem != null) {
                sendGift(goLiveGiftsItem);
            } else {
                Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseResult(boolean isPurchased, int type) {
    }

    /**
     * Free stickers, those costing zero or fewer coins, skip the balance check. Example: a balance
     * of "50" and a 60-coin sticker open the recharge dialog, while a balance of "80" sends it. An
     * empty stored balance counts as 0.
     */
    private void sendGift(GoLiveGiftsItem goLiveGiftsItem) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            String thumbUrl = getThumbUrl(goLiveGiftsItem);
            if (goLiveGiftsItem.coins > 0) {
                String currentBalanceText = SingletonUserInfo.getInstance().getWalletBalance();
                long currentBalance = !currentBalanceText.isEmpty() ? Long.parseLong(currentBalanceText) : 0;
                if (currentBalance >= goLiveGiftsItem.coins) {
                    if (!thumbUrl.isEmpty()) {
                        replyText = thumbUrl;
                        hideKeyboard();
                        sendStickerComment(goLiveGiftsItem);
                        // The cooldown starts as soon as the post is queued, before its result
                        // arrives.
                        startStickerCooldown();
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.showAlertDialog(this, "Recharge", "Not Enough Coins", "Please recharge and try again");
                }
            } else {
                if (!thumbUrl.isEmpty()) {
                    replyText = thumbUrl;
                    hideKeyboard();
                    sendStickerComment(goLiveGiftsItem);
                    startStickerCooldown();
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Logged-out users get the login dialog here, before sendGiftWithQuantity runs its own
            // login check.
            Utils.showLoginDialog(this);
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open gifts panel. Only a press with the panel closed
        // hides the keyboard and leaves the screen.
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (Appconstants.isProduction) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideKeyboard();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ed_chat:
                // Tapping the input closes the gifts panel by the same rule as the focus listener.
                giftsLikeLayout.setVisibility(View.GONE);
                if (Appconstants.isProduction) {
                    stickersLayout.setVisibility(View.VISIBLE);
                } else {
                    stickersLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_comment:
                // The edit_comment layout opens the profile screen.
                startActivity(ProfileActivityNew.createIntent());
                break;

            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.ivClose:
                // Writes false to the static Appconstants.isProduction, so every later check of
                // the flag in this screen hides the upfront sticker row until something sets the
                // flag again.
                Appconstants.isProduction = false;
                stickersLayout.setVisibility(View.GONE);
                break;

            case R.id.linear_coin:
                // An empty authToken counts as signed out here and opens the login dialog in place
                // of the coin packages.
                if (authToken.length() > 0) {
                    Utils.openCoinPackages(context, stickersPrice);
                } else {
                    Utils.showLoginDialog(context);
                }
                break;

            case R.id.send_comment:
                // Input made only of spaces passes the length check, becomes empty after trim and
                // is refused. replyText keeps the trimmed text.
                if (chatInput.getText().toString().length() > 0) {
                    replyText = chatInput.getText().toString().trim();
                    if (replyText.trim().isEmpty()) {
                        Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        // Without a contentId nothing is sent and no message is shown.
                        if (contentId != null) {
                            sendTextComment("text");
                        }
                    } else {
                        Utils.showLoginDialog(context);
                    }
                } else {
                    Toast.makeText(context, "Please write comment...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_comment_smiley:
                toggleGiftsPanel();
                break;

            case R.id.tv_delay:
                // The retry text on the delay overlay reloads the stickers; when the static cache
                // is filled, this only redraws them.
                fetchStickers();
                break;
        }
    }
}
