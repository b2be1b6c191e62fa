package com.bralefen.detail.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.manager.PreferenceManagerLite;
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

    /** Remembers the last gift sent on this platform (its id and category), so the panel selects it next time. */
    public void saveLastSendGift(int platform, GiftModel gift) {
        if (gift == null) {
            return;
        }
        try {
            JSONObject tag = new JSONObject().put("giftID", gift.giftid).put("categoryID", gift.categoryID);
            PreferenceManagerLite.putString("last_send_gift_" + platform, tag.toString());
        } catch (JSONException ignored) {
        }
    }

    /** {"giftID", "categoryID"} of the last gift sent on this platform, or null. */
    public JSONObject getLastSendGift(int platform) {
        String tag = PreferenceManagerLite.getString("last_send_gift_" + platform);
        try {
            return tag.isEmpty() ? null : new JSONObject(tag);
        } catch (JSONException e) {
            return null;
        }
    }

    public void clearLastSendGift(int platform) {
        PreferenceManagerLite.remove("last_send_gift_" + platform);
    }
}
