package com.jaltanex.anveshijain.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of a greeting request: the order just made (data.shoutout). The app reads camelCase
 * names; the JSON names are snake_case.
 */
public class RequestGreeting {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public Shoutout shoutout;
    }

    public static class Shoutout {
        @SerializedName(value = "_id", alternate = {"id"})
        public String id;
        public Occasion occasion;
        @SerializedName("schedule_at")
        public String scheduleAt;
        @SerializedName("to_name")
        public String toName;
        public String relationship;
        public String message;
        @SerializedName("from_name")
        public String fromName;
        @SerializedName("created_at")
        public String createdAt;
        public List<History> history;
        /** pending, submitted, processing, completed or rejected. */
        public String status;
        @SerializedName("thumbnail_url")
        public String thumbnailUrl;
        @SerializedName("video_url")
        public String videoUrl;
        @SerializedName("download_url")
        public String downloadUrl;
        @SerializedName("declined_reason")
        public String declinedReason;
    }

    public static class Occasion {
        public String name;
        public Photo photo;
    }

    /**
     * One step of the order; status is pending, submitted, processing, completed or rejected.
     */
    public static class History {
        public String status;
        public String executed_at;
    }
}
