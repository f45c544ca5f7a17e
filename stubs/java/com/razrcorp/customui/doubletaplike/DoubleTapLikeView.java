// Stand-in for the maker's com.razrcorp.customui.doubletaplike.DoubleTapLikeView (the maker's
// package cannot be had), see README. A FrameLayout that tells its listener about single
// taps (onTap, also on performClick) and double taps (onDoubleTap), its children's included.
package com.razrcorp.customui.doubletaplike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DoubleTapLikeView extends FrameLayout {

    public interface OnTapListener {
        void onDoubleTap(View view);

        void onTap();
    }

    private final GestureDetector gestures;
    private OnTapListener listener;

    public DoubleTapLikeView(Context context) {
        this(context, null);
    }

    public DoubleTapLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(DoubleTapLikeView.this);
                }
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        this.listener = listener;
    }

    /** Taps on the picture inside are the view's own taps. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onTap();
            return true;
        }
        return handled;
    }
}
