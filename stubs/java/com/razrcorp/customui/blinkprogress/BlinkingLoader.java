// Stand-in for the maker's com.razrcorp.customui.blinkprogress.BlinkingLoader (the maker's
// package cannot be had), see README. A plain view that shows while loading: a grey bar.
package com.razrcorp.customui.blinkprogress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class BlinkingLoader extends View {

    public BlinkingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }
}
