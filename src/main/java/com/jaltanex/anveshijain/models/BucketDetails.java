/*
 * Parcelable record for a single bucket, holding string attributes, a LikeCommentCount and a
 * Photo. The parcel sequence places count between slug and created_at, not where the field is
 * declared, and the write and read methods must keep this same sequence. All other fields are
 * plain strings, so a mismatch in position would not fail loudly; it would silently swap values
 * between fields.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BucketDetails implements Parcelable {

    public String _id;
    public String artist_id;
    public String level;
    public String name;
    public String caption;
    public String ordering;
    public String status;
    public String slug;
    public String created_at;
    public String updated_at;
    public LikeCommentCount count;
    public Photo photo;
    public String code;

    /**
     * Reads count right after slug, matching writeToParcel, even though count is declared after
     * updated_at.
     */
    public BucketDetails(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        level = in.readString();
        name = in.readString();
        caption = in.readString();
        ordering = in.readString();
        status = in.readString();
        slug = in.readString();
        // A null count or photo is written as a null marker and reads back as null, so callers
        // must handle both being absent.
        count = in.readParcelable(LikeCommentCount.class.getClassLoader());
        created_at = in.readString();
        updated_at = in.readString();
        photo = in.readParcelable(Photo.class.getClassLoader());
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(ordering);
        dest.writeString(status);
        dest.writeString(slug);
        // Writing count here, between slug and created_at, is what fixes its position for the
        // constructor's read.
        dest.writeParcelable(count, flags);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeParcelable(photo, flags);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketDetails> CREATOR = new Creator<BucketDetails>() {
        @Override
        public BucketDetails createFromParcel(Parcel in) {
            return new BucketDetails(in);
        }

        @Override
        public BucketDetails[] newArray(int size) {
            return new BucketDetails[size];
        }
    };
}
