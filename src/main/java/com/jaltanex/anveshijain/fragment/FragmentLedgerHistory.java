/*
 * Shows a paged list of ledger transactions fetched from the API, filtered by a transaction type
 * picked from a popup menu, with an SQLite cache as the fallback when offline or when the first
 * page fails. onCreateView reads the auth token, builds the views and listeners, then calls
 * loadData, which either fetches page one or fills the adapter from the cache. Scrolling near the
 * end increments currentPage and, after a short delay on the main thread, loadNextPage fetches and
 * appends that page. currentPage, isLoading and isLastPage are shared by the scroll listener, both
 * fetch callbacks and retryPageLoad, and the failure paths keep or roll back currentPage so the
 * page that failed is requested again.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.LedgerHistoryAdapter;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.interfaces.PaginationAdapterCallback;
import com.jaltanex.anveshijain.models.ledger.Ledger;
import com.jaltanex.anveshijain.models.ledger.LedgerInnerObject;
import com.jaltanex.anveshijain.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Passed to LedgerHistoryAdapter as its PaginationAdapterCallback, which is how retryPageLoad is
 * reached.
 */
public class FragmentLedgerHistory extends Fragment implements PaginationAdapterCallback {
    private TextView emptyText;
    private RecyclerView recyclerView;
    private Context context;
    private CustomProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private LedgerHistoryAdapter adapter;
    private ImageView filterButton;
    private String authToken;
    private View rootView;
    private String tagName = FragmentLedgerHistory.class.getSimpleName();
    private ProgressBar coinsProgressBar;
    /**
     * Page numbers start at 1; fetchFirstPage resets currentPage to this on every fresh load,
     * refresh or filter change.
     */
    private final int firstPage = 1;
    /**
     * Set true by the scroll listener before a next-page request and back to false only in
     * fetchNextPage's onSuccess; while true the scroll listener asks for nothing more.
     */
    private boolean isLoading = false;
    /**
     * Set from the server's last_page, or when a page comes back empty; while true the scroll
     * listener stops asking for pages.
     */
    private boolean isLastPage = false;
    /**
     * Holds last_page from the latest first-page response only; fetchNextPage reads last_page from
     * its own response instead.
     */
    private int lastPageNumber = 0;
    /**
     * The page last requested; it is incremented before a next-page request is sent, so it already
     * names the page in flight.
     */
    private int currentPage = firstPage;
    /**
     * Bound to the main looper so the delayed page load runs on the main thread, where the adapter
     * and views are changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent with every request; stays "all" until the filter menu sets one of the other values.
     */
    private String transType = "all";
    private LinearLayout emptyLayout;

    /**
     * Posted by the scroll listener with a 100 ms delay rather than run inside the scroll
     * callback.
     */
    private Runnable pageRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    /**
     * Used for screen tracking and as the category of every analytics event sent here.
     */
    private String screenName = "Passbook Ledger History Screen";
    private Boolean shouldReload = true;

    private Runnable reloadFlagRunnable = new Runnable() {
        @Override
        public void run() {
            shouldReload = true;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate view
        rootView = inflater.inflate(R.layout.fragment_purchase, container, false);
        context = getActivity();
        // The empty default stands for no token; loadData then shows the empty text instead of
        // calling the API.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // initViews must run first, because setupListeners and loadData both use the views and the
        // adapter it creates.
        initViews(rootView);
        setupListeners();
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {

        // Tracking runs on every resume, not only when the view is first created.
        Utils.trackScreen(screenName);
        MoEngageUtil.trackFragmentEntered(screenName);
        super.onResume();

    }

    private void loadData() {
        if (Utils.isNetworkAvailable(getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            // The token is read once in onCreateView, so a token saved later is not seen until the
            // view is created again.
            if (authToken.length() > 0) {
                fetchFirstPage();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // With no network, cached rows are shown instead. They only replace the rows shown when
            // the adapter count differs from the cached count, so a list that already matches the
            // cache is not filled again.
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER).size() > 0) {
                if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER).size()) {
                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER));
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void fetchFirstPage() {
        progressBar.show();

        // Resetting here makes a refresh or a filter change start again from page one.
        currentPage = firstPage;

        PostApiClient.getApiService().getLedgerHistory(authToken, "ARTIST_ID_PLACEHOLDER", currentPage, "android", "1.0.9", transType).enqueue(new RestCallBack<Ledger>() {
            @Override
            public void onSuccess(Response<Ledger> response) {
                progressBar.cancel();
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            // Only data is null-checked; data.list is assumed present whenever
                            // data is.
                            if (response.body().data.list.size() > 0) {

                                emptyText.setVisibility(View.GONE);

                                progressBar.cancel();

                                recyclerView.setVisibility(View.VISIBLE);

                                // Clearing before adding makes a refresh or filter change replace
                                // the rows instead of appending to them.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                }

                                // The cache is emptied before convertToData, which inserts each
                                // record it keeps, so afterwards the cache holds page one of the
                                // current filter and later pages add to it.
                                SqliteDBHandler.getInstance().deleteAll(SqliteDBHandler.LEDGER);
                                ArrayList<LedgerInnerObjectData> mList = convertToData(response.body().data.list);

                                if (mList.size() > 0) {
                                    adapter.addAll(mList);
                                }

                                lastPageNumber = response.body().data.paginate_data.last_page;

                                // For example, with last_page 3 and currentPage 1 the footer is
                                // added and paging stays open; with last_page 1 the footer is
                                // removed and isLastPage becomes true.
                                if (currentPage < lastPageNumber) {
                                    adapter.addLoadingFooter();
                                    isLastPage = false;
                                } else {
                                    adapter.removeLoadingFooter();
                                    isLastPage = true;
                                }

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Success");
                            } else {
                                // An empty first page clears the rows and ends paging, but leaves
                                // the cache as it was, so the offline path can still show older
                                // rows.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                }

                                isLastPage = true;
                                progressBar.cancel();
                                emptyText.setVisibility(View.VISIBLE);

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                            }
                        } else {
                            // A 200 response without data shows the server's message and the empty
                            // layout.
                            progressBar.cancel();
                            emptyLayout.setVisibility(View.VISIBLE);

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.cancel();
                        emptyLayout.setVisibility(View.VISIBLE);

                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    }
                } else {
                    progressBar.cancel();
                    emptyLayout.setVisibility(View.VISIBLE);

                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Only the spinner and progress bar are reset here; isLastPage and currentPage
                // keep their values from before the request.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.cancel();

                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, errorMessage);

                // A failed first page falls back to the cached rows under the same count check as
                // the offline path; they replace the rows shown. The empty layout is shown only when
                // the cache is empty.
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER).size() > 0) {
                    if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER).size()) {
                        adapter.clear();
                        adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LEDGER));
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // The adapter is told a load is running before the request is sent.
            adapter.setLoadingState(true);
            fetchNextPage();
        } else {
            // Clearing both flags offline lets a later scroll try to load again; the page number
            // goes back with them, so that scroll asks for the same page.
            adapter.setLoadingState(false);
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    private void fetchNextPage() {
        PostApiClient
                .getApiService()
                .getLedgerHistory(authToken, "ARTIST_ID_PLACEHOLDER", currentPage, "android", "1.0.9", transType)
                .enqueue(new RestCallBack<Ledger>() {
                    @Override
                    public void onSuccess(Response<Ledger> response) {
                        // The footer is removed first in every success path and added back below
                        // only when more pages remain.
                        adapter.removeLoadingFooter();
                        swipeRefreshLayout.setRefreshing(false);

                        // Clearing isLoading lets the scroll listener fire again for the next
                        // page.
                        isLoading = false;

                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null && response.body().data.list.size() > 0) {

                                    emptyText.setVisibility(View.GONE);
                                    ArrayList<LedgerInnerObjectData> mList = convertToData(response.body().data.list);

                                    if (mList.size() > 0) {
                                        adapter.addAll(mList);
                                    }

                                    // As on the first page, this check compares against
                                    // paginate_data.last_page.
                                    if (currentPage < response.body().data.paginate_data.last_page) {
                                        adapter.addLoadingFooter();
                                    } else {
                                        adapter.removeLoadingFooter();
                                        isLastPage = true;
                                    }

                                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Success");
                                } else {
                                    // An empty page ends paging without changing the rows already
                                    // shown.
                                    adapter.removeLoadingFooter();
                                    isLastPage = true;

                                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                                }
                            } else {
                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                                // Rolling back means the next scroll, which increments first, asks
                                // for this same page again; isLoading is already false above.
                                currentPage -= 1;
                            }
                        } else {
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            // Same rollback as the non-200 case, after showing the HTTP message.
                            currentPage -= 1;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // isLoading stays true and currentPage is kept, so the scroll listener
                        // stays blocked until retryPageLoad requests currentPage again.
                        adapter.setLoadingState(false);
                        swipeRefreshLayout.setRefreshing(false);

                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, errorMessage);
                    }
                });
    }

    private void initViews(View rootView) {
        // One progress bar object is shown and cancelled for first-page loads only; next pages use
        // the adapter's loading state.
        progressBar = new CustomProgressBar(context, "");
        filterButton = rootView.findViewById(R.id.filter_history);
        coinsProgressBar = rootView.findViewById(R.id.progressBarCoins);
        emptyText = rootView.findViewById(R.id.tv_empty_history);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Both empty views start hidden; loadData and the first-page callbacks decide which one to
        // show.
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rvPurchaseCoins);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_history);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the adapter's PaginationAdapterCallback, so retryPageLoad runs
        // when the adapter asks for a retry.
        adapter = new LedgerHistoryAdapter(FragmentLedgerHistory.this, context);
        recyclerView.setAdapter(adapter);
        // The spinner starts on and every path through loadData and the first-page callbacks turns
        // it off.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void setupListeners() {
        filterButton.setOnClickListener(view -> showFilterMenu());

        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline pull only stops the spinner; unlike loadData, it does not load the
                // cached rows again.
                if (Utils.isNetworkAvailable(getActivity()))
                    loadData();
                else swipeRefreshLayout.setRefreshing(false);
            }
        });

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
                // For example, with currentPage 2 this sets isLoading, makes it 3 and schedules
                // loadNextPage to fetch page 3.
                isLoading = true;
                currentPage += 1;
                handler.postDelayed(pageRunnable, 100);
            }
        });

    }

    private void showFilterMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), filterButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.options_ledger_filter, popup.getMenu());


        // Each known item sets the transType value sent to the API; any other id returns false and
        // leaves the filter and list as they were.
        popup.setOnMenuItemClickListener(item -> {
            boolean isHandled = true;
            switch (item.getItemId()) {
                case R.id.menu_all:
                    transType = "all";
                    break;

                case R.id.menu_purchased:
                    transType = "added";
                    break;

                case R.id.menu_received:
                    transType = "received";
                    break;

                case R.id.menu_spending:
                    transType = "paid";
                    break;
                default:
                    isHandled = false;
            }

            popup.dismiss();

            if (isHandled) {
                // Reloading through loadData starts again at page one with the new transType;
                // offline, it shows the cached rows instead.
                loadData();
            }

            return isHandled;
        });

        popup.show();
    }

    /**
     * Called through PaginationAdapterCallback. After a failed request it asks for currentPage
     * again, since that value was not changed by the failure; after an offline attempt, which gave
     * the page number back, it asks for the next page as a scroll does.
     */
    @Override
    public void retryPageLoad() {
        // The increment runs only when no load is marked as running, so a failed request, which
        // keeps isLoading true, is asked for again at the same page.
        if (!isLoading) {
            isLoading = true;
            currentPage += 1;
        }
        loadNextPage();
    }

    /**
     * Maps each API record to a row model and, as a side effect, inserts each kept row into the
     * ledger cache, so every call both feeds the adapter and grows the cache.
     */
    private ArrayList<LedgerInnerObjectData> convertToData(ArrayList<LedgerInnerObject> histories) {
        // Sized to the input, though fewer rows may be returned once the id and coins check drops
        // some.
        ArrayList<LedgerInnerObjectData> mList = new ArrayList<>(histories.size());

        for (LedgerInnerObject mData : histories) {
            LedgerInnerObjectData mObj = new LedgerInnerObjectData();

            mObj.set_id(mData._id);
            mObj.setEntity_type(mData.entity);
            mObj.setEntity_id(mData.entity_id);
            mObj.setPlatform(mData.platform);
            mObj.setPlatform_version(mData.platform_version);
            mObj.setXp(mData.xp);
            mObj.setCoins(mData.coins);
            mObj.setTotal_coins(mData.total_coins);
            mObj.setQuantity(mData.quantity);
            mObj.setAmount(mData.amount);
            mObj.setCoins_before_txn(mData.coins_before_txn);
            mObj.setCoins_after_txn(mData.coins_after_txn);
            mObj.setTxn_type(mData.txn_type);
            mObj.setStatus(mData.status);
            mObj.setCreated_at(mData.created_at);
            mObj.setUpdated_at(mData.updated_at);
            mObj.setPassbook_applied(mData.passbook_applied);


            // When meta_info is absent these meta fields are left unset on the row.
            if (mData.meta_info != null) {
                mObj.setMeta_info_type(mData.meta_info.type);
                mObj.setMeta_info_name(mData.meta_info.name);
                mObj.setMeta_info_caption(mData.meta_info.caption);
                mObj.setMeta_info_thumb(mData.meta_info.thumb);
                mObj.setMeta_info_video(mData.meta_info.video);
                mObj.setMeta_info_audio(mData.meta_info.audio);
                mObj.setMeta_info_description(mData.meta_info.description);
                mObj.setMeta_info_remark(mData.meta_info.remark);
                mObj.setMeta_info_vendor(mData.meta_info.vendor);
                mObj.setMeta_info_vendor_txn_id(mData.meta_info.vendor_txn_id);
                mObj.setMeta_info_currency_code(mData.meta_info.currency_code);
                mObj.setMeta_info_transaction_price(mData.meta_info.transaction_price);
            }


            // When artist is absent the artist fields are left unset on the row.
            if (mData.artist != null) {
                mObj.setArtist_info_id(mData.artist._id);
                mObj.setArtist_info_first_name(mData.artist.first_name);
                mObj.setArtist_info_last_name(mData.artist.last_name);
                mObj.setArtist_info_email(mData.artist.email);
            }

            // only records with an id and coins are shown and cached
            if (mObj.get_id() != null && mObj.getCoins() != null) {
                mList.add(mObj);
                // Inserted one record at a time as each record passes the check, not as one batch
                // after the loop.
                SqliteDBHandler.getInstance().insert(SqliteDBHandler.LEDGER, mObj);
            }
        }
        return mList;
    }
}
