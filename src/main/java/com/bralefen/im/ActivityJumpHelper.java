package com.bralefen.im;

import android.app.Activity;

import com.bralefen.utils.ActivityJumpUtils;

/**
 * Pages the chat features open.
 */
public class ActivityJumpHelper {

    /** The sign-in page; fromChat tells the statistics the chat asked for it. */
    public static void jumpToLogin(Activity activity, boolean fromChat) {
        ActivityJumpUtils.jumpLoginActivity(activity);
    }
}
