/*
 * Has the same shape and parcel sequence as BucketData, but its list holds BucketDetails items.
 * The sequence is list, artist, paginate_data, contents on both sides, independent of the order of
 * the field declarations.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData2 implements Parcelable {

    public ArrayList<BucketDetails> list;
    public ArtistInfo artist;
    public BucketContents contents;
    public PaginateData paginate_data;

    public BucketData2(Parcel in) {
        // Uses BucketDetails.CREATOR for the elements. A null list written by writeTypedList reads
        // back as null.
        list = in.createTypedArrayList(BucketDetails.CREATOR);
        artist = in.readParcelable(ArtistInfo.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        contents = in.readParcelable(BucketContents.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must mirror the constructor exactly, with paginate_data written before
        // contents.
        dest.writeTypedList(list);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(paginate_data, flags);
        dest.writeParcelable(contents, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketData2> CREATOR = new Creator<BucketData2>() {
        @Override
        public BucketData2 createFromParcel(Parcel in) {
            return new BucketData2(in);
        }

        @Override
        public BucketData2[] newArray(int size) {
            return new BucketData2[size];
        }
    };
}
