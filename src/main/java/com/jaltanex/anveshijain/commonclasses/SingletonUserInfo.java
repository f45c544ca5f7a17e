/*
 * Keeps the account state in the preferences file from PPSharedPreference. In-memory copies of the
 * user data and the bucket list are parsed lazily from Gson JSON on first read. The auth token,
 * user data and wallet balance each sit under their own key, and getCoins and getWalletBalance
 * read the same balance key with different defaults. The artist configuration is held only in
 * memory, so in a new process it is null until setArtistConfig is called, and DynamicUrl returns
 * "" until then.
 */
package com.jaltanex.anveshijain.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltanex.anveshijain.RazrApplication;

import com.jaltanex.anveshijain.models.ArtistConfig;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.models.UserData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The signed-in account as the app knows it: kept in the preferences, so it outlives the process.
 * Signed in means an auth token is stored.
 */
public class SingletonUserInfo {

    private static final String KEY_USER_DATA = "user_data";
    private static final String KEY_WALLET_BALANCE = "wallet_balance";
    private static final String KEY_BUCKETS = "buckets_list";
    private static SingletonUserInfo instance;

    private final Gson gson = new Gson();
    /**
     * Captured when the instance is made. getInstance compares it with the current application
     * context to decide whether to build a new instance.
     */
    private final Context context = RazrApplication.getAppContext();
    private UserData userData;
    private ArrayList<BucketDetails> bucketsList;
    private ArtistConfig artistConfig;

    /** One per application instance. */
    public static synchronized SingletonUserInfo getInstance() {
        if (instance == null || instance.context != RazrApplication.getAppContext()) {
            instance = new SingletonUserInfo();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PPSharedPreference.getInstance().getPreferences();
    }

    public String getAuthToken() {
        // Read from the preferences on every call and never cached, so a token written elsewhere
        // in the same file is seen at once.
        return prefs().getString("auth_token", "");
    }

    public boolean isUserLoggedIn() {
        return !getAuthToken().isEmpty();
    }

    public void saveUserData(UserData data) {
        userData = data;
        // The memory copy is set first, and the JSON write is queued with apply.
        prefs().edit().putString(KEY_USER_DATA, gson.toJson(data)).apply();
    }

    public UserData getUserData() {
        if (userData == null) {
            String json = prefs().getString(KEY_USER_DATA, null);
            if (json != null) {
                // Parsed once. Later calls return the cached object until saveUserData or
                // clearUserData replaces or clears it.
                userData = gson.fromJson(json, UserData.class);
            }
        }
        return userData;
    }

    /** Forgets what log-in stored: the token, the user data and the balance. */
    public void clearUserData() {
        userData = null;
        // The bucket list and the artist configuration are left in place.
        prefs().edit().remove("auth_token").remove(KEY_USER_DATA).remove(KEY_WALLET_BALANCE).apply();
    }

    public String getWalletBalance() {
        // Returns null when no balance is stored.
        return prefs().getString(KEY_WALLET_BALANCE, null);
    }

    public void updateWalletBalance(String balance) {
        prefs().edit().putString(KEY_WALLET_BALANCE, balance).apply();
    }

    /** The stored balance, or "" when none is stored. */
    public String getCoins() {
        return prefs().getString(KEY_WALLET_BALANCE, "");
    }

    public void setCoins(String coins) {
        updateWalletBalance(coins);
    }

    /** The last bucket list that came, kept in the preferences for a start without the server. */
    public ArrayList<BucketDetails> getBucketsList() {
        if (bucketsList == null) {
            // With no stored list, Gson parses null and returns null. The field then stays null
            // and the read is tried again on the next call.
            bucketsList = gson.fromJson(prefs().getString(KEY_BUCKETS, null), new TypeToken<ArrayList<BucketDetails>>() {
            }.getType());
        }
        return bucketsList;
    }

    public void setBucketsList(ArrayList<BucketDetails> buckets) {
        bucketsList = buckets;
        prefs().edit().putString(KEY_BUCKETS, gson.toJson(buckets)).apply();
    }

    public ArtistConfig getArtistConfig() {
        return artistConfig;
    }

    public void setArtistConfig(ArtistConfig config) {
        // Memory only; nothing is written to the preferences.
        artistConfig = config;
    }

    public String getCharityName() {
        // A missing level at any point gives "" instead of null.
        if (artistConfig == null || artistConfig.shoutout == null || artistConfig.shoutout.donate_charity_name == null) {
            return "";
        }
        return artistConfig.shoutout.donate_charity_name;
    }
}
