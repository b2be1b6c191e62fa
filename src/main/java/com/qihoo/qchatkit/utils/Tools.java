/*
 * Null-tolerant shortcuts for setting a title and finishing an activity, plus a check for whether
 * the caller runs on the main looper.
 */
package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

/** Small helpers of the chat pages. */
public class Tools {

    public static void setTitleContent(Activity activity, TextView title, String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    public static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static boolean isInMainThread() {
        // A thread with no looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
