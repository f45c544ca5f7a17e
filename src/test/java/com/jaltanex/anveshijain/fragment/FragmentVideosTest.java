/*
 * Tests the videos tab under Robolectric against the test server. Videos arrive in pages and are
 * copied into local cache slot 6, and the tab falls back to that slot when the server cannot be
 * reached. A tap opens the player for the video's kind, and the signed-out state gates paid videos
 * and likes. Each test hosts a fresh fragment and reads its adapter, recyclerView, isLastPage and
 * progressBar fields directly. The offline tests rely on an earlier online load having filled slot
 * 6 first.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.activity.YouTubeActivity;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.bucket;
import static com.jaltanex.anveshijain.FeedsTestSupport.host;
import static com.jaltanex.anveshijain.FeedsTestSupport.latestAlertTitle;
import static com.jaltanex.anveshijain.FeedsTestSupport.offline;
import static com.jaltanex.anveshijain.FeedsTestSupport.online;
import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.scrollToTheEnd;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideosTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /**
     * Builds the tab through newFragment, the factory the other tests also use, with the shared
     * videos bucket.
     */
    private static FragmentVideos videosTab() {
        return (FragmentVideos) new FragmentVideos().newFragment(bucket("b-videos", "videos"));
    }

    /** The videos come a page at a time into cache slot 6; a tap plays, on the player its kind needs. */
    @Test
    public void videosAreKeptAndPlayed() {
        FeedsTestSupport.signOut();
        FragmentVideos tab = videosTab();
        AppCompatActivity activity = host(tab);
        // The check waits for isLastPage as well as three items, so the cache assertion that
        // follows runs only after paging has finished.
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 3 && tab.isLastPage);
        assertEquals("Dance rehearsal", ((TextView) row(tab.recyclerView, 0).findViewById(R.id.tv_videoName)).getText().toString());
        assertEquals(3, SqliteDBHandler.getInstance().getBucketContents(6).size());

        settle();
        row(tab.recyclerView, 0).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The playlist player is matched by its class name as a string instead of a class literal.
        assertEquals("com.jaltanex.anveshijain.activity.ExoplayerPlayListView", play.getComponent().getClassName());
        // A tap on the first video hands the whole list of three to the playlist player, not only
        // the tapped one.
        ArrayList<VideoBucketContentsData> list = play.getParcelableArrayListExtra("VIDEO_LIST");
        assertEquals(3, list.size());

        settle();
        // The third row is a YouTube video, so its tap opens YouTubeActivity with the embed id in
        // place of the playlist player.
        row(tab.recyclerView, 2).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("embed"));

        // A paid video (with a free preview) asks a signed-out user to log in first.
        settle();
        row(tab.recyclerView, 1).findViewById(R.id.iv_videos_thumbnail).performClick();
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // assertNull shows that the login dialog stopped the tap before any activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(tab.recyclerView, 2).findViewById(R.id.tv_web_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.youtube.com/", link.getStringExtra("webURL"));
    }

    /** When the server cannot be reached the tab shows the rows of slot 6. */
    @Test
    public void unreachableServerShowsTheKeptVideos() {
        // This first, online hosting fills slot 6. The unreachable-server block depends on it and
        // would otherwise find nothing cached.
        FragmentVideos first = videosTab();
        host(first);
        TestServer.waitFor(() -> first.adapter.getItemCount() == 3);

        // Runs the block with the server cut off, so the second tab can only fill its rows from
        // the cache.
        FeedsTestSupport.withServerUnreachable(() -> {
            FragmentVideos cached = videosTab();
            host(cached);
            TestServer.waitFor(() -> cached.adapter.getItemCount() == 3);
            assertEquals("c-video-1", cached.adapter.getItem(0)._id);
            // The progress bar must be hidden once cached rows are shown, even though the network
            // load never finished.
            assertEquals(View.GONE, cached.progressBar.getVisibility());
        });
    }

    /**
     * Free content without coins or like count: a like signed out and signed in, a share, and the
     * liked row ("1 Like") when the server cannot be reached.
     */
    @Test
    public void contentWithoutCoinsOrLikeCountIsLikedAndShared() {
        // The item is given no like_count and no coin price. This covers rows where those fields
        // are absent rather than zero.
        String bucketId = FeedsTestSupport.bucketWith("{type: 'video', name: 'New clip', comment_count: '0'}");
        FeedsTestSupport.signOut();
        FragmentVideos tab = (FragmentVideos) new FragmentVideos().newFragment(bucket(bucketId, "own"));
        host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 1);
        settle();
        // Signed out, a like opens the login dialog, and the same tap succeeds once an account is
        // signed in.
        row(tab.recyclerView, 0).findViewById(R.id.linear_like_video).performClick();
        assertEquals("Login required", latestAlertTitle());

        Store.Account account = FeedsTestSupport.signIn("Nia", 0);
        settle();
        row(tab.recyclerView, 0).findViewById(R.id.linear_like_video).performClick();
        TestServer.waitFor(() -> account.likes.contains(bucketId + "-1"));
        settle();
        row(tab.recyclerView, 0).findViewById(R.id.linear_share_video).performClick();
        // A share is checked only through the tracked analytics events, by taking the last one
        // recorded.
        List<MoEHelper.TrackedEvent> events = MoEHelper.getTrackedEvents();
        assertEquals("Share", events.get(events.size() - 1).name);

        FeedsTestSupport.withServerUnreachable(() -> {
            FragmentVideos cached = (FragmentVideos) new FragmentVideos().newFragment(bucket(bucketId, "own"));
            host(cached);
            TestServer.waitFor(() -> cached.adapter.getItemCount() == 1);
            // The item started with no like count. After one like, the cached copy read offline
            // shows "1 Like", so the like was written into slot 6.
            assertEquals("1 Like", ((TextView) row(cached.recyclerView, 0).findViewById(R.id.tv_like_count)).getText().toString());
        });
    }

    /** After a scroll to the end while offline, the next one, online, brings page 2. */
    @Test
    public void theScrollAfterAnOfflineOneAsksForTheSamePage() {
        // Uses the photos bucket with the videos type, because it holds enough items to need a
        // second page.
        FragmentVideos tab = (FragmentVideos) new FragmentVideos().newFragment(bucket("b-photos", "videos"));
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        offline(activity);
        // The scroll made offline cannot fetch anything. The later online scroll must still ask
        // for page 2, or the count would never reach 7 with isLastPage set.
        scrollToTheEnd(tab.recyclerView);
        online(activity);
        scrollToTheEnd(tab.recyclerView);
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 7 && tab.isLastPage);
    }
}
