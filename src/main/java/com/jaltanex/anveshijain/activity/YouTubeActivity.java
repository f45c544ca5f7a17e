/*
 * Plays a YouTube video full-screen, using the id from the "embed" extra and labelling analytics
 * with "VIDEO_NAME", then "VIDEO_ID", then "NA". The player view is initialized with an API key,
 * and the success callback cues the video and attaches state and playback listeners. Playback
 * starts from onLoaded. Pause, play, seek and the activity's onPause report the current position
 * as a percentage of duration to two analytics helpers. handler must be created in onCreate before
 * any playback callback posts the progress runnable.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    public YouTubePlayer youTubePlayer;
    public String embedUrl;
    public Intent intent;
    public Context context;
    public String screenName = "YouTube Video Screen";
    public String videoName = "NA";
    /**
     * Static and never assigned in this class; onActivityResult dereferences it, so it must be
     * non-null by the time a result arrives.
     */
    public static CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Pan mode shifts the window rather than resizing it when a soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(com.jaltanex.anveshijain.R.layout.activity_youtube_player);
        context = this;
        // The playback listener posts to this handler, so it has to exist before the player
        // reports any events.
        handler = new Handler();

        intent = getIntent();
        if (getIntent() != null) {
            embedUrl = intent.getStringExtra("embed");
            // Precedence is a non-empty "VIDEO_NAME", then a non-empty "VIDEO_ID", and otherwise
            // the default "NA".
            if (getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
            } else {
                if (getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0) {
                    videoName = getIntent().getStringExtra("VIDEO_ID");
                }
            }
        }
        //initialize youtube player view
        YouTubePlayerView youTubePlayerView = findViewById(com.jaltanex.anveshijain.R.id.youtube_player_view);
        // Initialization is asynchronous; its outcome arrives in onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize(Appconstants.googleApiKey, this);


    }

    //Player initialization listeners
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

        //in case of initialization failure
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
        // Logs the failure under the same screen and video label that the playback events use.
        Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Failed to initialize");
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        if (player == null) return;

        // Kept so that the listeners and onPause can read the position and duration.
        youTubePlayer = player;
        //cue video unless the player was restored
        if (!wasRestored) {
            // A restored player keeps its video and position, so cueing happens only on a fresh
            // start; cueVideo loads without playing.
            player.cueVideo(embedUrl);
        }
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // set event listener
        player.setPlayerStateChangeListener(playerStateListener);
        // set event listener for playback action
        player.setPlaybackEventListener(playbackListener);
    }

    // player state change listener (onLoaded, onVideoStarted, onVideoEnded...)
    public YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }

        @Override
        public void onLoaded(String videoId) {
            // Starts playback as soon as the cued video has loaded.
            youTubePlayer.play();

        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onVideoStarted() {

        }
    };

    /**
     * Field initializers and the instance block below run in textual order during construction, so
     * handler is still null there; the runnable only dereferences it when run.
     */
    public Handler handler = null;
    public Runnable progressRunnable = null;

    {
        // Reposts itself every 100 ms, so once posted it keeps looping until removeCallbacks in
        // onPaused or onStopped drops it.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 100);
            }
        };
    }

    // playback event listener (onSeekTo, onPaused...)
    public YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onBuffering(boolean isBuffering) {

        }

        @Override
        public void onPaused() {
            // The percentage uses long arithmetic and truncates; e.g. 45,000 of 180,000 ms gives
            // 4,500,000 / 180,000 = 25, reported as "25%". A position of 0 is not reported.
            if (youTubePlayer != null && youTubePlayer.getCurrentTimeMillis() != 0) {
                MoEngageUtil.trackUiClicked("Video paused at " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
                Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Paused at : " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
            }
            handler.removeCallbacks(progressRunnable);
        }

        @Override
        public void onPlaying() {
            if (youTubePlayer != null && youTubePlayer.getCurrentTimeMillis() != 0) {
                MoEngageUtil.trackUiClicked("Video playing from " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
                Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Played at : " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
            }
            // onPlaying and onSeekTo each post another copy of the runnable; removeCallbacks
            // clears every pending copy at once.
            handler.postDelayed(progressRunnable, 100);
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            if (youTubePlayer != null && youTubePlayer.getCurrentTimeMillis() != 0) {
                MoEngageUtil.trackUiClicked("Video seeked at " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
                Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Seeked at : " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
            }
            handler.postDelayed(progressRunnable, 100);
        }

        @Override
        public void onStopped() {
            // Stopping ends the 100 ms loop the same way a pause does.
            handler.removeCallbacks(progressRunnable);
        }
    };

    @Override
    public void onPause() {
        try {
            // Any exception from the player calls is caught and printed, so super.onPause still
            // runs.
            if (youTubePlayer != null && youTubePlayer.getCurrentTimeMillis() != 0) {
                MoEngageUtil.trackUiClicked(youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%" +
                        " Video Watched URL: " + embedUrl);
                Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Watched : " + youTubePlayer.getCurrentTimeMillis() * 100L / youTubePlayer.getDurationMillis() + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);
        // Logged on every resume, including a return from the background, whether or not the video
        // is actually playing.
        Utils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Played");
    }


}
