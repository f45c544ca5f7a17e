/*
 * Robolectric test of YouTubeActivity. setUp starts the test server and clears FirebaseAnalytics'
 * recorded events, so logged sees only this test's events. The test gives the activity only an
 * "embed" extra, runs the main looper's pending work, and checks that the player field is set and
 * that a screen view and a video event were logged.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        FirebaseAnalytics.clearRecorded();
    }

    /** As the social feed starts it (only "embed"): the player is set up; the screen and video are tracked. */
    @Test
    public void setsUpThePlayerAndTracksTheVideo() {
        Intent intent = new Intent().putExtra("embed", "dQw4w9WgXcQ");
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
        // Work posted to the main looper during setup runs here, before the player and the logged
        // events are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.youTubePlayer);
        assertTrue(logged("screen_view", "screen_name", "YouTube Video Screen"));
        // The event's action value is checked exactly as recorded for an intent that carries only
        // "embed".
        assertTrue(logged("app_event", "action", "Video : NA"));
    }

    /**
     * True as soon as one recorded event has the given name and the given string parameter; other
     * parameters of that event are ignored.
     */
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
