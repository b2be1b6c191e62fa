package com.bralefen.detail.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.thread.ThreadUtils;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import com.bralefen.utils.LivingLog;

/**
 * The gift lists fetched, by platform, and their gifts by id; checkUpdate notes when and why it was last asked to
 * refresh, drops the kept lists and fetches the live rooms' list anew (its gifts' effects are preloaded).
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
        synchronized (this) {
            lists.clear();
        }
        LivingLog.debug("GiftManagerCache", "checkUpdate from " + from);
        // the live rooms' list (platform 1) fetched anew preloads its gifts' effects
        loadGiftList(1, list -> { });
    }

    private ArrayList<Long> flashGiftNums;

    /** The combo numbers that play the flash clip: the repeat counts of the gift list last built. */
    public ArrayList<Long> getFlashGiftNums() {
        return flashGiftNums;
    }

    private final Map<String, GiftModel> giftModels = new HashMap<>();

    /** The gift of this id from the lists loaded so far, or null. */
    public synchronized GiftModel getGiftModel(String giftId) {
        return giftModels.get(giftId);
    }

    public synchronized void putGiftModels(Iterable<GiftModel> models) {
        if (models == null) {
            return;
        }
        for (GiftModel model : models) {
            giftModels.put(model.giftid, model);
        }
    }

    public synchronized void clearCache() {
        giftModels.clear();
        lists.clear();
    }

    public interface OnGiftListListener {
        void onGiftList(GiftListBean listBean);
    }

    private final Map<Integer, GiftListBean> lists = new HashMap<>();

    /**
     * The gift list of a platform: kept once fetched. The answer names each gift once ("gifts") and each category by
     * its gift ids, and the counts a repeat gift may be sent by ("repeat"); the listener hears the list built from them,
     * paged by 8.
     */
    public void loadGiftList(final int platform, final OnGiftListListener listener) {
        GiftListBean kept;
        synchronized (this) {
            kept = lists.get(platform);
        }
        if (kept != null) {
            listener.onGiftList(kept);
            return;
        }
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.listUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                GiftListBean list = data == null ? null : buildList(platform, data);
                if (list != null) {
                    synchronized (GiftManagerCache.this) {
                        lists.put(platform, list);
                    }
                }
                ThreadUtils.runOnUiThread(() -> listener.onGiftList(list));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ThreadUtils.runOnUiThread(() -> listener.onGiftList(null));
            }
        });
        request.addSecurityPostParameter("platform", String.valueOf(platform));
        HttpClient.addRequest(request);
    }

    GiftListBean buildList(int platform, JSONObject data) {
        List<GiftModel> models = JSONUtils.fromJson(data.optJSONArray("gifts") == null ? "[]" : data.optJSONArray("gifts").toString(),
                new TypeToken<List<GiftModel>>() { }.getType());
        putGiftModels(models);
        GiftListBean list = new GiftListBean();
        list.platform = platform;
        list.version = data.optString("version");
        list.category = JSONUtils.fromJson(data.optJSONArray("category") == null ? "[]" : data.optJSONArray("category").toString(),
                new TypeToken<ArrayList<Category>>() { }.getType());
        list.repeat = JSONUtils.fromJson(data.optJSONArray("repeat") == null ? "[]" : data.optJSONArray("repeat").toString(),
                new TypeToken<List<GiftCustomRepeatBean>>() { }.getType());
        list.initNull();
        ArrayList<Long> nums = new ArrayList<>();
        for (GiftCustomRepeatBean repeat : list.repeat) {
            nums.add(repeat.number);
        }
        flashGiftNums = nums;
        for (Category category : list.category) {
            category.platform = platform;
            if (category.gift == null) {
                continue;
            }
            for (String id : category.gift) {
                GiftModel model = getGiftModel(id);
                if (model != null) {
                    model.categoryID = category.category_id;
                    category.giftModels.add(model);
                    category.mGiftModelMap.put(id, model);
                    list.giftSet.add(id);
                    if (model.isPKFreeGift()) {
                        list.pkFreeGiftModel.add(model);
                    }
                }
            }
        }
        list.processPortList(8);
        // The gifts' effects are fetched ahead, so they play at once when the gifts come.
        GiftResManager.getInstance().preloadGifts(models, list.repeat);
        return list;
    }
}
