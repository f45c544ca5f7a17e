// Stand-in for the maker's com.razrcorp.customui.CustomViewPager (the maker's package cannot be
// had), see README. A plain androidx ViewPager; a(listener) is the name its caller uses for
// adding a page change listener.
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

    /** Adds a page change listener (same as addOnPageChangeListener). */
    public void a(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
