/*
 * Pages through the users who liked one content item into LikesViewAdapter, twenty per request.
 * onCreate asks for page 1. After that, the scroll listener raises currentPage and calls loadPage
 * whenever it sees neither loading nor lastPage set. loadPage, its callback and that listener
 * share these three fields. retryPageLoad asks again for the page that failed.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.LikesViewAdapter;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.LikesList;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;

import retrofit2.Response;

/**
 * Who liked a content item (extra CONTENT_ID), a page at a time. The footer row stands at the end
 * while a page loads; a page that fails turns it into the retry row, which asks for that page again.
 */
public class LikesActivity extends RazrActivity implements PaginationAdapterCallback {

    private static final int PAGE_SIZE = 20;

    private String contentId;
    private LikesViewAdapter adapter;
    /**
     * One-based number of the page in flight or last received. It is raised before each further
     * request and left as it is by a retry.
     */
    private int currentPage = 1;
    /**
     * loading holds off scroll requests while a page is out; lastPage stops them for good once the
     * server's last page has arrived.
     */
    private boolean loading, lastPage;

    public static void launch(Context context, String contentId) {
        context.startActivity(new Intent(context, LikesActivity.class).putExtra("CONTENT_ID", contentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        contentId = getIntent().getStringExtra("CONTENT_ID");
        RecyclerView recyclerView = findViewById(R.id.rcv_likes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikesViewAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                currentPage++;
                // Posted rather than called directly, so the footer row is added after the scroll
                // callback returns; RecyclerView does not allow adapter changes inside one.
                recyclerView.post(LikesActivity.this::loadPage);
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
        loadPage();
    }

    private void loadPage() {
        loading = true;
        adapter.addLoadingFooter();
        ApiClient.getApiService().getContentLikes(contentId, currentPage, PAGE_SIZE, "1.0.9").enqueue(new RestCallBack<LikesList>() {
            @Override
            public void onSuccess(Response<LikesList> response) {
                adapter.removeLoadingFooter();
                adapter.addItems(response.body().data.list);
                // For example, currentPage 3 with last_page 3 gives true, and scrolling asks for
                // no page 4.
                lastPage = currentPage >= response.body().data.paginate_data.last_page;
                loading = false;
            }

            @Override
            public void onFailure(int code, String message) {
                // loading stays true here, so scrolling requests nothing more until a retry gets a
                // page through.
                adapter.setRetryEnabled(false);
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // loadPage adds a footer again, so the old one is taken off first to keep a single footer
        // row.
        adapter.removeLoadingFooter();
        adapter.setRetryEnabled(true);
        loadPage();
    }
}
