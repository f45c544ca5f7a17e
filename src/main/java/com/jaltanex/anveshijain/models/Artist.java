package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist block of the artist configuration. No field of it is read by the app.
 */
public class Artist implements Parcelable {

    public Artist() {
    }

    public Artist(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
