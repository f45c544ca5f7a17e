/*
 * Hosts the bucket tabs and the navigation drawer. onCreate wires the drawer rows, then
 * loadBuckets fetches the bucket list and showBuckets copies it into the list the drawer adapter
 * shares, adding the tab fragment once. Drawer rows report back through selectMenuItem, which maps
 * a row to a tab, and through onItemClick for tracking and the action 1 option. loadArtistConfig
 * and showPendingReward work on static or singleton state, so their results outlive this screen.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.NavigationMenuAdapter;
import com.jaltanex.anveshijain.fragment.FragmentCustomViewPager;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.models.ArtistConfigResponse;
import com.jaltanex.anveshijain.models.ArtistReward;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.models.BucketsList;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.BranchUtil;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The home screen: the bucket tabs (FragmentCustomViewPager) and the drawer with one row per bucket,
 * then the wallet, help, refer and sign-out rows.
 */
public class HomeScreen extends RazrActivity implements ClickItemPosition {

    /** A reward that the server granted at log-in or sign-up, shown once on the home screen. */
    public static ArtistReward pendingReward;

    public NavigationMenuAdapter navMenuAdapter;
    private DrawerLayout drawerLayout;
    private AppBarLayout appBarLayout;
    private View liveRipple;
    /**
     * The same list object is handed to the drawer adapter, so showBuckets refills it in place
     * rather than replacing it.
     */
    private ArrayList<BucketDetails> buckets = new ArrayList<>();
    private FragmentCustomViewPager pagerFragment;
    String screenName = "Home Screen";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        drawerLayout = findViewById(R.id.drawer_layout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        liveRipple = findViewById(R.id.live_ripple);
        liveRipple.setOnClickListener(v -> startActivity(new Intent(this, ActivityGoLiveAgora.class)));
        findViewById(R.id.iv_menu_drawer).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        RecyclerView navMenu = findViewById(R.id.rv_nav_menu);
        navMenu.setLayoutManager(new LinearLayoutManager(this));
        navMenuAdapter = new NavigationMenuAdapter(this, buckets, this);
        navMenu.setAdapter(navMenuAdapter);
        findViewById(R.id.tv_nav_wallet).setOnClickListener(v -> startActivity(new Intent(this, WalletActivity.class)));
        findViewById(R.id.tv_nav_help).setOnClickListener(v -> startActivity(HelpSupportActivity.createIntent()));
        findViewById(R.id.tv_nav_refer).setOnClickListener(v -> openReferAndEarn());
        findViewById(R.id.tv_nav_sign_out).setOnClickListener(v -> signOut());
        // The config and bucket requests run independently; showPendingReward needs neither and
        // shows its dialog at once.
        loadArtistConfig();
        loadBuckets();
        showPendingReward();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);
        // Checked on every resume, so the row follows the sign-in state after a log-in made on
        // another screen.
        findViewById(R.id.tv_nav_sign_out).setVisibility(SingletonUserInfo.getInstance().isUserLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /** Refer and earn reads the signed-in user's id, so a signed-out user is asked to log in. */
    private void openReferAndEarn() {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            startActivity(new Intent(this, ReferAndEarnActivity.class));
        } else {
            Utils.showLoginDialog(this);
        }
    }

    /** Forgets the account, signs out of the sign-in services and returns to the launcher. */
    private void signOut() {
        // Local data is cleared before the sign-in services sign out, and the launcher starts in a
        // new, cleared task so back cannot return to this screen.
        SingletonUserInfo.getInstance().clearUserData();
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        BranchUtil.getInstance().logout();
        startActivity(new Intent(this, LoginSignupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    public View getLiveRipple() {
        return liveRipple;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /** Loads the artist config (page addresses, greeting prices) once; the launcher calls it at the start. */
    static void loadArtistConfig() {
        // A config already held is kept, so only the first call that succeeds has an effect; a
        // failed request leaves it null and the next call asks again.
        if (SingletonUserInfo.getInstance().getArtistConfig() != null) {
            return;
        }
        ApiClient.getApiService().getArtistConfig("YOUR_ARTIST_ID", "android", "1.0.9").enqueue(new RestCallBack<ArtistConfigResponse>() {
            @Override
            public void onSuccess(Response<ArtistConfigResponse> response) {
                if (response.body() != null && response.body().data != null) {
                    SingletonUserInfo.getInstance().setArtistConfig(response.body().data);
                }
            }
        });
    }

    private void loadBuckets() {
        ApiClient.getApiService().getBuckets("YOUR_ARTIST_ID", "android", "1.0.9").enqueue(new RestCallBack<BucketsList>() {
            @Override
            public void onSuccess(Response<BucketsList> response) {
                BucketsList body = response.body();
                // Only a 200 answer with a list replaces the kept list; any other answer changes
                // nothing on screen.
                if (body != null && body.status_code == 200 && body.data != null && body.data.list != null) {
                    SingletonUserInfo.getInstance().setBucketsList(body.data.list);
                    showBuckets();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(HomeScreen.this, message, Toast.LENGTH_SHORT).show();
                // On failure the list kept from an earlier load, if any, still fills the drawer
                // and tabs.
                if (SingletonUserInfo.getInstance().getBucketsList() != null) {
                    showBuckets();
                }
            }
        });
    }

    /** The drawer rows and bucket tabs, once the buckets have come (or from the last list kept). */
    private void showBuckets() {
        buckets.clear();
        buckets.addAll(SingletonUserInfo.getInstance().getBucketsList());
        navMenuAdapter.notifyDataSetChanged();
        if (pagerFragment == null) {
            pagerFragment = new FragmentCustomViewPager(this, 0);
            // The answer can arrive after the activity has saved its state, which
            // commitAllowingStateLoss allows.
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, pagerFragment).commitAllowingStateLoss();
        }
    }

    private void showPendingReward() {
        if (pendingReward != null) {
            // The static field is cleared before the dialog shows, so the reward is shown once
            // even if the screen is created again.
            ArtistReward reward = pendingReward;
            pendingReward = null;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.reward_title)
                    .setMessage(getString(R.string.reward_message, reward.first_name, reward.last_name))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Called by the drawer rows: a plain row passes its position, which is also its tab; the
     * greetings row and its "Request greeting" option select the greetings tab.
     */
    public void selectMenuItem(int id) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Any other id is taken as the tab position itself.
        int page = id;
        if (id == R.id.nav_ll_greeting || id == R.id.menu_nav_tv_request_greeting) {
            page = -1;
            // The tab is the last bucket whose code is "shoutout" in any letter case: with buckets
            // news, shoutout, photos it is tab 1; with none it stays -1 and selectPage does
            // nothing.
            for (int i = 0; i < buckets.size(); i++) {
                if (buckets.get(i).code.equalsIgnoreCase("shoutout")) {
                    page = i;
                }
            }
        } else if (id == R.id.menu_nav_tv_my_greetings) {
            // The drawer closes but no tab changes.
            return;
        }
        selectPage(page);
    }

    private void selectPage(int page) {
        // Ignores a negative page and any call made before the tabs exist.
        if (pagerFragment != null && page >= 0) {
            pagerFragment.selectPage(page);
        }
    }

    @Override
    public void onItemClick(int action, int position, Object object) {
        // Any click on a bucket row is tracked under the bucket's name, whatever the action.
        if (object instanceof BucketDetails) {
            MoEngageUtil.trackUiClicked(((BucketDetails) object).name);
        }
        // The greetings row's "My greetings" option.
        if (action == 1) {
            VideoGreetingListActivity.start(this);
        }
    }
}
