/*
 * Robolectric tests of the wallet screen seed the shared TestServer Store with purchases and
 * spends, then build WalletActivity. They poll its balance text and its paged ledger RecyclerView
 * until the server's data shows. Ledger rows are read through rowText. Filters are chosen through
 * pickFilter, which invokes the popup menu's click listener with the chosen item. Other tests
 * cover a failed refresh, loading while offline, the rows cached for offline use, and a signed-out
 * user.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestServer.get().store;
        // Clearing the cached balance means any balance shown must come from this test's server
        // reply, not from an earlier test.
        SingletonUserInfo.getInstance().updateWalletBalance(null);
    }

    @Test
    public void walletShowsServerBalanceAndLedgerAndOpensCoinPackages() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        // Buying 50 coins and then spending 10 leaves 40, and the ledger holds two entries.
        store.addCoins(account.email, 50);
        store.spend(account, 10, "content", "c-photo-2", "Backstage");

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tvXpCount);
        TestServer.waitFor(() -> "40".equals(balance.getText().toString()));
        assertEquals("40", SingletonUserInfo.getInstance().getWalletBalance());

        RecyclerView ledger = activity.findViewById(R.id.rvPurchaseCoins);
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() == 2);
        FeedsTestSupport.settle();
        // Row 0 is the spend made last, so the ledger lists newest first; spends carry a minus
        // sign and purchases a plus sign.
        assertEquals("Backstage", rowText(ledger, 0, R.id.tv_ledger_name));
        assertEquals("-10", rowText(ledger, 0, R.id.tv_ledger_coins));
        assertEquals("+50", rowText(ledger, 1, R.id.tv_ledger_coins));

        // Tapping the wallet card opens the coin-purchase screen.
        activity.findViewById(R.id.cv_wallet).performClick();
        assertEquals(ActivityPurchaseCoins.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ledgerPagesFiltersAndRefreshes() {
        Store.Account account = accountWithThirteenEntries();

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView ledger = activity.findViewById(R.id.rvPurchaseCoins);
        // Page 1 holds 10 of the 13 entries; the list asks for page 2 as its end comes into view.
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() >= 10);
        // Scrolling to the last loaded row brings the list's end into view, which asks for page 2.
        ledger.scrollToPosition(ledger.getAdapter().getItemCount() - 1);
        FeedsTestSupport.settle();
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() == 13);
        FeedsTestSupport.settle();
        // "Sticker 12" was the last spend, so it stays on top once page 2 is appended below.
        assertEquals("Sticker 12", rowText(ledger, 0, R.id.tv_ledger_name));

        // The purchased filter keeps only the single 200-coin purchase.
        pickFilter(activity, R.id.menu_purchased);
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() == 1);
        FeedsTestSupport.settle();
        assertEquals("+200", rowText(ledger, 0, R.id.tv_ledger_coins));

        // None of the seeded entries are received coins, so this filter leaves the ledger empty
        // and shows the empty-history view.
        pickFilter(activity, R.id.menu_received);
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_empty_history).getVisibility() == View.VISIBLE);

        // A spend made elsewhere shows after a pull to refresh.
        pickFilter(activity, R.id.menu_spending);
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() >= 10);
        // This spend is made after the list has loaded, so it can appear only through a new fetch.
        store.spend(account, 7, "greeting", "g-1", "Birthday greeting");
        FeedsTestSupport.pullToRefresh(activity.findViewById(R.id.swipe_history));
        TestServer.waitFor(() -> "Birthday greeting".equals(rowText(ledger, 0, R.id.tv_ledger_name)));
        assertEquals("-7", rowText(ledger, 0, R.id.tv_ledger_coins));
    }

    /** A failed refresh shows the kept rows once; after an offline scroll, the next one brings page 2. */
    @Test
    public void failedLoadsLeaveTheLedgerAsItWas() {
        accountWithThirteenEntries();
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView ledger = activity.findViewById(R.id.rvPurchaseCoins);
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() >= 10);

        FeedsTestSupport.withServerUnreachable(() -> {
            FeedsTestSupport.pullToRefresh(activity.findViewById(R.id.swipe_history));
            // Exactly 10 must remain: a cleared list (0) or a doubled one (20) would fail the
            // wait.
            TestServer.waitFor(() -> ledger.getAdapter().getItemCount() == 10);
        });

        // A scroll to the end made offline must not count page 2 as fetched; otherwise the later
        // online scroll would never fetch it, and the count would stay at 10.
        FeedsTestSupport.offline(activity);
        FeedsTestSupport.scrollToTheEnd(ledger);
        FeedsTestSupport.online(activity);
        FeedsTestSupport.scrollToTheEnd(ledger);
        TestServer.waitFor(() -> ledger.getAdapter().getItemCount() == 13);
    }

    @Test
    public void offlineLedgerShowsTheCachedRows() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        store.addCoins(account.email, 30);
        store.spend(account, 30, "content", "c-video-2", "Exclusive interview");
        WalletActivity online = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView onlineLedger = online.findViewById(R.id.rvPurchaseCoins);
        // This first, online visit loads the two rows that the offline visit below must show.
        TestServer.waitFor(() -> onlineLedger.getAdapter().getItemCount() == 2);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so the second activity can show only
        // rows kept from the first visit.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WalletActivity offline = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView ledger = offline.findViewById(R.id.rvPurchaseCoins);
        FeedsTestSupport.settle();
        assertEquals(2, ledger.getAdapter().getItemCount());
        assertEquals("Exclusive interview", rowText(ledger, 0, R.id.tv_ledger_name));
    }

    @Test
    public void signedOutWalletShowsNoLedgerAndZeroCoins() {
        // With no one signed in there is no ledger to fetch, and the balance falls back to "0"
        // after setUp cleared it.
        FeedsTestSupport.signOut();
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        FeedsTestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvPurchaseCoins).getVisibility());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvXpCount)).getText().toString());
    }

    /**
     * Opens the filter popup through its button, then invokes the popup's listener with the item,
     * as a tap on that entry would.
     */
    private static void pickFilter(WalletActivity activity, int itemId) {
        activity.findViewById(R.id.filter_history).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The text of one view of the row at position, scrolled into view and laid out (null if no such row). */
    static String rowText(RecyclerView list, int position, int viewId) {
        // Measuring and laying out at the list's current size binds the holder for the scrolled-to
        // position right away; without the layout pass, findViewHolderForAdapterPosition can
        // return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    /** A signed-in account whose ledger holds 13 entries: 200 coins bought, then 12 stickers. */
    private Store.Account accountWithThirteenEntries() {
        Store.Account account = FeedsTestSupport.signIn("Om", 0);
        store.addCoins(account.email, 200);
        // Twelve spends of 5 coins use 60 of the 200 and add 12 entries, so with the purchase the
        // ledger has 13, more than one page of 10.
        for (int i = 1; i <= 12; i++) {
            store.spend(account, 5, "sticker", "s-" + i, "Sticker " + i);
        }
        return account;
    }
}
