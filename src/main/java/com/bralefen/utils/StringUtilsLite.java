/*
 * Looks up string resources, with or without format arguments, through the app context that
 * AppEnvLite holds.
 */
package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class StringUtilsLite {

    public static String getString(int resId) {
        return AppEnvLite.getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }
}
