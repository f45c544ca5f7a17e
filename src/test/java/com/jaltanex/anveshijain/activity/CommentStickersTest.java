/*
 * Tests of the sticker panel on the comments screen: the upfront row, the paged grid and the
 * SQLite copy used offline. setUp clears the static CommentsActivity.stickerItems, which keeps
 * stickers in memory between screens. Each test opens comments through
 * CommentsActivityTest.comments, waits for the panel's adapters, then taps stickers. It checks the
 * new chat rows, the account's coins and ledger on the server, and the balance held in
 * SingletonUserInfo.
 */
package com.jaltanex.anveshijain.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.adapter.StickerPagerAdapter;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentStickers;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentStickersTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
        // stickerItems is static and would carry into the next test. Cleared, the first open
        // fetches the stickers from the server.
        CommentsActivity.stickerItems = null;
    }

    /** The sticker grid's cell at this place, tapped. */
    static void tapGridSticker(ViewPager pager, int page, int cell) {
        // getItem gives the fragment that backs the given page, and its grid holds that page's
        // stickers.
        FragmentStickers fragment = (FragmentStickers) ((StickerPagerAdapter) pager.getAdapter()).getItem(page);
        GridView grid = fragment.gridView;
        // The cell's view comes from the adapter, and the same index is passed as both position
        // and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
    }

    /**
     * The sticker panel comes from the server (and is kept for offline); a free sticker is sent at
     * once, a paid one needs the coins (else the recharge alert) and the server takes them.
     */
    @Test
    public void stickersAreSentAndPaidFor() {
        Store.Account account = FeedsTestSupport.signIn("Meera", 30);
        CommentsActivity screen = CommentsActivityTest.comments("c-photo-5", true);
        RecyclerView upfront = screen.findViewById(R.id.rcv_upfront_sticker);
        ViewPager pager = screen.findViewById(R.id.vp_gift_grid);
        TestServer.waitFor(() -> upfront.getAdapter() != null && pager.getAdapter() != null);
        settle();
        // The server's stickers come out as 10 in the upfront row, 2 grid pages and 14 rows in the
        // SQLite copy.
        assertEquals(10, upfront.getAdapter().getItemCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(14, SqliteDBHandler.getInstance().getGifts("stickers").size());
        // Once the progress bar is gone the comments have loaded, so rows is a stable base for
        // counting sent stickers.
        TestServer.waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        int rows = screen.chatAdapter.getItemCount();

        // Upfront position 0 is free: a chat row is added and the coins stay at 30.
        row(upfront, 0).performClick();
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 1);
        CommentsListInfo sticker = screen.chatAdapter.getItem(rows);
        assertEquals("stickers", sticker.type);
        // A sticker row's comment holds the sticker's image URL.
        assertEquals(TestServer.get().baseUrl() + "media/st-1.png", sticker.comment);
        assertEquals(30, account.coins);

        // st-7 costs 10 of the 30 coins; the server answers with the balance left.
        row(upfront, 6).performClick();
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 2);
        assertEquals(20, account.coins);
        assertEquals("st-7", account.ledger.get(0).get("entity_id"));
        assertEquals("20", SingletonUserInfo.getInstance().getCoins());

        // st-12 costs 50: not enough, so the recharge alert and nothing sent.
        screen.findViewById(R.id.iv_comment_smiley).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gifts_like_comment).getVisibility());
        // Cell 11 on page 0 is the twelfth sticker. The app checks its 50-coin price against the
        // 20 coins it holds and shows the alert without sending anything.
        tapGridSticker(pager, 0, 11);
        assertEquals("Not Enough Coins", FeedsTestSupport.latestAlertTitle());
        assertEquals(20, account.coins);

        // A balance the app believes but the server does not have: the server refuses.
        SingletonUserInfo.getInstance().setCoins("100");
        tapGridSticker(pager, 0, 11);
        TestServer.waitFor(() -> "Not enough coins. Please recharge and try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, account.coins);
        // Neither attempt at the paid sticker added a chat row.
        assertEquals(rows + 2, screen.chatAdapter.getItemCount());
    }

    /**
     * Logged in after the screen opened, with no balance kept: a free sticker goes out with the
     * new log-in, and the balance the server does not give is counted from 0.
     */
    @Test
    public void aFreeStickerAfterLoggingInWithNoBalanceKept() {
        FeedsTestSupport.signOut();
        CommentsActivity screen = CommentsActivityTest.comments("c-photo-5", true);
        RecyclerView upfront = screen.findViewById(R.id.rcv_upfront_sticker);
        TestServer.waitFor(() -> upfront.getAdapter() != null
                && screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        // The sign-in comes after the screen opened, so the send must pick up the new user.
        FeedsTestSupport.signIn("Tara", 0);
        // The empty string stands for a kept balance that is absent. After a free send it reads
        // "0".
        SingletonUserInfo.getInstance().setCoins("");
        int rows = screen.chatAdapter.getItemCount();
        settle();
        row(upfront, 0).performClick();
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 1);
        assertEquals("0", SingletonUserInfo.getInstance().getCoins());
    }

    /** On a second visit the stickers come from memory, and a tap on a paid one through the window still sends it. */
    @Test
    public void aPaidStickerOnASecondVisitCostsItsCoins() {
        Store.Account account = FeedsTestSupport.signIn("Isha", 30);
        // The first visit fills stickerItems, so the second visit reads the stickers from memory.
        CommentsActivity first = CommentsActivityTest.comments("c-photo-4", true);
        TestServer.waitFor(() -> ((ViewPager) first.findViewById(R.id.vp_gift_grid)).getAdapter() != null);

        CommentsActivity screen = CommentsActivityTest.comments("c-photo-4", true);
        RecyclerView upfront = screen.findViewById(R.id.rcv_upfront_sticker);
        TestServer.waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        int rows = screen.chatAdapter.getItemCount();
        // Position 6 is scrolled into view so that it has a bound view to touch.
        upfront.scrollToPosition(6);
        settle();
        View sticker = upfront.findViewHolderForAdapterPosition(6).itemView;
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The touch point is the sticker's centre in window coordinates: its left edge plus half
        // its width, and its top edge plus half its height.
        float x = at[0] + sticker.getWidth() / 2f, y = at[1] + sticker.getHeight() / 2f;
        // A down and an up 50 ms apart go through the root view. This is a real tap through the
        // window, not a direct performClick on the view.
        sticker.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sticker.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 1);
        // The seventh sticker costs 10, so the 30 coins become 20.
        assertEquals(20, account.coins);
    }

    /** Turned, the screen's sticker grid still holds its stickers, and a tap sends one. */
    @Test
    public void theStickerGridOutlivesATurn() {
        FeedsTestSupport.signIn("Tara", 0);
        AppCompatActivity feed = FeedsTestSupport.plainActivity();
        CommentsActivity.launch(feed, "c-photo-5", "photos", "b-photos", 0, "ShutterUpAdapter");
        // The screen is built from the feed's started intent in a controller that is kept, so that
        // recreate can turn it below.
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.vp_gift_grid)).getAdapter() != null);
        // The panel is opened before the turn, so its grid fragments exist when the activity is
        // rebuilt.
        controller.get().findViewById(R.id.iv_comment_smiley).performClick();
        settle();
        CommentsActivity screen = controller.recreate().get();
        ViewPager pager = screen.findViewById(R.id.vp_gift_grid);
        TestServer.waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        int rows = screen.chatAdapter.getItemCount();
        screen.findViewById(R.id.iv_comment_smiley).performClick();
        settle();
        // instantiateItem returns the fragment the FragmentManager restored for page 0, not a new
        // one.
        GridView grid = ((FragmentStickers) pager.getAdapter().instantiateItem(pager, 0)).gridView;
        // Page 0 of the restored grid still holds 12 stickers.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 1);
    }

    /** Without the server the panel shows the stickers kept from the last time. */
    @Test
    public void stickersFallBackToTheKeptOnes() {
        // This first, online visit stores the stickers in SQLite.
        CommentsActivity first = CommentsActivityTest.comments("c-photo-5", true);
        TestServer.waitFor(() -> ((ViewPager) first.findViewById(R.id.vp_gift_grid)).getAdapter() != null);
        // The in-memory copy is cleared, so the next open can use only the SQLite copy.
        CommentsActivity.stickerItems = null;

        FeedsTestSupport.withServerUnreachable(() -> {
            CommentsActivity screen = CommentsActivityTest.comments("c-photo-5", true);
            ViewPager pager = screen.findViewById(R.id.vp_gift_grid);
            TestServer.waitFor(() -> pager.getAdapter() != null);
            assertEquals(2, pager.getAdapter().getCount());
        });
    }
}
