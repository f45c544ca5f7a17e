/*
 * Shows a wallet screen with a two-page tab pager and, when the launching intent asks for it, a
 * looping live stream in a floating window the user can drag. onCreate sets the layout and then
 * sets up the toolbar, the tabs and the drag handling, so playerContainer already exists before
 * onResume can start the player. Each onResume with IS_LIVE true builds a new player for the
 * stream URL stored in shared preferences, and onPause stops and releases it. The player
 * callbacks, the close button and the touch listener all share the player, playerContainer and
 * flag fields, which PlayerDismissListener also writes.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.fragment.FragmentDiamonds;
import com.jaltanex.anveshijain.fragment.FragmentLedgerHistory;
import com.jaltanex.anveshijain.fragment.FragmentPurchaseHistoryTwo;
import com.jaltanex.anveshijain.fragment.FragmentUserExp;
import com.jaltanex.anveshijain.fragment.FragmentUserLevel;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

/**
 * Fields are public because PlayerDismissListener reads and writes player, dialog,
 * playerContainer, dragging and loading directly.
 */
public class PaytmWalletActivity extends RazrActivity {

    public String TAG = PaytmWalletActivity.class.getSimpleName();
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public ArrayList<Fragment> fragments;
    public PagerAdapter pagerAdapter;
    public Context context;
    public FragmentDiamonds diamondsFragment;
    public FragmentPurchaseHistoryTwo purchaseHistoryFragment;

    public RelativeLayout playerContainer;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;

    public ImageView closeButton;

    public Dialog dialog;

    /**
     * Set true by onLoadingChanged and false by onPlayerError and PlayerDismissListener.
     */
    public boolean loading = true;
    public boolean dragging = false;
    /**
     * Reset on ACTION_DOWN and set by the first ACTION_MOVE, so on release it tells a drag apart
     * from a plain tap.
     */
    public boolean moved = false;
    /**
     * Distance from the finger's raw screen position to the window's top-left, captured on
     * ACTION_DOWN so the window keeps its grab point; e.g. window x 100 and finger rawX 130 give
     * -30, and a finger at 200 then puts the window at x 170.
     */
    public float dragOffsetX, dragOffsetY;
    /**
     * Top limit for dragging, 56dp in pixels; at density 3.0 dpToPx gives 56*3+0.5 = 168.5, which
     * the int cast makes 168.
     */
    public int topMarginPx;
    /**
     * Read once in setupDrag from the default display, so the drag bounds do not follow later size
     * changes.
     */
    public float screenWidth, screenHeight;

    /**
     * Reported through Utils.trackScreen on every onResume, not just the first.
     */
    public String screenName = "Wallet Screen";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        Utils.setStatusBarColor(PaytmWalletActivity.this);
        // The layout must be set before the setup calls, since each of them looks up views with
        // findViewById.
        setContentView(R.layout.activity_paytm_wallet);

        context = this;
        setupToolbar();
        setupTabs();
        // Runs before onResume, so playerContainer is assigned by the time the player listener can
        // touch it.
        setupDrag();
    }

    @Override
    public void onPause() {
        super.onPause();
        // player stays null when the intent has no IS_LIVE flag, because only startLivePlayer
        // assigns it.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Missing extra counts as false; since onPause released the old player, each resume with
        // the flag builds a fresh one.
        if (getIntent() != null && getIntent().getBooleanExtra("IS_LIVE", false)) {
            startLivePlayer();
        }
        Utils.trackScreen(screenName);
    }

    /**
     * Builds an ExoPlayer with adaptive track selection, binds it to the layout's player_view
     * without on-screen controls, and plays the HLS URL from pref_live_stream_url wrapped in a
     * LoopingMediaSource so it restarts when it ends.
     */
    private void startLivePlayer() {

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = new SimpleExoPlayerView(this);
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        // FILL stretches the video to the view's bounds without keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setPlayer(player);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter);

        new DefaultExtractorsFactory();
        // The error policy's argument is the minimum retry count for a failed load, here one retry
        // before the error reaches onPlayerError.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1)).createMediaSource(Uri.parse(PPSharedPreference.getInstance().getPreferences().getString("pref_live_stream_url", "")));
        LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);

        player.prepare(loopingSource);

        player.addListener(new ExoPlayer.EventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
                // Runs on every loading change, whether isLoading is true or false, so the window
                // reappears once loading resumes after an error hid it.
                playerContainer.setVisibility(View.VISIBLE);
                loading = true;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");
                // Restart the looping stream after an error and hide the player window
                player.stop();
                // Reuses the same looping source captured from startLivePlayer, so the stream
                // restarts from its start.
                player.prepare(loopingSource);
                player.setPlayWhenReady(true);
                playerContainer.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }


            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");

            }
        });
        // Playback begins as soon as the prepared source has buffered enough.
        player.setPlayWhenReady(true);
        ExoPlayerFactory.addVideoDebugListener(player, new VideoRendererEventListener() {
            @Override
            public void onVideoEnabled(DecoderCounters counters) {

            }

            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onVideoInputFormatChanged(Format trackFormat) {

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
            public void onVideoDisabled(DecoderCounters counters) {

            }
        });
    }

    /**
     * getItem and getCount use the list passed in, while getPageTitle reads the activity's
     * fragments field; setupTabs passes that same list, so both agree. Titles come from the
     * fragment's type, and an unknown type gives an empty title.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments;

        public PagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With the list built in setupTabs, position 0 gives "Coins" and position 1 gives
            // "History".
            if (PaytmWalletActivity.this.fragments.get(position) instanceof FragmentDiamonds) {
                return "Coins";
            } else if (PaytmWalletActivity.this.fragments.get(position) instanceof FragmentUserLevel) {
                return "Level";
            } else if (PaytmWalletActivity.this.fragments.get(position) instanceof FragmentUserExp){
                return "Xp";
            } else if (PaytmWalletActivity.this.fragments.get(position) instanceof FragmentPurchaseHistoryTwo){
                return "History";
            } else if (PaytmWalletActivity.this.fragments.get(position) instanceof FragmentLedgerHistory){
                return "Passbook";
            } else {
                return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        diamondsFragment = new FragmentDiamonds();
        fragments.add(diamondsFragment);
        purchaseHistoryFragment = new FragmentPurchaseHistoryTwo();
        fragments.add(purchaseHistoryFragment);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, two, so neither fragment is destroyed while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setupWithViewPager(viewPager);
        // The first page is tracked here because onPageSelected does not fire for the page shown
        // initially; this sends "Wallet_Page_Coins_Tab".
        MoEngageUtil.trackUiClicked("Wallet_Page_" + pagerAdapter.getPageTitle(0).toString() + "_Tab");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting position 1 sends "Wallet_Page_History_Tab"; a fragment type with no
                // title would give "Wallet_Page__Tab".
                MoEngageUtil.trackUiClicked("Wallet_Page_" + pagerAdapter.getPageTitle(position).toString() + "_Tab");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupDrag() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Keeps the dragged window below a 56dp strip at the top of the screen.
        topMarginPx = (int) dpToPx(56, context);
        playerContainer = findViewById(R.id.relative_container_exoplayer);
        closeButton = findViewById(R.id.iv_closeLiveWindow);

        // Unlike a tap on the window itself, this closes only the player and leaves the wallet
        // screen open.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerContainer.setVisibility(View.GONE);
                if (player != null) {
                    player.stop();
                    player.release();
                }
            }
        });

        // Drags the player window within the screen below the toolbar; on release it snaps
        // to the nearer side, while a tap without movement closes the player and the screen.
        playerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        // Offsets are taken against raw screen coordinates because the view moves
                        // under the finger during the drag.
                        dragOffsetX = view.getX() - event.getRawX();
                        dragOffsetY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moved = true;

                        // Inside all four bounds the window follows the finger; otherwise the
                        // corner cases are checked before the single-edge ones. E.g. with
                        // screenWidth 1080 and a 400px window, a target x of 700 puts the right
                        // edge at 1100, so a target y in range reaches the right-edge branch,
                        // which pins x at 680.
                        if ((event.getRawX() + dragOffsetX) > 0 && ((event.getRawY() + dragOffsetY) > topMarginPx) && (event.getRawX() + dragOffsetX + view.getWidth()) < screenWidth && (event.getRawY() + dragOffsetY + view.getHeight()) < screenHeight) {
                            // A zero duration makes each move immediate, so the window tracks the
                            // finger without lag.
                            view.animate().x(event.getRawX() + dragOffsetX).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                        } else if ((event.getRawX() + dragOffsetX <= 0) && (event.getRawY() + dragOffsetY <= topMarginPx)) {
                            view.animate().x(0).y(topMarginPx).setDuration(0).start();
                        } else if ((event.getRawX() + dragOffsetX <= 0) && (event.getRawY() + dragOffsetY + view.getHeight() >= screenHeight)) {
                            view.animate().x(0).y(screenHeight - view.getHeight()).setDuration(0).start();
                        } else if ((event.getRawX() + dragOffsetX + view.getWidth() >= screenWidth) && (event.getRawY() + dragOffsetY + view.getHeight() >= screenHeight)) {
                            view.animate().x(screenWidth - view.getWidth()).y(screenHeight - view.getHeight()).setDuration(0).start();
                        } else if ((event.getRawX() + dragOffsetX + view.getWidth() >= screenWidth) && (event.getRawY() + dragOffsetY <= topMarginPx)) {
                            view.animate().x(screenWidth - view.getWidth()).y(topMarginPx).setDuration(0).start();
                        } else if (event.getRawX() + dragOffsetX <= 0) {
                            view.animate().x(0).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                        } else if (event.getRawY() + dragOffsetY <= topMarginPx) {
                            view.animate().x(event.getRawX() + dragOffsetX).y(topMarginPx).setDuration(0).start();
                        } else if (event.getRawX() + dragOffsetX + view.getWidth() >= screenWidth) {
                            view.animate().x(screenWidth - view.getWidth()).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                        } else if (event.getRawY() + dragOffsetY + view.getHeight() >= screenHeight) {
                            view.animate().x(event.getRawX() + dragOffsetX).y(screenHeight - view.getHeight()).setDuration(0).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // ACTION_CANCEL snaps a dragged window like ACTION_UP, but only a lifted
                        // finger with no movement (a tap) closes the player and the screen.
                        if (moved) {
                            // The window snaps to the side its centre is nearer; with screenWidth
                            // 1080 the middle is 540, and a 400px window at x 200 has its centre
                            // at 400, so it moves to x 0 over 200ms. Only x changes, so the
                            // vertical position is kept.
                            float middle = screenWidth / 2;
                            if ((view.getX() + view.getWidth() / 2) < middle) {
                                view.animate().x(0).setDuration(200).start();
                            } else {
                                view.animate().x(screenWidth - view.getWidth()).setDuration(200).start();
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            playerContainer.setVisibility(View.GONE);
                            if (player != null) {
                                player.stop();
                                player.release();
                            }
                            // Ends the whole activity, not only the floating player.
                            finish();
                        }
                        break;
                    // Returning false leaves other actions, such as extra-pointer events, to the
                    // view's default handling.
                    default:
                        Log.d("DRAG", "onTouch: return false");
                        return false;
                }
                return true;
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        Utils.setupToolbar(context, toolbar, true, "Wallet");
        // Hides the keyboard first, then goes back through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(PaytmWalletActivity.this);
                onBackPressed();
            }
        });
    }

    /**
     * Adding 0.5 makes a caller's int cast round to the nearest pixel instead of truncating.
     */
    public static float dpToPx(int dp, Context context){
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
