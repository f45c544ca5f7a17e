package com.jaltanex.anveshijain.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;

/**
 * A short help text shown beside a view for a few seconds.
 */
public class TooltipWindow {

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;

    private final PopupWindow popup;
    private final int seconds;

    /** The tooltip closes by itself after the given number of seconds. */
    public TooltipWindow(Context context, int seconds, String text) {
        this.seconds = seconds;
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_tooltip, null);
        view.setText(text);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the text above or below the anchor (POSITION_ABOVE, POSITION_BELOW); with
     * dismissOnTouch a touch anywhere closes it earlier.
     */
    public void showOnAnchor(View anchor, int position, boolean dismissOnTouch) {
        popup.setOutsideTouchable(dismissOnTouch);
        popup.setTouchInterceptor(dismissOnTouch ? (v, event) -> {
            popup.dismiss();
            return false;
        } : null);
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = position == POSITION_ABOVE ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, yOff, Gravity.END);
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, seconds * 1000L);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
