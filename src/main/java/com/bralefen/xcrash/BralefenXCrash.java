package com.bralefen.xcrash;

import android.content.Context;

import com.bralefen.utils.FileUtilsLite;

/**
 * Crash capture: the crash reports go to the given folder (LogReport writes them there).
 */
public class BralefenXCrash {
    public static String logFolder;

    public static void init(Context context, String folder) {
        logFolder = folder;
        FileUtilsLite.ensureDir(folder);
    }
}
