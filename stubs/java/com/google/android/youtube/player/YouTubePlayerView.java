// Stand-in for the YouTube Android Player API's YouTubePlayerView (the API is not on Maven), see
// README. A plain FrameLayout usable from a layout. No video is played: initialize() hands
// a player to the listener on the main thread; cueVideo/loadVideo remember the id (getVideoId)
// and report it loaded (onLoading, then onLoaded(id)) to the state listener on the main thread.
// Playback time stays 0.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        onMain(() -> listener.onInitializationSuccess(this, player, false));
    }

    /** The player this view hands out (for tests). */
    public YouTubePlayer getPlayer() {
        return player;
    }

    /** The id last given to cueVideo or loadVideo, or null (for tests). */
    public String getVideoId() {
        return player.videoId;
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void cueVideo(String id) {
            videoId = id;
            playing = false;
            // The listener is read when the report runs, so one set just after this call hears it.
            onMain(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                }
            });
        }

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
        }

        @Override
        public void play() {
            playing = videoId != null;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            return 0;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void release() {
            stateListener = null;
            playbackListener = null;
            playing = false;
        }
    }
}
