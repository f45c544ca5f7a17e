/*
 * Carries no state through a Parcel: writeToParcel puts nothing in and the Parcel constructor
 * takes nothing out, so an unparceled instance is a fresh, empty object.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The count block of a bucket. No field of it is read by the app.
 */
public class LikeCommentCount implements Parcelable {

    public LikeCommentCount() {
    }

    public LikeCommentCount(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<LikeCommentCount> CREATOR = new Creator<LikeCommentCount>() {
        @Override
        public LikeCommentCount createFromParcel(Parcel in) {
            return new LikeCommentCount(in);
        }

        @Override
        public LikeCommentCount[] newArray(int size) {
            return new LikeCommentCount[size];
        }
    };
}
