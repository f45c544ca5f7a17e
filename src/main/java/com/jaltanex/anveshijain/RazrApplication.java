package com.jaltanex.anveshijain;

import android.app.Application;
import android.content.Context;

import com.jaltanex.anveshijain.utils.BranchUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RazrApplication extends Application {

    private static Context appContext;
    public static FirebaseAnalytics firebaseAnalytics;
    public static FirebaseAnalytics analytics;
    public static FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        analytics = firebaseAnalytics;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(appContext, R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
        BranchUtil.getInstance().initBranch(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context a() {
        return getAppContext();
    }
}
