package com.bralefen.utils;

import android.util.Log;

/**
 * App log lines, tagged per feature.
 */
public class LivingLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
