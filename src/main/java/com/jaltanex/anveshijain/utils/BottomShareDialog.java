package com.jaltanex.anveshijain.utils;

import android.content.Context;
import android.view.View;

import com.jaltanex.anveshijain.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The share sheet of a feed item: one row per app. A row builds the item's link (its id and
 * bucket code) and sends it there, through BranchUtil.
 */
public class BottomShareDialog {

    private static final int[] TARGET_VIEWS = {R.id.share_whatsapp, R.id.share_facebook, R.id.share_instagram,
            R.id.share_twitter, R.id.share_sms, R.id.share_email, R.id.share_copy_link, R.id.share_more};
    private static final String[] TARGETS = {"whatsapp", "facebook", "instagram", "twitter", "sms", "email",
            "copy_link", "system_share"};

    private final BottomSheetDialog dialog;

    public BottomShareDialog(Context context, String contentId, String bucketCode, String title, String imageUrl) {
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.feeds_bottom_share);
        for (int i = 0; i < TARGET_VIEWS.length; i++) {
            String target = TARGETS[i];
            View row = dialog.findViewById(TARGET_VIEWS[i]);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                BranchUtil.getInstance().shareProduct(context, bucketCode, contentId, title, imageUrl, target);
            });
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
