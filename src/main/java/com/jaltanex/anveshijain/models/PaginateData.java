package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging block of list responses: last_page is the number of the last page, total is compared
 * with the current page number by some callers as well.
 */
public class PaginateData implements Parcelable {

    public int last_page;
    public int total;

    public PaginateData() {
    }

    public PaginateData(Parcel in) {
        last_page = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(last_page);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaginateData> CREATOR = new Creator<PaginateData>() {
        @Override
        public PaginateData createFromParcel(Parcel in) {
            return new PaginateData(in);
        }

        @Override
        public PaginateData[] newArray(int size) {
            return new PaginateData[size];
        }
    };
}
