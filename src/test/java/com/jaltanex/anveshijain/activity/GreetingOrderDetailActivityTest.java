/*
 * One end-to-end test of the greeting order detail screen. It places an order through the API and
 * marks it complete on the test server with a video and a cover. It then opens the order from My
 * greetings and checks the formatted fields and the screens that play, help and share start.
 * Downloading is covered from the permission request through DownloadManager completion
 * broadcasts, one failed and one successful.
 */
package com.jaltanex.anveshijain.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.HelpTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.GreetingRoutes;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GreetingOrderDetailActivityTest {

    private static String text(GreetingOrderDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * peek waits for a queued start without taking it; the next call then takes it, so each tap
     * returns its own screen.
     */
    private static Intent tap(GreetingOrderDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aCompletedOrderPlaysDownloadsAndSharesItsVideoAndGetsHelp() throws Exception {
        HelpTestSupport.startBranch();
        Store.Account account = FeedsTestSupport.signIn("Riya", 600);
        String orderId = GreetingOptionsActivityTest.placeOrder(account).data.shoutout.id;
        String video = TestServer.get().baseUrl() + "media/greeting-8.mp3";
        String cover = TestServer.get().baseUrl() + "media/how-greetings-work.png";
        // This completion time reappears in the received-date field as "18 May 2030 | 12:30 PM".
        GreetingRoutes.complete(TestServer.get().store, orderId, "2030-05-18 12:30:00", video, cover);

        // "My greetings", and a tap on the order.
        VideoGreetingListActivity orders = Robolectric.buildActivity(VideoGreetingListActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.rv_greetings);
        TestServer.waitFor(() -> rows.getAdapter() != null);
        // Layout is what creates the row views that getChildAt and the click reach.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 2000);
        rows.getChildAt(0).performClick();
        GreetingOrderDetailActivity detail = Robolectric.buildActivity(GreetingOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("Occasion - Birthday", text(detail, R.id.tv_occasion_name));
        // The schedule date "2030-05-17" sent by placeOrder is shown as "17 May 2030".
        assertEquals("17 May 2030", text(detail, R.id.tv_occasion_date));
        assertEquals("ORDER ID - " + orderId, text(detail, R.id.tv_order_id));
        assertEquals("18 May 2030 | 12:30 PM", text(detail, R.id.tv_video_received_date));

        Intent player = tap(detail, R.id.fl_video_received);
        assertEquals(ExoplayerView.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra("VIDEO_URL"));
        assertEquals(cover, player.getStringExtra("COVER_IMG"));

        Intent help = tap(detail, R.id.cv_need_help);
        assertEquals(HelpSupportActivity.class.getName(), help.getComponent().getClassName());
        // Help receives the order id and the "greetings" capture type, which the help screen uses
        // to prefill its form.
        assertEquals(orderId, help.getStringExtra("ORDER_ID"));
        assertEquals("greetings", help.getStringExtra("CAPTURE_TYPE"));

        assertEquals(Intent.ACTION_SEND, tap(detail, R.id.ll_share).getAction());

        // The storage permission is asked for; the download starts once it is granted.
        detail.findViewById(R.id.ll_download).performClick();
        // The first download click has no permission yet, so it only requests one.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Passing a granted result straight in stands for the user allowing the request, and the
        // download starts.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = detail.getSystemService(DownloadManager.class);
        // The first queued request, index 0, points at the completed order's video.
        assertEquals(video, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Downloading...", text(detail, R.id.tv_download));
        // A download that fails (the network drops) may be tried again; one that succeeds is done.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestServer.waitFor(() -> "Download".equals(text(detail, R.id.tv_download)));
        // Granting the permission for the whole app lets the second click start request 1 without
        // asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.ll_download).performClick();
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        TestServer.waitFor(() -> "Downloaded".equals(text(detail, R.id.tv_download)));
    }
}
