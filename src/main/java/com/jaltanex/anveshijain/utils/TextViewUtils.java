package com.jaltanex.anveshijain.utils;

import android.widget.EditText;

public class TextViewUtils {

    /** Shows the message as the field's error, and moves the focus there when asked to. */
    public static void showError(EditText field, String message, boolean focus) {
        field.setError(message);
        if (focus) {
            field.requestFocus();
        }
    }
}
