package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

public class FileUtilsLite {

    /**
     * The app's private files directory; null before the app context is set.
     */
    public static String getBaseDir() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }
}
