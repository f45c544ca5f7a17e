/*
 * Plays a single video in a full-screen ExoPlayer. onCreate reads the intent extras and shows the
 * cover, then initPlayer builds the player, wires the title and back control, and starts playback
 * with an HLS or progressive source chosen from the URL. A player listener drives the spinner and
 * hides the cover once playback is ready. The player is paused in onPause and released on back or
 * in onDestroy; releasePlayer nulls the field, so later calls that touch the player skip it.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays one video from the intent: VIDEO_URL (an HLS playlist or a plain file) under the title
 * VIDEO_NAME, with the cover COVER_IMG shown until the video is ready. VIDEO_ID may be empty.
 * Started by the greetings screens and the social feed.
 */
public class ExoplayerView extends RazrActivity {

    public final String TAG = "ExoplayerView";
    public Context context;
    public String videoUrl;
    public String coverImage;
    public String videoId;
    public String screenName = "Internal Video Screen";
    /**
     * Used both for the on-screen title and in every analytics label; "NA" stays when VIDEO_NAME
     * is missing or empty.
     */
    public String currentVideoName = "NA";
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    public ImageView coverView;
    public ProgressBar progressBar;
    public TextView titleText;

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, so playback stops at once rather
        // than at onDestroy, which then finds nothing to release.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exoplayer_view);
        context = ExoplayerView.this;

        playerView = findViewById(R.id.player_view);
        coverView = findViewById(R.id.iv_cover);
        progressBar = findViewById(R.id.main_progress);

        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("VIDEO_URL");
            coverImage = getIntent().getStringExtra("COVER_IMG");
            videoId = getIntent().getStringExtra("VIDEO_ID");
            String videoName = getIntent().getStringExtra("VIDEO_NAME");
            if (videoName != null && videoName.length() > 0) {
                currentVideoName = videoName;
            }
        }

        // Without a cover address the cover view is left as the layout sets it and nothing is
        // loaded.
        if (coverImage != null && coverImage.length() > 0) {
            coverView.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(coverView, coverImage);
        }

        initPlayer();
    }

    public final void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        titleText = playerView.findViewById(R.id.tvVideoTitle);
        ViewUtils.setText(titleText, currentVideoName);
        playerView.findViewById(R.id.ivPlayerBack).setOnClickListener(view -> onBackPressed());

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Buffering shows the spinner; ready hides both spinner and cover; idle and ended
                // only hide the spinner.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        progressBar.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...", error);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.player_cannot_play, Toast.LENGTH_SHORT).show();
            }
        });

        // The player and its listener already exist here, so an empty URL still leaves a player
        // for onPause and releasePlayer to handle.
        if (videoUrl == null || videoUrl.length() == 0) {
            Toast.makeText(context, R.string.player_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getPackageName()));
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
        MediaSource mediaSource;
        // The type is inferred from the URL, so an address ending in .m3u8 is read as an HLS
        // playlist and one ending in .mp4 as a single progressive file.
        if (Util.inferContentType(Uri.parse(videoUrl)) == C.TYPE_HLS) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen sends another "Played" event.
        Utils.trackScreen(screenName);
        Utils.sendAnalyticsEvent(screenName, "Video : " + currentVideoName, "Played");
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Nothing watched, or an unknown length, sends no event. 90,000 ms of 360,000 ms
            // gives "Watched : 25%".
            long duration = player.getDuration();
            if (player.getCurrentPosition() != 0 && duration > 0) {
                int percentWatched = (int) (player.getCurrentPosition() * 100 / duration);
                Utils.sendAnalyticsEvent(screenName, "Video : " + currentVideoName,
                        "Watched : " + percentWatched + "%");
            }
            // Playback is paused, not released; onResume does not set it back, so the video stays
            // paused until the player's controls start it.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public final void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
