// Stand-in for MoEngage's MoEHelper (MoEngage is not served), see README. Members carry the
// names its callers use (a, b, c, ... as in MoEngageUtil). Nothing is sent: tracked events and user
// attributes are kept in memory for tests (getTrackedEvents, getUserAttributes, ...).
package com.moe.pushlibrary;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoEHelper {

    /** One tracked event: its name and a copy of its attributes. */
    public static final class TrackedEvent {
        public final String name;
        public final JSONObject attributes;

        TrackedEvent(String name, JSONObject attributes) {
            this.name = name;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return name + " " + attributes;
        }
    }

    private static final MoEHelper INSTANCE = new MoEHelper();
    private static final List<TrackedEvent> EVENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> USER_ATTRIBUTES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile boolean dataTrackingOptedOut;
    private static volatile int flushCount;

    private MoEHelper() {
    }

    /** The helper (one per process). */
    public static MoEHelper a(Context context) {
        return INSTANCE;
    }

    // ---- events ----

    /** Tracks an event with its attributes. */
    public void a(String eventName, JSONObject attributes) {
        JSONObject copy;
        try {
            copy = attributes == null ? new JSONObject() : new JSONObject(attributes.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        EVENTS.add(new TrackedEvent(eventName, copy));
    }

    /** Sends what is pending; here only counted. */
    public void j() {
        flushCount++;
    }

    // ---- user attributes ----

    public void a(String key, String value) {
        USER_ATTRIBUTES.put(key, value);
    }

    public void a(String key, int value) {
        USER_ATTRIBUTES.put(key, value);
    }

    public void a(String key, long value) {
        USER_ATTRIBUTES.put(key, value);
    }

    public void a(String key, boolean value) {
        USER_ATTRIBUTES.put(key, value);
    }

    public void a(String key, double value) {
        USER_ATTRIBUTES.put(key, value);
    }

    /** Any other value; a Date is kept as ISO-8601 UTC text. */
    public void a(String key, Object value) {
        USER_ATTRIBUTES.put(key, value instanceof Date ? PayloadBuilder.isoDate((Date) value) : value);
    }

    /** E-mail. */
    public void a(String email) {
        USER_ATTRIBUTES.put("email", email);
    }

    /** First name. */
    public void b(String firstName) {
        USER_ATTRIBUTES.put("first_name", firstName);
    }

    /** Gender. */
    public void c(String gender) {
        USER_ATTRIBUTES.put("gender", gender);
    }

    /** Last name. */
    public void d(String lastName) {
        USER_ATTRIBUTES.put("last_name", lastName);
    }

    /** Mobile number. */
    public void e(String mobile) {
        USER_ATTRIBUTES.put("mobile", mobile);
    }

    /** Unique id of the user. */
    public void f(String uniqueId) {
        USER_ATTRIBUTES.put("unique_id", uniqueId);
    }

    /** Opts out of (true) or back into (false) data tracking. */
    public void a(boolean optOut) {
        dataTrackingOptedOut = optOut;
    }

    // ---- for tests ----

    /** Every event tracked in this process, in order. */
    public static List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(EVENTS);
    }

    /** The user attributes set so far (the named setters use keys email, first_name, last_name,
     *  gender, mobile, unique_id). */
    public static Map<String, Object> getUserAttributes() {
        synchronized (USER_ATTRIBUTES) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(USER_ATTRIBUTES));
        }
    }

    public static void clearRecorded() {
        EVENTS.clear();
        USER_ATTRIBUTES.clear();
        dataTrackingOptedOut = false;
        flushCount = 0;
    }
}
