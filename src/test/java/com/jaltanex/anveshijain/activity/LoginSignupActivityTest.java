/*
 * Tests the launcher's sign-in choices end to end. The Facebook and Google flows take their
 * account from system properties, log in on the test server and open home. A missing account or an
 * unexpected server answer must leave the launcher open and record a failure with MoEngage. Each
 * test gets a freshly built launcher with Firebase signed out, and tearDown clears both account
 * properties. One test points the app at a second server with one overridden route, to get an
 * answer the test server never gives.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.google.firebase.auth.FirebaseAuth;
import com.moe.pushlibrary.MoEHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Json;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSignupActivityTest {

    private Store store;
    private LoginSignupActivity activity;

    @Before
    public void setUp() {
        store = TestServer.get().store;
        // Firebase is signed out first so a Google sign-in from an earlier test is not still
        // active when the launcher starts.
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("signin.facebook.account");
        System.clearProperty("signin.google.account");
    }

    @Test
    public void launcherShowsSignInChoicesAndLinks() {
        assertEquals("Continue with Facebook", ((TextView) activity.findViewById(R.id.ll_facebook)).getText().toString());
        activity.findViewById(R.id.ll_email).performClick();
        // nextStarted consumes the started intent, so each assertion sees only the screen started
        // by the click just before it.
        assertEquals(LoginActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.tv_browse_more).performClick();
        assertEquals(HomeScreen.class.getName(), nextStarted());
    }

    @Test
    public void facebookSignInLogsInOnTheServerAndOpensHome() {
        // The account is given as email, display name and gender. The store keeps the first word
        // of the name, "Fb", as the first name.
        System.setProperty("signin.facebook.account", "fb.fan@example.com,Fb Fan,female");
        activity.findViewById(R.id.ll_facebook).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeScreen.class.getName(), nextStarted());
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertEquals("fb.fan@example.com", SingletonUserInfo.getInstance().getUserData().email);
        Store.Account account = store.findByEmail("fb.fan@example.com");
        assertEquals("facebook", account.identity);
        assertEquals("Fb", account.firstName);
        // A new Facebook account starts with a wallet balance of "0".
        assertEquals("0", SingletonUserInfo.getInstance().getWalletBalance());
        // Checked last: the launcher finishes only after it has started home.
        TestServer.waitFor(activity::isFinishing);
    }

    @Test
    public void facebookWithoutAnAccountTakesTheFailurePath() {
        MoEHelper.clearRecorded();
        // No account property is set, so the Facebook step has nothing to return and the failure
        // path runs.
        activity.findViewById(R.id.ll_facebook).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        // The first event tracked after clearing is the failed log-in.
        assertEquals("Failed", MoEHelper.getTrackedEvents().get(0).attributes.optString("status"));
    }

    @Test
    public void aLogInAnswerWithNoErrorNoAccountAndNo200LeavesTheScreenOpen() throws Exception {
        // Port 0 lets the system pick a free port. The catalogue stub answers every other route;
        // only customers/login is overridden, with a 202 that carries no error and no account.
        ApiServer other = new ApiServer(0, "stubs/server/catalogue.json");
        other.route("POST", "customers/login", r -> Json.obj("status_code", 202, "error", false, "message", "Try again later."));
        // Points the app's API base at the second server for this test.
        System.setProperty("razr.api.url", other.baseUrl());
        try {
            MoEHelper.clearRecorded();
            System.setProperty("signin.facebook.account", "fb.fan@example.com,Fb Fan,female");
            activity.findViewById(R.id.ll_facebook).performClick();
            // This path starts no screen, so the wait is for the MoEngage event instead.
            TestServer.waitFor(() -> !MoEHelper.getTrackedEvents().isEmpty());

            // The event's reason records the unexpected status code, 202.
            assertEquals("response status_code 202", MoEHelper.getTrackedEvents().get(0).attributes.optString("reason"));
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            // Runs even when an assertion fails: it stops the second server, then calls
            // TestServer.get() again.
            other.stop();
            TestServer.get();
        }
    }

    @Test
    public void googleSignInGoesThroughFirebaseAuthToTheServer() {
        System.setProperty("signin.google.account", "g.fan@example.com,G Fan");
        activity.findViewById(R.id.ll_google).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // The sign-in intent is answered with RESULT_OK and itself as data. From there the account
        // goes through Firebase Auth to the server.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeScreen.class.getName(), nextStarted());
        // The store records the new account's identity as google.
        assertEquals("google", store.findByEmail("g.fan@example.com").identity);
        assertEquals("g.fan@example.com", SingletonUserInfo.getInstance().getUserData().email);
    }

    @Test
    public void signUpsTermsLinkOpensTheTermsPageStraightFromTheLauncher() {
        // The test waits for the artist config to arrive before signup is opened.
        TestServer.waitFor(() -> SingletonUserInfo.getInstance().getArtistConfig() != null);
        activity.findViewById(R.id.tv_signup).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView terms = signup.findViewById(R.id.tv_terms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The started page is read from the application's shadow, not the signup activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), page.getComponent().getClassName());
        // The terms address travels in the webURL extra.
        assertEquals("https://example.org/terms", page.getStringExtra("webURL"));
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns. If nothing was started, it returns
        // null and the chained call throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
