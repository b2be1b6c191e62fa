/*
 * Converts dp to pixels by delegating to DisplayUtils.dip2px.
 */
package com.bralefen.utils;

public class DensityUtil {
    public static int dip2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
