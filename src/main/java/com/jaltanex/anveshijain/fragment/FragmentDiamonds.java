/*
 * Shows the user's coin balance and one wallet entry point, Paytm or Google, chosen by the
 * paytm_build resource flag. On the first resume, and on later resumes until a fetch succeeds, the
 * balance is fetched from the server and stored both in this fragment and in SingletonUserInfo.
 * Once it is known, later resumes show the cached singleton value after a short delay. A Paytm tap
 * fetches the coin packages, converts them to InAppProductItem entries and opens PaytmPkgActivity
 * with them. A Google tap opens ActivityPurchaseCoins, and requestInProgress blocks overlapping
 * package requests.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.ActivityPurchaseCoins;
import com.jaltanex.anveshijain.activity.PaytmPkgActivity;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.coinpackages.Coins;
import com.jaltanex.anveshijain.models.coinpackages.CoinsAllPackages;
import com.jaltanex.anveshijain.models.coinpackages.InAppProductItem;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.MontSerratTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentDiamonds extends Fragment implements View.OnClickListener {


    private ProgressBar progressBar;
    private MontSerratTextView coinsCountText,googleWalletText;

    private Context context;
    private ArrayList<InAppProductItem> packageList = new ArrayList<>();
    /**
     * authToken is read once in onCreate with "" as the default. coins stays null until a balance
     * fetch succeeds, so each resume before that tries again.
     */
    private String authToken, coins;
    /**
     * Set before the package request is sent and cleared in both callbacks.
     */
    private boolean requestInProgress;
    private LinearLayout googleWalletLayout, paytmWalletLayout;


    @Override
    public void onResume() {
        // A known balance is shown from the singleton cache instead of being fetched again.
        if (coins==null)
            fetchCoinBalance();
        else
            showCoinBalance();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diamonds, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // An empty token makes a Paytm tap do nothing in startPaytmPurchase.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
    }

    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.progressBarCoins);
        coinsCountText = v.findViewById(R.id.tvXpCount);
        googleWalletText=v.findViewById(R.id.tvGoogleWallet);
        googleWalletLayout = v.findViewById(R.id.layoutGoogleWallet);
        paytmWalletLayout = v.findViewById(R.id.layoutPaytmWallet);

        // context is the activity stored in onCreate, which runs before onCreateView.
        updateWalletVisibility(context.getResources().getBoolean(R.bool.paytm_build));
    }


    /**
     * Makes exactly one of the two layouts visible and registers this fragment as click listener
     * only on the visible one; on the Google branch the listener goes on the text view, not its
     * layout.
     */
    private void updateWalletVisibility(boolean isChecked) {
        if (isChecked) {
            paytmWalletLayout.setVisibility(View.VISIBLE);
            googleWalletLayout.setVisibility(View.GONE);
            paytmWalletLayout.setOnClickListener(this);
        } else {
            paytmWalletLayout.setVisibility(View.GONE);
            googleWalletLayout.setVisibility(View.VISIBLE);
            googleWalletText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The IDs match the two views registered in updateWalletVisibility; the Paytm path also
        // drops taps that Utils.isDoubleClick reports as repeats.
        switch (v.getId()) {
            case R.id.layoutPaytmWallet:
                MoEngageUtil.trackUiClicked("Wallet_Coins_Tab_PaytmWallet");
                if (!Utils.isDoubleClick())
                    startPaytmPurchase();
                break;
            case R.id.tvGoogleWallet:
                MoEngageUtil.trackUiClicked("Wallet_Coins_Tab_GoogleWallet");
                startActivity(new Intent(context, ActivityPurchaseCoins.class));
        }
    }


    /**
     * The inner else belongs to the requestInProgress check, so the "in progress" toast appears
     * only with a token present; with an empty token nothing happens.
     */
    private void startPaytmPurchase() {
        if (Utils.isNetworkAvailable(context)){
            if (authToken.length()>0)
                if (!requestInProgress)
                  fetchPackages();
                else
                    Toast.makeText(context, "Operation is in progress", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
    }


    /**
     * The dialog is shown only while the activity is not finishing, and context is cast to
     * Activity for that check.
     */
    private void fetchPackages() {

        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.style_progressBar);
        progressDialog.setMessage("Please wait");
        if (!((Activity) context).isFinishing())
            progressDialog.show();

        requestInProgress = true;

        // The request uses fixed arguments rather than values from the user's session.
        ApiClient.getApiService().getCoinPackages("5cda8e156338905d962b9472", "android", "1.0.9").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onSuccess(Response<CoinsAllPackages> response) {
                // Clearing the flag and the dialog first means every success path unlocks further
                // requests.
                requestInProgress = false;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.length > 0) {
                                // A fresh list replaces the old one on each successful fetch.
                                packageList = new ArrayList<>();
                                for (int i = 0; i < response.body().data.list.length; i++) {
                                    try {
                                        InAppProductItem inAppProductItem = new InAppProductItem();
                                        inAppProductItem.packageId = response.body().data.list[i]._id;
                                        // Builds a display price, e.g. a price of 99 gives "INR
                                        // 99".
                                        inAppProductItem.price = "INR " + String.valueOf(response.body().data.list[i].price);
                                        inAppProductItem.coins = response.body().data.list[i].coins;
                                        inAppProductItem.price_currency_code = "INR";
                                        inAppProductItem.type = "Paytm";
                                        packageList.add(inAppProductItem);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The purchase screen opens only if at least one entry converted;
                                // otherwise a generic error is shown.
                                if (packageList.size() > 0)
                                    startActivity(new Intent(context, PaytmPkgActivity.class)
                                            .putParcelableArrayListExtra("PKG_LIST", packageList));
                                else
                                    Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String error) {
                requestInProgress = false;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void fetchCoinBalance(){
        progressBar.setVisibility(View.VISIBLE);
        // On success with status 200 and non-null coins, the value goes to the field, the text
        // view and the singleton. Any other response only hides the spinner, leaving coins null.
        PostApiClient.getApiService().getCoinBalance(authToken, "1.0.9").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null && response.body().data.coins != null) {
                        coins = response.body().data.coins;
                        ViewUtils.setText(coinsCountText,response.body().data.coins);
                        SingletonUserInfo.getInstance().updateWalletBalance(response.body().data.coins);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                progressBar.setVisibility(View.GONE);
                // On failure, the cached singleton balance is shown instead.
                showCoinBalance();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * With a non-empty cached balance, the spinner shows for 1200 ms and then the text is filled.
     * Otherwise "0" is shown at once.
     */
    private void showCoinBalance(){
        if (SingletonUserInfo.getInstance().getWalletBalance()!=null && SingletonUserInfo.getInstance().getWalletBalance().length()>0) {
            progressBar.setVisibility(View.VISIBLE);
            coinsCountText.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    ViewUtils.setText(coinsCountText,SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewUtils.setText(coinsCountText,"0");
        }
    }
}
