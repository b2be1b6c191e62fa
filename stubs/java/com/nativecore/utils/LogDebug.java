// Stand-in for the outside media engine's logger; it lets the app's code run, writing to the Android log.
package com.nativecore.utils;

import android.util.Log;

public class LogDebug {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
