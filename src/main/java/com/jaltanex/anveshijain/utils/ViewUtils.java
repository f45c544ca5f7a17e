package com.jaltanex.anveshijain.utils;

import android.widget.TextView;

public class ViewUtils {

    /** Sets the text, or clears it for null. */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
