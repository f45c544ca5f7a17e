package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist block of bucket list responses. No field of it is read by the app.
 */
public class ArtistInfo implements Parcelable {

    public ArtistInfo() {
    }

    public ArtistInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistInfo> CREATOR = new Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };
}
