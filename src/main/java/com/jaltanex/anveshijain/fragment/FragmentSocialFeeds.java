/*
 * Shows a bucket's content rows five at a time in a RecyclerView and keeps them in SQLite for
 * offline use. loadFirstPage replaces the list and the cached rows with page 1. With no network,
 * or when the call fails, it falls back to the cached rows for the bucket type. A
 * PaginationScrollListener drives loadNextPage through the shared loading, currentPage and
 * lastPage fields. addPage appends rows and adds a loading footer while more pages remain. onStart
 * applies a comment count that the comments screen left in Appconstants statics. The view is
 * inflated once and reused when the view is created again.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.SocialFeedsBucketAdapter;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.MenuBucket;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import retrofit2.Response;

/**
 * The social-life tab: the bucket's posts (from every network) and polls, a page at a time, with
 * pull to refresh and the rows kept offline. Arguments BUCKET_ID and BUCKET_TYPE, as newInstance
 * sets them.
 */
public class FragmentSocialFeeds extends Fragment implements PaginationAdapterCallback {

    /**
     * Rows per request; both loaders pass it as the page size.
     */
    private static final int PAGE_SIZE = 5;

    private SocialFeedsBucketAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerLayout;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private View rootView;
    private Context context;
    /**
     * screenName comes from the bucket type: BUCKET_TYPE "social" gives "Home social Screen". It
     * is used for screen tracking, analytics events and the adapter.
     */
    private String bucketId, bucketType, screenName;
    /**
     * currentPage is the 1-based page last requested. loading is true from the moment the scroll
     * listener asks for more until a next page arrives in good shape. lastPage is set once addPage
     * reaches the final page.
     */
    private int currentPage = 1;
    private boolean loading, lastPage;

    public FragmentSocialFeeds() {
    }

    /** A new tab for the bucket (this instance is only the factory). */
    public Fragment newInstance(BucketDetails bucketDetails) {
        FragmentSocialFeeds fragment = new FragmentSocialFeeds();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        // The bucket's code becomes BUCKET_TYPE, which keys the offline rows and builds the
        // analytics screen name.
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, used for the adapter, network checks, toasts and row conversion.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments that newInstance sets. They are read before initViews because the
        // adapter and the requests use bucketId and bucketType.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + bucketType + " Screen";
        // Because rootView is kept, a second onCreateView returns the same view with its rows, and
        // initViews with its first load runs once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_recycleview_two, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A comment posted from one of these rows: show the count the comments screen stored.
        int position = Appconstants.updatedCommentPosition;
        // Acts only when the stored source names this adapter and the position still exists. If
        // the position is out of range, for example 3 with 2 rows, nothing changes and the flags
        // are left set.
        if (position != -1 && SocialFeedsBucketAdapter.class.getSimpleName().equals(Appconstants.commentSource)
                && position < adapter.getItemCount()) {
            BucketContentsData row = adapter.getItem(position);
            // The row is read again from SQLite by code and id, and only its comment_count is
            // copied into the in-memory row.
            BucketContentsData stored = SqliteDBHandler.getInstance().getBucketContent(row.code, row._id);
            if (stored != null) {
                row.comment_count = stored.comment_count;
                adapter.notifyItemChanged(position);
            }
            // Clearing both values stops the same update from being applied on the next start or
            // by another screen.
            Appconstants.updatedCommentPosition = -1;
            Appconstants.commentSource = "";
        }
    }

    private void initViews(View v) {
        shimmerLayout = v.findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = v.findViewById(R.id.mainSwipeRefresh);
        progressBar = v.findViewById(R.id.errorProgressBar);
        errorLayout = v.findViewById(R.id.error_layout);
        RecyclerView recyclerView = v.findViewById(R.id.rcv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its PaginationAdapterCallback, so its retry footer
        // reaches retryPageLoad.
        adapter = new SocialFeedsBucketAdapter(this, context, bucketId);
        adapter.setScreenName(screenName);
        recyclerView.setAdapter(adapter);

        // Without network, pulling to refresh only stops the spinner and leaves the current rows
        // in place.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(context)) {
                loadFirstPage();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The error layout's retry button always starts over from page 1.
        v.findViewById(R.id.btn_retry).setOnClickListener(view -> loadFirstPage());
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // loading and currentPage advance before the request, so further scroll events
                // don't ask for the same page again. Posting runs loadNextPage after the scroll
                // callback returns, so its adapter changes happen outside it.
                loading = true;
                currentPage++;
                recyclerView.post(FragmentSocialFeeds.this::loadNextPage);
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });

        // The shimmer placeholder runs until the first response, or the offline fallback, stops
        // it.
        shimmerLayout.startShimmerAnimation();
        Utils.trackScreen(screenName);
        loadFirstPage();
    }

    private void stopShimmer() {
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
    }

    private void loadFirstPage() {
        // Offline: shows the cached rows if there are any and the error layout if not. currentPage
        // is left as it was.
        if (!Utils.isNetworkAvailable(context)) {
            stopShimmer();
            swipeRefreshLayout.setRefreshing(false);
            if (!showCached()) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A refresh always asks for page 1 again and hides any earlier error.
        currentPage = 1;
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage, PAGE_SIZE, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        stopShimmer();
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        MenuBucket body = response.body();
                        // A null body, a status other than 200, or missing data or list counts as
                        // failure. The error layout shows over the current rows and toasts the
                        // server's message, or a generic text. Cached rows aren't consulted in
                        // this case, unlike in onFailure.
                        if (body == null || body.status_code != 200 || body.data == null || body.data.list == null) {
                            errorLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, body != null && body.message != null ? body.message
                                    : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The list, the lastPage flag and the bucket type's cached rows are all
                        // cleared before page 1 is added, so the cache then holds only the fresh
                        // rows.
                        adapter.clearItems();
                        lastPage = false;
                        SqliteDBHandler.getInstance().deleteBucketContents(bucketType);
                        addPage(body);
                        // A first page with no rows shows the error layout.
                        if (adapter.getItemCount() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the cached rows replace the list if there are any. The error
                        // layout and toast appear only when nothing is cached.
                        stopShimmer();
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (!showCached()) {
                            errorLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    private void loadNextPage() {
        // Offline, the footer becomes a retry row. loading stays true and currentPage stays
        // advanced, so scrolling won't ask again and a retry requests the same page.
        if (!Utils.isNetworkAvailable(context)) {
            adapter.setLoading(false);
            return;
        }
        adapter.setLoading(true);
        ApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage, PAGE_SIZE, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        MenuBucket body = response.body();
                        // A bad body is handled like a failure but without a toast. loading stays
                        // set until the retry row is tapped.
                        if (body == null || body.status_code != 200 || body.data == null || body.data.list == null) {
                            adapter.setLoading(false);
                            return;
                        }
                        // The footer is removed before the rows are appended, so addPage can put
                        // it back at the end if more pages follow. Clearing loading re-arms the
                        // scroll listener.
                        adapter.removeLoadingFooter();
                        loading = false;
                        addPage(body);
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The footer turns into a retry row; loading stays set until it is tapped.
                        adapter.setLoading(false);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Adds the page's rows (kept offline as they come) and a footer while more pages follow. */
    private void addPage(MenuBucket body) {
        for (BucketInnerContent item : body.data.list) {
            adapter.addItem(Utils.toBucketContentsData(context, bucketType, "1", item));
        }
        // With last_page 3, pages 1 and 2 add a footer, and page 3 sets lastPage so the listener
        // stops asking. If last_page is 1 or less, the first page sets lastPage at once.
        if (currentPage < body.data.paginate_data.last_page) {
            adapter.addLoadingFooter();
        } else {
            lastPage = true;
        }
    }

    private boolean showCached() {
        // Replaces the list with the cached rows for this bucket type. If none are cached, it
        // returns false and leaves the list untouched.
        List<BucketContentsData> cached = SqliteDBHandler.getInstance().getBucketContents(bucketType);
        if (cached.isEmpty()) {
            return false;
        }
        adapter.clearItems();
        adapter.addItems(cached);
        return true;
    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }
}
