package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.video.utils.VideoUtil;

import java.io.File;

/**
 * The app's storage roots.
 */
public class DiskUtils {

    /** The app's external files directory when mounted, else its internal one; ends in a separator. */
    public static String getRootDir() {
        File dir = AppEnvLite.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppEnvLite.getContext().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where recorded and exported videos go. */
    public static String getVideoDir() {
        return VideoUtil.getVideoDir();
    }

    public static String getLogDir() {
        return getRootDir() + "log" + File.separator;
    }
}
