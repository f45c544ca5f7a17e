/*
 * A comment row that can be parceled: writeToParcel writes fourteen strings and then the replies
 * count, and the Parcel constructor reads them back in that exact order. Every field is public,
 * and the author's name, email, picture and gender sit next to the comment's own fields.
 */
package com.jaltanex.anveshijain.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment row as shown, cached (table 8, by bucketId and contentId) and handed to the replies
 * screen (extra CHAT_OBJECT). The author's details are flattened into the row.
 */
public class CommentsListInfo implements Parcelable {

    public String bucketId;
    public String contentId;
    public String _id;
    public String comment;
    public String type;
    public String date_diff_for_human;
    public String status;
    public String replied_by;
    public String commented_by;
    public String email;
    public String first_name;
    public String last_name;
    public String picture;
    public String gender;
    /**
     * replies is a primitive int, so it defaults to 0 and is never null, unlike the string fields;
     * it is written last and read last.
     */
    public int replies;

    public CommentsListInfo() {
    }

    /**
     * Reads by position. If only this constructor or only writeToParcel were reordered, a value
     * such as the comment text would land in _id with no exception, because every slot before
     * replies is a string.
     */
    public CommentsListInfo(Parcel in) {
        bucketId = in.readString();
        contentId = in.readString();
        _id = in.readString();
        comment = in.readString();
        type = in.readString();
        date_diff_for_human = in.readString();
        status = in.readString();
        replied_by = in.readString();
        commented_by = in.readString();
        email = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        picture = in.readString();
        gender = in.readString();
        replies = in.readInt();
    }

    /**
     * flags is not consulted, so the whole row is written every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(contentId);
        dest.writeString(_id);
        dest.writeString(comment);
        dest.writeString(type);
        dest.writeString(date_diff_for_human);
        dest.writeString(status);
        dest.writeString(replied_by);
        dest.writeString(commented_by);
        dest.writeString(email);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(picture);
        dest.writeString(gender);
        dest.writeInt(replies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR to rebuild rows from a Parcel; createFromParcel hands
     * straight to the Parcel constructor.
     */
    public static final Creator<CommentsListInfo> CREATOR = new Creator<CommentsListInfo>() {
        @Override
        public CommentsListInfo createFromParcel(Parcel in) {
            return new CommentsListInfo(in);
        }

        @Override
        public CommentsListInfo[] newArray(int size) {
            return new CommentsListInfo[size];
        }
    };
}
