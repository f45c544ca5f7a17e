/*
 * Shows a single content item in a dialog, built from a BucketContentsData row: title, caption,
 * like and comment counts, price and a picture or video thumbnail. Whether it is locked is worked
 * out each time from the item's coin price and Utils.isPurchasedContent, and both the image tap
 * and the Unlock button go to the purchase dialog while it is locked. This class is that dialog's
 * purchase listener, so a successful purchase redraws the lock. The static showing field points at
 * the preview last shown, and updateCommentCount writes through it into the open preview.
 */
package com.jaltanex.anveshijain.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;

import java.util.ArrayList;

/**
 * The content a notification or a shared link points at, shown over the feed: its picture,
 * caption and counts. A paid item the account has not bought stays locked behind "Unlock" (the
 * purchase dialog); an open one shows its photo or plays. One preview is showing at a time, so the
 * comments screen can update its comment count through the static members.
 */
public class NotificationPreviewDialog implements ContentPurchaseResponse {

    /**
     * Set by show and cleared by the dismiss listener only when it still points at the same
     * preview, so closing an older preview cannot clear a newer one.
     */
    private static NotificationPreviewDialog showing;

    private final Context context;
    private final BucketContentsData data;
    private final Dialog dialog;
    private final TextView commentsText;
    private final View lockLayout;

    public NotificationPreviewDialog(Context context, BucketContentsData data, ContentPurchaseResponse purchaseResponse) {
        this.context = context;
        this.data = data;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.feeds_notification_preview);
        commentsText = dialog.findViewById(R.id.tv_preview_comments);
        lockLayout = dialog.findViewById(R.id.ll_preview_lock);
        ImageView image = dialog.findViewById(R.id.iv_preview_image);

        // The title falls back to the caption when the item has no name.
        ViewUtils.setText(dialog.findViewById(R.id.tv_preview_title), Utils.isNotEmpty(data.name) ? data.name : data.caption);
        ViewUtils.setText(dialog.findViewById(R.id.tv_preview_caption), data.caption);
        ViewUtils.setText(dialog.findViewById(R.id.tv_preview_likes), countText(data.like_count, "Like"));
        updateComments(data.comment_count);
        ViewUtils.setText(dialog.findViewById(R.id.tv_preview_cost),
                context.getString(R.string.feeds_unlock_cost, data.coins));
        // Only a video gets the play badge, and its thumbnail path needs non-null strings, so
        // missing fields become "internal" or "".
        dialog.findViewById(R.id.iv_preview_play).setVisibility("video".equals(data.type) ? View.VISIBLE : View.GONE);
        if ("video".equals(data.type)) {
            ImageUtils.loadThumbnail(image, data.player_type != null ? data.player_type : "internal",
                    data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        } else {
            ImageUtils.loadImage(image, Utils.getImageUrl(data));
        }
        // Runs after the texts are set, so the lock layer reflects the price and purchase state at
        // the moment the dialog is built.
        showLockState();

        image.setOnClickListener(v -> open());
        // The index -1 tells the purchase dialog that the item is no row of a list;
        // onPurchaseResult receives it back.
        dialog.findViewById(R.id.btn_preview_unlock).setOnClickListener(v ->
                Utils.showPurchaseDialog(context, data, -1, this));
        commentsText.setOnClickListener(v -> CommentsActivity.launch(context, data._id, data.code, data.bucket_id, -1,
                NotificationPreviewDialog.class.getSimpleName()));
        dialog.findViewById(R.id.tv_preview_close).setOnClickListener(v -> dialog.dismiss());
        // The check keeps a later preview registered when an earlier one closes after it was
        // shown.
        dialog.setOnDismissListener(d -> {
            if (showing == this) {
                showing = null;
            }
        });
    }

    public void show() {
        // Registered before the dialog is shown, so updateCommentCount already reaches this
        // preview while the dialog opens.
        showing = this;
        dialog.show();
    }

    public static boolean isShowing() {
        return showing != null && showing.dialog.isShowing();
    }

    /** Shows the new comment count on the preview that is showing. */
    public static void updateCommentCount(String commentCount) {
        // Also stores the count in the data row, so it is not lost if the text is drawn again
        // later.
        if (showing != null) {
            showing.data.comment_count = commentCount;
            showing.updateComments(commentCount);
        }
    }

    private boolean isLocked() {
        // Locked only when coins is all digits and above zero and the item is not among the
        // purchases: "10" not bought is locked, "0", null or "free" is open.
        return data.coins != null && data.coins.matches("\\d+") && Integer.parseInt(data.coins) > 0
                && !Utils.isPurchasedContent(data._id);
    }

    private void showLockState() {
        lockLayout.setVisibility(isLocked() ? View.VISIBLE : View.GONE);
    }

    private void open() {
        if (isLocked()) {
            Utils.showPurchaseDialog(context, data, -1, this);
        } else if ("video".equals(data.type)) {
            // The player takes a list of VideoBucketContentsData, so the fields it uses are copied
            // into a one-item list, played from index 0.
            VideoBucketContentsData video = new VideoBucketContentsData();
            video._id = data._id;
            video.name = data.name;
            video.video_url = data.video_url;
            video.video_cover = data.video_cover;
            video.embed_code = data.embed_code;
            video.player_type = data.player_type;
            video.coins = data.coins;
            video.partial_play_duration = data.partial_play_duration;
            video.type = data.type;
            video.commercial_type = data.commercial_type;
            ArrayList<VideoBucketContentsData> videos = new ArrayList<>();
            videos.add(video);
            Utils.playVideo(context, data, videos, 0);
        } else {
            Utils.openPhoto(context, data);
        }
    }

    private void updateComments(String commentCount) {
        ViewUtils.setText(commentsText, countText(commentCount, "Comment"));
    }

    private static String countText(String count, String noun) {
        // Text that is null or not all digits counts as 0. Example: "5" gives formatCount(5) then
        // " Likes"; "1", "0" or "abc" keep the noun singular.
        long n = count != null && count.matches("\\d+") ? Long.parseLong(count) : 0;
        return Utils.formatCount(n) + " " + noun + (n == 0 || n == 1 ? "" : "s");
    }

    /**
     * A purchase made here unlocks the preview. The feed's purchase listener is not told: the
     * preview has no row of its list to hand on.
     */
    @Override
    public void onPurchaseResult(boolean success, int index) {
        if (success) {
            // The lock layer is redrawn by isLocked, which reads coins and
            // Utils.isPurchasedContent, not this locked field.
            data.locked = "false";
            showLockState();
        }
    }
}
