package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSignupActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void launcherShowsSignInChoicesAndLinks() {
        LoginSignupActivity activity = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        assertEquals("Continue with Facebook", ((TextView) activity.findViewById(R.id.ll_facebook)).getText().toString());
        assertEquals("New here? Sign up", ((TextView) activity.findViewById(R.id.tv_signup)).getText().toString());

        activity.findViewById(R.id.ll_email).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.tv_browse_more).performClick();
        assertEquals(HomeScreen.class.getName(), nextStarted(activity));
    }

    private static String nextStarted(LoginSignupActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
