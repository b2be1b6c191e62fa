package com.bralefen.detail.gift;

import java.util.ArrayList;

import com.bralefen.utils.LivingLog;

/**
 * The gift list kept on the device; checkUpdate notes when and why it was last asked to refresh.
 */
public class GiftManagerCache {
    private static final GiftManagerCache INSTANCE = new GiftManagerCache();

    public static GiftManagerCache getInstance() {
        return INSTANCE;
    }

    private long lastCheck;
    private String lastFrom;

    public void checkUpdate(String from) {
        lastCheck = System.currentTimeMillis();
        lastFrom = from;
        LivingLog.debug("GiftManagerCache", "checkUpdate from " + from);
    }

    private ArrayList<Long> flashGiftNums;

    /** The combo numbers that play the flash clip, when the gift list gave them. */
    public ArrayList<Long> getFlashGiftNums() {
        return flashGiftNums;
    }
}
