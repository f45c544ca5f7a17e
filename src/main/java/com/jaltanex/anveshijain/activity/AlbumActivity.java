/*
 * Pages through one album's items with a PaginationScrollListener and a ShutterUpAdapter, fetching
 * PAGE_SIZE items per request. currentPage, loading and lastPage are shared by the scroll
 * listener, loadPage and its callbacks: the listener sets loading and advances the page, loadPage
 * asks for currentPage, and the success callback appends rows, clears loading and either adds a
 * footer row or marks the last page. Taps come back through onItemClick, and a purchase made from
 * the dialog comes back through onPurchaseResult, which unlocks that row.
 */
package com.jaltanex.anveshijain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.ShutterUpAdapter;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.MenuBucket;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The items of one album (extras TITLE_ALBUM, BUCKET_ID, BUCKET_CODE, PARENT_ID = the album's id,
 * COINS = its price), a page at a time, as the feed shows them. A tap opens the photo or plays the
 * video; a paid item the account has not bought opens the purchase dialog instead.
 */
public class AlbumActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {

    private static final int PAGE_SIZE = 10;

    private String bucketId, bucketCode, parentId;
    private ShutterUpAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Pages count from 1; the first page uses the full-screen spinner and empty text, later pages
     * use the adapter's footer row.
     */
    private int currentPage = 1;
    private boolean loading, lastPage;
    private final String screenName = "Album Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupWindow(this);
        setContentView(R.layout.activity_album);
        bucketId = getIntent().getStringExtra("BUCKET_ID");
        bucketCode = getIntent().getStringExtra("BUCKET_CODE");
        parentId = getIntent().getStringExtra("PARENT_ID");
        String coins = getIntent().getStringExtra("COINS");
        ((TextView) findViewById(R.id.tv_album_title)).setText(getIntent().getStringExtra("TITLE_ALBUM"));
        findViewById(R.id.iv_album_back).setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.pb_album);
        emptyText = findViewById(R.id.tv_album_empty);

        RecyclerView recyclerView = findViewById(R.id.rcv_album);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShutterUpAdapter(this, this, this);
        adapter.setScreenName(screenName);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loading = true;
                currentPage++;
                // loading is set and the page advanced before the request, so further scroll
                // events ask for nothing until the answer arrives; the request is posted so the
                // adapter is not changed inside the scroll callback.
                recyclerView.post(AlbumActivity.this::loadPage);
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

        Utils.trackScreen(screenName);
        // The album's price is passed as a number only when COINS is all digits: "50" gives 50,
        // while null, "" or "5.0" give 0.
        MoEngageUtil.trackAlbumViewed(parentId != null ? parentId : "", coins != null && coins.matches("\\d+")
                ? Long.parseLong(coins) : 0, bucketCode != null ? bucketCode : "", screenName);
        loadPage();
    }

    private void loadPage() {
        // A page that fails (or finds no network) stays the current one: its retry row asks again.
        if (!Utils.isNetworkAvailable(this)) {
            // Neither this path nor onFailure clears loading, so while a page has failed scrolling
            // alone cannot request another one.
            if (currentPage > 1) {
                adapter.setLoading(false);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            adapter.setLoading(true);
        }
        ApiClient.getApiService().getAlbumContents("YOUR_APP_ID", "android", bucketId, parentId, currentPage, PAGE_SIZE, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        // Removes the footer row left by the previous page before the new items
                        // are appended; on the first page the list is empty and there is none.
                        if (adapter.getItemCount() > 0) {
                            adapter.removeLoadingItem();
                        }
                        MenuBucket body = response.body();
                        // An unusable answer shows the server's message, or the generic one when
                        // there is none, and adds no rows.
                        if (body == null || body.status_code != 200 || body.data == null || body.data.list == null) {
                            Toast.makeText(AlbumActivity.this, body != null && body.message != null ? body.message
                                    : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (BucketInnerContent item : body.data.list) {
                            adapter.addItem(Utils.toBucketContentsData(null, bucketCode, "1", item));
                        }
                        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        // With last_page 3, pages 1 and 2 end with a footer row the scroll
                        // listener can trigger, and page 3 sets lastPage so scrolling stops
                        // asking.
                        if (currentPage < body.data.paginate_data.last_page) {
                            adapter.addLoadingItem();
                        } else {
                            lastPage = true;
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        progressBar.setVisibility(View.GONE);
                        if (currentPage > 1) {
                            adapter.setLoading(false);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(AlbumActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The footer's retry: the page that failed, again. */
    @Override
    public void retryPageLoad() {
        loadPage();
    }

    @Override
    public void onItemClick(int imageType, int index, Object data) {
        // data is the adapter's whole list, so index picks the tapped row; imageType 0 is handled
        // as a photo and any other value as a video.
        BucketContentsData item = (BucketContentsData) ((List<?>) data).get(index);
        boolean locked = "true".equalsIgnoreCase(item.locked);
        if (imageType == 0) {
            if (locked) {
                Utils.showPurchaseDialog(this, item, index, this);
            } else {
                Utils.openPhoto(this, item);
            }
        } else if (locked && (item.partial_play_duration == null || !item.partial_play_duration.matches("[1-9]\\d*"))) {
            Utils.showPurchaseDialog(this, item, index, this);
        } else {
            // The player takes a list of videos and a start index, so the tapped item is copied
            // into a one-item list started at 0.
            VideoBucketContentsData video = new VideoBucketContentsData();
            video._id = item._id;
            video.name = item.name;
            video.video_url = item.video_url;
            video.video_cover = item.video_cover;
            video.embed_code = item.embed_code;
            video.player_type = item.player_type;
            video.coins = item.coins;
            video.partial_play_duration = item.partial_play_duration;
            video.type = item.type;
            video.commercial_type = item.commercial_type;
            ArrayList<VideoBucketContentsData> videos = new ArrayList<>();
            videos.add(video);
            Utils.playVideo(this, item, videos, 0);
        }
    }

    @Override
    public void onPurchaseResult(boolean isPurchased, int index) {
        // index is the one given to showPurchaseDialog, so the bought row is unlocked in place and
        // redrawn; a declined purchase changes nothing.
        if (isPurchased) {
            adapter.getItem(index).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}
