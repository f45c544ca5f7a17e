/*
 * Tests Branch link sharing and opening through BranchUtil against the test server. Share calls
 * are made from one activity, the link is taken from the resulting intent or clipboard, and the
 * sharer is torn down. The link is then opened as a browsable VIEW intent in the launcher, which
 * stores what the link points at in static Appconstants fields or in shared preferences. A
 * referral link carries the inviter's id through a later sign-up. Greeting and content links fill
 * the deep-link fields that the home screen and preview dialog then act on.
 */
package com.jaltanex.anveshijain.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.HelpTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.activity.LoginSignupActivity;
import com.jaltanex.anveshijain.activity.ReferAndEarnActivity;
import com.jaltanex.anveshijain.activity.SignupActivity;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BranchUtilTest {

    /**
     * Gets the test server and starts a Branch session before each test, since the link helpers
     * depend on both.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.get();
        HelpTestSupport.startBranch();
    }

    /**
     * The deep-link fields are static, so each test resets them afterwards so that a link opened
     * in one test does not steer the next.
     */
    @After
    public void tearDown() {
        Appconstants.deepLinkTarget = "";
        Appconstants.greetingVideoName = "";
        Appconstants.greetingVideoUrl = "";
        Appconstants.greetingThumbnailUrl = "";
        Appconstants.deepLinkContentId = "NA";
    }

    @Test
    public void anOpenedReferralLinkIsKeptAndSentWithTheSignUp() throws Exception {
        Store.Account inviter = FeedsTestSupport.signIn("Kabir Mehta", 0);
        ActivityController<ReferAndEarnActivity> refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup();
        refer.get().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link reaches the clipboard only once it has been generated, so the test polls for a
        // primary clip.
        TestServer.waitFor(clipboard::hasPrimaryClip);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        refer.pause().stop().destroy();

        // A friend, signed out, opens the app from the link on another device (a new Branch session).
        FeedsTestSupport.signOut();
        // Starting a new Branch session after signing out stands for opening the link on the
        // friend's device.
        HelpTestSupport.startBranch();
        openApp(link);
        // The launcher stores the inviter's id in shared preferences under referrer_id, and the
        // sign-up below is expected to send it.
        TestServer.waitFor(() -> inviter.id.equals(
                PPSharedPreference.getInstance().getPreferences().getString("referrer_id", "")));

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.et_name)).setText("Meera Iyer");
        ((EditText) signup.findViewById(R.id.et_email)).setText("invited@example.org");
        ((EditText) signup.findViewById(R.id.et_password)).setText("secret12");
        ((CheckBox) signup.findViewById(R.id.cb_terms)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.cb_18yrs)).setChecked(true);
        signup.findViewById(R.id.bt_signup).performClick();
        Store store = TestServer.get().store;
        TestServer.waitFor(() -> store.findByEmail("invited@example.org") != null);
        // The server-side account of the new user carries the inviter's id, which proves it
        // travelled with the sign-up.
        assertEquals(inviter.id, store.findByEmail("invited@example.org").referrerId);
    }

    @Test
    public void greetingAndContentLinksOpenWhatTheyPointAt() {
        ActivityController<LoginSignupActivity> sharer = Robolectric.buildActivity(LoginSignupActivity.class).setup();
        BranchUtil.getInstance().shareGreeting(sharer.get(), "greetings", "http://127.0.0.1/media/greeting-7.mp4",
                "http://127.0.0.1/media/greeting-7.jpg", "Greetings Video", "system_share");
        // A system_share target gives a plain ACTION_SEND intent whose text is the greeting link.
        Intent greeting = nextShare(sharer);
        assertEquals(Intent.ACTION_SEND, greeting.getAction());
        assertEquals("Example Artist Official App.", greeting.getStringExtra(Intent.EXTRA_SUBJECT));
        String greetingLink = greeting.getStringExtra(Intent.EXTRA_TEXT);

        BranchUtil.getInstance().shareProduct(sharer.get(), "videos", "c-video-1", "New video",
                "http://127.0.0.1/media/c-video-1.jpg", "whatsapp");
        Intent content = nextShare(sharer);
        // A whatsapp target pins the intent to that app's package and puts a subject line before
        // the link in the text.
        assertEquals("com.whatsapp", content.getPackage());
        String text = content.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Example Artist Official App.\n", text.substring(0, text.indexOf('\n') + 1));
        // The first line ends at the first newline. With the text "Subject.\nLINK", indexOf gives
        // the newline's position, and adding 1 keeps the newline in the first part and starts the
        // link just after it.
        String contentLink = text.substring(text.indexOf('\n') + 1);
        sharer.pause().stop().destroy();

        ActivityController<LoginSignupActivity> opened = openApp(greetingLink);
        // Opening the greeting link sets the target to "greetings" and copies the video name, URL
        // and thumbnail into the static fields.
        TestServer.waitFor(() -> "greetings".equals(Appconstants.deepLinkTarget));
        assertEquals("Greetings Video", Appconstants.greetingVideoName);
        assertEquals("http://127.0.0.1/media/greeting-7.mp4", Appconstants.greetingVideoUrl);
        assertEquals("http://127.0.0.1/media/greeting-7.jpg", Appconstants.greetingThumbnailUrl);
        opened.pause().stop().destroy();

        LoginSignupActivity launcher = openApp(contentLink).get();
        TestServer.waitFor(() -> "c-video-1".equals(Appconstants.deepLinkContentId));
        assertEquals("videos", Appconstants.deepLinkTarget);
        launcher.findViewById(R.id.tv_browse_more).performClick();
        // The home screen is built from the intent that browse more started, so it sees the
        // deep-link fields and opens the preview.
        Robolectric.buildActivity(HomeScreen.class, shadowOf(launcher).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> NotificationPreviewDialog.isShowing() && ShadowDialog.getLatestDialog() != null);
        assertEquals("Dance rehearsal", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_preview_title)).getText().toString());
    }

    /** A content link shared to a text target is sent as its text, and opens that content. */
    @Test
    public void aSharedContentLinkIsSentAndOpensTheContent() {
        ActivityController<LoginSignupActivity> sharer = Robolectric.buildActivity(LoginSignupActivity.class).setup();
        // The callback ignores the generated link, because the test takes it from the share intent
        // instead.
        BranchUtil.getInstance().shareContent(sharer.get(), "videos", "c-video-1", "New video", "Watch it",
                "http://127.0.0.1/media/c-video-1.jpg", generated -> { }, "system_share");
        String link = nextShare(sharer).getStringExtra(Intent.EXTRA_TEXT);
        sharer.pause().stop().destroy();

        openApp(link);
        TestServer.waitFor(() -> "c-video-1".equals(Appconstants.deepLinkContentId));
        assertEquals("videos", Appconstants.deepLinkTarget);
    }

    /** A link opens what the system resolves it to, the launcher; the app resolves the link as the launcher starts. */
    private static ActivityController<LoginSignupActivity> openApp(String link) {
        // The BROWSABLE category is added so the system resolves the link as a browser would. The
        // assertion proves it reaches the launcher before that activity is built with the intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LoginSignupActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(LoginSignupActivity.class, view).setup();
    }

    private static Intent nextShare(ActivityController<LoginSignupActivity> sharer) {
        // peek waits without taking the intent, and the get that follows then removes it, so the
        // next share is the next one seen.
        TestServer.waitFor(() -> shadowOf(sharer.get()).peekNextStartedActivity() != null);
        return shadowOf(sharer.get()).getNextStartedActivity();
    }
}
