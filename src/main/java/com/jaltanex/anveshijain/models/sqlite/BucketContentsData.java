/*
 * Holds one content record as a Parcelable so Android components can pass it to one another. Most
 * fields are Strings kept exactly as given, with a nullable Long id and a Boolean expiry flag, and
 * the class parses or checks none of them. writeToParcel flattens the fields into a Parcel in a
 * fixed order. The Parcel constructor reads them back in that same order, and the framework
 * reaches it through CREATOR. The Parcel carries no field names, so the write order and the read
 * order are the only contract between the two.
 */
package com.jaltanex.anveshijain.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public, so callers can read or set it directly or through the getters and
 * setters. No method checks a value's format, range or nullness.
 */
public class BucketContentsData implements Parcelable{
    /**
     * Boxed Long, so it can be null. Because of that, the parcel code writes a presence byte
     * before the number instead of writing the long directly.
     */
    public Long id;
    public String code;
    /**
     * Kept separately from the Long id above. It is a String, set only through its constructor
     * parameter, set_id or the parcel.
     */
    public String _id;
    public String parent_id;
    public String artist_id;
    public String bucket_id;

    /**
     * These values are stored as raw text even where they look numeric or boolean, such as coins,
     * locked or like_count. Any caller that compares or does arithmetic on them has to parse the
     * string and handle null itself.
     */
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
    /**
     * These three fields have no getter or setter, and the long constructor does not set them.
     * They are filled only by direct field access or by reading a Parcel.
     */
    public String is_commentbox_enable;
    public String duration;
    public String partial_play_duration;

    /**
     * Starts as false, unlike every other field. The setter or the long constructor can still make
     * it null, so it has three possible states.
     */
    public Boolean is_expired = false;

    /**
     * Leaves every field null except is_expired, which stays false.
     */
    public BucketContentsData() { }

    public BucketContentsData(Long id) {
        this.id = id;
    }

    /**
     * The parameter order differs from the parcel order: duration comes here between video_cover
     * and embed_code, but the parcel writes it after is_commentbox_enable. Keep this in mind when
     * passing arguments by position. facebook_id, is_commentbox_enable, partial_play_duration,
     * age_restriction and views stay null, and passing null for is_expired replaces the false
     * default.
     */
    public BucketContentsData(Long id, String code, String _id, String parent_id, String artist_id, String bucket_id, String type, String level, String name, String caption, String ordering, String status, String source, String created_at, String updated_at, String date_diff_for_human, String is_album, String coins, String commercial_type, String locked, String photo_cover, String photo_thumb_s, String photo_thumb_m, String video_cover, String duration, String embed_code, String player_type, String video_url, String like_count, String comment_count, String count, String web_url, String web_label, String human_readable_created_date, String expired_at, String total_votes, Boolean is_expired) {
        this.id = id;
        this.code = code;
        this._id = _id;
        this.parent_id = parent_id;
        this.artist_id = artist_id;
        this.bucket_id = bucket_id;

        this.type = type;
        this.level = level;
        this.name = name;
        this.caption = caption;
        this.ordering = ordering;
        this.status = status;
        this.source = source;
        this.created_at = created_at;
        this.updated_at = updated_at;

        this.date_diff_for_human = date_diff_for_human;
        this.is_album = is_album;
        this.coins = coins;
        this.commercial_type = commercial_type;
        this.locked = locked;

        this.photo_cover = photo_cover;
        this.photo_thumb_s = photo_thumb_s;
        this.photo_thumb_m = photo_thumb_m;
        this.video_cover = video_cover;

        this.duration = duration;
        this.embed_code = embed_code;
        this.player_type = player_type;
        this.video_url = video_url;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.count = count;
        this.web_url = web_url;
        this.web_label = web_label;
        this.human_readable_created_date = human_readable_created_date;
        this.expired_at = expired_at;
        this.total_votes = total_votes;
        this.is_expired = is_expired;
    }

    public Long getId() {
        return id;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public String getCaption() {
        return caption;
    }

    public String getCode() {
        return code;
    }

    public String getCoins() {
        return coins;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getCommercial_type() {
        return commercial_type;
    }

    public String getCount() {
        return count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDate_diff_for_human() {
        return date_diff_for_human;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getHuman_readable_created_date() {
        return human_readable_created_date;
    }

    public String getIs_album() {
        return is_album;
    }

    /**
     * Returns the boxed value, which may be null. Unboxing it directly, as in an if condition,
     * throws NullPointerException in that case.
     */
    public Boolean getIs_expired() {
        return is_expired;
    }

    public String getLevel() {
        return level;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }

    public String getOrdering() {
        return ordering;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public String getPhoto_thumb_m() {
        return photo_thumb_m;
    }

    public String getPhoto_thumb_s() {
        return photo_thumb_s;
    }

    public String getPlayer_type() {
        return player_type;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_votes() {
        return total_votes;
    }

    public String getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getWeb_label() {
        return web_label;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String get_id() {
        return _id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setCommercial_type(String commercial_type) {
        this.commercial_type = commercial_type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate_diff_for_human(String date_diff_for_human) {
        this.date_diff_for_human = date_diff_for_human;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public void setHuman_readable_created_date(String human_readable_created_date) {
        this.human_readable_created_date = human_readable_created_date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public void setIs_expired(Boolean is_expired) {
        this.is_expired = is_expired;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    public void setPhoto_thumb_m(String photo_thumb_m) {
        this.photo_thumb_m = photo_thumb_m;
    }

    public void setPhoto_thumb_s(String photo_thumb_s) {
        this.photo_thumb_s = photo_thumb_s;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal_votes(String total_votes) {
        this.total_votes = total_votes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWeb_label(String web_label) {
        this.web_label = web_label;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Returns 0 because the parcel written below holds only primitives and strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte for the nullable id. For example, id 42 writes byte 1 then long 42, while
        // a null id writes only byte 0 and no long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // writeString accepts null and readString returns it, so the String fields need no
        // presence byte of their own.
        dest.writeString(this.code);
        dest.writeString(this._id);
        dest.writeString(this.parent_id);
        dest.writeString(this.artist_id);
        dest.writeString(this.bucket_id);

        dest.writeString(this.type);
        dest.writeString(this.level);
        dest.writeString(this.name);
        dest.writeString(this.caption);
        dest.writeString(this.ordering);
        dest.writeString(this.status);
        dest.writeString(this.source);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);

        dest.writeString(this.date_diff_for_human);
        dest.writeString(this.is_album);
        dest.writeString(this.coins);
        dest.writeString(this.commercial_type);
        dest.writeString(this.locked);

        dest.writeString(this.photo_cover);
        dest.writeString(this.photo_thumb_s);
        dest.writeString(this.photo_thumb_m);
        dest.writeString(this.video_cover);

        dest.writeString(this.embed_code);
        dest.writeString(this.player_type);
        dest.writeString(this.video_url);
        dest.writeString(this.like_count);
        dest.writeString(this.comment_count);
        dest.writeString(this.count);
        dest.writeString(this.web_url);
        dest.writeString(this.web_label);
        dest.writeString(this.human_readable_created_date);
        dest.writeString(this.expired_at);
        dest.writeString(this.total_votes);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (this.is_expired == null ? 0 : this.is_expired ? 1 : 2));
        // These four strings come after the is_expired byte, not next to the other strings. This
        // position is part of the layout the reader depends on.
        dest.writeString(this.facebook_id);
        dest.writeString(this.is_commentbox_enable);
        dest.writeString(this.duration);
        dest.writeString(this.partial_play_duration);
        // age_restriction is an Integer, so it uses the same presence-byte scheme as id, but with
        // writeInt. For example, 18 writes byte 1 then int 18.
        if (this.age_restriction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.age_restriction);
        }
        // views is a Long and is written last, with a presence byte followed by writeLong.
        if (this.views == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.views);
        }
    }

    /**
     * Rebuilds an object by reading the parcel in the order writeToParcel wrote it. The Parcel
     * must be positioned at the start of such a record, or every field will shift.
     */
    public BucketContentsData(Parcel in) {
        // Only a zero byte means null. Any other value is taken as present, and the next eight
        // bytes are read as the long.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.code = in.readString();
        this._id = in.readString();
        this.parent_id = in.readString();
        this.artist_id = in.readString();
        this.bucket_id = in.readString();

        this.type = in.readString();
        this.level = in.readString();
        this.name = in.readString();
        this.caption = in.readString();
        this.ordering = in.readString();
        this.status = in.readString();
        this.source = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();

        this.date_diff_for_human = in.readString();
        this.is_album = in.readString();
        this.coins = in.readString();
        this.commercial_type = in.readString();
        this.locked = in.readString();

        this.photo_cover = in.readString();
        this.photo_thumb_s = in.readString();
        this.photo_thumb_m = in.readString();
        this.video_cover = in.readString();

        this.embed_code = in.readString();
        this.player_type = in.readString();
        this.video_url = in.readString();
        this.like_count = in.readString();
        this.comment_count = in.readString();
        this.count = in.readString();
        this.web_url = in.readString();
        this.web_label = in.readString();
        this.human_readable_created_date = in.readString();
        this.expired_at = in.readString();
        this.total_votes = in.readString();
        // Decodes the three-state byte. 0 gives null, 1 gives true, and 2, or any other value,
        // gives false.
        byte tmpIs_expired = in.readByte();
        this.is_expired = tmpIs_expired == 0 ? null : tmpIs_expired == 1;
        this.facebook_id = in.readString();
        this.is_commentbox_enable = in.readString();
        this.duration = in.readString();
        this.partial_play_duration = in.readString();
        // Reads the presence byte and then an int, mirroring how age_restriction was written.
        if (in.readByte() == 0) {
            this.age_restriction = null;
        } else {
            this.age_restriction = in.readInt();
        }
        // The final read, for views. It must stay last to match the write side.
        if (in.readByte() == 0) {
            this.views = null;
        } else {
            this.views = in.readLong();
        }
    }

    /**
     * The Parcelable mechanism finds this static field by the name CREATOR to rebuild objects, so
     * it must stay public, static and named exactly this.
     */
    public static final Creator<BucketContentsData> CREATOR = new Creator<BucketContentsData>() {
        @Override
        public BucketContentsData createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so that constructor is the only place where the
            // read order is defined.
            return new BucketContentsData(source);
        }

        @Override
        public BucketContentsData[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills the
            // slots later.
            return new BucketContentsData[size];
        }
    };

    /**
     * Declared after CREATOR but still an ordinary instance field. It has no getter or setter,
     * starts as null, and is set only by direct access or by reading a Parcel.
     */
    public Integer age_restriction;

    /**
     * Also starts as null and is written to the parcel with a presence byte, like id.
     */
    public Long views;
}
