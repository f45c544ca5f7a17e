/*
 * Callback with one handler for each dialog button, each receiving the DialogInterface that was
 * clicked.
 */
package com.jaltanex.anveshijain.interfaces;

import android.content.DialogInterface;

public interface DialogTwoButtonInterFace {

    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
}
