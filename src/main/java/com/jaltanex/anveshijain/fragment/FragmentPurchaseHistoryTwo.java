/*
 * Builds a paged list of purchases. onCreateView sets up the RecyclerView with a
 * PurchaseHistoryAdapter and a PaginationScrollListener, then requests page 1 when an auth token
 * is stored. loadPage sends the token, the page number and a fixed version string. Its callback
 * appends the page, advances currentPage and works out isLastPage. The scroll listener reads
 * isLoading and isLastPage, which loadPage and its callbacks set, before asking for currentPage +
 * 1. A failed or unusable reply for page 1 shows a message in the empty text; on later pages
 * nothing is shown.
 */
package com.jaltanex.anveshijain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.PurchaseHistoryAdapter;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.models.PurchaseContentHistory;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.PaginationScrollListener;

import retrofit2.Response;

/**
 * "History" page of the wallet: the contents the customer bought, last bought first, page by page.
 */
public class FragmentPurchaseHistoryTwo extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private PurchaseHistoryAdapter adapter;
    private String authToken;
    /**
     * The number of the last page added. loadMoreItems asks for the page after it.
     */
    private int currentPage = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    public FragmentPurchaseHistoryTwo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        recyclerView = rootView.findViewById(R.id.rv_purchase_history);
        progressBar = rootView.findViewById(R.id.pb_purchase_history);
        emptyText = rootView.findViewById(R.id.tv_empty_purchases);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PurchaseHistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loadPage(currentPage + 1);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Reads the same auth_token key that SingletonUserInfo uses.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // A signed-out customer has bought nothing: no request is made.
        if (authToken.length() > 0) {
            loadPage(1);
        } else {
            showEmpty(getString(R.string.wallet_no_purchases));
        }
        return rootView;
    }

    private void loadPage(int page) {
        // Set before the request, so the scroll listener asks for no other page while this one is
        // loading.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        PostApiClient.getApiService().getPurchaseHistory(authToken, page, "1.0.9").enqueue(new RestCallBack<PurchaseContentHistory>() {
            @Override
            public void onSuccess(Response<PurchaseContentHistory> response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                PurchaseContentHistory body = response.body();
                // A null body, a status other than 200, or a missing list all count as a failed
                // page. currentPage and isLastPage are left unchanged, so the listener may ask for
                // the same page again.
                if (body == null || body.status_code != 200 || body.data == null || body.data.list == null) {
                    if (page == 1) {
                        // The server's own message is shown when there is one, and the not-loaded
                        // text otherwise.
                        showEmpty(body != null && body.message != null ? body.message : emptyText.getResources().getString(R.string.wallet_purchase_history_not_loaded));
                    }
                    return;
                }
                currentPage = page;
                // Missing paginate data counts as the last page. For example, page 2 with
                // last_page 3 leaves more to load, while page 3 ends paging.
                isLastPage = body.data.paginate_data == null || page >= body.data.paginate_data.last_page;
                adapter.addAll(body.data.list);
                // Counted after the add, so an empty first page shows the no-purchases text. An
                // empty later page leaves the existing rows as they are.
                if (adapter.getItemCount() == 0) {
                    showEmpty(emptyText.getResources().getString(R.string.wallet_no_purchases));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // Only a failed first page shows a message. A failed later page just hides the
                // progress bar, and the listener may ask for that page again.
                if (page == 1) {
                    showEmpty(emptyText.getResources().getString(R.string.wallet_purchase_history_not_loaded));
                }
            }
        });
    }

    private void showEmpty(String message) {
        // Sets the text and makes it visible. The list itself is left as it is.
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }
}
