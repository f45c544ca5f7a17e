package com.jaltanex.anveshijain;

import android.widget.EditText;

import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.activity.LoginActivity;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.BucketDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Greetings tests: a fresh account on the server replacement with some coins, signed in through
 * the app's e-mail log-in; the artist config loaded by the home screen.
 */
public final class GreetingAccounts {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private GreetingAccounts() {
    }

    public static Store.Account signIn(long coins) {
        Store store = TestServer.get().store;
        Store.Account account = store.create("greetings" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@example.org", "email");
        account.password = "secret12";
        account.firstName = "Riya";
        if (coins > 0) {
            store.addCoins(account.email, coins);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(account.email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.bt_login).performClick();
        TestServer.waitFor(login::isFinishing);
        // The log-in opens the home screen; the tests look only at what the greetings screens open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return account;
    }

    /** The home screen, once it has the artist config from the server. */
    public static HomeScreen home() {
        TestServer.get();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        TestServer.waitFor(() -> SingletonUserInfo.getInstance().getArtistConfig() != null
                && home.navMenuAdapter.getItemCount() > 0);
        return home;
    }

    /** The greetings ("shoutout") bucket as the home screen got it. */
    public static BucketDetails greetingsBucket() {
        for (BucketDetails bucket : SingletonUserInfo.getInstance().getBucketsList()) {
            if (bucket.code.equalsIgnoreCase("shoutout")) {
                return bucket;
            }
        }
        throw new AssertionError("no shoutout bucket");
    }
}
