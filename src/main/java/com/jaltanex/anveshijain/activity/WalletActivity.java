/*
 * Shows the user's coin balance above a ledger history fragment, and tapping the wallet card opens
 * the coin purchase screen. The balance is first read from the shared SingletonUserInfo cache, and
 * a network request then replaces it. A successful fetch stores the value in coinBalance and
 * writes it back to the singleton. Because coinBalance is null until that happens, the first
 * onResume fetches, while later resumes only redisplay the cached value.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentLedgerHistory;
import com.jaltanex.anveshijain.models.coinpackages.Coins;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.ViewUtils;

import retrofit2.Response;

public class WalletActivity extends RazrActivity{

    /**
     * Stays null until a fetch returns status_code 200 with non-null coins; onResume uses that
     * null to choose between fetching and redisplaying.
     */
    public String coinBalance;
    public View loadingView;
    public TextView xpCountView;
    public String authToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        findViewById(R.id.backLayout).setOnClickListener(view -> onBackPressed());

        loadingView = findViewById(R.id.tv_loading);
        xpCountView = findViewById(R.id.tvXpCount);

        // Falls back to an empty string when no token is stored, and that value is still sent with
        // the coin request.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        // Shows the cached balance at once; the first onResume then also fetches, because
        // coinBalance is still null at that point.
        updateCoinDisplay();

        View walletCard = findViewById(R.id.cv_wallet);
        walletCard.setOnClickListener(view -> {
            MoEngageUtil.trackUiClicked("Wallet_Coins_Tab_GoogleWallet");
            startActivity(new Intent(WalletActivity.this, ActivityPurchaseCoins.class));
        });

        // replace leaves only this fragment in the container, tagged with its simple class name.
        FragmentLedgerHistory ledgerHistoryFragment = new FragmentLedgerHistory();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.contentFragment
                        , ledgerHistoryFragment
                        , ledgerHistoryFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onResume() {
        // On first resume both paths can be in flight: the 1200 ms runnable from onCreate reads
        // the singleton when it runs, so a fetch that finishes first is what it displays.
        if (coinBalance == null) fetchCoins();
        else updateCoinDisplay();
        super.onResume();
    }

    public final void fetchCoins() {
        loadingView.setVisibility(View.VISIBLE);
        PostApiClient.getApiService()
                .getCoins(authToken, "1.0.9")
                .enqueue(new RestCallBack<Coins>() {
                    @Override
                    public void onSuccess(Response<Coins> response) {
                        loadingView.setVisibility(View.GONE);
                        // A null body shows the response message; a body with another status or
                        // missing coins is ignored, leaving the current display untouched.
                        if(response.body() != null) {
                            if(response.body().status_code == 200
                                    && response.body().data != null
                                    && response.body().data.coins != null) {
                                coinBalance = response.body().data.coins;
                                ViewUtils.setText(xpCountView, response.body().data.coins);
                                // Writing back lets updateCoinDisplay, and any other reader of the
                                // singleton, see the fresh balance.
                                SingletonUserInfo.getInstance().updateWalletBalance(response.body().data.coins);
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadingView.setVisibility(View.GONE);
                        // On failure the cached singleton balance is shown instead of the fetched
                        // one.
                        updateCoinDisplay();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * With a non-empty cached balance, hides the count behind the loader for 1200 ms and then
     * shows whatever the singleton holds at that moment. A null or empty balance sets "0"
     * immediately and changes no visibility.
     */
    public final void updateCoinDisplay() {
        if(SingletonUserInfo.getInstance().getWalletBalance() != null
                && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            loadingView.setVisibility(View.VISIBLE);
            xpCountView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    xpCountView.setVisibility(View.VISIBLE);
                    ViewUtils.setText(xpCountView, SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);
        }
        else {
            ViewUtils.setText(xpCountView, "0");
        }
    }
}
