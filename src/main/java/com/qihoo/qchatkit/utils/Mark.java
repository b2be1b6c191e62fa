package com.qihoo.qchatkit.utils;

import android.util.Log;

/** Marks in the log where a step of the chat ran. */
public class Mark {
    public static void mark() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            Log.d("mark", stack[1].toString());
        }
    }
}
