/*
 * Drives the home screen through Robolectric against the local test server. Buckets from the
 * server become four tabs, drawer rows switch the pager or start other screens, and sign-in state
 * decides the balance banner, the sign-out row and the refer prompt. Most tests begin with
 * openHome, which returns only once the tab count reaches four. Shared state lives in
 * SingletonUserInfo and PPSharedPreference, so tests set it before opening home. The sign-up and
 * sign-out flows chain activities by building each one from the intent the previous one started.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentCustomViewPager;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Touched before each test so the server is set up before any activity is built.
        TestServer.get();
    }

    /**
     * Builds and fully starts a new HomeScreen on each call. The tabs appear only after the
     * buckets arrive, so setup() alone is not enough; it also waits until the tab layout exists
     * and holds four tabs. Calling it twice gives two separate activities, each reading the state
     * current when it was created.
     */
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
        // Tab titles sit in each tab's custom view rather than in the tab's own text, so they are
        // read through tv_tab_name.
        assertEquals("Social Life", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        assertEquals("Greetings", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());

        RecyclerView drawer = home.findViewById(R.id.rv_nav_menu);
        // The drawer is measured and laid out by hand because a RecyclerView makes no child rows
        // until it has a size. 600 by 2000 leaves room for the rows read here.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        assertEquals("VIDEOS", ((TextView) drawer.getChildAt(1).findViewById(R.id.tv_menu_name)).getText().toString());
        // Clicking drawer row 2 is expected to land the pager on page 2.
        drawer.getChildAt(2).performClick();
        // Runs whatever the click queued on the main looper before the pager's current item is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.frag_pager)).getCurrentItem());
    }

    /** Turned, the kept pager makes its tabs from the buckets of then, and lets the old screen go. */
    @Test
    public void aTurnedPagerUsesTheBucketsOfThatTimeAndLetsTheOldScreenGo() {
        openHome();
        // Copied, so removing a bucket below changes only the list handed back to the singleton.
        ArrayList<BucketDetails> buckets = new ArrayList<>(SingletonUserInfo.getInstance().getBucketsList());
        // Hosts a pager fragment, built with 0, in an activity of its own before the bucket list
        // changes.
        ActivityController<AppCompatActivity> controller = FeedsTestSupport.hostController(
                new FragmentCustomViewPager(RuntimeEnvironment.getApplication(), 0), true);
        WeakReference<AppCompatActivity> old = new WeakReference<>(controller.get());
        // Dropping index 1 shifts every later bucket down one place, so after recreation tab 1 is
        // expected to read "Photos".
        buckets.remove(1);
        SingletonUserInfo.getInstance().setBucketsList(buckets);
        // recreate() replaces the activity, and the tabs are read from the new one.
        TabLayout tabs = controller.recreate().get().findViewById(R.id.tab_layout);
        assertEquals("Photos", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        // Garbage collection is requested up to five times, stopping as soon as the weak reference
        // clears, because one System.gc() call is not guaranteed to collect.
        for (int i = 0; i < 5 && old.get() != null; i++) {
            System.gc();
        }
        // A reference still set here means something kept hold of the replaced activity.
        assertNull(old.get());
    }

    @Test
    public void lowBalanceBannerShowsOnlyBelowTheThreshold() {
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", "token").apply();
        SingletonUserInfo.getInstance().updateWalletBalance("5");
        // Each openHome builds a fresh screen that reads the balance set just before it: 5 shows
        // the banner, 50 hides it.
        assertEquals(View.VISIBLE, openHome().findViewById(R.id.layoutBalanceAlert).getVisibility());
        SingletonUserInfo.getInstance().updateWalletBalance("50");
        assertEquals(View.GONE, openHome().findViewById(R.id.layoutBalanceAlert).getVisibility());
    }

    @Test
    public void drawerRowsOpenWalletHelpAndRefer() {
        // The account is signed in with 25 coins, the figure the wallet screen must then display.
        FeedsTestSupport.signIn("Ravi", 25);
        HomeScreen home = openHome();
        home.findViewById(R.id.tv_nav_wallet).performClick();
        // startedFrom builds the wallet from the intent home just started, and the wait below
        // holds until its balance text reads 25.
        WalletActivity wallet = FeedsTestSupport.startedFrom(home, WalletActivity.class);
        TestServer.waitFor(() -> "25".equals(((TextView) wallet.findViewById(R.id.tvXpCount)).getText().toString()));
        home.findViewById(R.id.tv_nav_help).performClick();
        FeedsTestSupport.startedFrom(home, HelpSupportActivity.class);
        home.findViewById(R.id.tv_nav_refer).performClick();
        FeedsTestSupport.startedFrom(home, ReferAndEarnActivity.class);
    }

    @Test
    public void aSignedOutUserIsAskedToLogInForReferAndHasNoSignOut() {
        HomeScreen home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.tv_nav_sign_out).getVisibility());
        home.findViewById(R.id.tv_nav_refer).performClick();
        assertEquals("Login required", FeedsTestSupport.latestAlertTitle());
        // For a signed-out user, refer shows the login dialog instead of starting a screen, so no
        // started intent is queued.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void signOutLeavesAGoogleUserSignedOutAtTheLauncher() {
        // The property supplies the account the Google step returns, as an email and a display
        // name. finally clears it so later tests do not sign in with it.
        System.setProperty("signin.google.account", "leaving.fan@example.com,Leaving Fan");
        try {
            LoginSignupActivity launcher = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
            launcher.findViewById(R.id.ll_google).performClick();
            // The Google sign-in screen is only an intent here. It is answered with RESULT_OK,
            // with the same intent serving as the result data.
            Intent signIn = shadowOf(launcher).getNextStartedActivity();
            shadowOf(launcher).receiveResult(signIn, Activity.RESULT_OK, signIn);
            // The launcher starts home only after the server log-in answers, so the test peeks for
            // a started activity without consuming it.
            TestServer.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            HomeScreen home = FeedsTestSupport.startedFrom(launcher, HomeScreen.class);

            home.findViewById(R.id.tv_nav_sign_out).performClick();
            assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
            assertNull(SingletonUserInfo.getInstance().getUserData());
            // Sign-out resets the coins to an empty string, not to "0".
            assertEquals("", SingletonUserInfo.getInstance().getCoins());
            Intent back = shadowOf(home).getNextStartedActivity();
            // Only the clear-task bit is masked, so any other flags on the intent do not affect
            // the check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The launcher is rebuilt from the sign-out intent and left to settle. It must start
            // nothing, so it does not sign the departed user straight back in.
            LoginSignupActivity again = Robolectric.buildActivity(LoginSignupActivity.class, back).setup().get();
            FeedsTestSupport.settle();
            assertNull(shadowOf(again).getNextStartedActivity());
            assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        } finally {
            System.clearProperty("signin.google.account");
        }
    }

    @Test
    public void theSignUpRewardShowsOnceOnHome() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // nanoTime makes the email new on every run, so it never matches an account already in the
        // store.
        String email = "new.fan" + System.nanoTime() + "@example.org";
        ((EditText) signup.findViewById(R.id.et_name)).setText("New Fan");
        ((EditText) signup.findViewById(R.id.et_email)).setText(email);
        ((EditText) signup.findViewById(R.id.et_password)).setText("secret12");
        ((CheckBox) signup.findViewById(R.id.cb_terms)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.cb_18yrs)).setChecked(true);
        signup.findViewById(R.id.bt_signup).performClick();
        // Sign-up ends in a dialog whose done button leads to the login screen; the test waits
        // until that button exists.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        LoginActivity login = FeedsTestSupport.startedFrom(signup, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes once the server has answered and home has been started.
        TestServer.waitFor(login::isFinishing);

        FeedsTestSupport.startedFrom(login, HomeScreen.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Anveshi Jain"));
        // A second home must not show the reward again, so the latest dialog stays the very same
        // object.
        openHome();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRestartWithoutTheServerShowsTheKeptTabs() {
        openHome();
        // A restart: the app's memory is gone, its preferences stay.
        ReflectionHelpers.setStaticField(SingletonUserInfo.class, "instance", null);
        // With the server unreachable, the tabs can come only from what the first openHome left
        // behind, and tab 3 must still read "Greetings".
        FeedsTestSupport.withServerUnreachable(() -> {
            TabLayout tabs = openHome().findViewById(R.id.tab_layout);
            assertEquals("Greetings", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        });
    }
}
