package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    private static Store registered(String email) {
        Store store = TestServer.get().store;
        if (store.findByEmail(email) == null) {
            store.create(email, "email").password = "secret12";
        }
        return store;
    }

    @Test
    public void emailLoginStoresTheAccountAndOpensHome() {
        registered("mail.fan@example.com");
        LoginActivity activity = login("mail.fan@example.com", "secret12");
        TestServer.waitFor(activity::isFinishing);

        assertEquals(HomeScreen.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertEquals("mail.fan@example.com", SingletonUserInfo.getInstance().getUserData().email);
    }

    @Test
    public void serverErrorsAreShownAndNothingIsStored() {
        registered("mail.fan@example.com");
        LoginActivity wrongPassword = login("mail.fan@example.com", "wrong999");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The password you entered is incorrect.", message());

        login("nobody@example.com", "secret12");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && message().startsWith("No account"));
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertNull(shadowOf(wrongPassword).getNextStartedActivity());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        LoginActivity activity = login("not-an-email", "secret12");
        assertEquals("Please enter a valid email address",
                ((EditText) activity.findViewById(R.id.et_email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
