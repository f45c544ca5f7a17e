package com.jaltanex.anveshijain;

import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.BucketDetails;

import org.robolectric.Robolectric;

/** Greetings tests: the artist config loaded by the home screen, and its greetings bucket. */
public final class GreetingAccounts {

    private GreetingAccounts() {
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
