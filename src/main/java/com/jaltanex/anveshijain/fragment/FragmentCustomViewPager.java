/*
 * Builds the home screen's tabbed pager from the bucket list held by SingletonUserInfo. Each
 * bucket with a known code becomes one page fragment in fragments and one matching entry in
 * bucketList, in the same order. The tabs, the custom tab views and the page-change listener all
 * look up bucketList by page position, so the two lists must stay the same length. After the pager
 * is set up, a low-balance banner and a web shortcut icon are shown or hidden from remote config
 * values. A one-time coachmark sequence runs after the activity is created.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.activity.ActivityPurchaseCoins;
import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.activity.PaytmWalletActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.adapter.BucketMenuAdapter;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class of Home screen of the application
 */

public class FragmentCustomViewPager extends Fragment {

    private static final String TAG = "FragmentCustomViewPager";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BucketMenuAdapter bucketMenuAdapter;
    private Context context;
    private int startPosition;
    /**
     * Runs parallel to fragments: index i in both lists describes the same page, and populateTabs
     * and onPageSelected read this list by page position.
     */
    private ArrayList<BucketDetails> bucketList=new ArrayList<>();
    /**
     * Created only when null in onCreate; because the instance is retained, the same list object
     * survives activity recreation and is cleared and refilled by loadBuckets.
     */
    private ArrayList<Fragment> fragments;
    private RelativeLayout balanceAlertLayout;
    private ImageButton closeButton;
    private TextView rechargeText,balanceMessageText;
    /**
     * Holds -1 until a page is selected by swiping or through selectPage.
     */
    private int selectedPosition=-1;
    private ImageView ecommerceIcon;
    /**
     * Used when the framework recreates the fragment; startPosition then keeps its default of 0
     * and context is filled in by onCreate.
     */
    public FragmentCustomViewPager() {

    }

    /**
     * startPosition is the page shown first once the adapter is set. The context is replaced by
     * getActivity() in onCreate, and again in onCreateView for each activity the retained
     * fragment comes to.
     */
    public FragmentCustomViewPager(Context context, int startPosition) {
        this.startPosition=startPosition;
        this.context=context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so bucketList and the tab views that the
        // coachmarks point at are already built here.
        showCoachmarks();
    }

    /**
     * Shows at most two targets: the live ripple view from HomeScreen, then the tab of the first
     * bucket whose code is "shoutout" (any case). The preference defaults to true and is set to
     * false after every attempt, even one that threw, so the sequence is not tried again while the
     * flag stays false.
     */
    private  void  showCoachmarks(){
        if (PPSharedPreference.getInstance().getPreferences().getBoolean("showcase_dashboard", true)){

            try {

                List<TapTarget> tapTargetList= new ArrayList<>();
                // If the host is not a HomeScreen, the cast throws and the catch below skips the
                // whole sequence.
                tapTargetList.add(Utils.createTapTarget(((HomeScreen)getActivity()).getLiveRipple(),
                        getResources().getString(R.string.showcaseliveTitle),
                        getResources().getString(R.string.showcaseliveDescription)));

                for (int i = 0; i < bucketList.size(); i++) {

                    if (bucketList.get(i).code.equalsIgnoreCase("shoutout")){

                        // The first child of the TabLayout is treated as the row of tab views, so
                        // its child i is the tab for bucketList index i.
                        tapTargetList.add(Utils.createTapTarget(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i),
                                getString(R.string.fragment_custom_view_pager_tab_shoutouts_coachmark_title),
                                getString(R.string.fragment_custom_view_pager_tab_shoutouts_coachmark_description)));

                        // Only the first shoutout tab gets a coachmark.
                        break;
                    }
                }

                // continueOnCancel(true) moves on to the next target when the user dismisses one.
                new TapTargetSequence(getActivity()).targets(tapTargetList).continueOnCancel(true).start();
            }catch (Exception e){
                Log.d("FragCustomViewPager", "Error loading coachmarks -> " + e.getLocalizedMessage());
            }

            // Outside the try, so a failed sequence still clears the flag.
            PPSharedPreference.getInstance().getPreferences().edit().putBoolean("showcase_dashboard",false).apply();
        }
    }
    /**
     * Returns the live list rather than a copy; its contents are replaced each time the view is
     * recreated.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as fragments and startPosition, across activity
        // recreation, so the list below is created only on the first pass.
        setRetainInstance(true);
        context = getActivity();

        if (fragments==null)
            fragments=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_custom_view_pager, container, false);
        // bindViews must come first because setupViewPager and setupListeners both use viewPager
        // and tabLayout; setupListeners runs last and adds to the pager built here.
        bindViews(v);
        loadBuckets();
        setupListeners();
        return v;

    }

    /**
     * Maps each bucket code to a page kind from 0 to 12, then builds the matching fragment. A code
     * not listed leaves the kind at -1, so the bucket gets neither a page nor a bucketList entry.
     * For example, codes ["videos", "unknown", "shoutout"] give two pages: FragmentVideos at 0 and
     * GreetingsParentFragment at 1. A null or empty source list skips setupViewPager, so the newly
     * inflated pager gets no adapter and the low-balance banner is not updated.
     */
    private void loadBuckets() {
        ArrayList<BucketDetails> bucketDataList = SingletonUserInfo.getInstance().getBucketsList();
        if (bucketDataList != null && bucketDataList.size() > 0) {
            // The page fragments and their buckets are rebuilt from the current bucket list each
            // time the view is created.
            fragments.clear();
            bucketList.clear();
            for (int i = 0; i <= bucketDataList.size()-1; i++) {
                BucketDetails bucketDetails = bucketDataList.get(i);
                if (bucketDetails != null && bucketDetails.code != null) {
                    int fragment = -1;
                    // Codes are matched exactly and case-sensitively here, unlike the
                    // equalsIgnoreCase checks for "shoutout" elsewhere.
                    switch (bucketDetails.code) {
                        case "social-life":
                            fragment = 0;
                            break;
                        case "videos":
                            fragment = 1;
                            break;
                        case "shutter-up":
                            fragment = 2;
                            break;
                        case "photos":
                            fragment = 3;
                            break;
                        case "foodgasm":
                            fragment = 4;
                            break;
                        case "fitness-studio":
                            fragment = 5;
                            break;
                        case "bodyholic":
                            fragment = 6;
                            break;
                        case "events":
                            fragment = 7;
                            break;
                        case "travel":
                            fragment = 8;
                            break;
                        case "behind-the-scenes":
                            fragment = 9;
                            break;
                        case "exclusive":
                            fragment = 10;
                            break;
                        case "shows":
                            fragment = 11;
                            break;
                        case "shoutout":
                            fragment = 12;
                            break;
                    }
                    // Kinds 2 through 10 all use FragmentShutterUp; these nine codes differ only
                    // in the bucket passed to the page.
                    switch (fragment) {
                        case 0:
                            fragments.add(new FragmentSocialFeeds().newInstance(bucketDetails));
                            bucketList.add(bucketDetails);
                            break;
                        case 1:
                            fragments.add(new FragmentVideos().newFragment(bucketDetails));
                            bucketList.add(bucketDetails);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            fragments.add(new FragmentShutterUp().newInstance(bucketDetails));
                            bucketList.add(bucketDetails);
                            break;
                        case 11:
                            fragments.add(new FragmentShows().newInstance(bucketDetails));
                            bucketList.add(bucketDetails);
                            break;
                        case 12:
                            fragments.add(GreetingsParentFragment.newInstance(bucketDetails));
                            bucketList.add(bucketDetails);
                            break;

                    }
                } else {
                    Log.d(TAG, "setMenuTab bucketDetails OR bucketDetails.code is NULL");
                }
            }
            // Called even when no bucket matched, which gives an adapter with zero pages.
            setupViewPager();
        } else {
            Log.d(TAG, "setMenuTab bucketDataList is NULL OR empty");
        }
    }

    private void setupViewPager() {

        try {
            // Uses the child fragment manager, so the page fragments are children of this
            // fragment.
            bucketMenuAdapter = new BucketMenuAdapter(getChildFragmentManager(), fragments);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(bucketMenuAdapter);
            // Must follow setAdapter; startPosition is the page index in fragments, not in the
            // source bucket list.
            viewPager.setCurrentItem(startPosition);
            // setupWithViewPager builds one tab per adapter page, replacing the existing tabs, so
            // populateTabs has to run after it to install the custom views.
            tabLayout.setupWithViewPager(viewPager);
            populateTabs(tabLayout);
        } catch (Exception e) {
            // Any exception here stops the tab setup, but the low-balance update below still runs.
            e.printStackTrace();
        }
        updateLowBalanceAlert();
    }

    /**
     * Inflates item_custom_tab, tints the icon white and loads imageURL into it with Glide; an
     * empty URL is passed on unchanged when the bucket has no thumbnail.
     */
    private void setTabView(int position,String imageURL, String tabName) {
        Log.d(TAG, "setTabs: " + position + ", tab name " + tabName + ", photo url " + imageURL);
        View tabView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView tabIcon = tabView.findViewById(R.id.iv_tab_icon);
        tabIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

        Glide.with(getContext())
                .load(imageURL)
                .into(tabIcon);
        TextView textViewTabName = tabView.findViewById(R.id.tv_tab_name);
        textViewTabName.setText(tabName);
        // position must be below the tab count, which populateTabs ensures.
        tabLayout.getTabAt(position).setCustomView(tabView);
    }

    /**
     * Tab i takes its name and icon from bucketList index i; this relies on the tab count
     * equalling bucketList's size, which holds because the pages and buckets are added in the same
     * loop.
     */
    private void populateTabs(TabLayout tabLayout) {
        int tabCount = tabLayout.getTabCount();
        for(int i =0;i<tabCount;i++){
           String title=bucketList.get(i).name;
           // Uses photo.thumb when both photo and thumb are non-null, otherwise "".
           String iconURL=(bucketList.get(i).photo!=null)?bucketList.get(i).photo.thumb!=null?bucketList.get(i).photo.thumb:"":"";
           setTabView(i,iconURL,title);
        }
    }

    /**
     * Runs only for a non-empty auth token. Example: threshold "50" with balance "20" shows the
     * banner, balance "80" hides it, and a null balance hides it. An empty threshold leaves the
     * banner's visibility as it was.
     */
    private void updateLowBalanceAlert(){
        if (SingletonUserInfo.getInstance().getAuthToken().length()>0){

            if (RazrApplication.remoteConfig.getString("low_balance_alert_msg").length()>0) {
                // The message text is replaced only when remote config supplies a non-empty one.
                ViewUtils.setText(balanceMessageText,RazrApplication.remoteConfig.getString("low_balance_alert_msg"));
            }

            String balanceAlertKey=RazrApplication.remoteConfig.getString("low_balance_alert_key");
            if (balanceAlertKey.length()>0){
                if (SingletonUserInfo.getInstance().getWalletBalance()!=null){
                    // Both the balance and the threshold are parsed as long before the comparison.
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())< Long.parseLong(balanceAlertKey)) {
                        balanceAlertLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        balanceAlertLayout.setVisibility(View.GONE);
                    }
                }else {
                    balanceAlertLayout.setVisibility(View.GONE);
                }
            }
            // The web icon is set up only on this signed-in path.
            setupWebButton();
        }

    }
    /**
     * Shows the shortcut icon when "isWebEnabled" is true. The URL is read when the icon is
     * tapped, so a tap does nothing while "web_url" is empty; otherwise WebLinkActivity opens with
     * that URL and "web_label" as its title.
     */
    private void setupWebButton(){
        if (RazrApplication.remoteConfig.getBoolean("isWebEnabled")){
            if (ecommerceIcon!=null){
                ecommerceIcon.setVisibility(View.VISIBLE);
                ecommerceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RazrApplication.remoteConfig.getString("web_url").length()>0){
                            startActivity(new Intent(context, WebLinkActivity.class)
                                    .putExtra("webURL",RazrApplication.remoteConfig.getString("web_url"))
                                    .putExtra("webTITLE",RazrApplication.remoteConfig.getString("web_label"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the pager before the fragment is destroyed.
        viewPager.setAdapter(null);
        super.onDestroy();

    }

    /**
     * Both the close button and the recharge text hide the banner. Recharge then opens
     * PaytmWalletActivity when the paytm_build resource flag is true, otherwise
     * ActivityPurchaseCoins.
     */
    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceAlertLayout.setVisibility(View.GONE);
            }
        });
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceAlertLayout.setVisibility(View.GONE);
                if (context.getResources().getBoolean(R.bool.paytm_build))
                    context.startActivity(new Intent(context, PaytmWalletActivity.class));
                else
                    startActivity(new Intent(context, ActivityPurchaseCoins.class));


            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is a page index, so it lines up with bucketList; the bucket name is
                // sent to MoEngage as a UI click.
                MoEngageUtil.trackUiClicked(bucketList.get(position).name);
                selectedPosition = position;
                // On the shoutout page, the host's app bar is expanded with animation and the tab
                // row is made visible.
                if (bucketList.get(position).code.equalsIgnoreCase("shoutout")){
                    ((HomeScreen)getActivity()).getAppBarLayout().setExpanded(true,true);
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The IDs come from fragment_custom_view_pager; every other method that touches these fields
     * depends on this running first.
     */
    private void bindViews(View v) {
        tabLayout = v.findViewById(R.id.tab_layout);
        viewPager = v.findViewById(R.id.frag_pager);
        balanceAlertLayout=v.findViewById(R.id.layoutBalanceAlert);
        closeButton=v.findViewById(R.id.ibClose);
        rechargeText=v.findViewById(R.id.tvRecharge);
        balanceMessageText=v.findViewById(R.id.tvMsgTitle);
        ecommerceIcon=v.findViewById(R.id.ivEcommerce);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Records the selection at once but posts the page change to the pager's queue, so it runs on
     * a later UI pass. With no pager or no adapter, only selectedPosition changes.
     */
    public void selectPage(final int page) {
        selectedPosition = page;
        if(viewPager!= null && viewPager.getAdapter()!= null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(page);
                }
            });
        }
    }

}
