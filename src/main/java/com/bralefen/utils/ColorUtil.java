/*
 * Parses colour text, accepting it with or without a leading '#'.
 */
package com.bralefen.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; empty or malformed text gives -1.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            // "FF0000" becomes "#FF0000". The -1 failure value is the same int as opaque white.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
