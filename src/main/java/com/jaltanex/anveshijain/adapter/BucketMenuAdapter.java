package com.jaltanex.anveshijain.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The home screen's pages, one fragment per bucket tab. The tabs show custom views, so no titles.
 */
public class BucketMenuAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public BucketMenuAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
