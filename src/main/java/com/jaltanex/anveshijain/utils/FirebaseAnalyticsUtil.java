/*
 * Logs Firebase Analytics events through the instance held on RazrApplication, each with a small
 * Bundle of the library's standard parameter keys.
 */
package com.jaltanex.anveshijain.utils;

import android.os.Bundle;

import com.jaltanex.anveshijain.RazrApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics' standard events for log-in, sign-up and sharing.
 */
public class FirebaseAnalyticsUtil {

    /**
     * Builds a one-entry Bundle and drops the event when RazrApplication.firebaseAnalytics is
     * still null, so events logged before it is set are silently lost.
     */
    private static void log(String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        if (RazrApplication.firebaseAnalytics != null) {
            RazrApplication.firebaseAnalytics.logEvent(event, params);
        }
    }

    public static void logLogin(String method) {
        log(FirebaseAnalytics.Event.LOGIN, FirebaseAnalytics.Param.METHOD, method);
    }

    public static void logSignUp(String method) {
        log(FirebaseAnalytics.Event.SIGN_UP, FirebaseAnalytics.Param.METHOD, method);
    }

    /**
     * Needs two parameters, so it builds its own Bundle instead of using log; the bucket code is
     * sent as the content type.
     */
    public static void logShare(String contentId, String bucketCode) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, bucketCode);
        if (RazrApplication.firebaseAnalytics != null) {
            RazrApplication.firebaseAnalytics.logEvent("share", params);
        }
    }
}
