/*
 * Robolectric tests drive the signup form through the fill helper, which types all five inputs and
 * presses signup in one call. Results are read from field errors, toasts, dialogs, shared
 * preferences and the in-memory Store that setUp takes from TestServer. Tests that reach the
 * server poll with TestServer.waitFor, because the reply arrives off the test thread and the
 * dialog shows only after it.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private SignupActivity activity;
    private Store store;

    @Before
    public void setUp() {
        store = TestServer.get().store;
        activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /**
     * Every call sets all five inputs and clicks, so each call is one complete submission; earlier
     * input is overwritten, not kept.
     */
    private void fill(String name, String email, String password, boolean terms, boolean adult) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(terms);
        ((CheckBox) activity.findViewById(R.id.cb_18yrs)).setChecked(adult);
        activity.findViewById(R.id.bt_signup).performClick();
    }

    /**
     * Turns the EditText's CharSequence error into a String, or null when no error is set, so it
     * compares directly with a literal.
     */
    private String error(int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void checksRunInOrderOneMessageAtATime() {
        // Each submission repairs only the earliest failing input and leaves the later ones bad,
        // so each message proves the checks run name, email, password, terms, then age, and stop
        // at the first failure. For example, "Ann" fails as too short, while "Ann Lee" passes and
        // moves the failure on to the email.
        fill("", "bad", "x", false, false);
        assertEquals("Full Name cannot be empty", error(R.id.et_name));
        fill("Ann", "bad", "x", false, false);
        assertEquals("Full Name is too short.", error(R.id.et_name));
        fill("Ann#Lee", "bad", "x", false, false);
        assertEquals("Invalid Full Name", error(R.id.et_name));
        fill("Ann Lee", "bad", "x", false, false);
        assertEquals("Please enter a valid email address", error(R.id.et_email));
        fill("Ann Lee", "ann@example.com", "letters", false, false);
        // The password message is a string resource, so the expected value is read from the
        // activity, not written as a literal.
        assertEquals(activity.getString(R.string.str_demo_password), error(R.id.et_password));
        fill("Ann Lee", "ann@example.com", "secret12", false, false);
        // Terms and age failures have no field of their own, so they are reported by toast instead
        // of an EditText error.
        assertEquals("Please agree to the terms and conditions in order to continue", ShadowToast.getTextOfLatestToast());
        fill("Ann Lee", "ann@example.com", "secret12", true, false);
        assertEquals("You must be at least 18 years old in order to use this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersWithTheReferrerThenDoneOpensLogin() {
        // A referrer id saved before signup must travel with the registration and reach the stored
        // account.
        PPSharedPreference.getInstance().getPreferences().edit().putString("referrer_id", "ref-42").apply();
        fill("Ravi Kumar", "ravi@example.com", "secret12", true, true);
        // The success dialog with its description view appears only after the server has answered.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_descrip) != null);

        Store.Account account = store.findByEmail("ravi@example.com");
        assertEquals("ref-42", account.referrerId);
        // The expected value is "", not the null default, so the key is overwritten with an empty
        // string rather than removed.
        assertEquals("", PPSharedPreference.getInstance().getPreferences().getString("referrer_id", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_success_registration),
                ((TextView) dialog.findViewById(R.id.tv_descrip)).getText().toString());
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRefusalShowsItsFirstMessage() {
        // Pre-creating an account with the same email makes the server refuse the registration.
        store.create("taken@example.com", "email").password = "secret12";
        fill("Taken User", "taken@example.com", "secret12", true, true);
        // Waiting for an AlertDialog in particular means only the refusal dialog satisfies the
        // wait.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The email has already been taken.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
