package com.jaltanex.anveshijain.commonclasses;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The initial-in-a-circle avatar of the comments screen. The same view as the custom UI library's
 * CircularTextView (stroke width, stroke and fill colour), under the name the comments screen uses.
 */
public class CircularTextView extends com.razrcorp.customui.CircularTextView {

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
