package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.utils.Utils;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentPurchaseDialogTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestServer.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The feeds' dialog: "Unlock" spends the catalogue price on the server and unlocks the item. */
    @Test
    public void unlockSpendsCoinsOnTheServerAndReportsThePurchase() {
        PlayerTestSupport.signIn("buyer@example.org");
        TestServer.get().store.addCoins("buyer@example.org", 30);

        Utils.showPurchaseContentDialog(activity, video("25"), 3, (success, index) -> results.add(success + " " + index));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Unlock for 25 coins?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !results.isEmpty());

        assertEquals("[true 3]", results.toString());
        assertFalse(dialog.isShowing());
        Store.Account account = TestServer.get().store.findByEmail("buyer@example.org");
        assertEquals(5, account.coins);
        assertTrue(account.purchases.contains("c-video-2"));
        assertEquals("paid", account.ledger.get(0).get("txn_type"));
        assertEquals("5", SingletonUserInfo.getInstance().getWalletBalance());
        assertTrue(Utils.isPurchasedContent("c-video-2"));
        assertEquals("ContentPurchase", MoEHelper.getTrackedEvents().get(MoEHelper.getTrackedEvents().size() - 1).name);
    }

    /** The server prices the item itself: a short balance (whatever price the app shows) buys nothing. */
    @Test
    public void shortBalanceIsRefusedWithTheRechargeMessage() {
        PlayerTestSupport.signIn("short@example.org");
        TestServer.get().store.addCoins("short@example.org", 10);

        Utils.showPurchaseDialog(activity, video("1"), 0, (success, index) -> results.add(success + " " + index));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !results.isEmpty());

        assertEquals("[false 0]", results.toString());
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please recharge and try again", shadowOf(recharge).getMessage().toString());
        Store.Account account = TestServer.get().store.findByEmail("short@example.org");
        assertEquals(10, account.coins);
        assertTrue(account.purchases.isEmpty());
        assertFalse(Utils.isPurchasedContent("c-video-2"));
    }

    /** A signed-out user is asked to log in; nothing is sent. */
    @Test
    public void signedOutUserGetsTheLoginDialog() {
        PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").apply();

        Utils.showPurchaseVideoDialog(activity, video("25"), (success, index) -> results.add(success + " " + index));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login required", shadowOf(login).getTitle().toString());
        assertTrue(results.isEmpty());
    }

    /** What the server recorded comes back with the next log-in, after the recent ids are gone. */
    @Test
    public void purchaseRecordedByTheServerHoldsAfterLoggingInAgain() {
        PlayerTestSupport.signIn("again@example.org");
        TestServer.get().store.addCoins("again@example.org", 25);
        Utils.showPurchaseDialog(activity, video("25"), 1, (success, index) -> results.add(success + " " + index));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !results.isEmpty());

        PPSharedPreference.getInstance().clearRecentPurchases();
        PlayerTestSupport.signIn("again@example.org");
        assertTrue(Utils.isPurchasedContent("c-video-2"));
        assertFalse(Utils.isPurchasedContent("c-photo-2"));
    }

    private static BucketContentsData video(String shownCoins) {
        BucketContentsData data = new BucketContentsData();
        data._id = "c-video-2";
        data.coins = shownCoins;
        data.name = "Exclusive interview";
        data.type = "video";
        data.commercial_type = "partial_play";
        data.code = "videos";
        return data;
    }
}
