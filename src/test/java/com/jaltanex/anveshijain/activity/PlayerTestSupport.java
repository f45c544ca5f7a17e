package com.jaltanex.anveshijain.activity;

import android.os.Looper;

import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.retrofit.ApiClient;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the player and purchase tests: signing in the way the log-in screens do, and driving the
 * clock (the player's thread only moves when the test's clock does).
 */
final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Moves the clock in 100 ms steps (letting the player's threads and the network run) until cond holds. */
    static void playUntil(BooleanSupplier condition, long maxClockMs) {
        for (long t = 0; t < maxClockMs && !condition.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Registers the e-mail on the server, logs it in and keeps the answer as LoginActivity does. */
    static void signIn(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", "secret1");
        params.put("password_confirmation", "secret1");
        params.put("first_name", "Test");
        params.put("identity", "email");
        try {
            ApiClient.getClient().register(params, "1.0.9").execute();
            Login login = ApiClient.getClient().login(params, "1.0.9").execute().body();
            PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", login.data.token).apply();
            SingletonUserInfo.getInstance().saveUserData(login.data.customer);
            LoginSignupActivity.saveUserMeta(login.data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
