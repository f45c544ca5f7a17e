package com.jaltanex.anveshijain.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.ArtistReward;

/**
 * The home screen: the bucket tabs and the drawer.
 */
public class HomeScreen extends RazrActivity {

    /** A reward that the server granted at log-in or sign-up, shown once on the home screen. */
    public static ArtistReward pendingReward;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
    }
}
