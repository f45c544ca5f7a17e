/*
 * Shows a full-screen, non-cancellable message dialog whose only exit is the close view. Callers
 * must assign the public context and message fields before show(), because the constructor leaves
 * them unset while onCreate hands context to Utils and initViews writes message into the text
 * view.
 */
package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.ActivityGoLiveAgora;

public class LiveEndedDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public String message;
    public TextView messageView, closeView;

    public LiveEndedDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();

    }

    public final void initViews() {
        messageView = findViewById(R.id.tvLiveMessage);
        closeView = findViewById(R.id.tvCloseDialog);
        this.messageView.setText(message);
        setListeners();
    }

    public final void setListeners() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCloseDialog:
                // When the dialog was opened from ActivityGoLiveAgora, closing it also finishes
                // that activity; from any other context it only dismisses.
                if (context instanceof ActivityGoLiveAgora) {
                    dismiss();
                    ((Activity) context).finish();
                } else {
                    dismiss();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.no_live_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps are ignored, so tvCloseDialog is the only way out.
        this.setCancelable(false);
        initViews();
    }
}
