// Stand-in for the outside 3D engine's JSON helper; it lets the app's code run, backed by Gson.
package com.mediatools.base;

import com.google.gson.Gson;

public class MTJSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
