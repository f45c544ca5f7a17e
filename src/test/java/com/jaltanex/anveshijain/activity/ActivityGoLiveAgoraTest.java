package com.jaltanex.anveshijain.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.utils.JSONParserAgora;
import com.jaltanex.anveshijain.utils.JSONParserAgoraViewer;
import com.jaltanex.anveshijain.utils.LiveEventFeedbackDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoLiveAgoraTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    /** The host starts a live event; returns its id. */
    static String startLive(String name) throws JSONException {
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("name", name));
        return new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/start", "POST", form, 1)
                .getJSONObject("data").getJSONObject("live_event").getString("_id");
    }

    private static ActivityGoLiveAgora openLiveScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGoLiveAgora.class);
        return Robolectric.buildActivity(ActivityGoLiveAgora.class, intent).setup().get();
    }

    @Test
    public void showsTheCurrentLiveEventsComments() throws JSONException {
        String eventId = startLive("Sunday jam");
        for (String[] c : new String[][]{{"Loved it", "Asha Rao"}, {"Encore!", "Dev Nair"}}) {
            new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments", "POST", Arrays.asList(
                    new BasicNameValuePair("event_id", eventId), new BasicNameValuePair("comment", c[0]),
                    new BasicNameValuePair("name", c[1])), 1);
        }

        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.adapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.rv_live_comments);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("Loved it~Asha Rao", activity.adapter.messages.get(0).getMessage());
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtUserName);
        TextView comment = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtComment);
        assertEquals("Dev Nair", name.getText().toString());
        assertEquals("Encore!", comment.getText().toString());
        // The row shows once Picasso has its picture.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_layout).getVisibility());
        assertTrue(activity.liveEndedDialog == null);
    }

    @Test
    public void endedLiveShowsTheDialogAndClosingItClosesTheScreen() throws JSONException {
        String eventId = startLive("Short live");
        new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/end", "POST",
                Arrays.asList(new BasicNameValuePair("event_id", eventId)), 1);

        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.liveEndedDialog != null && activity.liveEndedDialog.isShowing());
        assertEquals(activity.getString(R.string.live_no_live_message),
                activity.liveEndedDialog.messageView.getText().toString());
        assertEquals(0, activity.adapter.getItemCount());

        activity.liveEndedDialog.findViewById(R.id.tvCloseDialog).performClick();
        assertFalse(activity.liveEndedDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** A running event, put on the server as the current one, with its stream on the server's media. */
    private static Store.LiveEvent runningLive(String name) {
        Store store = TestServer.get().store;
        Store.LiveEvent event = new Store.LiveEvent(store.newId(), name, "live");
        event.streamUrl = TestServer.get().baseUrl() + "media/" + event.id + "-20.m3u8";
        store.liveEvents.add(0, event);
        return event;
    }

    @Test
    public void leavingARunningLiveAsksForFeedbackWhichReachesTheServerThenCloses() {
        Store.Account account = FeedsTestSupport.signIn("Tara", 0);
        Store.LiveEvent event = runningLive("Evening live");
        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.liveEvent != null);
        activity.onBackPressed();
        LiveEventFeedbackDialog dialog = activity.feedbackDialog;
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Evening live", ((TextView) dialog.findViewById(R.id.txt_event_name)).getText().toString());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Great show");
        dialog.findViewById(R.id.txt_send).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Map<String, Object> sent = account.feedback.get(0);
        assertEquals(event.id, sent.get("entity_id"));
        assertEquals("Great show", sent.get("feedback"));
        assertEquals(4f, sent.get("ratings"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rechargeOnARunningLiveOpensTheWalletPlayingItsStreamUntilTheWindowIsClosed() {
        FeedsTestSupport.signIn("Kabir", 0);
        Store.LiveEvent event = runningLive("Recharge live");
        ActivityGoLiveAgora activity = openLiveScreen();
        View recharge = activity.findViewById(R.id.tv_live_recharge);
        TestServer.waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        PaytmWalletActivity wallet = FeedsTestSupport.startedFrom(activity, PaytmWalletActivity.class);
        SimpleExoPlayer player = wallet.player;
        PlayerTestSupport.playUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000);
        assertEquals(event.streamUrl, player.getCurrentMediaItem().playbackProperties.uri.toString());

        wallet.findViewById(R.id.iv_closeLiveWindow).performClick();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(View.GONE, wallet.findViewById(R.id.relative_container_exoplayer).getVisibility());
    }
}
