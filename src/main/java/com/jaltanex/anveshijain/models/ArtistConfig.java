/*
 * Holds a configuration record with two nested Parcelable groups, Shoutout and StaticUrl, plus a
 * nested Artist, so that it can cross Android component boundaries inside a Parcel. Each class
 * writes its fields in writeToParcel and reads them back in its Parcel constructor in exactly the
 * same sequence, because a Parcel keeps no field names, only position. Nested objects are written
 * with writeParcelable and rebuilt with readParcelable, and the class loader of each nested type
 * is passed so Android can locate that type's CREATOR. Each CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.jaltanex.anveshijain.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistConfig implements Parcelable {

    public String _id;
    public String artist_id;
    public String android_version_name;
    public int android_version_no;
    public String social_bucket_id;
    public String fb_user_name;
    public String fb_page_url;
    public String fb_api_key;
    public String fb_api_secret;
    public String updated_at;
    public String created_at;
    public Artist artist;
    public Shoutout shoutout;
    public StaticUrl static_url;
    public String key;
    public String socket_url;
    public String last_updated_buckets;
    public String last_updated_packages;
    public String last_updated_gifts;
    public String android_force_update;

    /**
     * Reads in the same sequence that writeToParcel writes. Inserting, removing or reordering a
     * field on only one side shifts every later read onto the wrong data.
     */
    public ArtistConfig(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        android_version_name = in.readString();
        // This is the only int among the strings, so it must be read with readInt to match
        // writeInt. Reading it with readString would misalign every later field.
        android_version_no = in.readInt();
        social_bucket_id = in.readString();
        fb_user_name = in.readString();
        fb_page_url = in.readString();
        fb_api_key = in.readString();
        fb_api_secret = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        // A nested object written as null comes back as null here, so artist, shoutout and
        // static_url may each be null after unparcelling.
        artist = in.readParcelable(Artist.class.getClassLoader());
        shoutout = in.readParcelable(Shoutout.class.getClassLoader());
        static_url = in.readParcelable(StaticUrl.class.getClassLoader());
        key = in.readString();
        socket_url = in.readString();
        last_updated_buckets = in.readString();
        last_updated_packages = in.readString();
        last_updated_gifts = in.readString();
        android_force_update = in.readString();
    }

    /**
     * The write sequence must mirror the Parcel constructor field for field. Any field added to
     * the class also needs a matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(android_version_name);
        dest.writeInt(android_version_no);
        dest.writeString(social_bucket_id);
        dest.writeString(fb_user_name);
        dest.writeString(fb_page_url);
        dest.writeString(fb_api_key);
        dest.writeString(fb_api_secret);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        // Passes flags down so the nested objects are written with the same parcelable flags as
        // this one.
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(shoutout, flags);
        dest.writeParcelable(static_url, flags);
        dest.writeString(key);
        dest.writeString(socket_url);
        dest.writeString(last_updated_buckets);
        dest.writeString(last_updated_packages);
        dest.writeString(last_updated_gifts);
        dest.writeString(android_force_update);
    }

    /**
     * Returns 0 because none of the classes in this file carries file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays
     * when reading lists of this type.
     */
    public static final Creator<ArtistConfig> CREATOR = new Creator<ArtistConfig>() {
        @Override
        public ArtistConfig createFromParcel(Parcel in) {
            return new ArtistConfig(in);
        }

        @Override
        public ArtistConfig[] newArray(int size) {
            return new ArtistConfig[size];
        }
    };

    /**
     * Holds the shoutout settings: quota and coin values kept as strings, a charity flag and name,
     * and a nested Video. Its read and write sequences must match in the same way as those of the
     * outer class.
     */
    public static class Shoutout implements Parcelable {
        public String greeting_quota;
        public String greeting_coins;
        public String record_quota;
        public String record_coins;
        public boolean donate_to_charity;
        public String donate_charity_name;
        public Video how_to_video;

        public Shoutout(Parcel in) {
            greeting_quota = in.readString();
            greeting_coins = in.readString();
            record_quota = in.readString();
            record_coins = in.readString();
            // Parcel has no boolean read here, so the flag travels as one byte. Any nonzero byte
            // reads back as true, and writeToParcel writes 1 or 0.
            donate_to_charity = in.readByte() != 0;
            donate_charity_name = in.readString();
            how_to_video = in.readParcelable(Video.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(greeting_quota);
            dest.writeString(greeting_coins);
            dest.writeString(record_quota);
            dest.writeString(record_coins);
            // Encodes true as 1 and false as 0, which pairs with the nonzero check in the
            // constructor.
            dest.writeByte((byte) (donate_to_charity ? 1 : 0));
            dest.writeString(donate_charity_name);
            dest.writeParcelable(how_to_video, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Shoutout> CREATOR = new Creator<Shoutout>() {
            @Override
            public Shoutout createFromParcel(Parcel in) {
                return new Shoutout(in);
            }

            @Override
            public Shoutout[] newArray(int size) {
                return new Shoutout[size];
            }
        };
    }

    /**
     * Holds six URL strings. Write and read both run in declaration order, from privacy_policy to
     * process_flow.
     */
    public static class StaticUrl implements Parcelable {
        public String privacy_policy;
        public String shoutouts;
        public String terms_conditions;
        public String cancellation_refund_policy;
        public String faqs;
        public String process_flow;

        /**
         * Reads the six strings in the exact sequence that writeToParcel writes them.
         */
        public StaticUrl(Parcel in) {
            privacy_policy = in.readString();
            shoutouts = in.readString();
            terms_conditions = in.readString();
            cancellation_refund_policy = in.readString();
            faqs = in.readString();
            process_flow = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(privacy_policy);
            dest.writeString(shoutouts);
            dest.writeString(terms_conditions);
            dest.writeString(cancellation_refund_policy);
            dest.writeString(faqs);
            dest.writeString(process_flow);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets a Parcel rebuild a StaticUrl on its own as well as when it is nested in
         * ArtistConfig.
         */
        public static final Creator<StaticUrl> CREATOR = new Creator<StaticUrl>() {
            @Override
            public StaticUrl createFromParcel(Parcel in) {
                return new StaticUrl(in);
            }

            @Override
            public StaticUrl[] newArray(int size) {
                return new StaticUrl[size];
            }
        };
    }
}
