/*
 * Robolectric tests for the playlist player screen, run against the local test server. Each test
 * works from the shared video list that setUp fills, and a test may change that list before
 * starting the screen. startFromFeed and controllerFromFeed read the list at call time and launch
 * the screen through Utils.playVideo, the same way the videos tab does. The tests check where the
 * player sits in the list, the cut-off at the end of a trial and the purchase dialog, sign-in
 * prompts, buying, and that the player is released when the screen ends.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.fragment.FragmentVideos;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExoplayerPlayListViewTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time, and setUp
     * fills it in a fixed order that the tests index by position.
     */
    private final ArrayList<VideoBucketContentsData> videos = new ArrayList<>();

    @Before
    public void setUp() {
        // Every playable address sits under the test server's media path, so the assertions can
        // compare full URLs.
        String media = TestServer.get().baseUrl() + "media/";
        // Item 0 is the only paid item: it costs 25 coins and has a 2000 ms trial. Items 1 and 2
        // have coins "0", so video() marks them free with no trial.
        videos.add(video("c-video-2", "Exclusive interview", "25", "2000", media + "interview-10.mp3"));
        videos.add(video("c-video-1", "Dance rehearsal", "0", null, media + "dance-8.mp3"));
        videos.add(video("c-video-4", "Studio session", "0", null, media + "studio-8.m3u8"));
    }

    /** The videos tab's first item, the catalogue's own stream, plays from the server's media. */
    @Test
    public void theCataloguesVideoPlaysFromTheServersMedia() {
        // The tab is built from a catalogue bucket, not from this test's list, so what it shows
        // comes from the server.
        FragmentVideos tab = (FragmentVideos) new FragmentVideos().newFragment(FeedsTestSupport.bucket("b-videos", "videos"));
        AppCompatActivity feed = FeedsTestSupport.host(tab);
        // The thumbnail row exists only once the adapter holds the three items fetched from the
        // server.
        TestServer.waitFor(() -> tab.adapter.getItemCount() == 3);
        FeedsTestSupport.settle();
        FeedsTestSupport.row(tab.recyclerView, 0).findViewById(R.id.iv_videos_thumbnail).performClick();
        SimpleExoPlayer player = FeedsTestSupport.startedFrom(feed, ExoplayerPlayListView.class).player;
        // Waiting for the ready state and more than 500 ms of playback makes sure the media item
        // has resolved before its address is read.
        PlayerTestSupport.playUntil(() -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() > 500, 10000);
        assertEquals(TestServer.get().baseUrl() + "media/c-video-1-20.m3u8",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /** From the feed at item 1: next and previous move through the list; the paid item plays its trial only, then the purchase dialog. */
    @Test
    public void playsFromTheGivenItemMovesThroughTheListAndEndsTheTrialInThePurchaseDialog() {
        // With 0 coins the paid item cannot be bought, so its trial must end in the purchase
        // dialog.
        FeedsTestSupport.signIn("Ira", 0);
        ExoplayerPlayListView activity = startFromFeed(1);
        SimpleExoPlayer player = activity.player;
        // The playlist opens at the tapped index 1, not at the start of the list.
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(videos.get(1).video_url, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Dance rehearsal", ((TextView) activity.findViewById(R.id.tvVideoTitle)).getText().toString());
        // Playback has to be under way before the next button is pressed; otherwise the click
        // would act on a player that is still preparing.
        PlayerTestSupport.playUntil(() -> player.isPlaying() && player.getCurrentPosition() > 500, 10000);

        activity.findViewById(R.id.exo_next).performClick();
        // Next moves from window 1 to window 2. The wait also requires real playback, so the title
        // and URI checks below read the new item.
        PlayerTestSupport.playUntil(() -> player.getCurrentWindowIndex() == 2 && player.isPlaying()
                && player.getCurrentPosition() > 500, 10000);
        assertEquals(videos.get(2).video_url, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Studio session", ((TextView) activity.findViewById(R.id.tvVideoTitle)).getText().toString());

        activity.findViewById(R.id.exo_prev).performClick();
        // The wait stops as soon as item 1 plays again, so its position is still near the start.
        // The second previous press then goes back to item 0 instead of restarting item 1.
        PlayerTestSupport.playUntil(() -> player.getCurrentWindowIndex() == 1 && player.isPlaying(), 10000);
        activity.findViewById(R.id.exo_prev).performClick();
        // Item 0 is the paid one, so playback runs until its 2000 ms trial is used up and the
        // purchase dialog shows.
        PlayerTestSupport.playUntil(() -> activity.purchaseDialog != null && activity.purchaseDialog.isShowing(), 10000);
        assertEquals(0, player.getCurrentWindowIndex());
        assertFalse(player.getPlayWhenReady());
        // The player stops at the trial limit: 2000 ms, with a 300 ms tolerance for timing.
        assertEquals(2000, player.getCurrentPosition(), 300);
        // The purchase dialog is titled with the item's name.
        assertEquals("Exclusive interview", shadowOf((AlertDialog) activity.purchaseDialog).getTitle().toString());
    }

    /** Signed out: the log-in dialog at once for a paid item, the trial still ends, and Unlock asks to log in. */
    @Test
    public void signedOutUserGetsTheLoginDialogAndOnlyTheTrial() {
        // Removing the stored token signs the user out. The preferences outlive each test, so this
        // must be done explicitly.
        PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").apply();
        ExoplayerPlayListView activity = startFromFeed(0);
        // For a paid item the log-in dialog appears as soon as the screen starts, before any
        // playback.
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Even signed out, the trial plays to its end and the purchase dialog follows.
        PlayerTestSupport.playUntil(() -> activity.purchaseDialog != null && activity.purchaseDialog.isShowing(), 10000);
        assertFalse(activity.player.getPlayWhenReady());
        ((AlertDialog) activity.purchaseDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing Unlock while signed out brings back the log-in dialog, and nothing is bought.
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(Utils.isPurchasedContent("c-video-2"));
    }

    /** Bought in the player: playback goes on past the trial with the controller back. */
    @Test
    public void buyingAtTheEndOfTheTrialPlaysTheRest() {
        // 25 coins is exactly item 0's price, so a successful purchase leaves 0, as checked at the
        // end.
        Store.Account account = FeedsTestSupport.signIn("Ira", 25);
        ExoplayerPlayListView activity = startFromFeed(0);
        SimpleExoPlayer player = activity.player;
        PlayerTestSupport.playUntil(() -> activity.purchaseDialog != null && activity.purchaseDialog.isShowing(), 10000);
        // The playback controls are hidden while the purchase dialog is up.
        assertFalse(activity.playerView.getUseController());

        ((AlertDialog) activity.purchaseDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A position past 4000 ms is beyond the 2000 ms trial, which proves playback carried on
        // after the purchase.
        PlayerTestSupport.playUntil(() -> player.isPlaying() && player.getCurrentPosition() > 4000, 10000);
        assertTrue(activity.playerView.getUseController());
        assertTrue(Utils.isPurchasedContent("c-video-2"));
        assertEquals(0, account.coins);
    }

    /** A list that leads with an item without id or address (dropped) starts at the tapped item. */
    @Test
    public void aDroppedItemBeforeTheTappedOneIsSkipped() {
        // The new item has no id and no address. Inserting it at index 0 shifts every other item
        // up by one, so index 1 is now the paid item.
        videos.add(0, video(null, "Coming soon", "0", null, null));
        SimpleExoPlayer player = startFromFeed(1).player;
        // The dropped item is not part of the playlist, so the tapped item opens at window 0
        // rather than 1.
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals(videos.get(1).video_url, player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * Items without coins play as free: started, seeked, played through to the next and left;
     * the screen's end other than by back (as on rotation, or cleared by another screen) lets the
     * player go.
     */
    @Test
    public void itemsWithoutCoinsPlayAsFreeAndThePlayerIsLetGo() {
        // Null coins are set after video() has built the items, so their locked flag stays
        // "false".
        videos.get(1).coins = null;
        videos.get(2).coins = null;
        ActivityController<ExoplayerPlayListView> screen = controllerFromFeed(1);
        SimpleExoPlayer player = screen.get().player;
        // After the seek, the wait requires window 2 to be playing, so item 1 has to play through
        // to its end and advance on its own.
        player.seekTo(7000);
        PlayerTestSupport.playUntil(() -> player.getCurrentWindowIndex() == 2 && player.isPlaying()
                && player.getCurrentPosition() > 500, 10000);
        // Pause and stop without a back press follow the lifecycle of leaving the screen, as on
        // rotation.
        screen.pause().stop();
        // The playback thread is captured before destroy, while the player is still reachable.
        Thread playback = player.getPlaybackLooper().getThread();
        screen.destroy();
        assertEnds(playback);

        // A screen that another one clears, with no back press, lets its player go as well.
        ActivityController<ExoplayerPlayListView> cleared = controllerFromFeed(1);
        Thread clearedPlayback = cleared.get().player.getPlaybackLooper().getThread();
        // finish() followed by the lifecycle calls is how the screen ends when another screen
        // clears it.
        cleared.get().finish();
        cleared.pause().stop().destroy();
        assertEnds(clearedPlayback);
    }

    /** The player's playback thread ends within 5 s once the player is released. */
    private static void assertEnds(Thread playback) {
        try {
            // Waits at most 5000 ms. An interrupt restores the thread's flag, and the check below
            // still runs.
            playback.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A playback thread that is still alive means the player was not released.
        assertFalse(playback.isAlive());
    }

    /** Starts the player the way the videos tab does, through Utils.playVideo. */
    private ExoplayerPlayListView startFromFeed(int position) {
        // The screen comes back after setup has taken it through create, start and resume.
        return controllerFromFeed(position).get();
    }

    private ActivityController<ExoplayerPlayListView> controllerFromFeed(int position) {
        // A plain activity stands in for the feed so the intent that playVideo starts can be
        // captured.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBucketContentsData tapped = videos.get(position);
        // The tapped item is copied into the feed's model with code "videos" and the internal
        // player type. The whole list and the position go to playVideo separately.
        BucketContentsData item = new BucketContentsData();
        item._id = tapped._id;
        item.code = "videos";
        item.video_url = tapped.video_url;
        item.player_type = "internal";
        item.name = tapped.name;
        item.coins = tapped.coins;
        Utils.playVideo(feed, item, videos, position);
        // playVideo has to have started exactly this player screen. Its intent, including the list
        // extras, then builds the screen under test.
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ExoplayerPlayListView.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ExoplayerPlayListView.class, started).setup();
    }

    /**
     * Builds a list item. Coins "0" gives an unlocked free item; any other value, null included,
     * gives a locked partial-play item with the given trial length in ms.
     */
    private static VideoBucketContentsData video(String id, String name, String coins, String trialMs, String url) {
        VideoBucketContentsData data = new VideoBucketContentsData();
        data._id = id;
        data.name = name;
        data.type = "video";
        data.coins = coins;
        data.locked = "0".equals(coins) ? "false" : "true";
        data.commercial_type = "0".equals(coins) ? "free" : "partial_play";
        data.partial_play_duration = trialMs;
        data.player_type = "internal";
        data.video_url = url;
        return data;
    }
}
