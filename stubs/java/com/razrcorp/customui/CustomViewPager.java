// Stand-in for the maker's com.razrcorp.customui.CustomViewPager (the maker's package cannot be
// had), see README. A plain androidx ViewPager.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
