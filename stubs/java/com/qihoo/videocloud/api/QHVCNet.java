// Stand-in for the outside player SDK's local cache server, letting the app's code run: keeps its settings and hands urls on unchanged, as no local server runs.
package com.qihoo.videocloud.api;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QHVCNet {
    private static int logLevel;
    private static int cacheSize;
    private static String cacheDir;
    private static final Map<String, Object> CONFIG = new HashMap<>();

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setCacheSize(int sizeMb) {
        cacheSize = sizeMb;
    }

    /** True when the cache folder is there to use. */
    public static boolean startLocalServer(Context context, String cacheFolder, String deviceId, String appId, Map<String, Object> config) {
        if (cacheFolder == null || !new File(cacheFolder).isDirectory()) {
            return false;
        }
        cacheDir = cacheFolder;
        if (config != null) {
            CONFIG.putAll(config);
        }
        return true;
    }

    public static String getPlayUrl(String resourceId, String url) {
        return url;
    }
}
