package com.bralefen.virtualimage.manager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.virtualimage.info.VirtualUintMapInfo;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The virtual images' goods (wears): the lowest client version each needs and the wears that stand in for it on older
 * clients. Fetched from the shop's goods list, kept in the preferences.
 */
public class VirtualGoodsListManager {
    private static final String KEY = "virtual_goods_units";
    private static final VirtualGoodsListManager INSTANCE = new VirtualGoodsListManager();

    public interface UpdataStateListener {
        void onSuccess();

        void onFailed();
    }

    /** A wear of the goods list. */
    static class Unit extends VirtualUintMapInfo {
        int clientVersion;
    }

    private HashMap<String, Unit> units = new HashMap<>();

    public static VirtualGoodsListManager getInstance() {
        return INSTANCE;
    }

    /** Takes the goods last fetched. */
    public synchronized void refreshGoodsList() {
        HashMap<String, Unit> stored = JSONUtils.fromJson(PreferenceManagerLite.getString(KEY), new TypeToken<HashMap<String, Unit>>() {
        }.getType());
        units = stored == null ? new HashMap<String, Unit>() : stored;
    }

    /** Whether this client can show the wear (a wear the list does not know counts as shown). */
    public synchronized boolean isClientVersionOk(String wear) {
        Unit unit = units.get(wear);
        return unit == null || unit.clientVersion <= AppEnvLite.getVersionCode();
    }

    /** Whether the goods list holds the item. */
    public synchronized boolean hasGoods(String wear) {
        return units.containsKey(wear);
    }

    public synchronized VirtualUintMapInfo getUnitMapInfo(String wear) {
        return units.get(wear);
    }

    /** Fetches the goods list ({"units": {wear: {clientVersion, oneReplace, twoReplace}}}) and keeps it. */
    public static void requestGoodsList(final UpdataStateListener listener) {
        HttpClient.addRequest(new JsonRequest(HttpConstant.VirtualImage.goodsListUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONObject list = data == null ? null : data.optJSONObject("units");
                if (list == null) {
                    onError(null, -1, "", json);
                    return;
                }
                PreferenceManagerLite.putString(KEY, list.toString());
                getInstance().refreshGoodsList();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }));
    }
}
