/*
 * One Robolectric test for the single-video player screen, started with the extras the greetings
 * screen sends. It checks the title, that the given address plays, that the pause and play buttons
 * switch playWhenReady, and that the back button releases the player and finishes the screen.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExoplayerViewTest {

    @Before
    public void setUp() {
        // The shared test server is touched before each test, so it exists before any screen is
        // built.
        TestServer.get();
    }

    /** As the greetings screen starts it: plays the one video, pause/play, back releases it. */
    @Test
    public void playsTheGivenVideoAndIsDrivenByItsControls() {
        String url = TestServer.get().baseUrl() + "media/greeting-8.mp3";
        // The video id is empty and the cover image comes from the server. The new-task flag
        // matches how the screen is started from outside an activity.
        Intent intent = new Intent()
                .putExtra("VIDEO_URL", url)
                .putExtra("COVER_IMG", TestServer.get().baseUrl() + "media/how-greetings-work.png")
                .putExtra("VIDEO_NAME", "Shoutouts video")
                .putExtra("VIDEO_ID", "")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<ExoplayerView> controller = Robolectric.buildActivity(ExoplayerView.class, intent).setup();
        ExoplayerView activity = controller.get();
        assertEquals("Shoutouts video", ((TextView) activity.findViewById(R.id.tvVideoTitle)).getText().toString());

        Player player = activity.player;
        // The current media item is read only once the player is ready.
        PlayerTestSupport.playUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000);
        assertEquals(url, player.getCurrentMediaItem().playbackProperties.uri.toString());

        // Each control takes effect at once, so it can be checked without waiting.
        activity.findViewById(R.id.exo_pause).performClick();
        assertFalse(player.getPlayWhenReady());
        activity.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());

        activity.findViewById(R.id.ivPlayerBack).performClick();
        // Back sets the player field to null as well as finishing the screen.
        assertNull(activity.player);
        assertTrue(activity.isFinishing());
    }
}
