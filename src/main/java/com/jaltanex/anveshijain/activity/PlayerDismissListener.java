/*
 * Closes a PaytmWalletActivity's live player on click: stops and releases it if present, clears
 * both flags, dismisses its dialog and hides the window; activity and dialog must be set.
 */
package com.jaltanex.anveshijain.activity;

import android.view.View;

public class PlayerDismissListener implements View.OnClickListener {

    public PaytmWalletActivity activity;

    @Override
    public void onClick(View view) {
        activity.dragging = false;
        if (activity.player != null) {
            activity.player.stop();
            activity.player.release();
        }
        activity.loading = false;
        activity.dialog.dismiss();
        activity.playerContainer.setVisibility(View.GONE);
    }
}
