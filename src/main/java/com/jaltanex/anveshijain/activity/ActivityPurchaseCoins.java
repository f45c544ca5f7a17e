/*
 * Lists coin packages from the server and buys them through the in-app billing helper. onCreate
 * shows the cached wallet balance, then fetchBalance and fetchPackages run side by side; the
 * package list's click callback hands the chosen InAppProductItem to buyPackage. After a
 * successful store purchase fetchBalance runs again, and each balance it reads is written both to
 * the screen and to SingletonUserInfo, so other screens see the same value.
 */
package com.jaltanex.anveshijain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.CoinPackageAdapter;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.inapppurchases.IabHelper;
import com.jaltanex.anveshijain.inapppurchases.IabResult;
import com.jaltanex.anveshijain.inapppurchases.Purchase;
import com.jaltanex.anveshijain.models.coinpackages.Coins;
import com.jaltanex.anveshijain.models.coinpackages.CoinsAllPackages;
import com.jaltanex.anveshijain.models.coinpackages.InAppProductItem;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Buys coin packages through Google Play in-app billing. The packages come from the server; a
 * completed store purchase is only reported, and the balance shown is always the server's.
 */
public class ActivityPurchaseCoins extends RazrActivity {

    public TextView balanceText, statusText;
    public ProgressBar packagesProgress;
    public CoinPackageAdapter adapter;
    /**
     * Created with the activity, so buyPackage can start a purchase flow from the first click.
     */
    public IabHelper iabHelper = new IabHelper();
    /**
     * Read once in onCreate; an empty string means no one is signed in, which buyPackage checks.
     */
    public String authToken;
    public String screenName = "Purchase Coins Screen";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_coins);

        findViewById(R.id.ll_back).setOnClickListener(view -> onBackPressed());
        balanceText = findViewById(R.id.tv_coin_balance);
        statusText = findViewById(R.id.tv_purchase_status);
        packagesProgress = findViewById(R.id.pb_coin_packages);

        RecyclerView packagesList = findViewById(R.id.rv_coin_packages);
        packagesList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoinPackageAdapter((parentPosition, childPosition, obj) -> buyPackage((InAppProductItem) obj));
        packagesList.setAdapter(adapter);

        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        String cached = SingletonUserInfo.getInstance().getWalletBalance();
        // The cached balance shows at once, with "0" for a missing or empty value, until the
        // server's answer replaces it.
        ViewUtils.setText(balanceText, cached != null && cached.length() > 0 ? cached : "0");

        fetchBalance();
        fetchPackages();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);
    }

    private void fetchBalance() {
        // The balance changes only on a 200 status with a non-null coins value; any other answer
        // leaves the screen and the cache as they were.
        PostApiClient.getApiService().getCoins(authToken, "1.0.9").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.coins != null) {
                    ViewUtils.setText(balanceText, response.body().data.coins);
                    SingletonUserInfo.getInstance().updateWalletBalance(response.body().data.coins);
                }
            }
        });
    }

    private void fetchPackages() {
        packagesProgress.setVisibility(View.VISIBLE);
        // The spinner shows until a callback hides it, on success or on failure.
        ApiClient.getApiService().getCoinPackages("5cda8e156338905d962b9472", "android", "1.0.9").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onSuccess(Response<CoinsAllPackages> response) {
                packagesProgress.setVisibility(View.GONE);
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.list != null) {
                    ArrayList<InAppProductItem> packages = new ArrayList<>();
                    // Each server package becomes one store product: its _id is the product id
                    // that launchPurchaseFlow is given, and the price is shown as text with an INR
                    // prefix, so a price of 99 shows as "INR 99".
                    for (CoinsAllPackages.CoinPackage coinPackage : response.body().data.list) {
                        InAppProductItem item = new InAppProductItem();
                        item.packageId = coinPackage._id;
                        item.price = "INR " + coinPackage.price;
                        item.coins = coinPackage.coins;
                        item.price_currency_code = "INR";
                        item.type = "Google";
                        packages.add(item);
                    }
                    adapter.setItems(packages);
                } else {
                    // A body with a non-200 status or without a list shows its own message; with
                    // no body at all, "Server error".
                    Toast.makeText(ActivityPurchaseCoins.this, response.body() != null ? response.body().message : "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                packagesProgress.setVisibility(View.GONE);
                Toast.makeText(ActivityPurchaseCoins.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Buys one package through the Play Store. Only a signed-in customer can buy; the coins reach
     * the balance when the server records the purchase, so after the store's answer the balance is
     * read from the server again.
     */
    private void buyPackage(InAppProductItem item) {
        // An empty token opens the log-in dialog and starts neither a purchase nor any tracking.
        if (authToken.length() == 0) {
            Utils.showLoginDialog(this);
            return;
        }
        MoEngageUtil.trackUiClicked("Purchase_Coins_" + item.packageId);
        iabHelper.launchPurchaseFlow(item.packageId, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                statusText.setVisibility(View.VISIBLE);
                // A failure is tracked under the package id that was asked for and shown with the
                // store's message, and the balance is not read again.
                if (result.isFailure()) {
                    MoEngageUtil.trackCoinPackagePurchase(item.packageId, "Failed", result.getResponseCode(), result.getMessage());
                    statusText.setText(getString(R.string.wallet_purchase_not_completed, result.getMessage()));
                    return;
                }
                // On success the purchase is tracked under the product id the store reports, the
                // order id is shown, and the balance is read again to pick up the coins once the
                // server has recorded them.
                MoEngageUtil.trackCoinPackagePurchase(info.getSku(), "Success", result.getResponseCode(), "");
                statusText.setText(getString(R.string.wallet_purchase_completed, info.getOrderId()));
                fetchBalance();
            }
        });
    }
}
