/*
 * Exercises the email log-in screen against the test server's account store. A correct password
 * stores the user, opens home and records the log-in with MoEngage and Firebase Analytics. A wrong
 * password shows the server's message in a dialog, and a malformed email is stopped on the field.
 * Accounts come from registered, while login fills and submits the form without waiting, so each
 * test waits for the outcome it expects.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns as soon as the button is clicked, while the request may still be running, so callers
     * wait on finishing or on a dialog.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    private static Store registered(String email) {
        Store store = TestServer.get().store;
        // The account is created only when the email is not yet in the store, so repeated calls
        // reuse it. A new account gets identity "email" and password secret12.
        if (store.findByEmail(email) == null) {
            store.create(email, "email").password = "secret12";
        }
        return store;
    }

    /** The log-in is stored, opens home, and reaches MoEngage and Firebase Analytics. */
    @Test
    public void emailLoginStoresTheAccountAndOpensHome() {
        registered("mail.fan@example.com").findByEmail("mail.fan@example.com").firstName = "Tara";
        // Both recorders are cleared so that only events from this log-in are scanned below.
        MoEHelper.clearRecorded();
        FirebaseAnalytics.clearRecorded();
        LoginActivity activity = login("mail.fan@example.com", "secret12");
        // The screen finishes after starting home, so the checks below run once the log-in has
        // gone through.
        TestServer.waitFor(activity::isFinishing);

        assertEquals(HomeScreen.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertEquals("mail.fan@example.com", SingletonUserInfo.getInstance().getUserData().email);

        Map<String, Object> user = MoEHelper.getUserAttributes();
        // unique_id must equal the id the store gave the account.
        assertEquals(TestServer.get().store.findByEmail("mail.fan@example.com").id, user.get("unique_id"));
        assertEquals("Tara", user.get("first_name"));
        assertEquals("mail.fan@example.com", user.get("email"));
        assertEquals("email", user.get("user_login_type"));
        boolean loginTracked = false;
        for (MoEHelper.TrackedEvent event : MoEHelper.getTrackedEvents()) {
            // Every tracked event is scanned, since others may be recorded too. A match needs the
            // name Login with source Email and status Success. The list is used as the failure
            // message so that a miss shows what was tracked.
            loginTracked |= event.name.equals("Login") && event.attributes.optString("source").equals("Email")
                    && event.attributes.optString("status").equals("Success");
        }
        assertTrue(MoEHelper.getTrackedEvents().toString(), loginTracked);
        boolean firebaseLogin = false;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.LOGGED_EVENTS) {
            // The Firebase log-in event must carry "email" as its method.
            firebaseLogin |= event.name.equals(FirebaseAnalytics.Event.LOGIN)
                    && "email".equals(event.params.getString(FirebaseAnalytics.Param.METHOD));
        }
        assertTrue(FirebaseAnalytics.LOGGED_EVENTS.toString(), firebaseLogin);
    }

    @Test
    public void aServerErrorIsShownAndNothingIsStored() {
        registered("mail.fan@example.com");
        LoginActivity wrongPassword = login("mail.fan@example.com", "wrong999");
        // The wait is for an AlertDialog specifically, so some other kind of dialog does not end
        // it.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The password you entered is incorrect.", message());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertNull(shadowOf(wrongPassword).getNextStartedActivity());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        LoginActivity activity = login("not-an-email", "secret12");
        assertEquals("Please enter a valid email address",
                ((EditText) activity.findViewById(R.id.et_email)).getError().toString());
        // The email check fails on the field itself, and no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String message() {
        // Reads the standard Android message view of the latest dialog. The cast throws if that
        // dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
