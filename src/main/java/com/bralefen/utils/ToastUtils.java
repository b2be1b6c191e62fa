/*
 * Shows toasts through the application context. Every public method ends in one of the two text
 * showToast overloads, which return without showing anything when the context is null or the text
 * is null or empty. The resource overload resolves the string first, and the debug variant adds a
 * check of the build's debuggable flag.
 */
package com.bralefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** A long toast when longTime is set. */
    public static void showToast(Context context, String text, boolean longTime) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The resource is resolved before the empty check, so an empty string resource shows
            // nothing.
            showToast(context, context.getString(resId));
        }
    }

    /** The same as showToast(context, resId), under the name most pages call. */
    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showShortToast(Context context, String text) {
        // Passing false selects LENGTH_SHORT, so this matches the two-argument showToast.
        showToast(context, text, false);
    }

    public static void showTextToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showShort(Context context, String text) {
        showToast(context, text);
    }

    /** A toast only a debuggable build shows. */
    public static void showDebugToast(Context context, String text) {
        // FLAG_DEBUGGABLE reflects the installed app's debuggable setting, so release builds skip
        // the toast.
        if (context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showToast(context, text);
        }
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }
}
