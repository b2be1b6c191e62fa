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
}
