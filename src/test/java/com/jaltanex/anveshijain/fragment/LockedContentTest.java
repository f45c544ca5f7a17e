/*
 * Checks that paid photos stay locked until the server records a purchase. The test signs in with
 * 5 coins and tries to buy a 10-coin photo, which the server refuses. It then adds 20 coins and
 * buys again, and checks the wallet, the server ledger and the adapter's locked flag. The unlocked
 * row then opens full size, and after recent purchases are cleared, a fresh log-in restores the
 * purchase from the server. The unlock helper drives the same tap-then-confirm path both times.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.bucket;
import static com.jaltanex.anveshijain.FeedsTestSupport.host;
import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockedContentTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /**
     * A paid photo stays locked until the server records its purchase: short of coins the server
     * refuses and nothing changes; with enough, the coins are spent, the row unlocks and opens.
     */
    @Test
    public void aPaidPhotoOpensOnlyAfterAPurchaseTheServerRecorded() {
        // The second argument is the starting coin balance, which the account's coins field later
        // confirms.
        Store.Account account = FeedsTestSupport.signIn("Arjun", 5);
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket("b-photos", "photos"));
        host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        View locked = row(tab.recyclerView, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.relative_paid_lock).getVisibility());
        assertEquals("Unlock premium content for 10 coins.", ((TextView) locked.findViewById(R.id.tv_content_cost)).getText().toString());

        unlock(tab);
        // The refusal arrives asynchronously, so the test polls the latest alert title until it
        // reads "Not Enough Coins".
        TestServer.waitFor(() -> "Not Enough Coins".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
        assertFalse(account.purchases.contains("c-photo-2"));
        assertEquals(5, account.coins);
        assertEquals(1, account.ledger.size());
        // locked is a string, so the row is still "true" after the refusal and only turns "false"
        // after a recorded purchase.
        assertEquals("true", tab.adapter.getItem(1).locked);

        TestServer.get().store.addCoins(account.email, 20);
        unlock(tab);
        TestServer.waitFor(() -> "false".equals(tab.adapter.getItem(1).locked));
        // 5 coins plus 20 added makes 25, and the 10-coin purchase leaves 15, both on the server
        // and in the app's wallet string.
        assertEquals(15, account.coins);
        // Index 0 holds the purchase, so new ledger entries go at the front of the list.
        Map<String, Object> entry = account.ledger.get(0);
        assertEquals("paid", entry.get("txn_type"));
        assertEquals("c-photo-2", entry.get("entity_id"));
        assertEquals("15", SingletonUserInfo.getInstance().getWalletBalance());
        assertEquals(View.GONE, row(tab.recyclerView, 1).findViewById(R.id.relative_paid_lock).getVisibility());

        settle();
        row(tab.recyclerView, 1).findViewById(R.id.iv_country_photo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_full));

        // What the server recorded comes back with the next log-in, after the recent ids are gone.
        PPSharedPreference.getInstance().clearRecentPurchases();
        FeedsTestSupport.logIn(account.email);
        // With recent purchases cleared, only the purchases the log-in brings back from the server
        // can make this true.
        assertTrue(Utils.isPurchasedContent("c-photo-2"));
    }

    /** A tap on the locked photo brings the purchase dialog (never the photo); "Unlock" buys. */
    private static void unlock(FragmentShutterUp tab) {
        settle();
        row(tab.recyclerView, 1).findViewById(R.id.iv_country_photo).performClick();
        settle();
        AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Backstage", title(purchase));
        // While the photo is locked, the dialog on top must not hold the full-size photo view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_full));
        purchase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * A missing dialog gives null, so the polling equals check stays false instead of throwing. A
     * dialog without a title gives the string "null".
     */
    private static String title(AlertDialog dialog) {
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}
