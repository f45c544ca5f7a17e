/*
 * Lists the coin packages passed in the launching intent and runs a Paytm payment when one is
 * tapped. The adapter hands the tapped item to payForPackage, which calls PaytmPayments.pay and
 * reads the returned answer. It then shows the outcome in statusText and tracks it as a package
 * purchase.
 */
package com.jaltanex.anveshijain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.CoinPackageAdapter;
import com.jaltanex.anveshijain.models.coinpackages.InAppProductItem;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.paytm.pgsdk.PaytmPayments;

import java.util.ArrayList;

/**
 * The coin packages handed on as PKG_LIST, each paid for through Paytm. A completed payment is
 * only reported; the coins reach the balance when the server records them.
 */
public class PaytmPkgActivity extends RazrActivity {

    public TextView statusText;
    public CoinPackageAdapter adapter;
    public String screenName = "Paytm Packages Screen";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_pkg);

        findViewById(R.id.ll_paytm_back).setOnClickListener(view -> onBackPressed());
        statusText = findViewById(R.id.tv_payment_status);

        RecyclerView packagesList = findViewById(R.id.rv_paytm_packages);
        packagesList.setLayoutManager(new LinearLayoutManager(this));
        // The row positions are ignored; only the package object, which CoinPackageAdapter passes
        // as the third argument, is used.
        adapter = new CoinPackageAdapter((parentPosition, childPosition, obj) -> payForPackage((InAppProductItem) obj));
        packagesList.setAdapter(adapter);

        ArrayList<InAppProductItem> packages = getIntent().getParcelableArrayListExtra("PKG_LIST");
        // Without PKG_LIST the list stays empty.
        if (packages != null) {
            adapter.setItems(packages);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);
    }

    private void payForPackage(InAppProductItem item) {
        MoEngageUtil.trackUiClicked("Paytm_Package_" + item.packageId);
        // pay returns its answer directly, so the result is handled within this same click.
        PaytmPayments.Answer answer = PaytmPayments.pay(item.packageId, item.price);
        // Made visible for both outcomes, showing either the failure message or the order id.
        statusText.setVisibility(View.VISIBLE);
        if (!answer.paid) {
            // A failed payment is tracked with the message from the answer, and the status line
            // shows it; no retry is offered here.
            MoEngageUtil.trackCoinPackagePurchase(item.packageId, "Failed", -1, answer.message);
            statusText.setText(getString(R.string.wallet_purchase_not_completed, answer.message));
            return;
        }
        MoEngageUtil.trackCoinPackagePurchase(item.packageId, "Success", 0, "");
        statusText.setText(getString(R.string.wallet_purchase_completed, answer.orderId));
    }
}
