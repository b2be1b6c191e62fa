package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import com.bralefen.lite.R;

import java.lang.reflect.Field;

/**
 * Helpers for starting and fixing activities.
 */
public class ActivityUtils {

    /** Where the current page was opened from, handed on to the pages it opens. */
    public static String jumpFrom;
    public static String jumpSource;
    /** The room being watched and its anchor, empty when none. */
    public static String relateId = "";
    public static String anchorUid = "";

    public static final int ENTER_ANIM = R.anim.slide_in_right;
    public static final int EXIT_ANIM = R.anim.slide_out_right;

    /**
     * Adds the current jump origin to an intent that carries none.
     */
    public static Intent processIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (jumpFrom != null && !intent.hasExtra("from")) {
            intent.putExtra("from", jumpFrom);
        }
        if (jumpSource != null && !intent.hasExtra("source")) {
            intent.putExtra("source", jumpSource);
        }
        return intent;
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    public static boolean needsOrientationFix(Activity activity) {
        return isTranslucentOrFloating(activity);
    }

    /**
     * Clears the fixed orientation of a translucent activity, which API 26 refuses.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
