package com.jaltanex.anveshijain;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.jaltanex.anveshijain.utils.BranchUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

public class RazrApplication extends Application {

    private static Context appContext;
    public static FirebaseAnalytics firebaseAnalytics;
    public static FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(appContext, R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
        BranchUtil.getInstance().initBranch(this);
        // Universal Image Loader, which the comment screens and the likes list draw avatars with.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        // Picasso, which the live comments draw pictures with: its manifest provider, which would
        // give Picasso.get() its context, is not created under this host. A host that keeps the
        // classes loaded between starts (Robolectric) has the instance already.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(appContext).build());
        } catch (IllegalStateException e) {
            Log.d("RazrApplication", "Picasso: " + e.getMessage());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
