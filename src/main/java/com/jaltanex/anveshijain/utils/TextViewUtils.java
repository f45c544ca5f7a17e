package com.jaltanex.anveshijain.utils;

import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {

    /** Shows the message as the field's error, and moves the focus there when asked to. */
    public static void showError(EditText field, String message, boolean focus) {
        field.setError(message);
        if (focus) {
            field.requestFocus();
        }
    }

    /** Sets the text, or clears it for null. */
    public static void setText(TextView view, String text) {
        ViewUtils.setText(view, text);
    }
}
