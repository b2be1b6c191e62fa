package com.bralefen.statistics;

import android.content.Context;

import com.bralefen.utils.LivingLog;

/**
 * Records which page of a pager shows, hides or pauses, for the page statistics.
 */
public class FragmentTracer {
    private static final String TAG = "FragmentTracer";
    private static String current;

    public static void onPageShow(Context context, String page) {
        current = page;
        LivingLog.d(TAG, "show " + page);
    }

    public static void onPageHide(Context context, String page) {
        if (page != null && page.equals(current)) {
            current = null;
        }
        LivingLog.d(TAG, "hide " + page);
    }

    public static void onPagePause(Context context, Class<?> page) {
        LivingLog.d(TAG, "pause " + page.getName());
    }

    /** A pager's page shows (onResume) or leaves (onPause), by its key. */
    public static void onResume(Context context, String page) {
        onPageShow(context, page);
    }

    public static void onPause(Context context, String page) {
        onPageHide(context, page);
    }

    public static String getCurrentPage() {
        return current;
    }
}
