/*
 * Wraps android.util.Log in many aliases that differ only in level and name. info, print, c, i and
 * log write at info level; debug, d and debugLog at debug level; warn and w at warning level; e
 * and error at error level; verbose at verbose level. Each String message goes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.bralefen.utils;

import android.util.Log;

/**
 * The app's log: every level goes to logcat under the caller's tag.
 */
public class LivingLog {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs where the call came from (the caller's stack). */
    public static void trace(String tag) {
        // The Throwable is never thrown; it only captures the current stack, so logcat prints the
        // call path that led here.
        Log.d(tag, "trace", new Throwable());
    }

    /** The parts joined by spaces. */
    public static void debug(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            // A separator is added only once the builder holds text, so parts "a", null, 3 give "a
            // null 3". A first part that renders as empty text adds nothing, and the next part
            // then gets no leading space.
            msg.append(msg.length() > 0 ? " " : "").append(part);
        }
        debug(tag, msg.toString());
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        debug(tag, msg);
    }

    /** Logs msg with the stack of where e was made. */
    public static void debugWithStack(String tag, String msg, Exception e) {
        // Unlike trace(tag), the stack printed is where e was created, not where this call
        // happens.
        Log.d(tag, String.valueOf(msg), e);
    }

    public static void debugWithTrace(String tag, String msg, Exception e) {
        debugWithStack(tag, msg, e);
    }

    public static void trace(String tag, String msg, Exception e) {
        debugWithStack(tag, msg, e);
    }
}
