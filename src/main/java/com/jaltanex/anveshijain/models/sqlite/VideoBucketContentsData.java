/*
 * A video content item that can be parceled. writeToParcel writes twenty-five strings first, then
 * age_restriction and views, each behind a marker byte, then childrenCount; the Parcel constructor
 * reads them back in the same order. Any new field needs matching, same-position lines in both
 * methods.
 */
package com.jaltanex.anveshijain.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video item of a video bucket, as listed, cached (table 6) and handed to the playlist player.
 * Counts, coins, durations (partial_play_duration in milliseconds) and flags are strings.
 */
public class VideoBucketContentsData implements Parcelable {

    public String _id;
    public String bucket_id;
    public String type;
    public String name;
    public String caption;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String is_album;
    public String coins;
    public String commercial_type;
    public String locked;
    public String photo_cover;
    public String video_cover;
    public String embed_code;
    public String player_type;
    public String video_url;
    public String partial_play_duration;
    public String duration;
    public String like_count;
    public String comment_count;
    public String web_url;
    public String web_label;
    public String is_commentbox_enable;
    /**
     * age_restriction and views are boxed so they can be absent, and the Parcel code keeps that
     * difference instead of turning null into 0.
     */
    public Integer age_restriction;
    public Long views;
    /**
     * Gson maps the JSON key children_count onto this camelCase field; as a primitive int it is 0
     * when the key is missing.
     */
    @SerializedName("children_count")
    public int childrenCount;

    public VideoBucketContentsData() {
    }

    public VideoBucketContentsData(Parcel in) {
        _id = in.readString();
        bucket_id = in.readString();
        type = in.readString();
        name = in.readString();
        caption = in.readString();
        source = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        date_diff_for_human = in.readString();
        is_album = in.readString();
        coins = in.readString();
        commercial_type = in.readString();
        locked = in.readString();
        photo_cover = in.readString();
        video_cover = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
        video_url = in.readString();
        partial_play_duration = in.readString();
        duration = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        web_url = in.readString();
        web_label = in.readString();
        is_commentbox_enable = in.readString();
        // A marker byte of 0 means the value was null and nothing follows; any other byte means
        // the number follows. Reading the int without checking would eat the bytes that belong to
        // views and push childrenCount out of place.
        age_restriction = in.readByte() == 0 ? null : in.readInt();
        views = in.readByte() == 0 ? null : in.readLong();
        childrenCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(bucket_id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(source);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(date_diff_for_human);
        dest.writeString(is_album);
        dest.writeString(coins);
        dest.writeString(commercial_type);
        dest.writeString(locked);
        dest.writeString(photo_cover);
        dest.writeString(video_cover);
        dest.writeString(embed_code);
        dest.writeString(player_type);
        dest.writeString(video_url);
        dest.writeString(partial_play_duration);
        dest.writeString(duration);
        dest.writeString(like_count);
        dest.writeString(comment_count);
        dest.writeString(web_url);
        dest.writeString(web_label);
        dest.writeString(is_commentbox_enable);
        // Passing a null Integer to writeInt would unbox it and throw NullPointerException, so
        // only a marker is written. For example, 18 goes out as byte 1 followed by int 18, and
        // null as byte 0 alone.
        if (age_restriction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(age_restriction);
        }
        // views follows the same marker scheme with a long, so a missing view count comes back as
        // null rather than 0.
        if (views == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(views);
        }
        // childrenCount needs no marker because a primitive int is never null; it stays last to
        // match the constructor.
        dest.writeInt(childrenCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild items, for example in a list handed to the
     * player; createFromParcel hands straight to the Parcel constructor.
     */
    public static final Creator<VideoBucketContentsData> CREATOR = new Creator<VideoBucketContentsData>() {
        @Override
        public VideoBucketContentsData createFromParcel(Parcel in) {
            return new VideoBucketContentsData(in);
        }

        @Override
        public VideoBucketContentsData[] newArray(int size) {
            return new VideoBucketContentsData[size];
        }
    };
}
