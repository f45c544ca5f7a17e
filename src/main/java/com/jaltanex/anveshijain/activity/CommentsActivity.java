/*
 * Shows the comments for one content item, lets a logged-in user post a text comment, and offers a
 * sticker panel whose stickers are sent as paid or free gift comments. onCreate reads the ids and
 * list position from the launching Intent. initViews then loads page one from the server, or the
 * local SQLite cache when offline or on failure, loads the stickers and wires the listeners.
 * Scrolling drives page-by-page loading through isLoading, isLastPage and currentPage, which the
 * scroll listener, loadNextPage and retryPageLoad share. A text or sticker comment accepted with
 * status 200 is added locally and raises the cached comment count. It also sets commentAdded,
 * which onBackPressed turns into Appconstants.updatedCommentPosition.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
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
import com.jaltanex.anveshijain.adapter.FragmentChatAdapter;
import com.jaltanex.anveshijain.adapter.FragmentUpfrontStickerAdapter;
import com.jaltanex.anveshijain.adapter.StickerPagerAdapter;
import com.jaltanex.anveshijain.adapter.VideosAdapter;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.CircularTextView;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentStickers;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.interfaces.OnGiftSelectedTwo;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.Comment;
import com.jaltanex.anveshijain.models.CommentList;
import com.jaltanex.anveshijain.models.GridItemsCopy;
import com.jaltanex.anveshijain.models.ResponseBean;
import com.jaltanex.anveshijain.models.gifts.GiftsAllPackages;
import com.jaltanex.anveshijain.models.gifts.GiftsPackItem;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.NotificationPreviewDialog;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for every clickable view here and as the pagination callback
 * (retryPageLoad). It also receives sticker taps as OnGiftSelectedTwo: populateStickers hands the
 * context to the sticker adapters cast to that interface, so the activity itself gets
 * onGiftSelected.
 */
public class CommentsActivity extends RazrActivity implements PaginationAdapterCallback, View.OnClickListener , OnGiftSelectedTwo, ContentPurchaseResponse {

    public Context context;
    public String authToken;
    public ProgressBar mainProgress, sendProgress;
    public LinearLayout errorLayout, coverNameInitialLayout;
    public Button errorRetryButton;
    public TextView errorCauseText;
    public ImageView userImage, smileyIcon;
    public RecyclerView commentsRecycler;
    public LinearLayoutManager layoutManager;
    public LinearLayout closeLayout, giftsLikeLayout;
    public FragmentChatAdapter chatAdapter;
    public TextView sendCommentText, noCommentsText;
    public EditText chatEditText;
    /**
     * Text of the comment being sent, or a sticker's thumb URL when a gift is sent. The response
     * callbacks read it again for analytics and addLocalComment, so they use whatever value it
     * holds when the response arrives.
     */
    public String contentId, bucketId, message = "";
    public String bucketCode;
    /**
     * Replaced by each response's list rather than accumulated; the adapter holds the running set
     * of rows.
     */
    public ArrayList<CommentList> commentList = new ArrayList<>();
    /**
     * Rebuilt for every page and holds only entries whose comment text is non-empty; this is what
     * gets added to the adapter and the cache.
     */
    public List<CommentsListInfo> commentsInfoList = new ArrayList<>();
    /**
     * Shared across postComment calls; the same three keys are overwritten on each send.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * The most recent comment-list request, kept so onBackPressed can cancel it.
     */
    public Call<Comment> commentCall;
    public final int initialPage = 1;
    /**
     * isLoading and isLastPage are read by the scroll listener to decide whether to ask for
     * another page. sending blocks a second text post while one is in flight; the post and gift
     * callbacks clear it.
     */
    public boolean isLoading = false, isLastPage = false, sending;
    /**
     * totalPages is sent with every getComments request and is compared with currentPage in
     * loadFirstPage; currentPage starts at 1 and is advanced by the scroll listener.
     */
    public int totalPages = 5, currentPage = initialPage;
    public final String TAG = CommentsActivity.class.getSimpleName();
    public CircularTextView userInitialView;
    /**
     * Taken from Utils once, when the activity object is built, and set to true by
     * onPurchaseResult.
     */
    public boolean isFragmentVisible = Utils.isFragmentVisible();
    public String screenName = "Comment Screen";
    public ViewPager pager;
    public CirclePageIndicator  pagerIndicator;
    public RecyclerView upfrontStickerRecycler;
    /**
     * Static, so the value from the latest launch is shared by every instance; it is 0 when the
     * extra is absent.
     */
    public static int selectedPosition;
    public ProgressBar delayProgress;
    public TextView delayText;
    public RelativeLayout stickersDelayLayout , stickersLayout ;
    /**
     * Static sticker price from the last successful package response, handed to the coins screen.
     */
    public static String stickersPrice = "0";
    public View closeView ;
    /**
     * Static cache of the sticker list. Once filled, later instances reuse it in loadStickers
     * without a network call for as long as the process lives.
     */
    public static List<GoLiveGiftsItem> stickerItems;
    /**
     * Built at field initialisation and used only for the horizontal quick-pick sticker row.
     */
    public LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    /**
     * Set by updateCommentCount after a local comment is added, and consumed in onBackPressed.
     */
    public boolean commentAdded = false;
    /**
     * Static; holds the CONTENT_OBJECT extra, or null when the Intent has none.
     */
    public static ArrayList<BucketInnerContent> contentObjects ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupWindow(CommentsActivity.this);
        setContentView(R.layout.like_comment_listview);
        context = CommentsActivity.this;
        if (getIntent() != null) {
            contentId = getIntent().getStringExtra("CONTENT_ID");
            bucketId = getIntent().getStringExtra("BUCKET_ID");
            bucketCode = getIntent().getStringExtra("BUCKET_CODE");
            // launch() puts POSITION, not SELECTED_POSITION or CONTENT_OBJECT, so an activity
            // started through it gets 0 here and whatever getSerializable returns for the missing
            // key.
            selectedPosition = getIntent().getIntExtra("SELECTED_POSITION", 0);
            contentObjects = (ArrayList<BucketInnerContent>)getIntent().getExtras().getSerializable("CONTENT_OBJECT");
            Log.v(TAG, " ContentId: " + contentId);
        }
        // Must run after initViews: the avatar code reads authToken and the image views, which
        // initViews sets up.
        initViews();
        updateUserAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(this.screenName);
        // Coming back to the screen always closes the full sticker panel. The quick-pick bar
        // follows the static Appconstants.showStickersBar, so once the close icon turns it off the
        // bar stays hidden on later resumes too.
        if (giftsLikeLayout.getVisibility()==View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
        }
        if (Appconstants.showStickersBar) {
            stickersLayout.setVisibility(View.VISIBLE);
        } else {
            stickersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds every view, attaches the two recyclers, then chooses the comment source: the network
     * when available, otherwise the cache. Stickers, listeners and the one-time showcase are set
     * up last, whichever branch ran.
     */
    public final void initViews() {
        // Read once here for the avatar and the coins click; postComment and sendGiftRequest read
        // the preference again before each request.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        mainProgress = findViewById(R.id.main_progress);
        mainProgress.setVisibility(View.GONE);
        sendProgress = findViewById(R.id.progressBarSend);
        errorLayout = findViewById(R.id.error_layout);
        coverNameInitialLayout = findViewById(R.id.cover_name_initial);
        errorRetryButton = findViewById(R.id.error_btn_retry);
        errorCauseText = findViewById(R.id.error_txt_cause);
        userImage = findViewById(R.id.imgUser);
        commentsRecycler = findViewById(R.id.recycle_newsComment);
        closeLayout = findViewById(R.id.imgDialogClose);
        sendCommentText = findViewById(R.id.send_comment);
        noCommentsText = findViewById(R.id.tvNoComments);
        chatEditText = findViewById(R.id.ed_chat);
        userInitialView = findViewById(R.id.circularTextView);
        smileyIcon = findViewById(R.id.iv_comment_smiley);
        giftsLikeLayout = findViewById(R.id.gifts_like_comment);
        upfrontStickerRecycler = findViewById(R.id.rcv_upfront_sticker);
        stickersDelayLayout = findViewById(R.id.relative_stickers_delay);
        giftsLikeLayout.setOnClickListener(this);

        chatEditText.setText("");
        delayText = findViewById(R.id.tv_delay);
        delayText.setOnClickListener(this);
        delayProgress = findViewById(R.id.pb_delay);
        stickersLayout = findViewById(R.id.llStickers);
        closeView = findViewById(R.id.ivClose);
        // The coin row is hidden here, so its click case in onClick runs only if the view is shown
        // elsewhere.
        findViewById(R.id.linear_coin).setVisibility(View.GONE);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        pager = findViewById(R.id.vp_gift_grid);
        commentsRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        commentsRecycler.setLayoutManager(layoutManager);
        // The adapter is built with contentId, so contentId must already come from the Intent,
        // which onCreate reads before calling initViews.
        chatAdapter = new FragmentChatAdapter(this, contentId);
        commentsRecycler.setAdapter(chatAdapter);
        upfrontStickerRecycler.setLayoutManager(horizontalLayoutManager);
        upfrontStickerRecycler.setHasFixedSize(true);
        if (Utils.isNetworkAvailable(context))
            loadFirstPage();
        else {
            // Offline: fall back to the comments cached in the local database
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.COMMENTS) != null && SqliteDBHandler.getInstance().getRecordCount(SqliteDBHandler.COMMENTS) > 0) {
                // The count check covers the whole COMMENTS table, not just this content, so this
                // can add an empty list when other content has cached comments.
                chatAdapter.addItems(SqliteDBHandler.getInstance().getComments(bucketId, contentId));
            } else {
                // With nothing cached, shows the sticker area's tap-to-reload text; tapping it
                // calls loadStickers again.
                showDelayText();
            }
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        loadStickers();
        setupListeners();
        showShowcase();
    }

    /**
     * Always starts from page 1. A non-empty response replaces this content's cached comments with
     * the fresh page. An empty or failed response falls back to the cache, and shows the
     * no-comments text only when nothing is available.
     */
    public final void loadFirstPage() {
        mainProgress.setVisibility(View.VISIBLE);
        currentPage = initialPage;
        commentCall = ApiClient.getApiService().getComments("YOUR_ARTIST_ID", "android", contentId, currentPage, totalPages, "1.0.9");
        commentCall.enqueue(new RestCallBack<Comment>() {
            @Override
            public void onSuccess(Response<Comment> response) {
                mainProgress.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().data.list.size() > 0) {
                        noCommentsText.setVisibility(View.GONE);
                        // If the adapter already holds rows, they are cleared and isLastPage is
                        // reset, so page one replaces the list instead of being appended to it.
                        if (chatAdapter.getItemCount() > 0) {
                            commentList.clear();
                            chatAdapter.clearItems();
                            chatAdapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        commentList = response.body().data.list;
                        // Clears this bucket and content's cache before the fresh page is
                        // inserted; later pages only append through insertComment in loadNextPage.
                        SqliteDBHandler.getInstance().deleteComments(bucketId,contentId);
                        commentsInfoList = new ArrayList<>();
                        for (int i = 0; i < commentList.size(); i++) {
                            CommentsListInfo commentsListInfo = new CommentsListInfo();
                            commentsListInfo.bucketId = bucketId;
                            commentsListInfo.contentId = contentId;
                            commentsListInfo._id = commentList.get(i)._id;
                            commentsListInfo.comment = commentList.get(i).comment;
                            commentsListInfo.type = commentList.get(i).type;
                            commentsListInfo.date_diff_for_human = commentList.get(i).date_diff_for_human;
                            commentsListInfo.status = commentList.get(i).status;
                            commentsListInfo.replied_by = commentList.get(i).replied_by;
                            commentsListInfo.commented_by = commentList.get(i).commented_by;
                            // When a comment has no user, the email, name, picture and gender
                            // fields keep CommentsListInfo's defaults instead of empty strings.
                            if (commentList.get(i).user != null) {
                                commentsListInfo.email = commentList.get(i).user.email != null ? commentList.get(i).user.email : "";
                                commentsListInfo.first_name = commentList.get(i).user.first_name != null ? commentList.get(i).user.first_name : "";
                                commentsListInfo.last_name = commentList.get(i).user.last_name != null ? commentList.get(i).user.last_name : "";
                                commentsListInfo.picture = commentList.get(i).user.picture != null ? commentList.get(i).user.picture : "";
                                commentsListInfo.gender = commentList.get(i).user.gender != null ? commentList.get(i).user.gender : "";
                            }
                            if (commentList.get(i).stats != null) {
                                commentsListInfo.replies = commentList.get(i).stats.replies;
                            } else {
                                commentsListInfo.replies = 0;
                            }

                            // Entries with empty comment text are dropped from both the adapter
                            // and the cache.
                            if (commentsListInfo.comment.length() > 0) {
                                commentsInfoList.add(commentsListInfo);
                                SqliteDBHandler.getInstance().insertComment(SqliteDBHandler.COMMENTS, commentsListInfo);
                            }
                        }

                        if (commentsInfoList.size() > 0) {
                            chatAdapter.addItems(commentsInfoList);
                        }
                        // Uses the fixed totalPages field; loadNextPage instead compares against
                        // paginate_data.total from each response.
                        if (currentPage > totalPages) {
                            isLastPage = true;
                        }
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + totalPages);
                    } else {
                        // The server answered with no comments, so the cached rows for this
                        // content are shown if there are any.
                        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.COMMENTS) != null && SqliteDBHandler.getInstance().getRecordCount(SqliteDBHandler.COMMENTS) > 0) {
                            if (SqliteDBHandler.getInstance().getComments(bucketId,contentId).size() > 0) {
                                chatAdapter.addItems(SqliteDBHandler.getInstance().getComments(bucketId,contentId));
                            } else {
                                noCommentsText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noCommentsText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                mainProgress.setVisibility(View.GONE);
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.COMMENTS) != null && SqliteDBHandler.getInstance().getRecordCount(SqliteDBHandler.COMMENTS) > 0) {
                    if (SqliteDBHandler.getInstance().getComments(bucketId, contentId).size() > 0) {
                        chatAdapter.addItems(SqliteDBHandler.getInstance().getComments(bucketId, contentId));
                    } else {
                        noCommentsText.setVisibility(View.VISIBLE);
                    }
                } else if (chatAdapter.getItemCount() == 0) {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Expects the caller to have already set isLoading and advanced currentPage. Every path clears
     * isLoading again, and an offline or failed attempt steps currentPage back. For example, with
     * paginate_data.total of 3, pages 2 and 3 arrive on two scrolls; after page 3, currentPage ==
     * 3 sets isLastPage and loading stops.
     */
    public final void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            mainProgress.setVisibility(View.VISIBLE);
            commentCall = ApiClient.getApiService().getComments("YOUR_ARTIST_ID", "android", contentId, currentPage, totalPages, "1.0.9");
            commentCall.enqueue(new RestCallBack<Comment>() {
                @Override
                public void onSuccess(Response<Comment> response) {
                    mainProgress.setVisibility(View.GONE);
                    // Cleared before the body is examined, so the scroll listener may ask again
                    // even when the body turns out to be empty.
                    isLoading = false;
                    if (response.body() != null) {
                        if (response.body().data.list.size() > 0) {
                            noCommentsText.setVisibility(View.GONE);
                            commentList = response.body().data.list;
                            commentsInfoList = new ArrayList<>();
                            for (int i = 0; i < commentList.size(); i++) {
                                CommentsListInfo commentsListInfo = new CommentsListInfo();
                                commentsListInfo.bucketId = bucketId;
                                commentsListInfo.contentId = contentId;
                                commentsListInfo._id = commentList.get(i)._id;
                                commentsListInfo.comment = commentList.get(i).comment;
                                commentsListInfo.type = commentList.get(i).type;
                                commentsListInfo.date_diff_for_human = commentList.get(i).date_diff_for_human;
                                commentsListInfo.status = commentList.get(i).status;
                                commentsListInfo.replied_by = commentList.get(i).replied_by;
                                commentsListInfo.commented_by = commentList.get(i).commented_by;
                                if (commentList.get(i).user != null) {
                                    commentsListInfo.email = commentList.get(i).user.email != null ? commentList.get(i).user.email : "";
                                    commentsListInfo.first_name = commentList.get(i).user.first_name != null ? commentList.get(i).user.first_name : "";
                                    commentsListInfo.last_name = commentList.get(i).user.last_name != null ? commentList.get(i).user.last_name : "";
                                    commentsListInfo.picture = commentList.get(i).user.picture != null ? commentList.get(i).user.picture : "";
                                    commentsListInfo.gender = commentList.get(i).user.gender != null ? commentList.get(i).user.gender : "";
                                }
                                if (commentList.get(i).stats != null)
                                    commentsListInfo.replies = commentList.get(i).stats.replies;
                                else
                                    commentsListInfo.replies = 0;

                                if (commentsListInfo.comment.length() > 0) {
                                    commentsInfoList.add(commentsListInfo);
                                    SqliteDBHandler.getInstance().insertComment(SqliteDBHandler.COMMENTS, commentsListInfo);
                                }
                            }

                            if (commentsInfoList.size() > 0) {
                                chatAdapter.addItems(commentsInfoList);
                            }
                            // paginate_data.total is treated as the number of pages: reaching it
                            // ends paging, while a later empty page ends it as well.
                            if (currentPage == response.body().data.paginate_data.total) {
                                isLastPage = true;
                            }
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        } else {
                            // An empty page or a missing body ends paging; without this the
                            // listener would keep asking for pages past the end.
                            isLastPage = true;
                        }
                    } else {
                        isLastPage = true;
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    mainProgress.setVisibility(View.GONE);
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                    if (chatAdapter.getItemCount() == 0)
                        noCommentsText.setVisibility(View.VISIBLE);
                    // The page that failed is asked for again by the next scroll.
                    currentPage -= 1;
                    isLoading = false;
                }
            });
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            // No request was made, so the page number advanced by the scroll listener is undone,
            // the same as on failure.
            currentPage -= 1;
            isLoading = false;
        }
    }

    public final void updateUserAvatar() {
        // A non-empty auth token counts as logged in. Without a picture, the first letter of the
        // first name is drawn in a red circle, or "A" when there is no first name; for example, a
        // name starting with "R" shows "R".
        if (authToken.length() > 0) {
            // Only a null picture falls back to the initial; an empty picture string is passed to
            // ImageLoader as it is.
            if (SingletonUserInfo.getInstance().getUserData().picture != null) {
                userInitialView.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserData().picture, userImage);
            } else {
                userImage.setVisibility(View.GONE);
                userInitialView.setVisibility(View.VISIBLE);
                String firstName = SingletonUserInfo.getInstance().getUserData().first_name;
                String initial = firstName != null && firstName.length() > 0 ? (String) firstName.subSequence(0,1) : "A";
                userInitialView.setStrokeWidth(1);
                userInitialView.setStrokeColor("#e30613");
                userInitialView.setText(initial);
                userInitialView.setSolidColor("#e30613");
            }
        } else {
            // Logged out: only the placeholder image is set; the visibility of the two avatar
            // views stays as the layout defines it.
            ImageUtils.setImageResource(userImage, R.drawable.user);
        }
    }

    /**
     * Wires the click listeners that initViews did not, the pagination scroll listener, the
     * send-button toggle on typing and the focus rule that closes the sticker panel.
     */
    public final void setupListeners() {
        coverNameInitialLayout.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);
        smileyIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        commentsRecycler.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            // isLoading is set before the page number is advanced, so the listener asks for no
            // further page until a response or a failure clears it. The page number is advanced
            // here and not in loadNextPage; a failed or skipped request steps it back, so the next
            // scroll, or retryPageLoad, asks for the same page again.
            @Override
            public void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }
        });

        // The send button shows only while there is text and no send progress bar is visible.
        // While a send is in progress, the smiley stays shown and the send button stays hidden,
        // whatever is typed.
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (sendProgress.getVisibility() != View.VISIBLE) {
                    if (s != null && s.length() > 0) {
                        smileyIcon.setVisibility(View.GONE);
                        sendCommentText.setVisibility(View.VISIBLE);
                    } else {
                        smileyIcon.setVisibility(View.VISIBLE);
                        sendCommentText.setVisibility(View.GONE);
                    }
                } else {
                    smileyIcon.setVisibility(View.VISIBLE);
                    sendCommentText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        chatEditText.addTextChangedListener(fieldValidatorTextWatcher);
        chatEditText.setOnClickListener(this);
        // Focusing the input closes the sticker panel and restores the quick-pick bar, so the
        // keyboard and the panel are never open together from this path.
        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
                        giftsLikeLayout.setVisibility(View.GONE);
                        if (Appconstants.showStickersBar) {
                            stickersLayout.setVisibility(View.VISIBLE);
                        } else {
                            stickersLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Open panel: close it and restore the quick-pick bar according to
     * Appconstants.showStickersBar. Closed panel: hide the keyboard, then after 200 ms show the
     * panel and hide the bar.
     */
    public final void toggleStickers() {
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (Appconstants.showStickersBar) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideSoftKeyboard();
            // Let the keyboard close before the sticker panel is shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickersLayout.setVisibility(View.GONE);
                    giftsLikeLayout.setVisibility(View.VISIBLE);
                }
            }, 200);

        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the sticker panel; the screen finishes on the next one.
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (Appconstants.showStickersBar) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideSoftKeyboard();
            // Stops a pending list request so its callback does not run against a finishing
            // screen.
            if (commentCall != null)
                commentCall.cancel();
            if (commentAdded) {
                commentAdded = false;
                // Reports the list position from launch() so the calling screen can refresh that
                // row's count; it is -1 when the extra is missing. commentAdded is reset so the
                // position is reported once.
                Appconstants.updatedCommentPosition =  getIntent().getIntExtra("POSITION", -1);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDialogClose:
                onBackPressed();
                break;
            case R.id.ed_chat:
                if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
                    giftsLikeLayout.setVisibility(View.GONE);
                    if (Appconstants.showStickersBar) {
                        stickersLayout.setVisibility(View.VISIBLE);
                    } else {
                        stickersLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_comment_smiley:
                toggleStickers();
                break;

            case R.id.cover_name_initial:
                startActivity(ProfileActivityNew.createIntent());
                break;
            case R.id.send_comment:
                // Text made only of spaces passes the length check and is then rejected by the
                // trim check, with a different message than for an empty field.
                if (chatEditText.getText().toString().length() > 0) {
                    message = chatEditText.getText().toString();
                    if (message.trim().isEmpty()) {
                        Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Needs a logged-in user and a contentId. A null contentId makes the tap do
                    // nothing, with no message.
                    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        if (contentId != null)
                            sendComment("text");
                    } else {
                        Utils.showLoginDialog(context);
                    }
                } else {
                    Toast.makeText(context, "Please write comment...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.linear_coin:
                if (authToken.length() > 0) {
                    // Opens the coins screen with the sticker price from the last package
                    // response, "0" if none arrived.
                    Utils.openCoinsScreen(context, stickersPrice);
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ivClose:
                // The static flag keeps the quick-pick bar hidden in onResume, setupListeners and
                // populateStickers after this.
                Appconstants.showStickersBar = false;
                stickersLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_delay:
                // The delay text doubles as a retry: tapping it fetches the stickers again, or
                // reuses the static list if it is filled.
                loadStickers();
                break;
        }
    }

    /**
     * Puts the sticker overlay in its tap-to-reload state: the text is visible, the spinner is
     * hidden, and the layer is fully opaque and clickable. startStickerDelay moves it to the
     * fading, spinner state.
     */
    public final void showDelayText() {
        delayText.setVisibility(View.VISIBLE);
        delayProgress.setVisibility(View.GONE);
        stickersDelayLayout.setAlpha(1);
        stickersDelayLayout.setClickable(true);
    }

    /**
     * Increments the cached comment count for this content, in the video table when the screen was
     * launched from VideosAdapter (Appconstants.commentSource set by launch) and in the bucket
     * table otherwise. For example, a stored "7" becomes "8". An empty or missing count is left as
     * it is, yet the record is still written back.
     */
    public final void updateCommentCount() {
        int comment_cnt;
        if (Appconstants.commentSource.equals(VideosAdapter.class.getSimpleName())){
            VideoBucketContentsData bucketContentsData = SqliteDBHandler.getInstance().getVideoContent(contentId);
            if (bucketContentsData != null && Utils.isNotEmpty(bucketContentsData.comment_count)){
                comment_cnt = Integer.parseInt(bucketContentsData.comment_count) + 1;

                bucketContentsData.comment_count = String.valueOf(comment_cnt);
            }

            SqliteDBHandler.getInstance().updateVideoBucketContent(bucketContentsData);

        } else {
            BucketContentsData bucketContentsData = SqliteDBHandler.getInstance().getBucketContent(bucketCode, contentId);

            if (bucketContentsData != null && Utils.isNotEmpty(bucketContentsData.comment_count)) {
                comment_cnt = Integer.parseInt(bucketContentsData.comment_count) + 1;
                bucketContentsData.comment_count = String.valueOf(comment_cnt);
            }
            SqliteDBHandler.getInstance().updateBucketContent(bucketContentsData);
            // Keeps an open notification preview's count in step with the cached bucket record.
            if (NotificationPreviewDialog.isShowing() && bucketContentsData != null){
                NotificationPreviewDialog.updateCommentCount(bucketContentsData.comment_count);
            }


        }
        // Tells onBackPressed to report this screen's list position to the caller.
        commentAdded = true;

    }

    /**
     * Runs once per install: the preference defaults to true and is set false right after the
     * sequence starts, whether or not the user finishes it.
     */
    public final void showShowcase() {
        if (PPSharedPreference.getInstance().getPreferences().getBoolean("showcase_comment", true)) {
            List<TapTarget> tapTargets = new ArrayList<>();
            tapTargets.add(Utils.createTapTarget(smileyIcon,
                    getResources().getString(R.string.showcaseStickersTitle),
                    getResources().getString(R.string.showcaseStickersDescription)));

            new TapTargetSequence(this).targets(tapTargets).start();
            PPSharedPreference.getInstance().getPreferences().edit().putBoolean("showcase_comment", false).apply();
        }
    }

    /**
     * Builds a row from message and the current user's profile, with no server _id and a "just
     * now" time. It adds the row to the adapter and the cache, then raises the stored comment
     * count. It is called only after the server accepted the comment with status 200.
     */
    public final void addLocalComment(String commentType) {
        CommentsListInfo commentsListInfo = new CommentsListInfo();
        commentsListInfo.bucketId = bucketId;
        commentsListInfo.contentId = contentId;
        commentsListInfo.comment = message;
        commentsListInfo.type = commentType;
        commentsListInfo.email = SingletonUserInfo.getInstance().getUserData().email != null ? SingletonUserInfo.getInstance().getUserData().email : "";
        commentsListInfo.first_name = SingletonUserInfo.getInstance().getUserData().first_name != null ? SingletonUserInfo.getInstance().getUserData().first_name : "";
        commentsListInfo.last_name = SingletonUserInfo.getInstance().getUserData().last_name != null ? SingletonUserInfo.getInstance().getUserData().last_name : "";
        commentsListInfo.picture = SingletonUserInfo.getInstance().getUserData().picture != null ? SingletonUserInfo.getInstance().getUserData().picture : "";
        commentsListInfo.replies = 0;
        commentsListInfo.date_diff_for_human = "just now";

        chatAdapter.addItem(commentsListInfo);

        chatAdapter.notifyDataSetChanged();

        SqliteDBHandler.getInstance().insertComment(SqliteDBHandler.COMMENTS, commentsListInfo);
        updateCommentCount();

    }

    /**
     * Uses the static list if it is filled. Otherwise it fetches the sticker packages, replaces
     * the cached "stickers" gifts and the static list, and shows them. On failure it shows the
     * cached gifts, or the tap-to-reload text when there are none.
     */
    public final void loadStickers() {
        if (stickerItems != null && stickerItems.size() > 0) {
            populateStickers(context, stickerItems);
        } else {
            Call<GiftsAllPackages> callAllPackages = ApiClient.getApiService().getGiftPackages("YOUR_ARTIST_ID", "android", "all", "stickers", "1.0.9");
            callAllPackages.enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    if (response.body() != null && response.body().data != null) {
                        // The price is taken even when the response has no stickers.
                        stickersPrice = response.body().data.stickers_price;
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            // Old cached stickers are deleted only once a non-empty list has
                            // arrived, so an empty response keeps the previous cache.
                            SqliteDBHandler.getInstance().deleteGifts("stickers");
                            stickerItems = new ArrayList<>();
                            for (GiftsPackItem entry : response.body().data.list) {

                                GoLiveGiftsItem item = new GoLiveGiftsItem();
                                item._id = entry._id;
                                // A sticker without a photo or thumb keeps a null thumb;
                                // getGiftThumb then returns "" and checkAndSendGift refuses to
                                // send it.
                                if (entry.photo != null) {
                                    if (entry.photo.thumb != null) {
                                        item.thumb = entry.photo.thumb;
                                    }
                                }
                                item.coins = entry.coins;
                                item.type = entry.type;

                                stickerItems.add(item);
                                SqliteDBHandler.getInstance().insertGift(SqliteDBHandler.GIFTS, item);
                            }
                            if (stickerItems.size() > 0) {
                                populateStickers(context, stickerItems);
                            }
                        }
                        // Runs for any response with non-null data, even one with no stickers,
                        // moving the overlay out of its reload state.
                        startStickerDelay();
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    // Offline or error: fall back to the stickers stored by an earlier successful
                    // load.
                    if (SqliteDBHandler.getInstance().getGifts("stickers") != null && SqliteDBHandler.getInstance().getGifts("stickers").size() > 0) {
                        populateStickers(context, SqliteDBHandler.getInstance().getGifts("stickers"));
                    } else {
                        showDelayText();
                    }
                    Log.d("Call Gift", "onResponseFailure: " + message);
                }
            });
        }

    }

    /**
     * Shows the half-transparent overlay with its spinner, waits 1000 ms, fades it to transparent
     * over 1000 ms, then makes it non-clickable. checkAndSendGift calls it after each send as well
     * as after loading.
     */
    public final void startStickerDelay() {
        stickersDelayLayout.setClickable(true);
        delayText.setVisibility(View.GONE);
        delayProgress.setVisibility(View.VISIBLE);
        stickersDelayLayout.setAlpha(0.5f);
        stickersDelayLayout.animate().alpha(0.0f).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                stickersDelayLayout.setClickable(false);
            }
        }).start();
    }

    /**
     * sending is set before the request and cleared only in its callbacks, so taps made while a
     * post is in flight are ignored. When offline, the flag is left untouched and a message is
     * shown.
     */
    public final void sendComment(String commentType) {
        if (Utils.isNetworkAvailable(context)) {
            if (!sending) {
                sending = true;
                postComment(commentType);
            }
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress bar replaces the send button only when the button was showing (the smiley
     * hidden), and both callbacks undo that under the same condition. The comment is sent trimmed,
     * while message itself keeps the untrimmed text.
     */
    public final void postComment(String commentType) {
        if (smileyIcon.getVisibility() != View.VISIBLE) {
            sendProgress.setVisibility(View.VISIBLE);
            sendCommentText.setVisibility(View.GONE);
        }
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        params.put("content_id", contentId);
        params.put("comment", message.trim());
        params.put("type", commentType);
        PostApiClient.getApiService().postComment(authToken, params, "1.0.9").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                sending = false;
                if (smileyIcon.getVisibility() != View.VISIBLE) {
                    sendProgress.setVisibility(View.GONE);
                    sendCommentText.setVisibility(View.VISIBLE);
                }
                if (response.body() != null) {
                    // Only status 200 adds the row locally, clears the input and hides the
                    // keyboard. Any other status shows the server's message and keeps the typed
                    // text.
                    if (response.body().status_code == 200) {
                        MoEngageUtil.trackComment(contentId, bucketCode, message,
                                "Success","");
                        noCommentsText.setVisibility(View.GONE);
                        addLocalComment(commentType);
                        chatEditText.getText().clear();
                        hideSoftKeyboard();
                    } else {
                        MoEngageUtil.trackComment(contentId, bucketCode, message,
                                "Partial_Success", "status_code " + response.body().status_code);
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MoEngageUtil.trackComment(contentId, bucketCode, message,
                            "Partial_Success","response body null");
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                sending = false;
                // The parameter named message holds the failure reason, so the typed text is
                // reached through CommentsActivity.this.message.
                MoEngageUtil.trackComment(contentId, bucketCode, CommentsActivity.this.message,
                        "Failed", message);
                if (smileyIcon.getVisibility() != View.VISIBLE) {
                    sendProgress.setVisibility(View.GONE);
                    sendCommentText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // Repeats the request for the page that failed, which the failure stepped currentPage
        // back from.
        isLoading = true;
        currentPage += 1;
        loadNextPage();
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public final void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem item) {
        if (Utils.isNetworkAvailable(context)) {
            if (item != null)
                checkAndSendGift(item);
            else
                Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The thumb URL becomes message, which is the comment text sent and later shown as the local
     * row. A priced sticker first compares the wallet with its cost; for example, a stored "150"
     * with a 20-coin sticker sends, while "" counts as 0 and opens the recharge dialog. A sticker
     * costing 0 or less skips the wallet check.
     */
    public final void checkAndSendGift(GoLiveGiftsItem item) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            String animationUrl = getGiftThumb(item);

            if (item.coins > 0) {
                Long wallet_amount = 0L;
                String amt = SingletonUserInfo.getInstance().getCoins();
                if (!amt.isEmpty()) wallet_amount = Long.parseLong(amt);

                if (wallet_amount >= item.coins) {
                    if (!animationUrl.isEmpty()) {
                        message = animationUrl;
                        hideSoftKeyboard();
                        sendGiftWithMessage(item);
                        startStickerDelay();
                    } else
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                } else
                    Utils.showAlertDialog(this, "Recharge", "Not Enough Coins", "Please recharge and try again");
            } else {
                if (!animationUrl.isEmpty()) {
                    message = animationUrl;
                    hideSoftKeyboard();
                    sendGiftWithMessage(item);
                    startStickerDelay();
                } else
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showLoginDialog(this);
        }
    }

    /**
     * message holds the thumb URL here, which the caller has already checked is non-empty. A null
     * contentId makes this do nothing.
     */
    public final void sendGiftWithMessage(GoLiveGiftsItem item) {
        if (message.trim().isEmpty()) {
            Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contentId != null)
            sendGiftRequest(item, "1");
    }

    /**
     * Posts one sticker as a gift comment with its own local parameter map, not the shared params
     * field. On status 200 it updates the wallet, adds a "stickers" row locally and clears the
     * input. Its callbacks clear sending, the flag that sendComment sets.
     */
    public final void sendGiftRequest(final GoLiveGiftsItem item, String quantity) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("artist_id", "YOUR_ARTIST_ID");
            params.put("platform", "android");
            params.put("gift_id", item._id);
            params.put("total_quantity", quantity);
            params.put("content_id", contentId);
            // The sticker's thumb URL is sent as the comment text, matching the message that
            // addLocalComment later shows.
            params.put("comment", item.thumb != null ? item.thumb : "");
            params.put("type", "stickers");
            params.put("commented_by", "customer");
            params.put("v", "1.0.9");
            authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
            Call<GiftsAllPackages> call = PostApiClient.getApiService().sendGift(authToken, params);
            call.enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    if (smileyIcon.getVisibility() != View.VISIBLE) {
                        sendProgress.setVisibility(View.GONE);
                        sendCommentText.setVisibility(View.VISIBLE);
                    }
                    GiftsAllPackages responded_data = response.body();
                    if (responded_data != null) {
                        if (responded_data.status_code == 200) {
                            if (responded_data.data != null) {
                                // When the server gives no coins_after_purchase, the balance is
                                // reduced locally by the sticker price, e.g. a stored "120" minus
                                // 20 coins becomes "100"; an empty stored balance counts as 0.
                                String amt = SingletonUserInfo.getInstance().getCoins();
                                SingletonUserInfo.getInstance().setCoins(
                                        responded_data.data.coins_after_purchase == null ? "" + ((amt.isEmpty() ? 0 : Long.parseLong(amt)) - item.coins) : responded_data.data.coins_after_purchase);
                            }
                            sending = false;
                            if (responded_data.status_code == 200) {
                                MoEngageUtil.trackComment(contentId, bucketCode, message,
                                        "Success","");
                                noCommentsText.setVisibility(View.GONE);
                                addLocalComment("stickers");
                                chatEditText.getText().clear();
                                hideSoftKeyboard();
                            } else {
                                MoEngageUtil.trackComment(contentId, bucketCode, message,
                                        "Partial_Success", "status_code " + responded_data.status_code);
                                Toast.makeText(context, responded_data.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-200 status shows the server's message; the wallet and the list
                            // stay unchanged.
                            Toast.makeText(context, responded_data.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    sending = false;
                    MoEngageUtil.trackComment(contentId, bucketCode, CommentsActivity.this.message,
                            "Failed", message);
                    if (smileyIcon.getVisibility() != View.VISIBLE) {
                        sendProgress.setVisibility(View.GONE);
                        sendCommentText.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the first ten stickers in the quick-pick row and splits all of them into pages of
     * twelve for the pager. For example, 25 stickers give a row of 10 and pages of 12, 12 and 1;
     * the indicator is attached because there are three pages.
     */
    public final void populateStickers(Context context, List<GoLiveGiftsItem> gift_items) {
        delayText.setVisibility(View.GONE);
        List<FragmentStickers> fragments = new ArrayList<>();
        int itemsPerPage = 12;
        Iterator<GoLiveGiftsItem> iterator = gift_items.iterator();
        int maxItems = 10;
        // Caps the quick-pick row at maxItems: ten when there are more, otherwise all of them.
        int size = gift_items.size() <= maxItems ? gift_items.size() : maxItems;

        // The quick-pick row shows at most the first ten stickers
        List<GridItemsCopy> gridItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            gridItems.add(new GridItemsCopy(i, gift_items.get(i)));
        }

        if (gridItems.size() != 0) {
            // The cast needs the context passed in to implement OnGiftSelectedTwo; every call site
            // here passes this activity's context field.
            FragmentUpfrontStickerAdapter adapter = new FragmentUpfrontStickerAdapter(context, gridItems, (OnGiftSelectedTwo) context);
            upfrontStickerRecycler.setAdapter(adapter);
            if (Appconstants.showStickersBar) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            stickersLayout.setVisibility(View.GONE);
        }

        // The full sticker grid is split into pages of twelve
        while (iterator.hasNext()) {

            ArrayList<GridItemsCopy> items = new ArrayList<>();
            // Each page numbers its items from 0 to 11 again. The inner hasNext check lets the
            // last page be shorter than twelve.
            for (int i = 0; i < itemsPerPage; i++) {
                if (iterator.hasNext()) {
                    items.add(new GridItemsCopy(i, iterator.next()));
                }
            }
            GridItemsCopy[] gridArray = items.toArray(new GridItemsCopy[0]);
            fragments.add(new FragmentStickers(gridArray, this, (OnGiftSelectedTwo) context));

        }

        StickerPagerAdapter gridAdapter = new StickerPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(gridAdapter);
        // With a single page there is nothing to swipe, so the indicator is hidden instead of
        // attached.
        if (pager.getAdapter().getCount() > 1) {
            pagerIndicator.setViewPager(pager);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for a null item or a missing or empty thumb; checkAndSendGift treats "" as a
     * failure and shows an error message instead of sending.
     */
    public final String getGiftThumb(GoLiveGiftsItem item) {
        String thumb = "";
        if (item != null) {
            if (item.thumb != null && item.thumb.length() > 0)
                thumb = item.thumb;
        }
        return thumb;
    }

    @Override
    public void onPurchaseResult(boolean success , int item_selected_position) {
        isFragmentVisible = true;
    }

    /**
     * Starts the screen with content id, bucket code, bucket id and list position, then stores
     * name in Appconstants.commentSource. updateCommentCount compares that value with
     * VideosAdapter's simple name to choose the video table.
     */
    public static void launch(Context context, String contentId , String bucket_code ,String bucketId , int position , String name ){
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("CONTENT_ID",contentId);
        intent.putExtra("BUCKET_CODE",bucket_code);
        intent.putExtra("BUCKET_ID",bucketId);
        intent.putExtra("POSITION",position);
        context.startActivity(intent);
        Appconstants.commentSource = name ;
    }
}
