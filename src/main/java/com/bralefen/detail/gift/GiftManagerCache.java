package com.bralefen.detail.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.LivingLog;

/**
 * The gift list kept on the device; checkUpdate notes when and why it was last asked to refresh.
 */
public class GiftManagerCache extends GiftBaseCache {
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

    private final Map<String, GiftModel> giftModels = new HashMap<>();

    /** The gift of this id from the lists loaded so far, or null. */
    public synchronized GiftModel getGiftModel(String giftId) {
        return giftModels.get(giftId);
    }

    public synchronized void putGiftModels(Iterable<GiftModel> models) {
        for (GiftModel model : models) {
            giftModels.put(model.giftid, model);
        }
    }

    public synchronized void clearCache() {
        giftModels.clear();
    }
}
