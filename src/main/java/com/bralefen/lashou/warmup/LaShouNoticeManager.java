package com.bralefen.lashou.warmup;

import com.bralefen.utils.LivingLog;

/**
 * The notices of the gift effects kept on the device; checkUpdate notes each refresh request.
 */
public class LaShouNoticeManager {
    private static final LaShouNoticeManager INSTANCE = new LaShouNoticeManager();

    public static LaShouNoticeManager getInstance() {
        return INSTANCE;
    }

    private long lastCheck;

    public void checkUpdate(String from) {
        lastCheck = System.currentTimeMillis();
        LivingLog.debug("LaShouNoticeManager", "checkUpdate from " + from);
    }

    /** The host's room closed: the next refresh starts afresh. */
    public void release() {
        lastCheck = 0;
    }
}
