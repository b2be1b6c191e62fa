package com.bralefen.resources.utils;

import com.bralefen.utils.DisplayUtils;

/**
 * Sizes of the app's own resources.
 */
public class Resource {

    /** dp as pixels on this screen. */
    public static int dpToPx(int dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dp2px(int dp) {
        return DisplayUtils.dip2px(dp);
    }
}
