/*
 * Keeps local effect video drafts in a folder under the app directory; init must run first to set
 * dir, else no drafts are seen. The draft entry is hidden when the folder is empty, and
 * openLocalVideo views the newest file by modification time through a FileProvider uri.
 */
package com.bralefen.effvideo;

import com.bralefen.utils.FileUtilsLite;

/**
 * The local effect videos: init makes their folder.
 */
public class LocalVideoManager {
    public static String dir;

    public static void init() {
        dir = FileUtilsLite.getAppDir() + "effvideo";
        FileUtilsLite.ensureDir(dir);
    }

    private static java.io.File[] drafts() {
        // A null dir or an unlistable folder gives an empty array, so callers never get null.
        java.io.File[] files = dir == null ? null : new java.io.File(dir).listFiles();
        return files == null ? new java.io.File[0] : files;
    }

    /** The video draft entry is hidden while there are no drafts. */
    public static boolean isVideoDraftHidden() {
        return drafts().length == 0;
    }

    /** Plays the newest draft. */
    public static void openLocalVideo(android.app.Activity activity) {
        java.io.File newest = null;
        for (java.io.File f : drafts()) {
            // Strict greater-than keeps the first listed file when two share a time.
            if (newest == null || f.lastModified() > newest.lastModified()) {
                newest = f;
            }
        }
        // Nothing opens without an activity or a draft.
        if (activity != null && newest != null) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW)
                    .setDataAndType(androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", newest), "video/*")
                    .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
