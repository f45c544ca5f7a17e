package com.jaltanex.anveshijain.utils;

import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltanex.anveshijain.HelpTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.LoginActivity;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.moe.pushlibrary.MoEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        HelpTestSupport.startBranch();
        MoEHelper.clearRecorded();
        FirebaseAnalytics.clearRecorded();
    }

    @Test
    public void anEmailLogInReachesMoEngageAndFirebaseAnalytics() throws Exception {
        HashMap<String, String> account = new HashMap<>();
        account.put("first_name", "Tara");
        account.put("last_name", "Sen");
        account.put("email", "tara@example.org");
        account.put("password", "secret12");
        account.put("password_confirmation", "secret12");
        account.put("identity", "email");
        PostApiClient.getInstance().register(account, "1.0.9").execute();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("tara@example.org");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.bt_login).performClick();
        TestServer.waitFor(login::isFinishing);

        Map<String, Object> user = MoEHelper.getUserAttributes();
        assertEquals(TestServer.get().store.findByEmail("tara@example.org").id, user.get("unique_id"));
        assertEquals("Tara", user.get("first_name"));
        assertEquals("tara@example.org", user.get("email"));
        assertEquals("email", user.get("user_login_type"));
        boolean loginTracked = false;
        for (MoEHelper.TrackedEvent event : MoEHelper.getTrackedEvents()) {
            loginTracked |= event.name.equals("Login") && event.attributes.optString("source").equals("Email")
                    && event.attributes.optString("status").equals("Success");
        }
        assertTrue(MoEHelper.getTrackedEvents().toString(), loginTracked);

        boolean firebaseLogin = false;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.LOGGED_EVENTS) {
            firebaseLogin |= event.name.equals(FirebaseAnalytics.Event.LOGIN)
                    && "email".equals(event.params.getString(FirebaseAnalytics.Param.METHOD));
        }
        assertTrue(FirebaseAnalytics.LOGGED_EVENTS.toString(), firebaseLogin);
    }
}
