package com.bralefen.video.utils;

import com.bralefen.utils.FileUtilsLite;

/**
 * The short-video folders: recordings and their play cache.
 */
public class VideoUtil {

    public static String getVideoDir() {
        return FileUtilsLite.getAppDir() + "video/";
    }

    public static void prepareDirs() {
        FileUtilsLite.ensureDir(getVideoDir() + "record");
        FileUtilsLite.ensureDir(getVideoDir() + "cache");
    }

    public static void clearCache() {
        FileUtilsLite.clearDir(getVideoDir() + "cache");
    }
}
