/*
 * Shares one Gson that handles Date fields with UTCDateTypeAdapter.
 */
package com.jaltanex.anveshijain.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class MiscUtils
{

    public static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UTCDateTypeAdapter("yyyy-MM-dd HH:mm:ss")).create();

    public static Gson getGson()
    {
        // Only a nulled field falls back to plain Gson, which lacks the date adapter.
        if (gson == null)
        {
            gson = new Gson();
        }

        return gson;
    }
}
