/*
 * Checks the preview dialog that opens when a deep-link content id is set before a tab starts. The
 * tab reads Appconstants.deepLinkContentId, resets it to "NA", and shows the item in
 * NotificationPreviewDialog once its data loads. From the preview, a locked photo can be bought
 * through the same purchase alert as in the list, and the comments screen can be opened, with its
 * count pushed back through the dialog's static updater. The video case checks that an unlocked
 * video plays straight from the preview.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.utils.NotificationPreviewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.bucket;
import static com.jaltanex.anveshijain.FeedsTestSupport.host;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPreviewTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A shared link's content opens over the tab that starts next: locked until bought there, its
     * comment count kept in step by the comments screen.
     */
    @Test
    public void aLinkedItemIsPreviewedAndCanBeBoughtThere() {
        Store.Account account = FeedsTestSupport.signIn("Isha", 30);
        // The id must be set before the tab is hosted, because the tab reads it when it starts.
        Appconstants.deepLinkContentId = "c-photo-2";
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(bucket("b-photos", "photos"));
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> NotificationPreviewDialog.isShowing() && ShadowDialog.getLatestDialog() != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        // "NA" shows the link was used up, so a later tab does not open the preview again.
        assertEquals("NA", Appconstants.deepLinkContentId);
        assertEquals("Backstage", text(preview, R.id.tv_preview_title));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_preview_lock).getVisibility());

        preview.findViewById(R.id.tv_preview_comments).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("c-photo-2", comments.getStringExtra("CONTENT_ID"));
        // The count is pushed through a static method, as the comments screen would do, and the
        // preview turns "3" into "3 Comments".
        NotificationPreviewDialog.updateCommentCount("3");
        assertEquals("3 Comments", text(preview, R.id.tv_preview_comments));

        preview.findViewById(R.id.btn_preview_unlock).performClick();
        settle();
        // The preview's unlock button raises the same purchase alert as the list, and its positive
        // button buys the item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> preview.findViewById(R.id.ll_preview_lock).getVisibility() == View.GONE);
        assertTrue(account.purchases.contains("c-photo-2"));
        // After the purchase the preview stays open and only hides its lock overlay.
        assertTrue(NotificationPreviewDialog.isShowing());
    }

    /** The videos tab asks for the same content by its other name; an open video plays from the preview. */
    @Test
    public void theVideosTabPreviewsAndPlays() {
        Appconstants.deepLinkContentId = "c-video-1";
        FragmentVideos tab = (FragmentVideos) new FragmentVideos().newFragment(bucket("b-videos", "videos"));
        AppCompatActivity activity = host(tab);
        TestServer.waitFor(() -> NotificationPreviewDialog.isShowing() && ShadowDialog.getLatestDialog() != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Dance rehearsal", text(preview, R.id.tv_preview_title));
        // This video is free, so the lock overlay stays hidden and the image tap plays it right
        // away.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_preview_lock).getVisibility());
        preview.findViewById(R.id.iv_preview_image).performClick();
        assertEquals("com.jaltanex.anveshijain.activity.ExoplayerPlayListView",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
