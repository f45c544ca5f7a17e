/*
 * Tests of the coin-purchase screen, with Play billing stubbed through PlayStoreBilling and
 * analytics captured in MoEHelper's list of tracked events. The outcome of each purchase is read
 * from the latest CoinPackagePurchase event, and the server store is checked so that a paid Play
 * purchase is seen to leave the balance unchanged. A signed-out buyer is shown a dialog, and no
 * purchase event is recorded.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreBilling;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.FeedsTestSupport;
import com.moe.pushlibrary.MoEHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityPurchaseCoinsTest {

    private Store store;

    @Before
    public void setUp() {
        // The store is the server's own, so the test's changes are what the app later reads.
        store = TestServer.get().store;
    }

    @After
    public void tearDown() {
        // The paid switch is static. Left on, it would make billing in later tests answer as paid.
        PlayStoreBilling.setAnswersPaidForTest(false);
    }

    @Test
    public void googlePlayPurchaseAnswersUnpaidAndPaidOnlyReportsIt() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        // Twenty coins go on the server, so the test has a balance it can wait for on screen.
        store.addCoins(account.email, 20);
        ActivityPurchaseCoins activity = Robolectric.buildActivity(ActivityPurchaseCoins.class).setup().get();
        RecyclerView packages = activity.findViewById(R.id.rv_coin_packages);
        TextView balance = activity.findViewById(R.id.tv_coin_balance);
        // The test waits for all three packages and the "20" balance before it taps anything.
        TestServer.waitFor(() -> packages.getAdapter().getItemCount() == 3 && "20".equals(balance.getText().toString()));
        assertEquals("100 coins", WalletActivityTest.rowText(packages, 0, R.id.tv_package_coins));
        assertEquals("INR 99", WalletActivityTest.rowText(packages, 0, R.id.tv_package_price));

        // With the switch off, billing answers response 3 (Billing Unavailable), and a Failed
        // event is tracked.
        tapRow(packages, 0);
        TextView status = activity.findViewById(R.id.tv_purchase_status);
        assertEquals("Purchase not completed: Unable to buy item (response: 3:Billing Unavailable)", status.getText().toString());
        assertEquals("Failed", lastPurchaseEvent("coins_100"));

        PlayStoreBilling.setAnswersPaidForTest(true);
        tapRow(packages, 1);
        assertEquals("Success", lastPurchaseEvent("coins_550"));
        assertTrue(status.getText().toString().startsWith("Purchase complete (order GPA."));
        // After a paid purchase, the balance is still 20 and the ledger still holds one entry. The
        // purchase is only reported; nothing is credited.
        FeedsTestSupport.settle();
        TestServer.waitFor(() -> "20".equals(balance.getText().toString()));
        assertEquals(20, account.coins);
        assertEquals(1, account.ledger.size());
    }

    @Test
    public void signedOutBuyerIsAskedToLogInAndNothingIsBought() {
        FeedsTestSupport.signOut();
        ActivityPurchaseCoins activity = Robolectric.buildActivity(ActivityPurchaseCoins.class).setup().get();
        RecyclerView packages = activity.findViewById(R.id.rv_coin_packages);
        TestServer.waitFor(() -> packages.getAdapter().getItemCount() == 3);
        // The count is taken before the tap, so purchaseEventsSince counts only events that the
        // tap caused.
        int events = MoEHelper.getTrackedEvents().size();

        tapRow(packages, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, purchaseEventsSince(events));
    }

    private static void tapRow(RecyclerView list, int position) {
        // rowText's result is dropped here. It is called before findViewHolderForAdapterPosition
        // below.
        WalletActivityTest.rowText(list, position, R.id.tv_package_coins);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The status of the last CoinPackagePurchase event, which must be for this product. */
    private static String lastPurchaseEvent(String productId) {
        List<MoEHelper.TrackedEvent> events = MoEHelper.getTrackedEvents();
        // The events are walked from newest to oldest. The first CoinPackagePurchase found must be
        // for productId, or the assertion fails.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals("CoinPackagePurchase")) {
                assertEquals(productId, events.get(i).attributes.optString("in_app_purchase_product_id"));
                return events.get(i).attributes.optString("status");
            }
        }
        // This is reached only when no CoinPackagePurchase event was tracked at all.
        throw new AssertionError("no CoinPackagePurchase event");
    }

    private static int purchaseEventsSince(int from) {
        int count = 0;
        List<MoEHelper.TrackedEvent> events = MoEHelper.getTrackedEvents();
        // Counting starts at index from, so events recorded before the tap are left out.
        for (int i = from; i < events.size(); i++) {
            if (events.get(i).name.equals("CoinPackagePurchase")) {
                count++;
            }
        }
        return count;
    }
}
