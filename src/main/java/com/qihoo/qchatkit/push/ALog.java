/*
 * Passes tagged info and debug lines straight to Android's Log, with no filtering.
 */
package com.qihoo.qchatkit.push;

import android.util.Log;

/** The chat kit's log. */
public class ALog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
