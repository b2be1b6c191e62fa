/*
 * Sends messages to logcat at info or debug level, and exceptions as warnings with their stack
 * under the tag LogUtils.
 */
package com.bralefen.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Exception e) {
        Log.w("LogUtils", e);
    }
}
