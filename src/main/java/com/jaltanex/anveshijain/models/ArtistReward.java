/*
 * Parcelable record holding a name, an id and a cover Photo. It is written and read back in the
 * sequence first_name, last_name, _id, cover, and that sequence must match on both sides.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistReward implements Parcelable {

    public String first_name;
    public String last_name;
    public String _id;
    public Photo cover;

    /**
     * Reads fields in the same sequence writeToParcel writes them. A null cover is written as a
     * null marker and reads back as null.
     */
    public ArtistReward(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        _id = in.readString();
        cover = in.readParcelable(Photo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(_id);
        dest.writeParcelable(cover, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistReward> CREATOR = new Creator<ArtistReward>() {
        @Override
        public ArtistReward createFromParcel(Parcel in) {
            return new ArtistReward(in);
        }

        @Override
        public ArtistReward[] newArray(int size) {
            return new ArtistReward[size];
        }
    };
}
