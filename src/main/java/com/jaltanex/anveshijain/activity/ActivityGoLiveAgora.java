/*
 * Shows the current live event and its comments, fetching both on a worker thread in loadLiveEvent
 * and applying the result on the main thread. The answer decides the screen: no answer shows an
 * error, a live event fills the comment list and reveals the recharge control, and anything else
 * opens LiveEndedDialog. liveEvent stays null until a live event arrives, and both onBackPressed
 * and the recharge click read it, so back asks for feedback only once an event has loaded.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.LiveStreamAdapter;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.Message;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.utils.JSONParserAgora;
import com.jaltanex.anveshijain.utils.JSONParserAgoraViewer;
import com.jaltanex.anveshijain.utils.LiveEndedDialog;
import com.jaltanex.anveshijain.utils.LiveEventFeedbackDialog;
import com.jaltanex.anveshijain.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live screen: the current live event's state and comments, read from the server off the main
 * thread. The comments show as rows "comment~name[~image]". When no event is live, LiveEndedDialog
 * says so, and closing it closes this screen. While an event is live, the recharge control opens
 * the wallet with the event's stream in its mini-player, and leaving asks for feedback on the
 * event (LiveEventFeedbackDialog); closing that closes this screen.
 */
public class ActivityGoLiveAgora extends RazrActivity {

    public Context context;
    public RecyclerView commentList;
    public LiveStreamAdapter adapter;
    public LiveEndedDialog liveEndedDialog;
    public LiveEventFeedbackDialog feedbackDialog;
    /** The running event, while one is live. */
    public JSONObject liveEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_go_live_agora);
        commentList = findViewById(R.id.rv_live_comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveStreamAdapter();
        // The adapter's list is created here and afterwards changed only on the main thread, in
        // place, so the adapter keeps the same list instance.
        adapter.messages = new ArrayList<>();
        commentList.setAdapter(adapter);
        findViewById(R.id.tv_live_recharge).setOnClickListener(v -> {
            // The event's stream address goes into shared preferences under pref_live_stream_url
            // before the wallet opens with IS_LIVE, so the wallet's mini-player can read it; the
            // control is made visible only after liveEvent is set.
            PPSharedPreference.getInstance().getPreferences().edit()
                    .putString("pref_live_stream_url", liveEvent.optString("stream_url")).apply();
            startActivity(new Intent(this, PaytmWalletActivity.class).putExtra("IS_LIVE", true));
        });
        loadLiveEvent();
    }

    @Override
    public void onBackPressed() {
        // Before a live event has loaded there is nothing to give feedback on, so back behaves
        // normally.
        if (liveEvent == null) {
            super.onBackPressed();
            return;
        }
        // The dialog takes the event as a BucketInnerContent with only its id and name filled; the
        // screen stays open while the dialog shows.
        BucketInnerContent content = new BucketInnerContent();
        content._id = liveEvent.optString("_id");
        content.name = liveEvent.optString("name");
        feedbackDialog = new LiveEventFeedbackDialog(this, content, (parent, child, obj) -> finish());
        feedbackDialog.show();
    }

    /** The helpers block, so both requests run on a worker thread and the answer comes back here. */
    public final void loadLiveEvent() {
        new Thread(() -> {
            // A null result is treated as a failed request and, on the main thread, shows the
            // error message instead of the ended dialog.
            JSONObject state = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "GET", null, 0);
            JSONObject event = state == null || state.optJSONObject("data") == null ? null
                    : state.optJSONObject("data").optJSONObject("live_event");
            List<Message> messages = new ArrayList<>();
            // Only status "live" counts; an event with any other status, or no event, skips the
            // comments request.
            boolean live = event != null && "live".equals(event.optString("status"));
            if (live) {
                JSONObject answer = new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL
                        + "live/comments?event_id=" + event.optString("_id"), "GET", null, 0);
                JSONArray comments = answer == null || answer.optJSONObject("data") == null ? null
                        : answer.optJSONObject("data").optJSONArray("comments");
                // Each comment becomes one row string: a comment "Hi" from user1 without a picture
                // gives "Hi~user1", and a picture address is appended after a third tilde. A
                // missing comments array leaves the list empty.
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    JSONObject comment = comments.optJSONObject(i);
                    String picture = comment.optString("picture");
                    messages.add(new Message(comment.optString("comment") + "~" + comment.optString("name")
                            + (picture.isEmpty() ? "" : "~" + picture)));
                }
            }
            runOnUiThread(() -> {
                // The request can finish after the screen has closed; then nothing is shown, so no
                // dialog opens on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (state == null) {
                    Utils.showErrorMessage(context, null);
                } else if (live) {
                    liveEvent = event;
                    findViewById(R.id.tv_live_recharge).setVisibility(View.VISIBLE);
                    // The list is replaced, not appended to, so calling loadLiveEvent again does
                    // not duplicate rows.
                    adapter.messages.clear();
                    adapter.messages.addAll(messages);
                    adapter.notifyDataSetChanged();
                } else {
                    showLiveEnded();
                }
            });
        }).start();
    }

    public final void showLiveEnded() {
        liveEndedDialog = new LiveEndedDialog(this);
        liveEndedDialog.context = this;
        liveEndedDialog.message = getString(R.string.live_no_live_message);
        liveEndedDialog.show();
    }
}
