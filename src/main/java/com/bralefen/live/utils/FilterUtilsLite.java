package com.bralefen.live.utils;

import android.text.TextUtils;

import com.bralefen.utils.FileUtilsLite;

/**
 * Where the colour filter files are: one image a filter, named after it, in the app's filter
 * folder. "none" (or no name) is no filter.
 */
public class FilterUtilsLite {
    public static String getFilterPath(String name) {
        if (TextUtils.isEmpty(name) || "none".equals(name)) {
            return null;
        }
        return FileUtilsLite.getFilesDirPath() + "/filter/" + name + ".png";
    }
}
