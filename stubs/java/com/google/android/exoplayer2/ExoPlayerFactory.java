// Stand-in for ExoPlayer 2.9's ExoPlayerFactory, which the served ExoPlayer 2.14.2 no longer has
// (see README). It hands on to the served SimpleExoPlayer.Builder. It also offers 2.9's
// SimpleExoPlayer.addVideoDebugListener, which 2.14.2's SimpleExoPlayer lacks (a served class
// can't gain a member here): the listener hears the player's video events through the served
// AnalyticsListener.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A player with the given track selector and load control (renderers, bandwidth meter: defaults). */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }

    /** 2.9's player.addVideoDebugListener(listener): the video renderer's events reach the listener. */
    public static void addVideoDebugListener(SimpleExoPlayer player, VideoRendererEventListener listener) {
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {
                listener.onVideoEnabled(counters);
            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
                                                  long initializedTimestampMs, long initializationDurationMs) {
                listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format) {
                listener.onVideoInputFormatChanged(format);
            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                listener.onDroppedFrames(droppedFrames, elapsedMs);
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                listener.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                listener.onRenderedFirstFrame(output, renderTimeMs);
            }

            @Override
            public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
                listener.onVideoDisabled(counters);
            }
        });
    }
}
