package com.jaltanex.anveshijain;

import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;

import java.util.concurrent.atomic.AtomicInteger;

import server.Store;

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
}
