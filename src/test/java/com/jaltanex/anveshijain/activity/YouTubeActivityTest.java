package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        FirebaseAnalytics.clearRecorded();
    }

    /** As the social feed starts it (only "embed"): the video is cued and played; its screen is tracked. */
    @Test
    public void cuesAndPlaysTheEmbeddedVideo() {
        Intent intent = new Intent().putExtra("embed", "dQw4w9WgXcQ");
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        YouTubePlayerView view = activity.findViewById(R.id.youtube_player_view);
        assertEquals("dQw4w9WgXcQ", view.getVideoId());
        assertTrue(view.getPlayer().isPlaying());
        assertTrue(logged("screen_view", "screen_name", "YouTube Video Screen"));
        assertTrue(logged("app_event", "action", "Video : NA"));
    }

    /** A YouTube item of the video list goes to this screen under its name. */
    @Test
    public void playVideoSendsYouTubeItemsHereWithTheirName() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        BucketContentsData item = new BucketContentsData();
        item._id = "c-video-3";
        item.name = "Trailer";
        item.player_type = "youtube";
        item.embed_code = "dQw4w9WgXcQ";
        item.coins = "0";
        Utils.playVideo(feed, item, new ArrayList<VideoBucketContentsData>(), 0);

        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(YouTubeActivity.class, started).setup();
        assertTrue(logged("app_event", "action", "Video : Trailer"));
    }

    private static boolean logged(String event, String key, String value) {
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.LOGGED_EVENTS) {
            Bundle params = e.params;
            if (e.name.equals(event) && value.equals(params.getString(key))) {
                return true;
            }
        }
        return false;
    }
}
