// Stand-in for the maker's com.razrcorp.customui.CircularTextView (the maker's package cannot be
// had), see README. A plain TextView on a filled, outlined circle.
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircularTextView extends TextView {

    private final GradientDrawable circle = new GradientDrawable();
    private int strokeWidthPx;
    private int strokeColor = Color.TRANSPARENT;
    private int solidColor = Color.TRANSPARENT;

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circle.setShape(GradientDrawable.OVAL);
        setGravity(Gravity.CENTER);
        setBackground(circle);
        applyCircle();
    }

    /** Outline width in dp. */
    public void setStrokeWidth(int dp) {
        strokeWidthPx = Math.round(dp * getResources().getDisplayMetrics().density);
        applyCircle();
    }

    /** Outline colour, e.g. "#e30613". */
    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        applyCircle();
    }

    /** Fill colour, e.g. "#e30613". */
    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
        applyCircle();
    }

    private void applyCircle() {
        circle.setColor(solidColor);
        circle.setStroke(strokeWidthPx, strokeColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }
}
