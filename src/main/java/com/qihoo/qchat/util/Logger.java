package com.qihoo.qchat.util;

import android.util.Log;

/** The chat client's log. */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
