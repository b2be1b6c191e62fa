package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * Files under the app's own directory.
 */
public class FileUtilsLite {

    /** The app's directory for its own files, ending in a separator. */
    public static String getAppDir() {
        return AppEnvLite.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /** The app's data directory, without a trailing separator. */
    public static String getBaseDir() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Empties a directory and keeps it. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }
}
