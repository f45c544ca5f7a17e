/*
 * Plays the intent's videos as one ExoPlayer playlist and gates paid items behind a timed trial
 * stop and a purchase dialog. initPlayer keeps the items that have both an id and a URL in
 * playableList, builds one HLS or extractor source per item, joins them and seeks to the chosen
 * item. Later lookups index playableList by the player's current window index, so the list and the
 * prepared sources must stay in the same order. The player listener handles the gating: track
 * changes and ready states schedule a player message at partial_play_duration, and position
 * changes update the title, analytics and auto-play. onPurchaseResult resumes playback, and the
 * lifecycle methods report watch percentage and release the player.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.fragment.FragmentVideos;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.utils.BranchUtil;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;

/**
 * Plays a list of videos from the intent as one playlist. Paid items the user has not bought
 * either open the purchase dialog at once (partial_play_duration of 0) or play up to
 * partial_play_duration with the controller hidden and then open it. Purchase results come back
 * through onPurchaseResult.
 */
public class ExoplayerPlayListView extends RazrActivity implements VideoRendererEventListener,
        ContentPurchaseResponse {

    public Context appContext;
    public Context context;
    public DefaultTrackSelector trackSelector;
    public String videoUrl;
    public String coverImage;
    public String videoName;
    public String videoId;
    public String coins;
    public String bucketCode;
    /**
     * Raw list from the intent, in the order the caller used for POSITION; it may hold items
     * without an id or URL.
     */
    public ArrayList<VideoBucketContentsData> videoList;
    public SimpleExoPlayerView playerView;
    /**
     * Subset of videoList with non-null _id and video_url, in the same order; element i is the
     * player's window i.
     */
    public ArrayList<VideoBucketContentsData> playableList;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;
    public TextView titleText;
    public TextView videoNameText;
    public TextView loadingText;
    public ImageView landscapeButton;
    public ImageView portraitButton;
    public ImageView qualityButton;
    public SwitchCompat autoPlaySwitch;
    public ProgressBar progressBar;
    public SimpleExoPlayer player;
    /**
     * Holds the videoList index from the intent until initPlayer replaces it with the matching
     * playableList index.
     */
    public int startPosition;
    /**
     * Last dialog returned by Utils.showPurchaseVideoDialog; handleTrialEnded dismisses it before
     * opening another, and onPurchaseResult dismisses it on success.
     */
    public Dialog purchaseDialog;

    @Override
    public void onBackPressed() {
        // Stops and releases before super so playback ends before the activity finishes.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE makes the window secure, which blocks screenshots and showing it on
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exoplayer);

        appContext = getApplicationContext();
        context = ExoplayerPlayListView.this;

        autoPlaySwitch =  findViewById(R.id.autoPlaySwitchButton);
        autoPlaySwitch.setChecked(true);
        videoNameText =  findViewById(R.id.tvVideoName);
        landscapeButton =  findViewById(R.id.imgRotateLand);
        portraitButton =  findViewById(R.id.imgRotatePotrait);
        progressBar =  findViewById(R.id.main_progress);
        loadingText =  findViewById(R.id.tvLoading);
        qualityButton =  findViewById(R.id.ivQuality);

        if (getIntent() != null) {
            this.videoUrl = getIntent().getStringExtra("VIDEO_URL");
            this.coverImage = getIntent().getStringExtra("COVER_IMG");
            videoName = getIntent().getStringExtra("VIDEO_NAME");
            // Seeds the name used by the title and the first resume event before any position
            // change updates it.
            currentVideoName = videoName;
            startPosition = getIntent().getIntExtra("POSITION", 0);

            this.videoList = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
            bucketCode = getIntent().getStringExtra("BUCKET_CODE");
            videoId = getIntent().getStringExtra("VIDEO_ID");
            coins = getIntent().getStringExtra("COINS");

            // The switch is hidden only when the list holds exactly one item; a null or empty list
            // leaves it visible.
            if (videoList != null && videoList.size() > 0 && videoList.size() == 1) {
                autoPlaySwitch.setVisibility(View.GONE);
            } else {
                autoPlaySwitch.setVisibility(View.VISIBLE);
            }
        }

        // Must follow the intent reads because initPlayer builds the playlist from videoList and
        // startPosition.
        initPlayer();

        // Does nothing; the listener callbacks read autoPlaySwitch.isChecked() at the moment they
        // need it.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each rotate button hides itself and shows the other, so only one of the pair is
                // visible at a time.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                portraitButton.setVisibility(View.VISIBLE);
                landscapeButton.setVisibility(View.GONE);
            }
        });

        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                landscapeButton.setVisibility(View.VISIBLE);
                portraitButton.setVisibility(View.GONE);
            }
        });

        qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        // However the screen ends (a back press, a rotation, or another screen that clears it), the
        // player is released here and the posts still waiting on it are dropped. Releasing the
        // player a second time after a back press does nothing.
        if (player != null) {
            player.release();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null) {

            // A position of 0 means nothing has played, so no watch event is sent.
            if (player.getCurrentPosition() != 0) {
                // Float division keeps the fraction: 30,000 ms of 120,000 ms gives 0.25 × 100 =
                // 25, logged as "Watched : 25%".
                int percentWatched = (int)((float)player.getCurrentPosition() /
                        (float)player.getDuration() * 100);

                String label = "Watched : " + percentWatched + "%";
                Utils.sendAnalyticsEvent(screenName, "Video : " + currentVideoName, label);
            }

            // Pauses without releasing, so playback can continue on resume; onDestroy does the
            // release.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    // screen analytics
    public final String TAG = "ExoplayerPlayListView";
    /**
     * Created on the thread that builds the activity; it delivers trial-stop messages and the
     * delayed resume after a purchase, and onDestroy clears it.
     */
    public Handler handler = new Handler();
    public String screenName = "Internal Video PlayList Screen";
    public String currentVideoName = "NA";
    /**
     * Window index seen at the last position change, used to detect moves to another item; it
     * starts at 0 whatever startPosition is.
     */
    public int currentIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);

        // Sent on every resume, so coming back to the screen logs another "Played" event for the
        // current name.
        Utils.sendAnalyticsEvent(screenName, "Video : " + currentVideoName, "Played");

        if (player != null) {
            // A current item with coins above 0 brings up the login dialog on every resume while
            // the user is logged out. Null coins count as free; other coins must parse as an int.
            if (playableList != null && playableList.size() > 0 ) {
                if (playableList.get(player.getCurrentWindowIndex()).coins != null
                        && Integer.parseInt(playableList.get(player.getCurrentWindowIndex()).coins) > 0
                        && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    Utils.showLoginDialog(context);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Same zero-position rule as onPause. Null coins are reported as 0; other coins must hold
        // a number here because Long.parseLong has no fallback.
        if (player.getCurrentPosition() != 0) {
            // videoId and coins here are whatever the last position change or the intent set.
            String commercialType = getCommercialType(player.getCurrentWindowIndex());
            int percentWatched = getWatchedPercent();

            MoEngageUtil.trackVideoViewed(videoId, this.coins != null ? Long.parseLong(this.coins) : 0, bucketCode,
                    currentVideoName, commercialType, percentWatched);
        }
    }

    public final void initPlayer() {
        // Passed to the data source factory so downloads feed the bandwidth estimate used by
        // adaptive selection.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the player change video quality on its own until
        // showQualityDialog sets a fixed track.
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().build());

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        playerView = new SimpleExoPlayerView(this);
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(true);
        playerView.requestFocus();
        // RESIZE_MODE_FIT keeps the video's aspect ratio and leaves bars on any spare side.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // The title view sits inside the player view's layout, so it is looked up from playerView
        // and not from the activity.
        titleText = playerView.findViewById(R.id.tvVideoTitle);
        if (this.currentVideoName != null && this.currentVideoName.length() > 0) {
            ViewUtils.setText(titleText, this.currentVideoName);
        }
        playerView.setPlayer(player);

        dataSourceFactory = new DefaultDataSourceFactory(ExoplayerPlayListView.this,
                Util.getUserAgent(this, getPackageName()), bandwidthMeter);

        extractorsFactory = new DefaultExtractorsFactory();

        MediaSource mediaSources[];

        // With a null or empty list no source is prepared and the player stays idle, though the
        // listener is still attached below.
        if (videoList != null && videoList.size() > 0) {
            playableList = new ArrayList<>();

            for (VideoBucketContentsData data : videoList) {
                // Items without an id or URL are dropped here, so indices after a dropped item
                // shift down by one.
                if (data._id != null && data.video_url != null) {
                    playableList.add(data);
                }
            }

            mediaSources = new MediaSource[playableList.size()];
            // Example: videoList [A, B without URL, C] with POSITION 2 gives listPosition 2 (C);
            // playableList is [A, C], and at j = 1 the ids match, so startPosition becomes 1. When
            // ids repeat, the last match wins.
            int listPosition = startPosition;

            for (int j=0;j<mediaSources.length;j++) {
                String videoUrl = playableList.get(j).video_url;

                // Takes the text from the last dot: ".../index.m3u8" gives ".m3u8" and uses HLS,
                // while ".mp4" or any other ending uses the extractor source.
                String extension = videoUrl.substring(videoUrl.lastIndexOf("."));
                if (extension.equals(".m3u8")) {
                    mediaSources[j] = new HlsMediaSource.Factory(
                            dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
                } else {
                    mediaSources[j] = new ExtractorMediaSource(Uri.parse(videoUrl),
                            dataSourceFactory, extractorsFactory, null, null);
                }

                if (playableList.get(j)._id.equals(videoList.get(listPosition)._id)) {
                    startPosition = j;
                }
            }

            MediaSource mediaSource;
            // A single source is used directly; otherwise the concatenation makes window i play
            // playableList item i.
            if (mediaSources.length == 1) {
                mediaSource = mediaSources[0];
            } else {
                mediaSource = new ConcatenatingMediaSource(mediaSources);
            }

            player.prepare(mediaSource);
            // C.TIME_UNSET starts the chosen window at its default position and not at a fixed
            // time.
            player.seekTo(startPosition, C.TIME_UNSET);
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);

                // The progress bar shows only while buffering with playWhenReady set; any paused
                // state hides it.
                if (playWhenReady) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            // READY is reported each time playback becomes ready, including after
                            // rebuffering, so a trial message can be scheduled more than once.
                            scheduleTrialStop();

                            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                                // Records a view for the current item only for logged-in users, on
                                // every READY state.
                                Utils.saveView(playableList.get(player.getCurrentWindowIndex())._id, context);
                            }

                            BranchUtil.getInstance().trackViewItem(getApplicationContext(), currentVideoName, "video", videoId);

                            break;
                        case Player.STATE_ENDED:
                            Log.d(TAG, "onPlayerStateChanged: STATE_ENDED");
                            progressBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // True only when coins parses to a value above 0; null, "0" or non-numeric text such
            // as "abc" count as free because the exception is swallowed.
            public final boolean isPaidVideo(VideoBucketContentsData videoBucketContentsData) {
                boolean isPaidVideo = false;

                try {
                    if (videoBucketContentsData.coins != null && Long.parseLong(videoBucketContentsData.coins) > 0) {
                        isPaidVideo = true;
                    }
                } catch (Exception e) {
                }

                return isPaidVideo;
            }

            public final void scheduleTrialStop() {
                // Re-reads playableList at player.getCurrentWindowIndex() when it runs instead of capturing the item
                // that scheduled it.
                PlayerMessage.Target stopTarget = (messageType, message) -> {
                    VideoBucketContentsData videoBucketContentsData = playableList.get(player.getCurrentWindowIndex());


                    //  If part of a paid video is allowed to play but the item is not purchased, stop it and show the purchase dialog
                    if (!Utils.isPurchasedContent(videoBucketContentsData._id)
                            && isPaidVideo(videoBucketContentsData)
                            && playableList.get(player.getCurrentWindowIndex()).partial_play_duration != null
                            && playableList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                            && Long.parseLong(playableList.get(player.getCurrentWindowIndex()).partial_play_duration) > 0) {


                        handleTrialEnded();
                    } else {
                        // An item that is bought, free or without a trial gets its controller back
                        // when the message arrives.
                        playerView.setUseController(true);
                    }
                };

                long trialDuration = player.getDuration() / 5;
                Log.d(TAG, "trialDuration -> " + trialDuration);
                // partial_play_duration is parsed as milliseconds for this window; null or
                // non-numeric text throws, gets printed, and no message is sent.
                try {
                    long duration = Long.parseLong(playableList.get(player.getCurrentWindowIndex()).partial_play_duration);

                    // Hides the controller only for an unbought item with a positive trial length,
                    // so seeking is unavailable during the trial.
                    if (duration > 0 && !Utils.isPurchasedContent(playableList.get(player.getCurrentWindowIndex())._id)) {
                        playerView.setUseController(false);
                    } else {
                        playerView.setUseController(true);
                    }

                    // Example: "30000" delivers stopTarget on handler at 30 s; because deletion
                    // after delivery is off, the message fires again if playback passes that point
                    // again.
                    player.createMessage(stopTarget)
                            .setHandler(handler)
                            .setPosition(duration)
                            .setDeleteAfterDelivery(false)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public final void handleTrialEnded() {
                // Pausing comes first so playback does not go past the trial while the dialog
                // opens.
                player.setPlayWhenReady(false);

                BucketContentsData data = new BucketContentsData();
                data._id = playableList.get(player.getCurrentWindowIndex())._id;
                data.coins = playableList.get(player.getCurrentWindowIndex()).coins;
                data.name = playableList.get(player.getCurrentWindowIndex()).name;
                data.caption = playableList.get(player.getCurrentWindowIndex()).caption;
                data.type = playableList.get(player.getCurrentWindowIndex()).type;
                // Commercial type is derived through getCommercialType here, while
                // showPurchaseDialog copies the item's stored commercial_type.
                data.commercial_type = getCommercialType(player.getCurrentWindowIndex());
                data.code = bucketCode;

                // Dismissing first means repeated deliveries of the kept message leave only one
                // dialog open.
                if (purchaseDialog != null && purchaseDialog.isShowing()) {
                    purchaseDialog.dismiss();
                }

                purchaseDialog = Utils.showPurchaseVideoDialog(context, data,
                        ExoplayerPlayListView.this);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");

                // Stops playback and leaves playWhenReady set to true.
                player.stop();
                player.setPlayWhenReady(true);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");

                // An item that is paid, unbought and has a duration of exactly "0" is locked, so
                // the dialog opens at once with the controller on. Null or empty durations fall to
                // the trial branch, and coins must parse as an int here.
                if (playableList.get(player.getCurrentWindowIndex()).coins != null
                        && Integer.parseInt(playableList.get(player.getCurrentWindowIndex()).coins) > 0
                        && !Utils.isPurchasedContent(playableList.get(player.getCurrentWindowIndex())._id)
                        && playableList.get(player.getCurrentWindowIndex()).partial_play_duration != null
                        && playableList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                        && Long.parseLong(playableList.get(player.getCurrentWindowIndex()).partial_play_duration) == 0) {
                    playerView.setUseController(true);
                    showPurchaseDialog();
                } else {
                    // When auto-play is off, no trial stop is scheduled from track changes.
                    if (autoPlaySwitch.isChecked()) {
                        scheduleTrialStop();
                    }
                }
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPositionDiscontinuity(int position) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");

                // Captured before the fields change so it can be compared with currentIndex below.
                int index = player.getCurrentWindowIndex();

                // This branch reports 100% for the item being left, because name, id, coins and
                // currentIndex still hold that item's values; they are updated only further down.
                if (position == 0) {
                    String commercialType = getCommercialType(currentIndex);
                    int percentWatched = 100;

                    MoEngageUtil.trackVideoViewed(videoId, coins != null ? Long.parseLong(coins) : 0, bucketCode,
                            currentVideoName, commercialType, percentWatched);

                    Log.d(TAG, screenName + " Video viewed : "
                            + videoId + ", videoName: " + currentVideoName
                            + ", coins: " + coins + ", bucket code: "
                            + bucketCode + ", commercial type: " + commercialType
                            + ", percent watched: " + percentWatched);
                }



                if (playableList != null && playableList.size() > 0) {
                    // The name comes from player.getCurrentWindowIndex(), while videoId and coins come from
                    // player.getCurrentPeriodIndex().
                    currentVideoName = playableList.get(player.getCurrentWindowIndex()).name;
                    videoId = playableList.get(player.getCurrentPeriodIndex())._id;
                    coins = playableList.get(player.getCurrentPeriodIndex()).coins;

                    ViewUtils.setText(titleText, currentVideoName);
                }

                // Runs only when the window index actually changed, so a seek within the same item
                // skips the auto-play rules.
                if (index != currentIndex) {
                    currentIndex = index;

                    // With auto-play off, player.setPlayWhenReady(false) is called on every move to a new item.
                    if (!autoPlaySwitch.isChecked()) {
                        player.setPlayWhenReady(false);
                    } else {
                        player.getCurrentPosition();
                        player.getDuration();

                        String desc = screenName + ", Video watching : " + videoId;

                        MoEngageUtil.trackUiClicked(desc);
                        Log.d(TAG, desc);

                        // Pauses first; only the branches below restart playback.
                        player.setPlayWhenReady(false);

                        // Free items, and logged-in users who own the item, see loadingText for
                        // 1,500 ms before player.setPlayWhenReady(true) is called.
                        if (!isPaidVideo(playableList.get(index))
                                || SingletonUserInfo.getInstance().isUserLoggedIn() && Utils.isPurchasedContent(videoId)) {

                            loadingText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingText.setVisibility(View.GONE);
                                    player.setPlayWhenReady(true);
                                }
                            }, 1500);
                        } else {
                            // A nonzero trial length (negative values included) plays with the
                            // controller hidden; zero leaves the player paused with controls, and
                            // the locked-item dialog comes from onTracksChanged. Text that does
                            // not parse is printed and leaves the pause from above in place.
                            try {
                                //  check if part of video is allowed to play without purchase
                                if (playableList.get(player.getCurrentWindowIndex()).partial_play_duration != null
                                        && playableList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                                        && Integer.parseInt(playableList.get(player.getCurrentWindowIndex()).partial_play_duration) != 0) {
                                    player.setPlayWhenReady(true);
                                    playerView.setUseController(false);
                                } else {
                                    player.setPlayWhenReady(false);
                                    playerView.setUseController(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                Log.v(TAG, "Index : " + index);
            }
        });

        // Playback starts as soon as the prepared source is ready.
        player.setPlayWhenReady(true);

        // Routes the video renderer callbacks to this activity, where only decoder initialization
        // is logged.
        ExoPlayerFactory.addVideoDebugListener(player, ExoplayerPlayListView.this);

        // The back arrow inside the player layout goes through onBackPressed, so the player is
        // stopped and released the same way as with the system back key.
        playerView.findViewById(R.id.ivPlayerBack).setOnClickListener(view -> onBackPressed());
    }

    public final void showQualityDialog() {
        // Null until tracks are first selected, so a tap before then opens nothing.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int rendererType = mappedTrackInfo.getRendererType(0);
            if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_AUDIO) {
                mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
            }

            // The dialog lists and overrides the tracks of renderer 0 of the track selector.
            TrackSelectionDialogBuilder dialogBuilder =
                    new TrackSelectionDialogBuilder(this, " Video Quality",
                            trackSelector, 0);
            // The disable option is hidden so the track cannot be turned off, and adaptive
            // selection is off so the user picks one fixed quality.
            dialogBuilder.setShowDisableOption(false);
            dialogBuilder
                    .setAllowAdaptiveSelections(false);

            dialogBuilder.build().show();
        }
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                  long initializationDurationMs) {
        // Logs only how long the decoder took to initialize.
        Log.v(TAG, "onVideoDecoderInitialized : " + initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    /**
     * Example: coins "5" with duration "30000" gives "partial_play"; coins "5" with duration "0"
     * gives "paid"; coins "0" gives "free" without reading the duration. Null or non-numeric
     * values throw inside the try block and leave "unknown". The index must be valid for
     * playableList.
     */
    public final String getCommercialType(int currentIndex) {
        VideoBucketContentsData videoData = playableList.get(currentIndex);
        String commercialType = "unknown";

        try {
            if (Long.parseLong(videoData.coins) > 0) {
                if (Long.parseLong(videoData.partial_play_duration) > 0) {
                    commercialType = "partial_play";
                } else {
                    commercialType = "paid";
                }
            } else {
                commercialType = "free";
            }
        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }

        return  commercialType;
    }

    public final int getWatchedPercent() {
        long currentPos = player.getCurrentPosition();
        long duration = player.getDuration();
        // Same formula as onPause: 45,000 ms of 90,000 ms gives 0.5 × 100 = 50, with any fraction
        // truncated by the int cast.
        return (int) ((float) currentPos / (float) duration * 100);
    }

    @Override
    public void onPurchaseResult(boolean purchaseComplete, int responseCode) {
        // Only success is handled; a failed or cancelled purchase leaves the player paused and the
        // dialog as it is.
        if (purchaseComplete) {
            try {
                // Flags the video list screen for refresh and records the current item's id as a
                // recent purchase.
                FragmentVideos.needsRefresh = true;
                PPSharedPreference.getInstance().addRecentPurchaseId(playableList.get(player.getCurrentWindowIndex())._id);
                purchaseDialog.dismiss();

                // After 1,000 ms on the shared handler, playback resumes with the controller
                // shown. If any earlier step throws, including a null purchaseDialog, this resume
                // is skipped and the error is only logged.
                handler.postDelayed(() -> {
                    player.setPlayWhenReady(true);
                    playerView.setUseController(true);
                }, 1000);
            } catch (Exception e) {
                Log.d(TAG, "Error occurred while playing video");
            }
        }
    }

    public final void showPurchaseDialog() {
        BucketContentsData data = new BucketContentsData();
        data._id = playableList.get(player.getCurrentWindowIndex())._id;
        data.coins = playableList.get(player.getCurrentWindowIndex()).coins;
        data.name = playableList.get(player.getCurrentWindowIndex()).name;
        data.caption = playableList.get(player.getCurrentWindowIndex()).caption;
        data.type = playableList.get(player.getCurrentWindowIndex()).type;
        // Copies the stored commercial_type as it is, unlike handleTrialEnded, and replaces
        // purchaseDialog without dismissing an earlier one.
        data.commercial_type = playableList.get(player.getCurrentWindowIndex()).commercial_type;
        data.code = bucketCode;

        purchaseDialog = Utils.showPurchaseVideoDialog(context, data, this);
    }
}
