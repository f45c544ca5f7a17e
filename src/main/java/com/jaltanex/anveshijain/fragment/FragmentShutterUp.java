/*
 * Shows one bucket's content items as a paged vertical list. Pages come from the bucket API, and
 * the SQLite copy is used when the device is offline or the first request fails. initViews builds
 * the list, then starts the shimmer and the first fetch. fetchFirstPage resets paging to page 1
 * and replaces the list, while scroll loads raise currentPage and post loadContent, which calls
 * fetchNextPage to append the next page. The scroll listener, the response callbacks and
 * retryPageLoad share the loading, lastPage and currentPage fields. Item clicks lead, by
 * imageType, to the album screen, photo viewer, video player, purchase dialog, login dialog or
 * image download, and a pending deep-link content id is fetched once and shown in a preview
 * dialog.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.activity.AlbumActivity;
import com.jaltanex.anveshijain.adapter.ShutterUpAdapter;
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
import com.jaltanex.anveshijain.utils.RunTimePermission;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The fragment is handed to the adapter for its callback interfaces and to the purchase dialogs as
 * the ContentPurchaseResponse, so clicks, page retries and purchase results all come back here.
 */
public class FragmentShutterUp extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {

    public final String tag = FragmentShutterUp.class.getSimpleName();
    public ShutterUpAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public ShimmerFrameLayout shimmerLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Button retryButton;

    /**
     * loading is set in loadMoreItems and cleared when a next-page response arrives or when the
     * device is offline. lastPage turns true once the current page reaches the response's
     * last_page.
     */
    public boolean loading = false;
    public boolean lastPage = false;

    /**
     * Overwritten with last_page by each successful first-page response; the paging checks compare
     * currentPage with the response's last_page directly.
     */
    public int totalPages = 5;
    /**
     * Sent as the page size with every bucket request, first page and later pages alike.
     */
    public int itemsPerPage = 5;
    /**
     * Pages are 1-based. While this is still 1, initViews starts the shimmer and the first fetch.
     */
    public int currentPage = 1;

    public View rootView;
    public String bucketId, bucketType;
    public Context context;
    /**
     * Bound to the main looper, so the posted pageRunnable touches views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bound once, so each scroll load posts the same Runnable instance.
     */
    public Runnable pageRunnable = this::loadContent;

    /**
     * Replaced in onCreateView by a name built from bucketType, which is then used for analytics
     * and passed to the adapter.
     */
    public String screenName = "Home   Screen";
    /**
     * Kept as a field so the anonymous callback in fetchNotification can hand over the fragment;
     * inside that callback, this would mean the callback itself.
     */
    public ContentPurchaseResponse purchaseResponse = this;

    public FragmentShutterUp() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as context for every Toast, network check, adapter and Intent
        // in this class.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set, as newInstance does; getArguments() returns null otherwise
        // and this line throws.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + bucketType + " Screen";

        // The inflated view is kept across view recreation, so initViews runs only once per
        // fragment instance and the loaded pages stay when the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_recycleview_two, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart: position comment added -> " + Appconstants.updatedCommentPosition);
        //update comment count
        if (Appconstants.updatedCommentPosition != -1) {
            // Appconstants.updatedCommentPosition and commentSource are a one-shot handoff. Only a
            // fragment whose adapter class name matches applies it: it re-reads comment_count for
            // that item from SQLite, then resets both values to -1 and "" so the update happens
            // once.
            if (Appconstants.commentSource.equals(adapter.getClass().getSimpleName())) {
                // A position past the end of the current list is skipped, and in that case the
                // handoff values stay set.
                if (Appconstants.updatedCommentPosition < adapter.getItemCount()) {
                    String id = adapter.getItem(Appconstants.updatedCommentPosition)._id;
                    // The fresh count is read from the stored record found by bucketType and item
                    // id, and copied onto the in-memory item.
                    BucketContentsData contentsData = SqliteDBHandler.getInstance().getBucketContent(bucketType, id);
                    adapter.getItem(Appconstants.updatedCommentPosition).comment_count = contentsData.comment_count;
                    adapter.notifyItemChanged(Appconstants.updatedCommentPosition);
                    Appconstants.updatedCommentPosition = -1;
                    Appconstants.commentSource = "";
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen view is tracked only when the fragment is shown to the user and visible.
        if (isVisibleToUser && isVisible()) {
            Utils.trackScreen(screenName);
            RazrApplication.firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    public final void initViews(View v) {
        shimmerLayout = v.findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = v.findViewById(R.id.mainSwipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));

        retryButton = v.findViewById(R.id.btn_retry);
        progressBar = v.findViewById(R.id.errorProgressBar);
        errorLayout = v.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created once per fragment instance and reused if initViews runs again.
        if (adapter == null) adapter = new ShutterUpAdapter(this, context, this);
        recyclerView.setAdapter(adapter);
        setupListeners();
        // Only a fragment still on page 1 starts the shimmer and requests data; otherwise the
        // adapter's current items are shown as they are.
        if (currentPage == 1) {
            shimmerLayout.setAutoStart(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            shimmerLayout.setTilt(180);
            shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            checkNetworkAndFetch();
        }

        // A pending deep link is requested only when online. The id is reset to "NA" right after
        // enqueueing, so it is handled once; offline, it stays pending for a later initViews.
        if (!Appconstants.deepLinkContentId.equals("NA") && !Appconstants.deepLinkContentId.equalsIgnoreCase("NA")) {
            if (Utils.isNetworkAvailable(context)) {
                fetchNotification(Appconstants.deepLinkContentId);
                Appconstants.deepLinkContentId = "NA";
            }
        }
    }

    /**
     * Builds a fresh fragment whose arguments carry the bucket's _id and code under the keys
     * onCreateView reads. This is an instance method, so calling it needs an existing
     * FragmentShutterUp.
     */
    public Fragment newInstance(BucketDetails bucketDetails) {
        FragmentShutterUp fragment = new FragmentShutterUp();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setupListeners() {
        // When online, pull-to-refresh restarts from page 1. When offline, it only stops the
        // spinner and does not fall back to the cache, unlike checkNetworkAndFetch.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(context)) {
                checkNetworkAndFetch();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The retry button goes through checkNetworkAndFetch, so offline it still shows cached
        // contents when there are any.
        retryButton.setOnClickListener(view -> checkNetworkAndFetch());

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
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
                // loading is set before the delayed post, so no second load starts during the 100
                // ms wait or the request. currentPage is advanced here, so fetchNextPage asks for
                // the new page; after page 1, the first scroll load asks for page 2.
                loading = true;
                currentPage++;
                handler.postDelayed(pageRunnable, 100);
            }
        });
    }

    public final void checkNetworkAndFetch() {
        if (Utils.isNetworkAvailable(context)) {
            fetchFirstPage();
        } else {
            // When offline, the refresh spinner and shimmer are stopped either way. The error
            // layout appears only when the cache has nothing for this bucketType.
            swipeRefreshLayout.setRefreshing(false);
            if (!loadFromCache()) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when getRecords(BUCKET_CONTENTS) is non-empty and this bucketType has
     * stored contents. In that case the adapter contents are replaced with them. A false result tells
     * callers to show the error layout.
     */
    public final boolean loadFromCache() {
        // The whole contents table must be non-empty before the list for this bucketType is looked
        // at.
        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.BUCKET_CONTENTS) != null
                && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.BUCKET_CONTENTS).size() > 0) {
            if (SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0) {
                // The cached items replace the list instead of being appended. currentPage and
                // lastPage are left as they were.
                adapter.clearItems();
                adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                adapter.setScreenName(screenName);
                return true;
            }
        }
        return false;
    }

    public final void fetchFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        // Every first-page fetch restarts paging at 1, however far the list was scrolled before.
        currentPage = 1;
        // The request carries bucketId, the page number and itemsPerPage as the page size.
        ApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage, itemsPerPage, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        // The shimmer, refresh spinner and progress bar are stopped for every
                        // response, before the body is checked.
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                errorLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                totalPages = response.body().data.paginate_data.last_page;
                                if (response.body().data.list != null) {
                                    if (response.body().data.list.size() > 0) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        // Old items are cleared only when some exist. lastPage is
                                        // reset so scroll paging works again after an earlier
                                        // refresh had reached the end.
                                        if (adapter.getItemCount() > 0) {
                                            adapter.clearItems();
                                            adapter.notifyDataSetChanged();
                                            lastPage = false;
                                        }
                                        // The stored contents for this bucketType are deleted
                                        // before the page-1 items are converted and added one by
                                        // one.
                                        SqliteDBHandler.getInstance().deleteBucketContents(bucketType);
                                        for (BucketInnerContent bucket : response.body().data.list) {
                                            adapter.addItem(Utils.toBucketContentsData(context, bucketType, "1", bucket));
                                        }
                                        if (adapter.getItemCount() > 0) adapter.setScreenName(screenName);
                                        // With last_page 3 and currentPage 1, a loading footer is
                                        // added and scrolling then loads pages 2 and 3. With
                                        // last_page 1, no footer is added and lastPage turns true
                                        // at once.
                                        if (currentPage < response.body().data.paginate_data.last_page) {
                                            adapter.addLoadingItem();
                                        } else {
                                            lastPage = true;
                                        }
                                        Log.v(tag, " CurrentPage: " + currentPage
                                                + " TOTAL_PAGES : " + itemsPerPage);
                                    } else {
                                        // An empty first page only shows a Toast. Existing items
                                        // and lastPage stay unchanged because clearing happens
                                        // only inside the non-empty branch.
                                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A status other than 200 shows the error layout but keeps
                                // whatever items are already listed.
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            errorLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // A failed request falls back to SQLite, and the error layout and message
                        // appear only when nothing is cached for this bucketType.
                        if (!loadFromCache()) {
                            errorLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs from the handler after a scroll load and from retryPageLoad; currentPage has already
     * been advanced by then.
     */
    public final void loadContent() {
        if (Utils.isNetworkAvailable(context)) {
            // The footer is put into its loading state and the error layout hidden before the
            // request is made.
            adapter.setLoading(true);
            errorLayout.setVisibility(View.GONE);
            fetchNextPage();
        } else {
            // When offline during a scroll load, the footer stops loading and both flags reset, so
            // a later scroll can trigger loadMoreItems again. The page number goes back too, so
            // that scroll asks for the same page.
            adapter.setLoading(false);
            currentPage--;
            loading = false;
            lastPage = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void fetchNextPage() {
        ApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage, itemsPerPage, "1.0.9").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {

                // The footer is removed before appending, so new items follow the last real item,
                // and a footer is added back only while pages remain.
                adapter.removeLoadingItem();
                loading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // A 200 response with an empty list adds nothing and sets neither the
                        // footer nor lastPage, so paging is not ended here.
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            for (BucketInnerContent bucket : response.body().data.list) {
                                adapter.addItem(Utils.toBucketContentsData(context, bucketType, "1", bucket));
                            }

                            if (adapter.getItemCount() > 0) adapter.setScreenName(screenName);
                            // With currentPage 2 and last_page 2, no footer is added and lastPage
                            // turns true.
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                adapter.addLoadingItem();
                            } else {
                                lastPage = true;
                            }
                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        // An error status, or the null body below, moves the page number back, so
                        // the next load asks for the same page; the footer is already removed and
                        // loading already cleared.
                        currentPage--;
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A network failure only takes the footer out of its loading state. loading and
                // currentPage stay as they are, which is what retryPageLoad checks.
                adapter.setLoading(false);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // After an offline attempt the page number went back, so the retry asks for the next page
        // as a scroll does; after a failed request it asks for the same page again.
        if (!loading) {
            // Example: an offline load of page 3 moved currentPage back to 2 with loading false.
            // The retry sets loading, makes currentPage 3 again and loads.
            loading = true;
            currentPage++;
        }
        loadContent();
    }

    @Override
    public void onItemClick(int imageType, int index, Object data) {

        // data must be a List whose element at index is a BucketContentsData, or the cast throws.
        // Setting code changes the shared item object itself, not a copy.
        BucketContentsData contentsDatas = (BucketContentsData) ((List) data).get(index);
        contentsDatas.code = bucketType;

        // Case 0 opens an album or photo, case 1 plays a video or opens a video album, and case 2
        // downloads the photo cover; any other imageType does nothing.
        switch (imageType) {
            case 0:
                // Only this case ignores a rapid second tap.
                if (!Utils.isDoubleClick()) {
                    if (contentsDatas.locked != null && contentsDatas.locked.equalsIgnoreCase("true")) {
                        Utils.showPurchaseDialog(context, contentsDatas, index, this);
                    } else {

                        if (contentsDatas.is_album != null && contentsDatas.is_album.equalsIgnoreCase("true")) {
                            // An album opens AlbumActivity, with the tapped item's id as
                            // PARENT_ID, instead of the photo viewer.
                            Intent intent = new Intent(context, AlbumActivity.class);
                            intent.putExtra("TITLE_ALBUM", contentsDatas.name);
                            intent.putExtra("BUCKET_ID", bucketId);
                            intent.putExtra("BUCKET_CODE", contentsDatas.code);
                            intent.putExtra("PARENT_ID", contentsDatas._id);
                            intent.putExtra("COINS", contentsDatas.coins);
                            startActivity(intent);
                        } else {

                            Utils.openPhoto(context, contentsDatas);

                            // The analytics label uses the item name when it is non-empty, and the
                            // id otherwise.
                            if (contentsDatas.name != null && contentsDatas.name.length() > 0) {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + contentsDatas.name, "Viewed");
                            } else {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + contentsDatas._id, "Viewed");
                            }
                        }
                    }
                }
                break;
            case 1:
                // Two copies are built: item for playVideo's first argument and videoContent as a
                // one-item playlist, which the index 0 in the playVideo calls points to.
                ArrayList<VideoBucketContentsData> videos = new ArrayList<>();
                VideoBucketContentsData videoContent = new VideoBucketContentsData();

                BucketContentsData item = new BucketContentsData();
                item._id = contentsDatas._id;
                item.code = bucketType;
                item.video_url = contentsDatas.video_url;
                item.video_cover = contentsDatas.video_cover;
                item.embed_code = contentsDatas.embed_code;
                item.player_type = contentsDatas.player_type;
                item.type = contentsDatas.type;
                item.commercial_type = contentsDatas.commercial_type;
                // The name falls back to the caption, then to "". For example, an empty name and
                // the caption "Intro" give "Intro".
                item.name = contentsDatas.name != null && contentsDatas.name.length() > 0 ? contentsDatas.name
                        : (contentsDatas.caption != null && contentsDatas.caption.length() > 0
                        ? contentsDatas.caption : "");
                item.coins = contentsDatas.coins;

                videoContent._id = contentsDatas._id;
                videoContent.video_url = contentsDatas.video_url;
                videoContent.video_cover = contentsDatas.video_cover;
                videoContent.embed_code = contentsDatas.embed_code;
                videoContent.player_type = contentsDatas.player_type;
                videoContent.name = contentsDatas.name != null && contentsDatas.name.length() > 0 ? contentsDatas.name
                        : (contentsDatas.caption != null && contentsDatas.caption.length() > 0
                        ? contentsDatas.caption : "");
                videoContent.coins = contentsDatas.coins;
                videoContent.partial_play_duration = contentsDatas.partial_play_duration;
                videoContent.type = contentsDatas.type;
                videoContent.commercial_type = contentsDatas.commercial_type;

                videos.add(videoContent);

                if (contentsDatas.is_album != null && contentsDatas.is_album.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(context, AlbumActivity.class);
                    intent.putExtra("TITLE_ALBUM", item.name);
                    intent.putExtra("BUCKET_ID", bucketId);
                    intent.putExtra("BUCKET_CODE", bucketType);
                    intent.putExtra("COINS", item.coins);
                    intent.putExtra("PARENT_ID", item._id);
                    startActivity(intent);
                } else {
                    // coins must be a decimal integer string, or parseInt throws. A video costing
                    // more than 0 coins shows the login dialog to a logged-out user before the
                    // lock is checked.
                    if (Integer.parseInt(item.coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Utils.showLoginDialog(context);
                    } else {
                        if (contentsDatas.locked != null && contentsDatas.locked.equals("true")) {
                            // A locked video whose partial_play_duration is "0" opens the purchase
                            // dialog, while "30", "" or null plays it. A non-numeric value throws
                            // in parseLong.
                            if (contentsDatas.partial_play_duration != null && contentsDatas.partial_play_duration.length() > 0
                                    && Long.parseLong(contentsDatas.partial_play_duration) == 0) {
                                Utils.showPurchaseDialog(context, contentsDatas, index, this);
                            } else {
                                Utils.playVideo(context, item, videos, 0);
                            }
                        } else {
                            Utils.playVideo(context, item, videos, 0);
                        }
                    }
                }

                break;
            case 2:
                // The user counts as logged in when the stored auth_token is non-empty; otherwise
                // the login dialog is shown.
                if (PPSharedPreference.getInstance().getPreferences().getString("auth_token", "").length() > 0) {
                    // When checkPermission returns false, this case does nothing further here.
                    if (RunTimePermission.checkPermission(getActivity())) {
                        if (contentsDatas != null && contentsDatas.photo_cover != null
                                && contentsDatas.photo_cover.length() > 0) {
                            // A locked item opens the purchase dialog instead of downloading; an
                            // unlocked one downloads its photo_cover URL.
                            if (contentsDatas.locked != null && contentsDatas.locked.equals("true")) {
                                Utils.showPurchaseDialog(context, contentsDatas, index, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.downloadImage(getActivity(), contentsDatas.photo_cover);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
        }
    }

    /**
     * Fetches one content item by id and shows it in a preview dialog, with this fragment as the
     * purchase callback.
     */
    public final void fetchNotification(String contentId) {
        ApiClient.getApiService().getNotificationContent(contentId, "YOUR_APP_ID", "android", "1.0.9").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    String msg = response.body().message;
                    // The deep-link target and id are cleared for any non-null body, whatever the
                    // status, so the link is not requested again; they stay as set on a failure or
                    // a null body.
                    Appconstants.deepLinkTarget = "";
                    Appconstants.deepLinkContentId = "NA";
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                // This item is converted with a null context, unlike the list
                                // items, and with the fragment's current bucketType.
                                NotificationPreviewDialog dialog = new NotificationPreviewDialog(context,
                                        Utils.toBucketContentsData(null, bucketType, "1", response.body().data.content),
                                        purchaseResponse);
                                dialog.show();
                            } else {
                                // Every unsuccessful outcome of the notification fetch is only
                                // logged and shows nothing to the user.
                                Log.d(tag, "error: " + msg);
                            }
                        } else {
                            Log.d(tag, "error: " + msg);
                        }
                    } else {
                        Log.d(tag, "error: " + msg);
                    }
                } else {
                    Log.d(tag, "error: response body is NULL");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d(tag, "error: " + errorMessage);
            }
        });
    }

    @Override
    public void onPurchaseResult(boolean isPurchased, int index) {
        // index must point into the adapter's list; the purchase dialogs opened in onItemClick
        // pass the tapped index. The item is unlocked only in memory and the whole list is
        // redrawn. A failed purchase changes nothing.
        if (isPurchased) {
            adapter.getItem(index).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}
