/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.bralefen.utils;

import com.google.gson.Gson;

public class JSONUtils {
    private static final Gson GSON = new Gson();

    /**
     * Takes the type first, then the JSON text.
     */
    public static <T> T fromJson(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
