/*
 * Holds the display strings of one greeting order. from() flattens a server order into them,
 * reducing its status history to three step dates and preferring a thumbnail over a cover for the
 * occasion icon. The Parcel constructor and writeToParcel move all sixteen strings in one fixed
 * order, so a detail can be passed between screens.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A greeting order as the order detail screen shows it. Built by the app, not parsed.
 */
public class GreetingOrderDetail implements Parcelable {

    public String orderId;
    public String occasionIconUrl;
    public String occasionName;
    public String occasionDate;
    public String greetingReceiver;
    public String relationship;
    public String message;
    public String greetingSender;
    public String paymentDate;
    public String pendingDate;
    public String receivedDate;
    public String declinedDate;
    public String declinedReason;
    public String thumbnailUrl;
    public String videoUrl;
    public String downloadUrl;

    public GreetingOrderDetail() {
    }

    /**
     * An order as the server sends it. Its history sets the step dates, in list order: pending,
     * submitted and processing the pending date, completed the received date, rejected the
     * declined date.
     */
    public static GreetingOrderDetail from(RequestGreeting.Shoutout order) {
        // Fields with no source in the order stay null.
        GreetingOrderDetail detail = new GreetingOrderDetail();
        detail.orderId = order.id;
        // Without an occasion, both its name and its icon stay null.
        if (order.occasion != null) {
            detail.occasionName = order.occasion.name;
            if (order.occasion.photo != null) {
                // Prefers the thumbnail and falls back to the cover.
                detail.occasionIconUrl = order.occasion.photo.thumb != null ? order.occasion.photo.thumb : order.occasion.photo.cover;
            }
        }
        detail.occasionDate = order.scheduleAt;
        detail.greetingReceiver = order.toName;
        detail.relationship = order.relationship;
        detail.message = order.message;
        detail.greetingSender = order.fromName;
        detail.paymentDate = order.createdAt;
        // Steps are applied in list order, so a later step of the same group overwrites an earlier
        // one. With pending then processing, pendingDate ends up as the processing step's
        // executed_at.
        if (order.history != null) {
            for (RequestGreeting.History step : order.history) {
                // A null status is skipped, because a switch on a null String throws a
                // NullPointerException.
                if (step.status == null) {
                    continue;
                }
                switch (step.status) {
                    case "pending":
                    case "submitted":
                    case "processing":
                        detail.pendingDate = step.executed_at;
                        break;
                    case "completed":
                        detail.receivedDate = step.executed_at;
                        break;
                    case "rejected":
                        detail.declinedDate = step.executed_at;
                        break;
                    // Unknown statuses set no date.
                    default:
                        break;
                }
            }
        }
        detail.declinedReason = order.declinedReason;
        detail.thumbnailUrl = order.thumbnailUrl;
        detail.videoUrl = order.videoUrl;
        detail.downloadUrl = order.downloadUrl;
        return detail;
    }

    /**
     * Reads in the same order that writeToParcel writes; any new field needs the same position on
     * both sides.
     */
    public GreetingOrderDetail(Parcel in) {
        orderId = in.readString();
        occasionIconUrl = in.readString();
        occasionName = in.readString();
        occasionDate = in.readString();
        greetingReceiver = in.readString();
        relationship = in.readString();
        message = in.readString();
        greetingSender = in.readString();
        paymentDate = in.readString();
        pendingDate = in.readString();
        receivedDate = in.readString();
        declinedDate = in.readString();
        declinedReason = in.readString();
        thumbnailUrl = in.readString();
        videoUrl = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(orderId);
        dest.writeString(occasionIconUrl);
        dest.writeString(occasionName);
        dest.writeString(occasionDate);
        dest.writeString(greetingReceiver);
        dest.writeString(relationship);
        dest.writeString(message);
        dest.writeString(greetingSender);
        dest.writeString(paymentDate);
        dest.writeString(pendingDate);
        dest.writeString(receivedDate);
        dest.writeString(declinedDate);
        dest.writeString(declinedReason);
        dest.writeString(thumbnailUrl);
        dest.writeString(videoUrl);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild details from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<GreetingOrderDetail> CREATOR = new Creator<GreetingOrderDetail>() {
        @Override
        public GreetingOrderDetail createFromParcel(Parcel in) {
            return new GreetingOrderDetail(in);
        }

        @Override
        public GreetingOrderDetail[] newArray(int size) {
            return new GreetingOrderDetail[size];
        }
    };
}
