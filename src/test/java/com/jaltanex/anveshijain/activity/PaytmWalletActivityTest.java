/*
 * Covers the Paytm wallet screen. Its Coins and History tabs show the signed-in account's balance
 * and purchases from the test server. Its Paytm button passes the server's coin packages to a
 * package screen, where payment fails. With IS_LIVE, a live stream plays in a mini window that can
 * be dragged, tapped shut or closed by its button. Accounts and coin movements are set up directly
 * in the store before the activity is built; tracked checks MoEngage events recorded after a given
 * index, and touch feeds motion events straight to a view.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.coinpackages.InAppProductItem;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaytmWalletActivityTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestServer.get().store;
        // The cached balance is cleared so that a value left by an earlier test is not what the
        // coins tab shows.
        SingletonUserInfo.getInstance().updateWalletBalance(null);
    }

    @Test
    public void walletTabsShowCoinsAndPurchaseHistory() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        store.addCoins(account.email, 45);
        // What a content purchase leaves on the server: the content bought and the coins paid.
        account.purchases.add("c-photo-2");
        // The balance becomes 0 + 45 − 10 = 35, the figure the coins tab waits for. The spend also
        // produces the single history row: Backstage at 10 coins.
        store.spend(account, 10, "content", "c-photo-2", "Backstage");

        // Events already recorded are counted, so tracked looks only at those the wallet adds.
        int eventsBefore = MoEHelper.getTrackedEvents().size();
        PaytmWalletActivity activity = Robolectric.buildActivity(PaytmWalletActivity.class).setup().get();
        assertEquals("Wallet", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Coins", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        assertTrue(tracked(eventsBefore, "Wallet_Page_Coins_Tab"));

        TextView coins = activity.diamondsFragment.requireView().findViewById(R.id.tvXpCount);
        // The balance arrives after setup, hence the wait.
        TestServer.waitFor(() -> "35".equals(coins.getText().toString()));

        tabs.getTabAt(1).select();
        // Lets the tab change run before its tracking event and the history list are checked.
        FeedsTestSupport.settle();
        assertTrue(tracked(eventsBefore, "Wallet_Page_History_Tab"));
        RecyclerView history = activity.purchaseHistoryFragment.requireView().findViewById(R.id.rv_purchase_history);
        TestServer.waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("Backstage", WalletActivityTest.rowText(history, 0, R.id.tv_purchase_name));
        assertEquals("10 coins", WalletActivityTest.rowText(history, 0, R.id.tv_purchase_coins));
    }

    @Test
    public void paytmButtonHandsTheServersPackagesToPaytmWhichAnswersUnpaid() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        PaytmWalletActivity wallet = Robolectric.buildActivity(PaytmWalletActivity.class).setup().get();
        View googleWallet = wallet.diamondsFragment.requireView().findViewById(R.id.layoutGoogleWallet);
        // The Google wallet option is hidden on this screen.
        assertEquals(View.GONE, googleWallet.getVisibility());
        FeedsTestSupport.settle();

        wallet.diamondsFragment.requireView().findViewById(R.id.layoutPaytmWallet).performClick();
        TestServer.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent started = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PaytmPkgActivity.class.getName(), started.getComponent().getClassName());
        // The packages travel as a parcelable list extra under PKG_LIST. Three are expected, the
        // first at INR 99 of type Paytm.
        ArrayList<InAppProductItem> list = started.getParcelableArrayListExtra("PKG_LIST");
        assertEquals(3, list.size());
        assertEquals("INR 99", list.get(0).price);
        assertEquals("Paytm", list.get(0).type);

        PaytmPkgActivity paytm = Robolectric.buildActivity(PaytmPkgActivity.class, started).setup().get();
        RecyclerView packages = paytm.findViewById(R.id.rv_paytm_packages);
        assertEquals("1200 coins", WalletActivityTest.rowText(packages, 2, R.id.tv_package_coins));
        // Choosing the 1200-coin row ends in an unpaid answer, shown in the status text.
        packages.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Purchase not completed: Paytm payment is not available",
                ((TextView) paytm.findViewById(R.id.tv_payment_status)).getText().toString());
        // The failed payment leaves the account at the 0 coins it was signed in with.
        assertEquals(0, account.coins);
    }

    @Test
    public void liveMiniPlayerIsDraggedSnapsToASideAndClosesOnATap() {
        FeedsTestSupport.signIn("Om", 0);
        PPSharedPreference.getInstance().getPreferences().edit()
                .putString("pref_live_stream_url", TestServer.get().baseUrl() + "live/stream.m3u8").apply();
        Intent intent = new Intent().putExtra("IS_LIVE", true);
        ActivityController<PaytmWalletActivity> controller = Robolectric.buildActivity(PaytmWalletActivity.class, intent).setup();
        PaytmWalletActivity activity = controller.get();
        assertNotNull(activity.player);
        assertSame(activity.player, activity.playerView.getPlayer());
        View window = activity.findViewById(R.id.relative_container_exoplayer);
        // Waits until the stream is loading and the window is visible before any touch.
        TestServer.waitFor(() -> activity.loading && window.getVisibility() == View.VISIBLE);

        // Dragged by its corner to the left half: on release it snaps to the left edge.
        float startX = window.getX(), startY = window.getY();
        // The down lands 10 pixels right of and below the window's corner, and that grab offset is
        // kept while moving. Releasing at (40, 200) therefore places the window at (30, 190); the
        // snap then moves x to 0 while y stays 190.
        touch(window, MotionEvent.ACTION_DOWN, startX + 10, startY + 10);
        touch(window, MotionEvent.ACTION_MOVE, 40, 200);
        touch(window, MotionEvent.ACTION_UP, 40, 200);
        FeedsTestSupport.settle();
        assertEquals(0f, window.getX(), 0.5f);
        assertEquals(190f, window.getY(), 0.5f);
        assertFalse(activity.isFinishing());

        // A tap without a move closes the player and the screen.
        touch(window, MotionEvent.ACTION_DOWN, 20, 220);
        // A down and an up at the same point, with no move between them, count as a tap.
        touch(window, MotionEvent.ACTION_UP, 20, 220);
        assertEquals(View.GONE, window.getVisibility());
        assertTrue(activity.isFinishing());
        // The controller is taken through pause, stop and destroy so the activity is shut down
        // before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void closeButtonHidesTheLivePlayerAndKeepsTheWallet() {
        FeedsTestSupport.signIn("Om", 0);
        PPSharedPreference.getInstance().getPreferences().edit()
                .putString("pref_live_stream_url", TestServer.get().baseUrl() + "live/stream.m3u8").apply();
        ActivityController<PaytmWalletActivity> controller = Robolectric.buildActivity(PaytmWalletActivity.class,
                new Intent().putExtra("IS_LIVE", true)).setup();
        PaytmWalletActivity activity = controller.get();
        View window = activity.findViewById(R.id.relative_container_exoplayer);
        TestServer.waitFor(() -> window.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.iv_closeLiveWindow).performClick();
        assertEquals(View.GONE, window.getVisibility());
        // Unlike a tap on the window, the close button hides the player but leaves the wallet
        // open.
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * The down time and the event time are the same instant, the coordinates become the event's x
     * and y with no meta state, and the event is recycled after dispatch because obtain takes it
     * from a pool.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean tracked(int from, String where) {
        List<MoEHelper.TrackedEvent> events = MoEHelper.getTrackedEvents();
        for (MoEHelper.TrackedEvent event : events.subList(from, events.size())) {
            // Only events from index from onward are checked, matched on their UiComponent
            // attribute.
            if (where.equals(event.attributes.optString("UiComponent"))) {
                return true;
            }
        }
        return false;
    }
}
