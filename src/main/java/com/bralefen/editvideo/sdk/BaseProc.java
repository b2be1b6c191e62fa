package com.bralefen.editvideo.sdk;

import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

/**
 * Sets up the video editor's working directory; returns 0 when it is ready.
 */
public class BaseProc {
    private static boolean ready;

    public static synchronized int init() {
        if (!ready) {
            ready = FileUtilsLite.ensureDir(FileUtilsLite.getAppDir() + "editvideo");
            LivingLog.debug("BaseProc", "init " + ready);
        }
        return ready ? 0 : -1;
    }
}
