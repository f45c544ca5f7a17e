package com.jaltanex.anveshijain.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.ActivityGoLiveAgora;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveEventFeedbackDialogTest {

    private ActivityGoLiveAgora liveScreen;
    private final List<int[]> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        // The dialog's host: the live screen, on a fresh live event with one comment.
        String eventId = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/start", "POST",
                Arrays.asList(new BasicNameValuePair("name", "Feedback live")), 1)
                .getJSONObject("data").getJSONObject("live_event").getString("_id");
        new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments", "POST", Arrays.asList(
                new BasicNameValuePair("event_id", eventId), new BasicNameValuePair("comment", "Hi"),
                new BasicNameValuePair("name", "Om")), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGoLiveAgora.class);
        liveScreen = Robolectric.buildActivity(ActivityGoLiveAgora.class, intent).setup().get();
        TestServer.waitFor(() -> liveScreen.adapter.getItemCount() == 1);
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", "").apply();
    }

    /** Registers and logs in against the server, then stores the token as the log-in screens do. */
    private static void signIn(String email) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", "secret12");
        params.put("password_confirmation", "secret12");
        params.put("first_name", "Tara");
        PostApiClient.getInstance().register(params, "1.0.9").execute();
        params.put("identity", "email");
        Login login = PostApiClient.getInstance().login(params, "1.0.9").execute().body();
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", login.data.token).apply();
    }

    private LiveEventFeedbackDialog open(BucketInnerContent content) {
        LiveEventFeedbackDialog dialog = new LiveEventFeedbackDialog(liveScreen, content,
                (parent, child, obj) -> clicks.add(new int[]{parent, child}));
        dialog.show();
        return dialog;
    }

    private static void send(LiveEventFeedbackDialog dialog, float stars, String comment) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
        dialog.findViewById(R.id.txt_send).performClick();
    }

    @Test
    public void ratesTheEventAndShowsTheServersAnswer() throws Exception {
        signIn("live.rater@example.org");
        BucketInnerContent event = new BucketInnerContent();
        event._id = "live-1";
        event.name = "Live from the studio";
        LiveEventFeedbackDialog dialog = open(event);
        assertEquals("Live from the studio", ((TextView) dialog.findViewById(R.id.txt_event_name)).getText().toString());

        send(dialog, 0, "Great");
        assertEquals("Please rate between 1 to 5 stars", ShadowToast.getTextOfLatestToast());

        send(dialog, 4, "  Great show  ");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for your feedback!", shadowOf(answer).getMessage().toString());
        assertTrue(dialog.isShowing());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks.size());
    }

    /** Signed out the server refuses and the dialog stays; signed in, no content sends general feedback. */
    @Test
    public void refusedFeedbackStaysOpenAndGeneralFeedbackIsSent() throws Exception {
        LiveEventFeedbackDialog refused = open(null);
        send(refused, 5, "");
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(liveScreen.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
        assertTrue(clicks.isEmpty());

        refused.findViewById(R.id.imageView_close).performClick();
        signIn("general.rater@example.org");
        LiveEventFeedbackDialog general = open(null);
        send(general, 3, "Nice app");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you for your feedback!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
