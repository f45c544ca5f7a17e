/*
 * Robolectric tests of the live-event screen, run against the replacement server. Each test puts a
 * running event at the head of the server store's live list with runningLive, opens the screen
 * with openLiveScreen, and then waits with TestServer.waitFor until the network answer has been
 * handled on the main looper. It then checks one of four outcomes: the comment rows, the
 * ended-live dialog, the feedback dialog shown on back, or the wallet that recharge opens. The
 * store belongs to a server built once per JVM, so the tests write to it directly and read back
 * what the app sent.
 */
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
import com.jaltanex.anveshijain.utils.LiveEventFeedbackDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoLiveAgoraTest {

    @Before
    public void setUp() {
        // TestServer.get also sets the base URL property and resets the double-tap guard. It must
        // therefore run before any activity is built.
        TestServer.get();
    }

    private static ActivityGoLiveAgora openLiveScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGoLiveAgora.class);
        // setup() takes the activity through create, start and resume, so its requests to the
        // server begin here.
        return Robolectric.buildActivity(ActivityGoLiveAgora.class, intent).setup().get();
    }

    @Test
    public void showsTheCurrentLiveEventsComments() {
        Store.LiveEvent event = runningLive("Sunday jam");
        // Each pair is the comment text followed by the commenter's name, stored with an empty
        // picture.
        for (String[] c : new String[][]{{"Loved it", "Asha Rao"}, {"Encore!", "Dev Nair"}}) {
            event.comments.add(Map.of("comment", c[0], "name", c[1], "picture", ""));
        }

        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.adapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.rv_live_comments);
        // The list must be measured and laid out in a 1080x1920 frame before it binds its rows.
        // Without this, findViewHolderForAdapterPosition below has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // The adapter's message joins the comment and the name with "~". For example, "Loved it"
        // and "Asha Rao" give "Loved it~Asha Rao".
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
    public void endedLiveShowsTheDialogAndClosingItClosesTheScreen() {
        // The status is set before the screen opens, so the first answer the screen gets already
        // reports the event as ended.
        runningLive("Short live").status = "ended";

        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.liveEndedDialog != null && activity.liveEndedDialog.isShowing());
        assertEquals(activity.getString(R.string.live_no_live_message),
                activity.liveEndedDialog.messageView.getText().toString());
        // No comments are loaded for an ended event.
        assertEquals(0, activity.adapter.getItemCount());

        // The close button both dismisses the dialog and finishes the screen.
        activity.liveEndedDialog.findViewById(R.id.tvCloseDialog).performClick();
        assertFalse(activity.liveEndedDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** A running event, put on the server as the current one, with its stream on the server's media. */
    private static Store.LiveEvent runningLive(String name) {
        Store store = TestServer.get().store;
        // newId gives each event its own id, because the store outlives each test. The id also
        // names the stream file: an id of 42 gives media/42-20.m3u8.
        Store.LiveEvent event = new Store.LiveEvent(store.newId(), name, "live");
        event.streamUrl = TestServer.get().baseUrl() + "media/" + event.id + "-20.m3u8";
        // Index 0 puts this event ahead of any events left in the store by earlier tests.
        store.liveEvents.add(0, event);
        return event;
    }

    @Test
    public void leavingARunningLiveAsksForFeedbackWhichReachesTheServerThenCloses() {
        Store.Account account = FeedsTestSupport.signIn("Tara", 0);
        Store.LiveEvent event = runningLive("Evening live");
        ActivityGoLiveAgora activity = openLiveScreen();
        // The test waits for the event to load before pressing back, because the dialog shows the
        // event's name.
        TestServer.waitFor(() -> activity.liveEvent != null);
        // On a running live, back opens the feedback dialog instead of finishing the screen.
        activity.onBackPressed();
        LiveEventFeedbackDialog dialog = activity.feedbackDialog;
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Evening live", ((TextView) dialog.findViewById(R.id.txt_event_name)).getText().toString());

        send(dialog, 4, "Great show");
        // The alert appears only after the server has answered, so once it shows, the feedback is
        // in account.feedback.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Map<String, Object> sent = account.feedback.get(0);
        assertEquals(event.id, sent.get("entity_id"));
        assertEquals("Great show", sent.get("feedback"));
        // The rating is compared as a Float, the type the store keeps it in.
        assertEquals(4f, sent.get("ratings"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertFalse(dialog.isShowing());
    }

    /** The dialog's checks: no stars is refused on the spot; signed out, the server refuses; it stays open. */
    @Test
    public void feedbackWithoutStarsOrSignedOutIsRefusedAndTheDialogStays() {
        FeedsTestSupport.signOut();
        runningLive("Quiet live");
        ActivityGoLiveAgora activity = openLiveScreen();
        TestServer.waitFor(() -> activity.liveEvent != null);
        activity.onBackPressed();
        LiveEventFeedbackDialog dialog = activity.feedbackDialog;
        // Zero stars is refused on the device, before any request is made.
        send(dialog, 0, "Great");
        assertEquals("Please rate between 1 to 5 stars", ShadowToast.getTextOfLatestToast());
        // Five stars with an empty comment passes the local check and is sent. The server then
        // refuses it, because no user is signed in.
        send(dialog, 5, "");
        String refused = activity.getString(R.string.str_something_wrong);
        TestServer.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * The rating and the comment are set before the click, so the send handler reads the new
     * values.
     */
    private static void send(LiveEventFeedbackDialog dialog, float stars, String comment) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
        dialog.findViewById(R.id.txt_send).performClick();
    }

    @Test
    public void rechargeOnARunningLiveOpensTheWalletPlayingItsStreamUntilTheWindowIsClosed() {
        FeedsTestSupport.signIn("Kabir", 0);
        Store.LiveEvent event = runningLive("Recharge live");
        ActivityGoLiveAgora activity = openLiveScreen();
        View recharge = activity.findViewById(R.id.tv_live_recharge);
        // The recharge button is hidden until the event has loaded.
        TestServer.waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        PaytmWalletActivity wallet = FeedsTestSupport.startedFrom(activity, PaytmWalletActivity.class);
        SimpleExoPlayer player = wallet.player;
        // The player is run for up to 10 seconds until it reports ready.
        PlayerTestSupport.playUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000);
        // The wallet plays the same stream URL that runningLive stored.
        assertEquals(event.streamUrl, player.getCurrentMediaItem().playbackProperties.uri.toString());

        // Closing the window stops playback (the player goes to idle) and hides the player
        // container.
        wallet.findViewById(R.id.iv_closeLiveWindow).performClick();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(View.GONE, wallet.findViewById(R.id.relative_container_exoplayer).getVisibility());
    }
}
