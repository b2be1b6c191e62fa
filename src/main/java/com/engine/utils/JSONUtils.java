package com.engine.utils;

import com.google.gson.Gson;

<<<<<<< HEAD
import java.lang.reflect.Type;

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
=======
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
>>>>>>> network
    }
}
