/*
 * Two image addresses that can cross a Parcel; the Parcel constructor reads the strings back in
 * exactly the order writeToParcel writes them, thumb then cover.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image addresses of an item (bucket icon, sticker, occasion, artist cover).
 */
public class Photo implements Parcelable {

    public String thumb;
    public String cover;

    public Photo() {
    }

    public Photo(Parcel in) {
        thumb = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, because swapping these two lines would
        // swap thumb and cover after unparceling without any error; a null in either field comes
        // back as null.
        dest.writeString(thumb);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
