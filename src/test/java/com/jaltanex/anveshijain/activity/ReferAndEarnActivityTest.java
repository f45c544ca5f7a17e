/*
 * Robolectric test of the invite screen: each share channel must carry the same referral link
 * behind the same invite text. Setup starts the test server and the link service, signs in, clears
 * recorded analytics, marks Facebook and Twitter as installed, and only then builds the screen.
 * The share helper drives one channel at a time. It taps the channel, checks that the spinner
 * replaces the icon, waits for the started intent and returns it. The link taken from the first
 * share is the one every later channel, the clipboard copy and the tracked events are compared
 * against.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.HelpTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnActivityTest {

    private ReferAndEarnActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        HelpTestSupport.startBranch();
        FeedsTestSupport.signIn("Riya Shah", 0);
        // Recorded events are cleared here so the list read at the end of the test holds only this
        // test's referral events.
        MoEHelper.clearRecorded();
        // The phone has Facebook and Twitter installed (their shares are aimed at the installed app).
        install("com.facebook.katana");
        install("com.twitter.android");
        // The screen is built after both installs, so it starts on a device that already has those
        // apps.
        activity = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
    }

    @Test
    public void eachChannelSharesTheReferralLinkWithTheInviteText() {
        assertEquals("Invite Friends", text(R.id.txt_toolbar_title));
        String title = activity.getString(R.string.str_referal_title);
        String description = activity.getString(R.string.str_referal_description);

        Intent whatsapp = share(R.id.tv_whatsapp, R.id.iv_whatsapp, R.id.pb_whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals(title, whatsapp.getStringExtra(Intent.EXTRA_SUBJECT));
        String sent = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
        // The message is the description, a newline, then a link on the app.link domain. Passing
        // the text as the assert message prints it in full on failure.
        assertTrue(sent, sent.startsWith(description + "\nhttps://anveshijain.app.link/l/"));
        // Everything after the description and its single newline is the link. For example, a
        // 10-character description gives substring(11). Later channels must send this exact link.
        String link = sent.substring(description.length() + 1);

        // Facebook has no separate label, so its icon is both the tapped view and the view hidden
        // behind the spinner.
        Intent facebook = share(R.id.iv_facebook, R.id.iv_facebook, R.id.pb_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(title, facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(description + "\n" + link, facebook.getStringExtra(Intent.EXTRA_TEXT));

        Intent sms = share(R.id.tv_sms, R.id.iv_sms, R.id.pb_sms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals(description + "\n" + link, sms.getStringExtra("sms_body"));

        Intent email = share(R.id.tv_email, R.id.iv_email, R.id.pb_email);
        // Email goes through a chooser, and the mail intent itself is the EXTRA_INTENT inside it.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(description + "\n" + link, mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent twitter = share(R.id.tv_twitter, R.id.iv_twitter, R.id.pb_twitter);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals(description + "\n" + link, twitter.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy can complete after the click returns, so the test waits until the clipboard
        // holds a clip.
        TestServer.waitFor(() -> clipboard.hasPrimaryClip());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Each share is tracked as a referral, under the channel's name.
        List<String> channels = new ArrayList<>();
        // Only events named "Refer" are kept, as "channel/content_type" in the order they were
        // tracked. The expected list therefore follows the order in which the channels were
        // tapped.
        for (MoEHelper.TrackedEvent event : MoEHelper.getTrackedEvents()) {
            if (event.name.equals("Refer")) {
                channels.add(event.attributes.optString("refer_via") + "/" + event.attributes.optString("content_type"));
            }
        }
        assertEquals(List.of("Whatsapp/referral", "Facebook/referral", "SMS/referral", "Email/referral",
                "Twitter/referral", "CopyLink/referral"), channels);
    }

    /** Taps a channel: its spinner stands in for the icon until the link has come, then the share starts. */
    private Intent share(int tapped, int icon, int spinner) {
        activity.findViewById(tapped).performClick();
        // Right after the click, before the link has come, the spinner shows and the icon is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(spinner).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(icon).getVisibility());
        // The started-activity queue is only peeked while waiting. The intent stays queued, so
        // getNextStartedActivity below can still return it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, activity.findViewById(icon).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(spinner).getVisibility());
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registers a package with Robolectric's shadow package manager so the app sees it as
     * installed. The package info carries a bare ApplicationInfo with the same package name.
     */
    private static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
