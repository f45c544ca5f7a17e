/*
 * Wraps the private preferences file named by PREFS_NAME and gives typed access to the shoutout
 * terms flag and a set of recently bought content ids. Other classes, such as SingletonUserInfo,
 * reach the same file through getPreferences and store their own keys in it. Writes use apply, so
 * they are queued to disk and the call returns at once.
 */
package com.jaltanex.anveshijain.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltanex.anveshijain.RazrApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one SharedPreferences file.
 */
public class PPSharedPreference {

    private static final String PREFS_NAME = "razr_prefs";
    private static final String KEY_SHOUTOUT_TERMS = "shoutout_terms_accepted";
    private static final String KEY_RECENT_PURCHASES = "recent_purchase_ids";
    private static PPSharedPreference instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PPSharedPreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One per application instance. */
    public static synchronized PPSharedPreference getInstance() {
        // A new instance is made when the application context is no longer the one this instance
        // was built with.
        if (instance == null || instance.context != RazrApplication.getAppContext()) {
            instance = new PPSharedPreference(RazrApplication.getAppContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isShoutoutTermsAccepted() {
        return preferences.getBoolean(KEY_SHOUTOUT_TERMS, false);
    }

    public void setShoutoutTermsAccepted(boolean accepted) {
        preferences.edit().putBoolean(KEY_SHOUTOUT_TERMS, accepted).apply();
    }

    public Set<String> getRecentPurchaseIds() {
        // The set that getStringSet returns is not to be modified, so addRecentPurchaseId copies
        // it before adding.
        return preferences.getStringSet(KEY_RECENT_PURCHASES, new HashSet<>());
    }

    public void addRecentPurchaseId(String contentId) {
        Set<String> ids = new HashSet<>(getRecentPurchaseIds());
        // Adding an id that is already there leaves the set unchanged.
        ids.add(contentId);
        preferences.edit().putStringSet(KEY_RECENT_PURCHASES, ids).apply();
    }

    public void clearRecentPurchases() {
        // Removes the key, so the next read returns an empty set.
        preferences.edit().remove(KEY_RECENT_PURCHASES).apply();
    }
}
