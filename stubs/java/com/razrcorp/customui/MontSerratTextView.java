// Stand-in for the maker's com.razrcorp.customui.MontSerratTextView (the maker's package cannot
// be had), see README. A plain TextView; the Montserrat font is not bundled, so it keeps
// the default typeface.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontSerratTextView extends TextView {

    public MontSerratTextView(Context context) {
        super(context);
    }

    public MontSerratTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MontSerratTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
