// Stand-in for MoEngage's PayloadBuilder (MoEngage is not served), see README. Members carry
// the names its callers use: a(key, value) adds an attribute, a() gives the attributes as JSON.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PayloadBuilder {

    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder a(String key, String value) {
        return put(key, value);
    }

    public PayloadBuilder a(String key, int value) {
        return put(key, value);
    }

    public PayloadBuilder a(String key, long value) {
        return put(key, value);
    }

    /** Dates are kept as ISO-8601 UTC text. */
    public PayloadBuilder a(String key, Date value) {
        return put(key, value == null ? null : isoDate(value));
    }

    public JSONObject a() {
        try {
            return new JSONObject(attributes.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private PayloadBuilder put(String key, Object value) {
        try {
            attributes.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    static String isoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
