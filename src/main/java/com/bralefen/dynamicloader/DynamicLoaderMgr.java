package com.bralefen.dynamicloader;

import com.bralefen.utils.LivingLog;

/**
 * Loads the app's downloadable parts; checkLoad looks for parts not loaded yet.
 */
public class DynamicLoaderMgr {
    private static final DynamicLoaderMgr INSTANCE = new DynamicLoaderMgr();

    public static DynamicLoaderMgr getInstance() {
        return INSTANCE;
    }

    private boolean checked;

    public synchronized void checkLoad() {
        if (!checked) {
            checked = true;
            LivingLog.debug("DynamicLoaderMgr", "no downloadable parts to load");
        }
    }
}
