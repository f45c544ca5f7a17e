/*
 * Parcelable container holding a list of BucketInnerContent, artist info, a nested BucketContents
 * and pagination data. Its parcel sequence is list, artist, paginate_data, contents, which differs
 * from the field declaration order, so only the read and write methods, not the declarations, fix
 * the wire layout.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData implements Parcelable {

    public ArrayList<BucketInnerContent> list;
    public ArtistInfo artist;
    public BucketContents contents;
    public PaginateData paginate_data;

    /**
     * Reads paginate_data before contents to mirror writeToParcel, although the fields are
     * declared the other way round.
     */
    public BucketData(Parcel in) {
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        artist = in.readParcelable(ArtistInfo.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        contents = in.readParcelable(BucketContents.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence must stay identical to the constructor's read sequence. A change on
        // one side alone corrupts every later field.
        dest.writeTypedList(list);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(paginate_data, flags);
        dest.writeParcelable(contents, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketData> CREATOR = new Creator<BucketData>() {
        @Override
        public BucketData createFromParcel(Parcel in) {
            return new BucketData(in);
        }

        @Override
        public BucketData[] newArray(int size) {
            return new BucketData[size];
        }
    };
}
