package com.engine.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON conversion through one shared Gson. Malformed text gives null.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON array read as an array class (Bean[].class) into a list; null when malformed. */
    public static <T> List<T> parseList(Class<T[]> cls, String json) {
        T[] array = fromJson(cls, json);
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }
}
