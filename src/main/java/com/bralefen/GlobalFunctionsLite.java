package com.bralefen;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * Paths and resources shared by the app's features.
 */
public class GlobalFunctionsLite {

    /** The app's files directory, ending in a separator. */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getFilesPath(Context context) {
        return getAppDir(context);
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /** Creates the directory and its parents if missing. */
    public static boolean makeDirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** The typeface of numbers (balances, counts); the system's bold one stands here. */
    public static android.graphics.Typeface getNumberTypeface() {
        return android.graphics.Typeface.DEFAULT_BOLD;
    }

    /** The condensed black face of numbers in the PK and guard views. */
    public static Typeface getCondBlackFont() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
