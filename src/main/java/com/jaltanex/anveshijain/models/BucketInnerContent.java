/*
 * A content item that can also move between components as a Parcel. writeToParcel writes the
 * string fields in a fixed order, then the nullable wrappers behind a marker byte, then
 * children_count, and the Parcel constructor reads them back in exactly that order. The class is
 * Serializable as well, so the same object can also go through Java serialization.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.anveshijain.models.sqlite.PollOption;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One content item of a bucket (photo, video, album, post, poll) as the server sends it. Its
 * fields carry the same names as the cached row models.sqlite.BucketContentsData, so the
 * conversion to that row (and to VideoBucketContentsData) copies field by field. Counts, coins,
 * flags and dates are strings, as in the row.
 */
public class BucketInnerContent implements Parcelable, Serializable {

    /**
     * A fixed version id stops Java serialization from computing one from the class shape, so
     * serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public String code;
    public String _id;
    public String parent_id;
    public String artist_id;
    public String bucket_id;
    public String type;
    public String level;
    public String name;
    public String caption;
    public String ordering;
    public String status;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String is_album;
    public String coins;
    public String commercial_type;
    public String locked;
    public String photo_cover;
    public String photo_thumb_s;
    public String photo_thumb_m;
    public String video_cover;
    public String embed_code;
    public String player_type;
    public String video_url;
    public String like_count;
    public String comment_count;
    public String count;
    public String web_url;
    public String web_label;
    public String human_readable_created_date;
    public String expired_at;
    public String total_votes;
    public String facebook_id;
    public String is_commentbox_enable;
    public String duration;
    public String partial_play_duration;
    /**
     * These wrappers may be null, meaning the value is absent. The Parcel tells null apart from a
     * value with a marker byte.
     */
    public Boolean is_expired;
    public Integer age_restriction;
    public Long views;
    /**
     * A primitive, so it is 0 when never set.
     */
    public int children_count;
    /**
     * A poll's answers (type "poll"); kept offline by the feeds, not carried in the Parcel.
     */
    public ArrayList<PollOption> poll_options;

    public BucketInnerContent() {
    }

    /**
     * Must read in the same order as writeToParcel. A field added to only one side, or at a
     * different place, shifts every later value.
     */
    public BucketInnerContent(Parcel in) {
        code = in.readString();
        _id = in.readString();
        parent_id = in.readString();
        artist_id = in.readString();
        bucket_id = in.readString();
        type = in.readString();
        level = in.readString();
        name = in.readString();
        caption = in.readString();
        ordering = in.readString();
        status = in.readString();
        source = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        date_diff_for_human = in.readString();
        is_album = in.readString();
        coins = in.readString();
        commercial_type = in.readString();
        locked = in.readString();
        photo_cover = in.readString();
        photo_thumb_s = in.readString();
        photo_thumb_m = in.readString();
        video_cover = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
        video_url = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        count = in.readString();
        web_url = in.readString();
        web_label = in.readString();
        human_readable_created_date = in.readString();
        expired_at = in.readString();
        total_votes = in.readString();
        facebook_id = in.readString();
        is_commentbox_enable = in.readString();
        duration = in.readString();
        partial_play_duration = in.readString();
        byte expired = in.readByte();
        // A marker of 0 gives null, 1 gives true, and any other value (2 as written) gives false.
        is_expired = expired == 0 ? null : expired == 1;
        // The marker is read first, and the value follows only when the marker is non-zero. An
        // age_restriction of 18 reads as byte 1 and then int 18; null is the lone byte 0, so
        // readInt is skipped.
        age_restriction = in.readByte() == 0 ? null : in.readInt();
        views = in.readByte() == 0 ? null : in.readLong();
        // children_count comes last, after the three marked values.
        children_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that the constructor reads.
        dest.writeString(code);
        dest.writeString(_id);
        dest.writeString(parent_id);
        dest.writeString(artist_id);
        dest.writeString(bucket_id);
        dest.writeString(type);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(ordering);
        dest.writeString(status);
        dest.writeString(source);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(date_diff_for_human);
        dest.writeString(is_album);
        dest.writeString(coins);
        dest.writeString(commercial_type);
        dest.writeString(locked);
        dest.writeString(photo_cover);
        dest.writeString(photo_thumb_s);
        dest.writeString(photo_thumb_m);
        dest.writeString(video_cover);
        dest.writeString(embed_code);
        dest.writeString(player_type);
        dest.writeString(video_url);
        dest.writeString(like_count);
        dest.writeString(comment_count);
        dest.writeString(count);
        dest.writeString(web_url);
        dest.writeString(web_label);
        dest.writeString(human_readable_created_date);
        dest.writeString(expired_at);
        dest.writeString(total_votes);
        dest.writeString(facebook_id);
        dest.writeString(is_commentbox_enable);
        dest.writeString(duration);
        dest.writeString(partial_play_duration);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (is_expired == null ? 0 : is_expired ? 1 : 2));
        // Same presence scheme as the constructor expects: 0 alone for null, or 1 followed by the
        // value.
        if (age_restriction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(age_restriction);
        }
        if (views == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(views);
        }
        // Written unconditionally, because the int can't be null.
        dest.writeInt(children_count);
    }

    @Override
    public int describeContents() {
        // The Parcel holds no file descriptors, so no special flags are needed.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild items and to make typed arrays of them.
     */
    public static final Creator<BucketInnerContent> CREATOR = new Creator<BucketInnerContent>() {
        @Override
        public BucketInnerContent createFromParcel(Parcel in) {
            return new BucketInnerContent(in);
        }

        @Override
        public BucketInnerContent[] newArray(int size) {
            return new BucketInnerContent[size];
        }
    };
}
