/*
 * Loads one bucket's video contents page by page from the API into a RecyclerView and routes taps
 * to a purchase dialog, the album screen, a login prompt or the player. onCreateView reads the
 * bucket id and type from the arguments, then inflates and initViews once, which builds the
 * adapter, wires the listeners and starts the first load. The scroll listener, the two load
 * methods and retryPageLoad share currentPage, isLoading and isLastPage, and each load reads
 * currentPage when it is called. onStart redraws rows after purchases made elsewhere, through the
 * static needsRefresh, and after comment changes, through Appconstants. A pending deep-link id
 * opens a preview dialog whose purchase result unlocks a row through onPurchaseResult.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.activity.AlbumActivity;
import com.jaltanex.anveshijain.adapter.VideosAdapter;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.MenuBucket;
import com.jaltanex.anveshijain.models.Notification;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.NotificationPreviewDialog;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Paged list of video contents for one bucket. Page 1 replaces both the list and SQLite cache slot
 * VIDEO_CONTENTS, and later pages append to both. If the first-page request fails, the cached rows are shown
 * instead.
 */
public class FragmentVideos extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {
    public final String logTag = "FragmentVideos";
    public VideosAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Button retryButton;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout noDataLayout;

    /**
     * True while a scroll-started next-page request is pending; the scroll listener reads it to
     * avoid firing twice, and loadNextPage reads it to decide whether to step the page back when
     * offline.
     */
    public boolean isLoading = false;
    /**
     * Blocks the scroll listener once the page just loaded reaches paginate_data.last_page.
     */
    public boolean isLastPage = false;
    /**
     * Overwritten from last_page on each successful first page, but the paging checks compare
     * currentPage with last_page from the response directly.
     */
    public int totalPages = 5;
    public int pageSize = 5;
    /**
     * Starts at 1, which is what makes initViews start the first load.
     */
    public int currentPage = 1;
    public String bucketId;
    public String bucketType;
    public String screenName = "Home Videos Screen";
    public ShimmerFrameLayout shimmerLayout;
    public Context context;
    public View rootView;
    /**
     * Handed to the notification preview dialog so that a purchase made there comes back to
     * onPurchaseResult.
     */
    public ContentPurchaseResponse purchaseCallback = FragmentVideos.this;

    /**
     * Static, so one flag serves every instance; the first onStart that sees it true clears it.
     */
    public static boolean needsRefresh = false;
    public List<VideoBucketContentsData> bucketContents = null;

    public FragmentVideos() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts, network checks and the adapter; set here, before onCreateView calls
        // initViews.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments holding BUCKET_ID and BUCKET_TYPE, as newFragment sets them.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");

        // For example, a bucket type of "videos" gives "Home videos Screen", which is used for
        // analytics and passed to the adapter.
        screenName = "Home " + bucketType + " Screen";

        // The view is built once per fragment instance and reused when the view is created again,
        // so the adapter, list and scroll state survive and the first load is not repeated.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.layout_recycleview_video, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the login check, so a logged-out user loses this refresh and
        // the recent purchases stay stored.
        if (needsRefresh) {
            needsRefresh = false;
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                ArrayList<VideoBucketContentsData> items = adapter.getItems();
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        // Only rows whose _id is among the recent purchases are redrawn; the
                        // stored purchases are cleared only when the list had rows.
                        if (Utils.isRecentPurchase(items.get(i)._id)) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                    PPSharedPreference.getInstance().clearRecentPurchases();
                }

            }
        }

        Log.d(logTag, "onStart: position comment added -> " + Appconstants.updatedCommentPosition);

        // Notify Comment Updated !
        if (Appconstants.updatedCommentPosition == -1 || !Appconstants.commentSource.equals(adapter.getClass().getSimpleName()))
            return;

        // updatedCommentPosition marks a row whose comments changed on another screen. It applies here only
        // when commentSource equals this adapter's simple class name. If the index is out of
        // range, the marker is left set.
        if (Appconstants.updatedCommentPosition < adapter.getItemCount()) {
            // The fresh comment_count is read from SQLite by the row's _id and copied into the
            // in-memory item; the marker and source are reset only after that update.
            String id = adapter.getItem(Appconstants.updatedCommentPosition)._id;
            VideoBucketContentsData content = SqliteDBHandler.getInstance().getVideoContent(id);
            adapter.getItem(Appconstants.updatedCommentPosition).comment_count = content.comment_count;

            adapter.notifyItemChanged(Appconstants.updatedCommentPosition);
            Appconstants.updatedCommentPosition = -1;
            Appconstants.commentSource = "";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the screen view only while the fragment is shown to the user and visible.
        if (isVisibleToUser && isVisible()) {
            Utils.trackScreen(screenName);
            // Reports the same screen name to Firebase Analytics for the host activity.
            RazrApplication.firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    /**
     * Asks for page currentPage, so callers set it to 1 first. On a 200 reply with rows, the old
     * rows and the whole VIDEO_CONTENTS cache are dropped and each new row is added to both. For
     * example, with last_page 3 a loading footer is added for more pages; with last_page 1,
     * isLastPage becomes true at once.
     */
    public final void loadFirstPage() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.swipeRefresh.setRefreshing(true);
        ApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android",
                this.bucketId, this.currentPage, this.pageSize, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // A null body or a status other than 200 shows the no-data view and keeps
                        // the current rows.
                        if ((response.body() != null) && (response.body().status_code == 200)) {
                            noDataLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            totalPages = response.body().data.paginate_data.last_page;

                            ArrayList<BucketInnerContent> contents = response.body().data.list;

                            if (contents.size() > 0) {
                                // isLastPage is reset only here, when older rows were present to
                                // clear.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }
                                // The cache is wiped only when the new page has rows, so an empty
                                // reply leaves both the list and the old cache as they were.
                                SqliteDBHandler.getInstance().deleteAll(SqliteDBHandler.VIDEO_CONTENTS);
                            for (BucketInnerContent c : contents) {
                                    VideoBucketContentsData contentData = Utils.toVideoContentData(c);

                                    adapter.addItem(contentData);
                                    SqliteDBHandler.getInstance().insertBucketContent(SqliteDBHandler.VIDEO_CONTENTS, contentData);
                                }
                                adapter.setScreenName(screenName);

                                if (currentPage < response.body().data.paginate_data.last_page)
                                    adapter.addLoadingFooter();
                                else
                                    isLastPage = true;

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                // An empty first page keeps earlier rows and adds no footer.
                                Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");
                        }
                    } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                        // The shimmer and both spinners stop before the cache check, so they stop
                        // whether or not cached rows are shown.
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // On failure, cached VIDEO_CONTENTS rows replace the list. The error toast and the
                        // no-data view appear only when the cache is empty.
                        if (SqliteDBHandler.getInstance().getBucketContents(SqliteDBHandler.VIDEO_CONTENTS) != null && SqliteDBHandler.getInstance().getBucketContents(SqliteDBHandler.VIDEO_CONTENTS).size() > 0) {
                            // The cached rows come with no loading footer and isLastPage is left
                            // as it was, so scrolling may still ask for later pages.
                            adapter.clear();
                            adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(SqliteDBHandler.VIDEO_CONTENTS));
                            adapter.setScreenName(screenName);
                        } else {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            noDataLayout.setVisibility(View.VISIBLE);
                            }

                    // The failure is reported to analytics with the error text, whether or not
                    // cached rows were shown.
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMsg);
                    }
                });
}

    /**
     * Expects the scroll listener to have advanced currentPage already. When offline, the loading
     * flags are cleared so a later scroll can try again, and a page number that a scroll advanced
     * goes back, so that scroll asks for the same page.
     */
    public final void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // The adapter's loader is turned on while the request is pending; onFailure turns it
            // off again.
            adapter.setShowLoader(true);
            noDataLayout.setVisibility(View.GONE);
            ApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android",
                    this.bucketId, this.currentPage, this.pageSize, "1.0.9")
                    .enqueue(new RestCallBack<MenuBucket>() {
                        @Override
                        public void onSuccess(Response<MenuBucket> response) {
                            // The footer goes first and isLoading is cleared on any reply, so the
                            // scroll listener can fire again once the reply is handled.
                            adapter.removeLoadingFooter();
                            isLoading = false;
                            if ((response.body() != null) && (response.body().status_code == 200)) {
                            // An empty page shows a toast, adds no footer and leaves isLastPage
                            // false.
                            if (response.body().data.list.size() > 0) {
                                for (BucketInnerContent c : response.body().data.list) {
                                    VideoBucketContentsData contentData = Utils.toVideoContentData(c);

                                    adapter.addItem(contentData);
                                    // Appended pages also go into VIDEO_CONTENTS, so the offline copy
                                    // holds every page loaded so far.
                                    SqliteDBHandler.getInstance().insertBucketContent(SqliteDBHandler.VIDEO_CONTENTS, contentData);
                                    }
                                adapter.setScreenName(screenName);
                                // For example, page 2 of last_page 3 adds a footer for page 3;
                                // page 3 of 3 sets isLastPage.
                                if (currentPage < response.body().data.paginate_data.last_page)
                                    adapter.addLoadingFooter();
                                else
                                    isLastPage = true;

                                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");
                                }
                            } else {
                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                                // A null body or non-200 status steps the page back, so the next
                                // scroll asks for the same page again.
                                currentPage -= 1;
                        }
                    }

                    @Override
                        public void onFailure(int errorCode, String errorMsg) {
                        // isLoading stays true here, which holds off the scroll listener and makes
                        // retryPageLoad ask for the same currentPage again instead of advancing.
                        adapter.setShowLoader(false);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMsg);
                    }
                });
        } else {
            adapter.setShowLoader(false);
            if (isLoading) currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    /**
     * Must run after inflation: every later method uses the views found here.
     */
    public final void initViews(View rootView) {
        this.shimmerLayout = rootView.findViewById(R.id.shimmer_view);
        this.retryButton = rootView.findViewById(R.id.btn_retry);
        this.progressBar = rootView.findViewById(R.id.main_progress);
        this.noDataLayout = rootView.findViewById(R.id.layout_no_data);
        // Stays hidden until a load finds no data.
        this.noDataLayout.setVisibility(View.GONE);
        this.swipeRefresh = rootView.findViewById(R.id.srl_content);
        this.swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));

        recyclerView = rootView.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Created only once, so a reused fragment keeps its rows; it is given this fragment, which
        // implements the click and pagination callbacks.
        if (adapter == null)
            adapter = new VideosAdapter(this, context, this, bucketType);

        recyclerView.setAdapter(adapter);
        setupListeners();

        // The shimmer placeholder and first load run only while no later page has been asked for.
        if (currentPage == 1) {
            this.shimmerLayout.setAutoStart(true);
            this.shimmerLayout.startShimmerAnimation();
            this.shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            this.shimmerLayout.setTilt(180);
            this.shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }

        // For Notifications
        if ((!Appconstants.deepLinkContentId.equals("NA") && !Appconstants.deepLinkContentId.equalsIgnoreCase("NA"))) {
            // The pending id is reset to "NA" here only when the request is actually sent; offline
            // it stays set, and fetchNotification also resets it on any reply with a body.
            if (Utils.isNetworkAvailable(context)) {
                fetchNotification(Appconstants.deepLinkContentId);
                Appconstants.deepLinkContentId = "NA";
            }
        }
    }

    public final void setupListeners() {
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over from page 1; offline it only stops the spinner and
                // keeps the current rows.
                if (Utils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    loadFirstPage();
                } else
                    swipeRefresh.setRefreshing(false);
            }
        });

        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls loadNextPage without changing currentPage, so it asks for the same page
                // again.
                loadNextPage();
            }
        });

        // The listener calls loadMoreItems only while both isLastPage and isLoading return false.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void loadMoreItems() {
                // isLoading is set before the page advances, so an offline loadNextPage knows to
                // step the page back.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }
        });
    }

    /**
     * After an offline attempt the page number went back, so the retry asks for the next page as a
     * scroll does; after a failed request it asks for the same page again.
     */
    @Override
    public void retryPageLoad() {
        if (!isLoading) {
            isLoading = true;
            currentPage += 1;
        }
        loadNextPage();
    }

    @Override
    public void onItemClick(int viewId, int pos, Object clickedData) {
        // clickedData must be the adapter's list of VideoBucketContentsData, and pos indexes into
        // it.
        ArrayList<VideoBucketContentsData> videoContentDataList = (ArrayList<VideoBucketContentsData>) clickedData;
        // Repeated quick taps are ignored, and offline taps only show a toast.
        if (!Utils.isDoubleClick()) {
            if (Utils.isNetworkAvailable(context)) {
                VideoBucketContentsData videoData = videoContentDataList.get(pos);
                if (videoData.locked != null && videoData.locked.equals("true")) {
                    String partialPlay = videoData.partial_play_duration;
                    // The purchase dialog opens only for a locked row whose partial_play_duration
                    // is a non-empty number equal to 0, for example "0"; "30", null or "" fall
                    // through to normal playback. A non-empty value must be numeric for the parse
                    // to succeed.
                    if (partialPlay != null && partialPlay.length() > 0 && Long.parseLong(videoData.partial_play_duration) == 0) {
                        // The row is copied into a BucketContentsData carrying bucketType as its
                        // code; pos and this fragment go to the dialog so onPurchaseResult can
                        // unlock that same row.
                        BucketContentsData data = new BucketContentsData();
                        data._id = videoData._id;
                        data.coins = videoData.coins;
                        data.code = bucketType;
                        data.name = videoData.name;
                        data.bucket_id = videoData.bucket_id;
                        data.type = videoData.type;
                        data.caption = videoData.caption;
                        data.source = videoData.source;
                        data.created_at = videoData.created_at;
                        data.updated_at = videoData.updated_at;
                        data.date_diff_for_human = videoData.date_diff_for_human;
                        data.is_album = videoData.is_album;
                        data.commercial_type = videoData.commercial_type;
                        data.locked = videoData.locked;
                        data.like_count = videoData.like_count;
                        data.comment_count = videoData.comment_count;
                        data.duration = videoData.duration;
                        Utils.showPurchaseContentDialog(context, data, pos, this);
                        return;
                    }
                }
                BucketContentsData videoContentData = new BucketContentsData();
                videoContentData._id = videoData._id;
                videoContentData.code = bucketType;
                videoContentData.video_url = videoData.video_url;
                videoContentData.video_cover = videoData.video_cover;
                videoContentData.embed_code = videoData.embed_code;
                videoContentData.player_type = videoData.player_type;
                // The title falls back from name to caption to empty; for example, an empty name
                // with caption "Live" gives "Live".
                videoContentData.name = videoData.name != null && videoData.name.length() > 0 ? videoData.name : (videoData.caption != null && videoData.caption.length() > 0 ? videoData.caption : "");
                videoContentData.coins = videoData.coins;
                // An is_album value of "true", in any case, opens the album screen with the bucket
                // and the row as parent, and does not play anything.
                if (videoData.is_album != null && videoData.is_album.equalsIgnoreCase("true")) {
                    Intent i = new Intent(context, AlbumActivity.class);
                    i.putExtra("TITLE_ALBUM", videoContentData.name);
                    i.putExtra("BUCKET_ID", bucketId);
                    i.putExtra("BUCKET_CODE", bucketType);
                    i.putExtra("PARENT_ID", videoContentData._id);
                    i.putExtra("COINS", videoContentData.coins);
                    startActivity(i);
                } else {
                    // coins must be an integer string; for example "10" for a logged-out user
                    // shows the login dialog, while "0" plays at once.
                    if (Integer.parseInt(videoContentData.coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Utils.showLoginDialog(context);
                        return;
                    }
                    // The whole list and the position go to the player, not just the tapped row.
                    Utils.playVideo(context, videoContentData, videoContentDataList, pos);
                }
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new instance instead of using this one, with the two argument keys that
     * onCreateView reads.
     */
    public Fragment newFragment(BucketDetails bucketDetails) {
        Fragment f = new FragmentVideos();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", bucketDetails._id);
        args.putString("BUCKET_TYPE", bucketDetails.code);
        f.setArguments(args);
        return f;
    }


    /**
     * Any reply with a body clears deepLinkTarget and resets the id to "NA" before the status is
     * checked, so a deep link is tried once. The preview dialog opens only on status 200 with both
     * data and content present; every other outcome is logged only.
     */
    public final void fetchNotification(String notificationId) {
        ApiClient.getApiService().getNotificationDetails(notificationId,
                "YOUR_ARTIST_ID", "android", "1.0.9")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onSuccess(Response<Notification> response) {
                        if ((response.body() != null)) {
                            String error = response.body().message;
                            Appconstants.deepLinkTarget = "";
                            Appconstants.deepLinkContentId = "NA";
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.content != null) {
                                        new NotificationPreviewDialog(
                                                context, Utils.toBucketContentsData(null, bucketType, "1", response.body().data.content),
                                                purchaseCallback
                                        ).show();
                                    } else
                                        Log.d(logTag, "error: " + error);
                                } else
                                    Log.d(logTag, "error: " + error);
                            } else
                                Log.d(logTag, "error: " + error);
                        } else {
                            Log.d(logTag, "error: " + "response body is NULL");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.d(logTag, "error: " + errorMsg);
                    }
                });
    }

    @Override
    public void onPurchaseResult(boolean purchased, int pos) {
        if (purchased) {
            adapter.getItem(pos).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }


}
