/*
 * Parcelable page of BucketInnerContent items with its PaginateData. The list goes first as a
 * typed list and the pagination object second, and that sequence must match on both sides.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketContents implements Parcelable {

    public ArrayList<BucketInnerContent> list;
    public PaginateData paginate_data;

    public BucketContents(Parcel in) {
        // Rebuilds each list element through BucketInnerContent.CREATOR. A list that was written
        // as null comes back as null, not as an empty list.
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list without per-element class names, which is why the constructor must name
        // the element CREATOR explicitly.
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketContents> CREATOR = new Creator<BucketContents>() {
        @Override
        public BucketContents createFromParcel(Parcel in) {
            return new BucketContents(in);
        }

        @Override
        public BucketContents[] newArray(int size) {
            return new BucketContents[size];
        }
    };
}
