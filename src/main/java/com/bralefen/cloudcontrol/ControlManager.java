package com.bralefen.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.cloudcontrol.info.CloudControlState;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches cloud settings by key and keeps each value in the preferences under its key, where
 * the features read it.
 */
public class ControlManager implements IControlManager {

    private static final ControlManager INSTANCE = new ControlManager();

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param force ask again even for keys fetched in this process
     * @param notify post a CloudControlState on the app's bus when the answer is in
     */
    public void request(String[] keys, boolean force, final boolean notify) {
        JsonRequest request = new JsonRequest(HttpConstant.Other.multiConfigUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) {
                    for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String key = it.next();
                        PreferenceManagerLite.putString(key, data.optString(key));
                    }
                }
                if (notify) {
                    EventBusManager.getInstance().getEventBus().post(new CloudControlState(true));
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                LivingLog.e("ControlManager", "request failed " + errno + " " + msg);
            }
        });
        request.addGetParameter("keys", TextUtils.join(",", keys));
        if (force) {
            request.setNoCache(true);
        }
        HttpClient.addRequest(request);
    }

    /** The stored row of key, handed to the processor; null when the setting was never fetched. */
    public void query(String key, CallbackOnlyProcessor processor) {
        String value = PreferenceManagerLite.getString(key);
        ControlDBInfo info = null;
        if (!TextUtils.isEmpty(value)) {
            info = new ControlDBInfo();
            info.key = key;
            info.value = value;
        }
        processor.onResult(info);
    }

    /** A setting that holds a JSON list of strings; null when it holds none. */
    public static ArrayList<String> parseList(String value) {
        try {
            JSONArray array = new JSONArray(value);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
