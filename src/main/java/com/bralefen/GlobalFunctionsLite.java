package com.bralefen;

import android.content.Context;

import java.io.File;

/**
 * Paths and resources shared by the app's features.
 */
public class GlobalFunctionsLite {

    /** The app's files directory, ending in a separator. */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /** Creates the directory and its parents if missing. */
    public static boolean makeDirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }
}
