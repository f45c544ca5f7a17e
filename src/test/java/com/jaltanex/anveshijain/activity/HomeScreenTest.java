package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.ArtistReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void homeLoadsTheServersBucketsIntoTheDrawerAndConfig() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        TestServer.waitFor(() -> home.navMenuAdapter.getItemCount() == 4
                && SingletonUserInfo.getInstance().getArtistConfig() != null);

        assertEquals("social-life", SingletonUserInfo.getInstance().getBucketsList().get(0).code);
        assertEquals("500", SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins);
        RecyclerView drawer = home.findViewById(R.id.rv_nav_menu);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        assertEquals("VIDEOS", ((TextView) drawer.getChildAt(1).findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals("Greetings", ((TextView) drawer.getChildAt(3).findViewById(R.id.nav_tv_label_greeting)).getText().toString());
    }

    @Test
    public void aPendingRewardIsShownOnce() {
        ArtistReward reward = new com.google.gson.Gson().fromJson("{\"first_name\":\"Anveshi\",\"last_name\":\"Jain\"}", ArtistReward.class);
        HomeScreen.pendingReward = reward;
        Robolectric.buildActivity(HomeScreen.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Anveshi Jain"));
        assertNull(HomeScreen.pendingReward);
    }
}
