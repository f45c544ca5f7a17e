/*
 * Tests the greetings tab as the home screen builds it. A parent fragment shows either a guide or
 * an options child in its container, depending on whether the terms-accepted preference is set
 * when the tab is created. Entering from the guide needs the terms box ticked and a signed-in
 * user. Success stores the acceptance, swaps the child for the options screen and shows the
 * greetings entries in the home drawer. Other tests cover the how-it-works video, the terms web
 * dialog, and a quota request whose answer arrives after the tab has been detached.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.GreetingAccounts;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.ExoplayerView;
import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.utils.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GreetingsFragmentsTest {

    /** The greetings tab as the home screen's pager makes it. */
    private static GreetingsParentFragment showGreetingsTab(HomeScreen home) {
        // Builds the parent with the greetings bucket, commits it synchronously onto the
        // activity's content view, then idles the main looper so any work it posts has run.
        GreetingsParentFragment parent = GreetingsParentFragment.newInstance(GreetingAccounts.greetingsBucket());
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return parent;
    }

    /**
     * Returns whichever child now sits in the parent's container: the guide or the options
     * fragment.
     */
    private static Fragment child(GreetingsParentFragment parent) {
        return parent.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Uses requireView, so reading a fragment with no view fails at once instead of returning
     * null.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theGuideShowsUntilTheTermsAreAcceptedThenTheOptions() {
        HomeScreen home = GreetingAccounts.home();
        Fragment guide = child(showGreetingsTab(home));
        assertTrue(guide instanceof GreetingsGuideFragment);
        assertEquals("Greetings", text(guide, R.id.tv_greeting_title));
        assertEquals("500", text(guide, R.id.tv_request_price));

        // The choice of child is made when the tab is created, so a new home and tab are built
        // after the preference changes.
        PPSharedPreference.getInstance().setShoutoutTermsAccepted(true);
        Fragment options = child(showGreetingsTab(GreetingAccounts.home()));
        assertTrue(options instanceof GreetingOptionsFragment);
        assertEquals("500", text(options, R.id.tv_coins_amount));
        assertEquals(View.GONE, options.requireView().findViewById(R.id.ll_terms_conditions).getVisibility());
        assertTrue(((CheckBox) options.requireView().findViewById(R.id.cb_terms_conditions)).isChecked());
    }

    @Test
    public void enteringNeedsTheTermsBoxThenStoresTheAcceptanceAndOpensTheDrawersGreetingOptions() {
        FeedsTestSupport.signIn("Riya", 0);
        HomeScreen home = GreetingAccounts.home();
        GreetingsParentFragment parent = showGreetingsTab(home);
        Fragment guide = child(parent);

        // With the terms box unticked, a tap only shows a toast and does not store acceptance.
        guide.requireView().findViewById(R.id.ll_enter_room).performClick();
        assertEquals(home.getString(R.string.activity_greeting_options_error_agree_to_terms), ShadowToast.getTextOfLatestToast());
        assertFalse(PPSharedPreference.getInstance().isShoutoutTermsAccepted());

        ((CheckBox) guide.requireView().findViewById(R.id.cb_terms_conditions)).setChecked(true);
        guide.requireView().findViewById(R.id.ll_enter_room).performClick();
        // The child swap is posted, so the looper is idled before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child(parent) instanceof GreetingOptionsFragment);
        assertTrue(PPSharedPreference.getInstance().isShoutoutTermsAccepted());

        // A RecyclerView creates its rows only during layout, so the drawer is measured and laid
        // out by hand to 600 by 2000 before its fourth row is read.
        RecyclerView drawer = home.findViewById(R.id.rv_nav_menu);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        View greetingsRow = drawer.getChildAt(3);
        assertEquals(View.VISIBLE, greetingsRow.findViewById(R.id.nav_iv_greeting).getVisibility());
        assertEquals(View.VISIBLE, greetingsRow.findViewById(R.id.nav_ll_greeting_options).getVisibility());
    }

    @Test
    public void howItWorksPlaysTheConfiguredVideo() {
        HomeScreen home = GreetingAccounts.home();
        Fragment guide = child(showGreetingsTab(home));
        guide.requireView().findViewById(R.id.ll_how_it_works).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), started.getComponent().getClassName());
        // The player gets the video URL, cover image and title from the configured greetings data,
        // each joined to the test server's base URL.
        assertEquals(TestServer.get().baseUrl() + "media/how-greetings-work-8.mp3", started.getStringExtra("VIDEO_URL"));
        assertEquals(TestServer.get().baseUrl() + "media/how-greetings-work.png", started.getStringExtra("COVER_IMG"));
        assertEquals("How it works", started.getStringExtra("VIDEO_NAME"));
    }

    @Test
    public void signedOutTheGuideAsksForLogInAndSignedInItShowsTheTerms() {
        HomeScreen home = GreetingAccounts.home();
        GreetingsParentFragment parent = showGreetingsTab(home);
        Fragment guide = child(parent);
        ((CheckBox) guide.requireView().findViewById(R.id.cb_terms_conditions)).setChecked(true);
        guide.requireView().findViewById(R.id.ll_enter_room).performClick();
        // Signed out, the terms box alone is not enough: a login dialog appears, nothing is
        // stored, and the guide stays.
        assertEquals("Login required", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(PPSharedPreference.getInstance().isShoutoutTermsAccepted());
        assertTrue(child(parent) instanceof GreetingsGuideFragment);

        // Clearing the recorded dialogs makes sure the next check sees a dialog opened by the
        // terms tap, not the earlier login one.
        ShadowDialog.reset();
        guide.requireView().findViewById(R.id.ll_terms_conditions).performClick();
        assertEquals("Login required", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        FeedsTestSupport.signIn("Riya", 0);
        guide.requireView().findViewById(R.id.ll_terms_conditions).performClick();
        // Once signed in, the terms tap opens a WebViewDialog, and the URL its web view last
        // loaded is checked.
        WebViewDialog terms = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://example.org/greetings-terms",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Leaving the tab while the quota is asked for: its answer, or its failure, still reaches the app. */
    @Test
    public void theQuotaAnswerAfterTheTabIsLeftIsStillTaken() {
        FeedsTestSupport.signIn("Riya", 0);
        PPSharedPreference.getInstance().setShoutoutTermsAccepted(true);
        HomeScreen home = GreetingAccounts.home();
        askAndLeave(home);
        // peekNextStartedActivity leaves the intent in place. The wait only shows that an activity
        // was started even though the tab had already been detached.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        FeedsTestSupport.withServerUnreachable(() -> {
            askAndLeave(home);
            // When the server is unreachable, the failure of a request made from a detached tab
            // still shows the generic error toast.
            TestServer.waitFor(() -> home.getString(R.string.txt_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    private static void askAndLeave(HomeScreen home) {
        GreetingsParentFragment parent = showGreetingsTab(home);
        child(parent).requireView().findViewById(R.id.cv_greeting_request).performClick();
        // Detaching synchronously right after the tap means the request's answer can only arrive
        // once the tab is gone.
        home.getSupportFragmentManager().beginTransaction().detach(parent).commitNow();
    }

    @Test
    public void howItWorksWithoutTheArtistConfigSaysSo() {
        PPSharedPreference.getInstance().setShoutoutTermsAccepted(true);
        HomeScreen home = GreetingAccounts.home();
        Fragment options = child(showGreetingsTab(home));
        // The artist config is cleared after the options screen is shown, so the how-it-works tap
        // finds no config and shows the error toast.
        SingletonUserInfo.getInstance().setArtistConfig(null);
        options.requireView().findViewById(R.id.tv_how_it_works).performClick();
        assertEquals(home.getString(R.string.txt_something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
