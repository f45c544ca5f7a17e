/*
 * Tests for the help and support form. The form is prefilled from the signed-in account and the
 * intent extras. Subjects come from the server, with a built-in list when the server cannot be
 * reached. The fields are checked in a fixed order before anything is sent, the server's reply
 * appears in a dialog, and the form is then reset. Links and contact rows open pages taken from
 * the artist configuration. start sets the activity field that the text, type and tapLink helpers
 * use, so it must run first in each test.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.ArtistConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {

    /**
     * Set by start() and read by the helpers. It is null until a test calls start().
     */
    private HelpSupportActivity activity;

    @Before
    public void setUp() {
        TestServer.get();
    }

    @After
    public void tearDown() {
        // The artist configuration is held in a singleton that outlives each test, so it is
        // cleared afterwards.
        SingletonUserInfo.getInstance().setArtistConfig(null);
    }

    @Test
    public void aQueryAboutAGreetingOrderIsSentWithTheOrderAndAnswered() throws Exception {
        Store.Account account = FeedsTestSupport.signIn("Asha Rao", 0);
        // As the greeting order screen opens it.
        start(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class)
                .putExtra("ORDER_ID", "ORD-77").putExtra("CAPTURE_TYPE", "greetings"));
        // The signed-in name and email are prefilled, and the email field cannot take focus.
        assertEquals("Asha Rao", text(R.id.et_name));
        assertEquals(account.email, text(R.id.et_email));
        assertFalse(activity.findViewById(R.id.et_email).isFocusable());
        assertEquals("Greetings", text(R.id.tv_subject));
        // The "greetings" capture type sets the subject to Greetings, and the order id goes into
        // the transaction id field.
        assertEquals("ORD-77", text(R.id.et_txnId));

        // The subjects are the server's.
        ListView subjects = activity.findViewById(R.id.list_subject);
        // The server sends four subjects; the built-in list has three, so a count of four means
        // the server's list arrived.
        TestServer.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 4);
        assertEquals("Account and log-in", subjects.getAdapter().getItem(3));

        type(R.id.et_description, "The greeting video does not play.");
        activity.findViewById(R.id.tv_submit).performClick();
        // With null, any dialog counts as the new answer.
        String answer = nextAnswer(null);
        assertTrue(answer, answer.startsWith("Thank you, Asha Rao. Your Greetings query about order ORD-77 has been received"));
        // After an answer the subject resets, the description empties and the transaction id field
        // is hidden.
        assertEquals("Select Subject", text(R.id.tv_subject));
        assertEquals("", text(R.id.et_description));
        assertEquals(View.GONE, activity.findViewById(R.id.et_txnId).getVisibility());

        // A follow-up query needs its own subject.
        type(R.id.et_description, "And the download?");
        activity.findViewById(R.id.tv_submit).performClick();
        // The reset subject has to be chosen again; a description alone is not enough.
        assertEquals("Subject field should not be empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterGeneralQueryCarriesNoEarlierOrder() throws Exception {
        FeedsTestSupport.signIn("Vikram Das", 0);
        // An order id without a capture type gives the Transaction subject.
        start(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class).putExtra("ORDER_ID", "TXN-5"));
        assertEquals("Transaction", text(R.id.tv_subject));
        ListView subjects = activity.findViewById(R.id.list_subject);
        TestServer.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 4);

        type(R.id.et_description, "My coins did not arrive.");
        activity.findViewById(R.id.tv_submit).performClick();
        String answer = nextAnswer(null);
        // The server's reply carries a running query number: 1 here and 2 for the next query.
        assertTrue(answer, answer.contains("Transaction query about order TXN-5") && answer.contains("query no. 1)"));

        activity.findViewById(R.id.tv_subject).performClick();
        // The subject list is opened and entry 0, General, is chosen by an item click.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        assertEquals("General", text(R.id.tv_subject));
        type(R.id.et_description, "How do I change my name?");
        activity.findViewById(R.id.tv_submit).performClick();
        // Passing the previous answer makes the wait hold out for a newer dialog, because the
        // earlier one is still the latest.
        answer = nextAnswer(ShadowAlertDialog.getLatestAlertDialog());
        // A General query's reply mentions no order, even though the screen was opened with one.
        assertTrue(answer, answer.startsWith("Thank you, Vikram Das. Your General query has been received")
                && answer.contains("query no. 2)"));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        // Signed out (the preferences outlive Robolectric's application of an earlier test).
        PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").apply();
        // Signed out, a submit shows the log-in dialog before any field is checked.
        start(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class));
        activity.findViewById(R.id.tv_submit).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login required", shadowOf(login).getTitle().toString());
        login.dismiss();

        // Signing in on the same screen works without rebuilding it.
        FeedsTestSupport.signIn("Neha Jain", 0);
        ListView subjects = activity.findViewById(R.id.list_subject);
        TestServer.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 4);
        type(R.id.et_name, "Neha Jain");
        type(R.id.et_email, "neha@example.org");
        // With only name and email filled in, the missing subject and description are reported
        // together.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("Subject Description field should not be empty!", ShadowToast.getTextOfLatestToast());

        // Choosing the subject at index 1 shows the transaction id field.
        subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_txnId).getVisibility());
        type(R.id.et_description, "Payment taken twice.");
        // The email format is checked only after subject and description are present.
        type(R.id.et_email, "neha@");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(R.id.et_email, "neha@example.org");
        activity.findViewById(R.id.tv_submit).performClick();
        // The empty transaction id is checked last. The latest dialog is still the log-in one, so
        // no answer arrived and nothing was sent.
        assertEquals("Transaction Id field is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(login, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theBuiltInSubjectsServeWhenTheServerCannotBeReached() {
        // The API address points at a local port where the subject fetch fails.
        System.setProperty("razr.api.url", "http://127.0.0.1:1/");
        start(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class));
        ListView subjects = activity.findViewById(R.id.list_subject);
        TestServer.waitFor(() -> subjects.getAdapter() != null);
        // The three built-in subjects fill the list, with Greetings last, and a server-error toast
        // is shown.
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("Greetings", subjects.getAdapter().getItem(2));
        assertEquals("Server error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAndContactRowsOpenTheirPages() {
        // The home screen keeps the artist's configuration from the server.
        SingletonUserInfo.getInstance().setArtistConfig(new Gson().fromJson(
                TestServer.get().store.catalogue.get("artist_config"), ArtistConfig.class));
        start(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class));

        // FAQ and Terms are clickable spans inside the text, not separate views, so the first span
        // is invoked directly.
        tapLink(R.id.tvFAQ);
        Intent faq = nextStarted();
        assertEquals(WebLinkActivity.class.getName(), faq.getComponent().getClassName());
        // Each link's address comes from the artist configuration set above, and the page title
        // travels with it.
        assertEquals("https://example.org/faqs", faq.getStringExtra("webURL"));
        tapLink(R.id.tvPrivacyPolicy);
        Intent terms = nextStarted();
        assertEquals("https://example.org/terms", terms.getStringExtra("webURL"));
        assertEquals("Terms & Conditions", terms.getStringExtra("webTITLE"));

        activity.findViewById(R.id.ll_contact_number).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact rows use the configured phone number and email to build dial and mail
        // intents.
        assertEquals("tel:+912240001234", dial.getDataString());
        activity.findViewById(R.id.ll_contact_email).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@anveshijain.example", mail.getDataString());
        assertEquals("Contact Support for Anveshi Jain Official App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Before the configuration has come, a link has no page to open.
        SingletonUserInfo.getInstance().setArtistConfig(null);
        tapLink(R.id.tvFAQ);
        // With no configuration, a toast appears instead of a page; the next line relies on no
        // screen being queued.
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(HelpSupportActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the next dialog after the one given, once the server has answered. */
    private static String nextAnswer(AlertDialog before) {
        // Waits until there is a latest dialog that is not the one given, and then returns its
        // message.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void tapLink(int id) {
        TextView view = activity.findViewById(id);
        // Looks for spans over the whole text and uses the first one; if the text holds none,
        // spans[0] throws.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        spans[0].onClick(view);
    }

    private static Intent nextStarted() {
        // Read from the application's shadow, so starts from any context are seen. Returns null
        // when nothing is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
