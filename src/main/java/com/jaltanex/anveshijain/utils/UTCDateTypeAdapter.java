/*
 * A Gson adapter that writes a Date as text in one pattern and reads it back, always in UTC so the
 * device time zone never shifts the value; JSON null maps to null both ways.
 */
package com.jaltanex.anveshijain.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates as text in the given pattern, in UTC.
 */
public class UTCDateTypeAdapter extends TypeAdapter<Date> {

    private final SimpleDateFormat format;

    public UTCDateTypeAdapter(String pattern) {
        // Locale.US keeps month and day names in English whatever the device language.
        format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized void write(JsonWriter out, Date date) throws IOException {
        if (date == null) {
            out.nullValue();
        } else {
            out.value(format.format(date));
        }
    }

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // Text not matching the pattern fails the read with an IOException rather than
            // yielding null.
            throw new IOException("Not a date in the expected pattern: " + text, e);
        }
    }
}
