/*
 * Robolectric tests host FragmentShutterUp tabs, each built through newInstance for a bucket from
 * FeedsTestSupport. They poll the fragment's adapter, list and refresh views until the test
 * server's content arrives, and switch the network with offline and online. setUp calls
 * FeedsTestSupport.start before each test. Tests read the fragment's fields directly: adapter,
 * recyclerView, swipeRefreshLayout, currentPage, lastPage, errorLayout, retryButton and
 * progressBar. The photos bucket serves seven entries in pages of five, and its first page is kept
 * in the SQLite cache that later offline tabs read. The tests cover paging, refresh, offline and
 * retry, likes, and the actions each row type opens.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.AlbumActivity;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.activity.LikesActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.bucket;
import static com.jaltanex.anveshijain.FeedsTestSupport.host;
import static com.jaltanex.anveshijain.FeedsTestSupport.offline;
import static com.jaltanex.anveshijain.FeedsTestSupport.online;
import static com.jaltanex.anveshijain.FeedsTestSupport.pullToRefresh;
import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.scrollToTheEnd;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static com.jaltanex.anveshijain.FeedsTestSupport.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentShutterUpTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    private static FragmentShutterUp photosTab() {
        // newInstance is called on a throwaway instance and returns the fragment that is hosted,
        // so every call yields a tab with fresh paging state.
        return (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket("b-photos", "photos"));
    }

    /** Seven photos in pages of five: the first page, the next one on scrolling, pull to refresh. */
    @Test
    public void photosArriveAPageAtATime() {
        FragmentShutterUp tab = photosTab();
        host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        assertEquals("Morning light", ((TextView) row(tab.recyclerView, 0).findViewById(R.id.tv_caption)).getText().toString());

        // Asking for row 5 scrolls past the five rows of page 1, which fetches page 2 and brings
        // the total to 7 with lastPage set.
        row(tab.recyclerView, 5);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 7 && tab.lastPage);
        // Index 6 holds "c-photo-6", so page 2 is appended after page 1 rather than replacing it.
        assertEquals("c-photo-6", tab.adapter.getItem(6)._id);

        pullToRefresh(tab.swipeRefreshLayout);
        TestServer.waitFor(() -> !tab.swipeRefreshLayout.isRefreshing());
        // A refresh resets currentPage to 1, replacing the paged rows rather than adding to them.
        assertEquals(6, tab.adapter.getItemCount());
        assertEquals(1, tab.currentPage);
        // The cache holds five rows, the size of page 1.
        assertEquals(5, SqliteDBHandler.getInstance().getBucketContents("photos").size());
    }

    /** Offline the tab shows the rows kept from its last visit; with none kept, the retry button. */
    @Test
    public void offlineShowsTheKeptRowsOrRetry() {
        FragmentShutterUp first = photosTab();
        host(first);
        TestServer.waitFor(() -> first.adapter.getItemCount() >= 5);

        FragmentShutterUp cached = photosTab();
        // The cached tab is hosted offline, so its five rows come from the cache that the first
        // tab filled, and no error shows.
        host(cached, false);
        assertEquals(5, cached.adapter.getItemCount());
        assertEquals("Morning light", cached.adapter.getItem(0).name);
        assertEquals(View.GONE, cached.errorLayout.getVisibility());

        // With the cache emptied, an offline tab has nothing to show and displays the error layout
        // with its retry button.
        SqliteDBHandler.getInstance().deleteBucketContents("photos");
        FragmentShutterUp empty = photosTab();
        AppCompatActivity activity = host(empty, false);
        assertEquals(View.VISIBLE, empty.errorLayout.getVisibility());
        assertEquals(0, empty.adapter.getItemCount());

        online(activity);
        // Once online, retry fetches page 1 and hides the error layout again.
        empty.retryButton.performClick();
        TestServer.waitFor(() -> empty.adapter.getItemCount() >= 5);
        assertEquals(View.GONE, empty.errorLayout.getVisibility());
    }

    /** After a scroll to the end while offline, the next one, online, brings page 2. */
    @Test
    public void theScrollAfterAnOfflineOneAsksForTheSamePage() {
        FragmentShutterUp tab = photosTab();
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        // The offline scroll must not count page 2 as fetched; otherwise the online scroll below
        // would skip it, and the count would stay at 5.
        offline(activity);
        scrollToTheEnd(tab.recyclerView);
        online(activity);
        scrollToTheEnd(tab.recyclerView);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 7 && tab.lastPage);
    }

    /** A bucket with nothing in it yet: the tab says so, and its spinners stop. */
    @Test
    public void anEmptyBucketStopsTheSpinners() {
        // The events bucket has no entries on the server.
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket("b-events", "events"));
        host(tab);
        TestServer.waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        // An empty reply must still stop both the pull-to-refresh spinner and the progress bar.
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, tab.progressBar.getVisibility());
    }

    /** A like needs a signed-in account and a network; it is then kept on the server (a double tap too). */
    @Test
    public void likesNeedSignInAndNetworkAndReachTheServer() {
        FeedsTestSupport.signOut();
        FragmentShutterUp tab = photosTab();
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        settle();
        // Signed out, a like opens a "Login required" dialog and records nothing locally.
        row(tab.recyclerView, 0).findViewById(R.id.linear_like_inner).performClick();
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(Utils.isLikedContent("c-photo-1"));

        Store.Account account = FeedsTestSupport.signIn("Riya", 0);
        FragmentShutterUp signedIn = photosTab();
        activity = host(signedIn);
        TestServer.waitFor(() -> signedIn.adapter.getItemCount() >= 5);
        offline(activity);
        settle();
        // Signed in but offline, a like only shows the connection toast and never reaches the
        // server's account.
        row(signedIn.recyclerView, 0).findViewById(R.id.linear_like_inner).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(account.likes.contains("c-photo-1"));

        online(activity);
        settle();
        // The count is read from the adapter before the like, so the check below expects exactly
        // one more.
        long likes = Long.parseLong(signedIn.adapter.getItem(0).like_count);
        View first = row(signedIn.recyclerView, 0);
        first.findViewById(R.id.linear_like_inner).performClick();
        // The row shows the new count at once, before the server has confirmed the like.
        assertEquals((likes + 1) + " Likes", ((TextView) first.findViewById(R.id.tv_total_likes)).getText().toString());
        TestServer.waitFor(() -> account.likes.contains("c-photo-1"));
        pullToRefresh(signedIn.swipeRefreshLayout);
        TestServer.waitFor(() -> !signedIn.swipeRefreshLayout.isRefreshing());
        // After a refresh the count is still one higher, so the like was kept on the server and
        // not only drawn in the row.
        assertEquals((likes + 1) + " Likes", ((TextView) row(signedIn.recyclerView, 0).findViewById(R.id.tv_total_likes)).getText().toString());

        settle();
        // A double tap on row 2's image area likes the album "c-album-1", just as a like button
        // tap would.
        doubleTap(row(signedIn.recyclerView, 2).findViewById(R.id.layout_double_tap_like));
        TestServer.waitFor(() -> account.likes.contains("c-album-1"));
        assertTrue(Utils.isLikedContent("c-album-1"));
    }

    /** An entry without coins (free) or like count: "0 Like", a like, and "1 Like" when the tab is reopened offline. */
    @Test
    public void entryWithoutCoinsOrLikeCountTakesALike() {
        // The single entry has no coins or like_count field; the wait below shows that its content
        // id is the bucket id followed by "-1".
        String bucketId = FeedsTestSupport.bucketWith("{type: 'photo', name: 'New post', comment_count: '0'}");
        Store.Account account = FeedsTestSupport.signIn("Ira", 0);
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket(bucketId, "own"));
        host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 1);
        View first = row(tab.recyclerView, 0);
        // A missing like count shows as "0 Like", in the singular.
        assertEquals("0 Like", ((TextView) first.findViewById(R.id.tv_total_likes)).getText().toString());
        settle();
        first.findViewById(R.id.linear_like_inner).performClick();
        TestServer.waitFor(() -> account.likes.contains(bucketId + "-1"));

        FragmentShutterUp cached = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket(bucketId, "own"));
        host(cached, false);
        // Reopened offline, the cached row shows "1 Like", so the cache kept the like made online.
        assertEquals("1 Like", ((TextView) row(cached.recyclerView, 0).findViewById(R.id.tv_total_likes)).getText().toString());
    }

    /** A row's likes count opens the list of who liked the item, from the server. */
    @Test
    public void theLikesCountListsWhoLiked() {
        Store.Account account = FeedsTestSupport.signIn("Tara", 0);
        FragmentShutterUp tab = photosTab();
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        settle();
        View second = row(tab.recyclerView, 1);
        second.findViewById(R.id.linear_like_inner).performClick();
        TestServer.waitFor(() -> account.likes.contains("c-photo-2"));

        second.findViewById(R.id.tv_total_likes).performClick();
        RecyclerView likers = startedFrom(activity, LikesActivity.class).findViewById(R.id.rcv_likes);
        // The expected name begins with a space, exactly as the likes list shows it.
        TestServer.waitFor(() -> " Tara".equals(((TextView) row(likers, 0).findViewById(R.id.tvUserName)).getText().toString()));
        assertEquals(1, likers.getAdapter().getItemCount());
    }

    /** Photo rows: the photo, an album, comments, share, report, and a long caption cut with "read more". */
    @Test
    public void photoRowsOpenWhatTheyShow() {
        FeedsTestSupport.signIn("Kabir", 0);
        FragmentShutterUp tab = photosTab();
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        row(tab.recyclerView, 5);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 7);
        // The long caption in row 6 is cut short and ends with "read more".
        assertTrue(((TextView) row(tab.recyclerView, 6).findViewById(R.id.tv_caption)).getText().toString().endsWith("read more"));

        settle();
        row(tab.recyclerView, 0).findViewById(R.id.iv_country_photo).performClick();
        // Tapping a photo opens a full-screen dialog; dismissing it lets later getLatestDialog
        // checks see the next dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_full));
        ShadowDialog.getLatestDialog().dismiss();

        settle();
        // Row 2 is an album, so the tap starts AlbumActivity with the album's id and title. Built
        // from that intent, the album screen loads its two items.
        row(tab.recyclerView, 2).findViewById(R.id.iv_country_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("c-album-1", album.getStringExtra("PARENT_ID"));
        assertEquals("Holiday album", album.getStringExtra("TITLE_ALBUM"));
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        RecyclerView albumList = albumScreen.findViewById(R.id.rcv_album);
        TestServer.waitFor(() -> albumList.getAdapter().getItemCount() == 2);
        assertEquals("Beach", ((TextView) row(albumList, 0).findViewById(R.id.tv_caption)).getText().toString());

        settle();
        row(tab.recyclerView, 0).findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("c-photo-1", comments.getStringExtra("CONTENT_ID"));
        // Comments receive the content id together with the bucket id and code.
        assertEquals("b-photos", comments.getStringExtra("BUCKET_ID"));
        assertEquals("photos", comments.getStringExtra("BUCKET_CODE"));

        settle();
        row(tab.recyclerView, 0).findViewById(R.id.linear_social_action).performClick();
        // Sharing opens a bottom sheet with share targets.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_whatsapp));

        row(tab.recyclerView, 0).findViewById(R.id.iv_option_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        settle();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog's positive button stays disabled until a reason is picked; the first
        // one is then picked and submitted.
        assertFalse(report.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        shadowOf(report).clickOnItem(0);
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "Thank you. We will review this content.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Video rows play (the players issue's player), and the web label opens its page. */
    @Test
    public void videoRowsPlayAndOpenTheirLink() {
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket("b-videos", "videos"));
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 3);
        row(tab.recyclerView, 0).findViewById(R.id.iv_country_photo).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The player is named by its class string; its URL and the playlist's cover are built from
        // the test server's base URL.
        assertEquals("com.jaltanex.anveshijain.activity.ExoplayerPlayListView", play.getComponent().getClassName());
        assertEquals(TestServer.get().baseUrl() + "media/c-video-1-20.m3u8", play.getStringExtra("VIDEO_URL"));
        ArrayList<VideoBucketContentsData> playlist = play.getParcelableArrayListExtra("VIDEO_LIST");
        assertEquals(TestServer.get().baseUrl() + "media/c-video-1.png", playlist.get(0).video_cover);

        // Row 2's web label opens WebLinkActivity with the entry's link as "webURL".
        row(tab.recyclerView, 2).findViewById(R.id.tv_web_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.youtube.com/", link.getStringExtra("webURL"));
    }

    /**
     * Sends two down/up pairs at the same point, 80 ms apart and 40 ms each, well inside the
     * platform's default double-tap timeout, so a gesture detector on the view sees one double
     * tap.
     */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 120, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
