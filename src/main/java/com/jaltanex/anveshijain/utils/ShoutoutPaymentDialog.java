/*
 * Turns a filled greeting request into a paid order. onCreate shows the price read from the artist
 * config and wires Cancel and Pay; pay sends the form map through requestGreeting and hands the
 * answer to paid or refused. A shoutout in the answer means success: paid lowers the cached wallet
 * balance by the price, closes the dialog, broadcasts that a greeting was requested and opens the
 * order details. Anything else goes to refused, which shows the message and brings Pay back,
 * turned into a recharge button when the server reports too few coins.
 */
package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.FireGreetingRequestCancelListener;
import com.jaltanex.anveshijain.activity.FireGreetingRequestOkListener;
import com.jaltanex.anveshijain.activity.GreetingOrderDetailActivity;
import com.jaltanex.anveshijain.activity.RequestGreetingActivity;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.GreetingOrderDetail;
import com.jaltanex.anveshijain.models.RequestGreeting;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Confirms a greeting request and pays for it: shows the price, and "Pay" sends the request form's
 * values to the server, which takes the coins and makes the order. A placed order closes the
 * request screens (the greeting request broadcast) and opens the order's details; a refusal is
 * shown in the dialog, and one for too few coins turns "Pay" into "Recharge now".
 */
public class ShoutoutPaymentDialog extends Dialog {

    public static final String ACTION_GREETING_REQUESTED = "com.jaltanex.celebs.shoutout_greeting_request.abc_123_212_555";
    /**
     * The status_code the server puts in a refused answer's body when the account has too few
     * coins.
     */
    private static final int NOT_ENOUGH_COINS = 402;

    private final Activity activity;
    private final HashMap<String, Object> params;
    private final boolean fastDelivery;
    private TextView tvMsg, tvPay;

    public ShoutoutPaymentDialog(Activity activity, HashMap<String, Object> params, boolean fastDelivery) {
        super(activity);
        this.activity = activity;
        this.params = params;
        this.fastDelivery = fastDelivery;
    }

    private static String price() {
        // Read from the artist config on every call, so the message, the analytics events and the
        // wallet update all use the current price.
        return SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shoutout_payment);
        tvMsg = findViewById(R.id.tv_msg);
        tvPay = findViewById(R.id.tv_pay);
        tvMsg.setText(activity.getString(R.string.greetings_pay_msg, price()));
        findViewById(R.id.tv_fast_delivery).setVisibility(fastDelivery ? View.VISIBLE : View.GONE);
        // Cancel gets the message view and this dialog, so its listener can change the text and
        // close the dialog.
        findViewById(R.id.tv_cancel).setOnClickListener(new FireGreetingRequestCancelListener(tvMsg, this));
        tvPay.setOnClickListener(v -> pay());
    }

    private void pay() {
        // INVISIBLE hides Pay but keeps its space, and stops a second tap while the request is in
        // flight; refused makes it visible again.
        tvPay.setVisibility(View.INVISIBLE);
        findViewById(R.id.pb_paying).setVisibility(View.VISIBLE);
        String authToken = SingletonUserInfo.getInstance().getAuthToken();
        // The map's values are Objects, so Retrofit sends each as its toString text, the
        // make_private boolean included.
        PostApiClient.getApiService().requestGreeting(authToken, params).enqueue(new RestCallBack<RequestGreeting>() {
            @Override
            public void onSuccess(Response<RequestGreeting> response) {
                findViewById(R.id.pb_paying).setVisibility(View.GONE);
                RequestGreeting body = response.body();
                // Only a body with data.shoutout counts as a placed order, even on a 2xx response.
                if (body != null && body.data != null && body.data.shoutout != null) {
                    paid(body.data.shoutout);
                } else {
                    // A missing body gives the generic error and never the recharge option; a body
                    // with status_code 402 shows the server's message and offers recharge.
                    refused(body == null ? activity.getString(R.string.txt_something_wrong) : body.message,
                            body != null && body.status_code == NOT_ENOUGH_COINS);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A non-2xx response or a failed call always shows the generic text and never the
                // recharge option.
                findViewById(R.id.pb_paying).setVisibility(View.GONE);
                refused(activity.getString(R.string.txt_something_wrong), false);
            }
        });
    }

    private void paid(RequestGreeting.Shoutout order) {
        MoEngageUtil.trackShoutoutPurchase(price(), "success", "");
        SingletonUserInfo user = SingletonUserInfo.getInstance();
        try {
            // Example: balance "500" and price "100" store "400". If either is not a number, the
            // error is logged, the balance is left as it was, and the order still goes through.
            user.updateWalletBalance(String.valueOf(Long.parseLong(user.getWalletBalance()) - Long.parseLong(price())));
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }
        dismiss();
        // setPackage limits the broadcast to receivers inside this app.
        activity.sendBroadcast(new Intent(ACTION_GREETING_REQUESTED).setPackage(activity.getPackageName()));
        GreetingOrderDetailActivity.start(activity, GreetingOrderDetail.from(order), true);
    }

    private void refused(String message, boolean notEnoughCoins) {
        MoEngageUtil.trackShoutoutPurchase(price(), "failure", message);
        tvMsg.setText(message);
        tvPay.setVisibility(View.VISIBLE);
        // Only a RequestGreetingActivity gets the recharge button, as
        // FireGreetingRequestOkListener needs that type; the new listener replaces pay, so the
        // next tap recharges instead of paying again.
        if (notEnoughCoins && activity instanceof RequestGreetingActivity) {
            tvPay.setText(R.string.greetings_recharge_now);
            tvPay.setOnClickListener(new FireGreetingRequestOkListener((RequestGreetingActivity) activity, tvMsg, this, false));
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
