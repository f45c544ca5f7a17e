/*
 * Serves a fixed list of FragmentStickers pages to a ViewPager, one per position. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state and the
 * others stop at started.
 */
package com.jaltanex.anveshijain.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaltanex.anveshijain.fragment.FragmentStickers;

import java.util.List;

/**
 * The pages of the sticker panel, one grid of stickers each.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private final List<FragmentStickers> pages;

    public StickerPagerAdapter(FragmentManager manager, List<FragmentStickers> pages) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the page instance already in the list instead of creating a new one.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
