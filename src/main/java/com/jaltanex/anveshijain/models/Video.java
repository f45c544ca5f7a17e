/*
 * A video's url and cover that can cross a Parcel; the Parcel constructor reads the two strings in
 * the same order that writeToParcel writes them.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable video: its address and its cover image (e.g. the greeting "how it works" video).
 */
public class Video implements Parcelable {

    public String url;
    public String cover;

    public Video() {
    }

    public Video(Parcel in) {
        url = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url goes first and cover second, and the Parcel constructor relies on that order; a null
        // in either field is read back as null.
        dest.writeString(url);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
