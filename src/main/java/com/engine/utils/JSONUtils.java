package com.engine.utils;

import com.google.gson.Gson;

/**
 * JSON text from and to objects.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }
}
