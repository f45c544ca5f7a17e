package com.jaltanex.anveshijain;

import android.os.Looper;

import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Wallet tests: a fresh signed-in account on the server replacement, stored as the log-in stores it. */
public final class WalletAccounts {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private WalletAccounts() {
    }

    public static Store.Account signIn() {
        Store store = TestServer.get().store;
        Store.Account account = store.create("wallet" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@example.org", "email");
        PPSharedPreference.getInstance().getPreferences().edit()
                .putString("auth_token", store.issueToken(account)).apply();
        return account;
    }

    public static void signOut() {
        PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").apply();
    }

    /** Lets posted frames and short delays run, so lists lay out their rows. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
