/*
 * Collects a star rating and an optional comment in a full-screen dialog and posts them. With a
 * content item the request goes through postEventFeedback and carries its _id as entity_id; with
 * null content it goes through postGeneralFeedback without one. onCreate must set callback before
 * the first send, since a successful reply hands that callback to Utils.showFeedbackWithCallback,
 * which leads to onComplete. Both closing and completion dismiss the dialog and call
 * itemClickListener with (0, 0, 0).
 */
package com.jaltanex.anveshijain.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.HomePageResponse;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

public class LiveEventFeedbackDialog extends Dialog implements View.OnClickListener, Utils.Callback {
    public ImageView closeButton, eventImage;
    public TextView eventNameView, sendButton;
    public RatingBar ratingBar;
    public EditText commentInput;
    public Context context;
    public BucketInnerContent content;
    public ClickItemPosition itemClickListener;
    public CustomProgressBar progressBar;
    public Utils.Callback callback;
    /**
     * Category tag attached to each analytics event sent from the two post methods.
     */
    public String logTag = "LiveEventFeedback";

    /**
     * content may be null, which selects the general feedback path; itemClickListener must be
     * non-null because the close button and onComplete both call it unconditionally.
     */
    public LiveEventFeedbackDialog(Context context, BucketInnerContent content, ClickItemPosition itemClickListener) {
        super(context);
        this.context = context;
        this.content = content;
        progressBar = new CustomProgressBar(context, "");
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.live_event_feedback_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps are ignored, so the dialog ends only through the close
        // button or onComplete.
        this.setCancelable(false);
        // showFeedbackWithCallback reports back through this field, which leads to onComplete.
        this.callback = this;
        initViews();
        setListeners();
    }

    public final void initViews() {
        closeButton = findViewById(R.id.imageView_close);
        eventImage = findViewById(R.id.imageview_event);
        eventNameView = findViewById(R.id.txt_event_name);
        commentInput = findViewById(R.id.edt_comment);
        ratingBar = findViewById(R.id.ratingBar);
        sendButton = findViewById(R.id.txt_send);

        // With null content the event name keeps whatever text the layout gives it.
        if (content != null) {
            eventNameView.setText(content.name == null ? "" : content.name);
        }
    }

    public final void setListeners() {
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_close) {
            this.dismiss();
            // Same call as onComplete, so the listener receives identical arguments whether the
            // user closed the dialog or sent feedback.
            itemClickListener.onItemClick(0, 0, 0);
        } else if (id == R.id.txt_send) {
            if (validateRating()) {
                String comment = commentInput.getText() == null ? "" : commentInput.getText().toString();
                // Null text becomes empty and any other text is trimmed, e.g. "  great  " is sent
                // as "great"; an empty comment is still allowed.
                comment = TextUtils.isEmpty(comment) ? "" : comment.trim();

                // Without network only a message dialog appears and nothing is sent.
                if (Utils.isNetworkAvailable(context)) {
                    if (content != null) {
                        HashMap<String, String> params = new HashMap<>();
                        // content._id is put as it is; a null id is stored as a null value in the
                        // map.
                        params.put("entity_id", content._id);
                        params.put("feedback", comment);
                        // getRating returns a float, so four stars are sent as "4.0".
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        // The same version string is also passed as a separate argument to the API
                        // call.
                        params.put("v", "1.0.9");
                        postEventFeedback(params);
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("feedback", comment);
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        params.put("v", "1.0.9");
                        postGeneralFeedback(params);
                    }
                } else {
                    Utils.showMessageDialog(context, context.getString(R.string.msg_internet_connection));
                }
            }
        }
    }

    public final boolean validateRating() {
        // Zero means no star was chosen; any positive rating passes, and otherwise the error text
        // is shown instead of sending.
        if (ratingBar.getRating() == 0) {
            Utils.showErrorMessage(context, "Please rate between 1 to 5 stars");
            return false;
        }
        return true;
    }

    public final void postGeneralFeedback(final HashMap<String, String> params) {
        // The progress bar is shown before the request and cancelled first in every callback path.
        progressBar.show();
        String token = SingletonUserInfo.getInstance().getAuthToken();
        PostApiClient.getApiService().postGeneralFeedback(token, params, "1.0.9").enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onSuccess(Response<HomePageResponse> result) {
                progressBar.cancel();
                // Success needs a non-null body with statusCode 200; anything else shows an error
                // with a null message.
                if (result.body() != null && result.body().statusCode == 200) {
                    if (result.body().error) {
                        // Uses the first server error message, or null when the list is missing or
                        // empty.
                        String errorMessage = result.body().errorMessages != null && !result.body().errorMessages.isEmpty() ? result.body().errorMessages.get(0) : null;
                        Utils.showErrorMessage(context, errorMessage);
                        // The general params hold no entity_id, so these analytics labels read
                        // "postEventFeedback : null".
                        Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : " + errorMessage);
                    } else {
                        // Passes callback, which is this dialog, so Utils can end the flow through
                        // onComplete.
                        Utils.showFeedbackWithCallback(context, result.body().message, callback);
                        Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Success : " + result.body().message);
                    }
                } else {
                    Utils.showErrorMessage(context, null);
                    Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                }
            }

            @Override
            public void onFailure(int code, String err) {
                progressBar.cancel();
                Utils.showErrorMessage(context, err);
                Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : " + err);
            }
        });

    }

    /**
     * Same reply handling as postGeneralFeedback, but through the event endpoint and with
     * entity_id present in params.
     */
    public final void postEventFeedback(final HashMap<String, String> params) {
        progressBar.show();
        String token = SingletonUserInfo.getInstance().getAuthToken();
        PostApiClient.getApiService().postEventFeedback(token, params, "1.0.9").enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onSuccess(Response<HomePageResponse> result) {
                progressBar.cancel();
                if (result.body() != null && result.body().statusCode == 200) {
                    if (result.body().error) {
                        String errorMessage = result.body().errorMessages != null && !result.body().errorMessages.isEmpty() ? result.body().errorMessages.get(0) : null;
                        Utils.showErrorMessage(context, errorMessage);
                        Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : " + errorMessage);
                    } else {
                        Utils.showFeedbackWithCallback(context, result.body().message, callback);
                        Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Success : " + result.body().message);
                    }
                } else {
                    Utils.showErrorMessage(context, null);
                    Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                }
            }

            @Override
            public void onFailure(int code, String err) {
                progressBar.cancel();
                Utils.showErrorMessage(context, err);
                Utils.sendAnalyticsEvent(logTag, "postEventFeedback : " + params.get("entity_id"), "Failed : " + err);
            }
        });

    }

    @Override
    public void onComplete() {
        // Reached through callback after a successful post; dismisses and notifies the listener
        // the same way the close button does.
        this.dismiss();
        itemClickListener.onItemClick(0, 0, 0);
    }
}
