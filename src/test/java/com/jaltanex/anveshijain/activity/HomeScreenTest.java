package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.google.android.material.tabs.TabLayout;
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

    private static HomeScreen openHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        TestServer.waitFor(() -> home.findViewById(R.id.tab_layout) != null
                && ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() == 4);
        return home;
    }

    @Test
    public void bucketsBecomeTabsAndADrawerTapSelectsItsTab() {
        HomeScreen home = openHome();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals("Social Life", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        assertEquals("Greetings", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());

        RecyclerView drawer = home.findViewById(R.id.rv_nav_menu);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        drawer.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.frag_pager)).getCurrentItem());
    }

    @Test
    public void lowBalanceBannerShowsOnlyBelowTheThreshold() {
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", "token").apply();
        SingletonUserInfo.getInstance().updateWalletBalance("5");
        assertEquals(View.VISIBLE, openHome().findViewById(R.id.layoutBalanceAlert).getVisibility());
        SingletonUserInfo.getInstance().updateWalletBalance("50");
        assertEquals(View.GONE, openHome().findViewById(R.id.layoutBalanceAlert).getVisibility());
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
