package com.bralefen.h5plugin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to the web pages' bridge calls.
 */
public class JSBridgeUtil {

    /** {"errno": errno, "errmsg": msg, "data": data} */
    public static JSONObject buildResult(int errno, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errno", errno);
            result.put("errmsg", msg);
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
