package com.bralefen.live;

import com.alibaba.fastjson.JSON;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * The live channels shown as home tabs, kept in the preferences, and the channels a live can go
 * in with the anchor's covers, as the prepare page loads them.
 */
public class LiveChannelManager {
    private static final LiveChannelManager INSTANCE = new LiveChannelManager();

    public static LiveChannelManager getInstance() {
        return INSTANCE;
    }

    private String channels;

    public void loadChannels() {
        channels = PreferenceManagerLite.getString("live_channels");
    }

    /** Either nothing new came (keep the default) or the channels and covers came. */
    public interface ResetCallback {
        void onNothingLoaded();

        void onLoaded(LiveDataInfo liveDataInfo);
    }

    private LiveChannelInfo channelInfo;

    /** The channels loaded last (null before the first load). */
    public LiveChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /** Loads the channels and the anchor's covers. */
    public void requestChannelData(final ResetCallback callback) {
        HttpClient.send(new JsonRequest(HttpConstant.Tags.tagInfosUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                LiveDataInfo info = JSON.parseObject(String.valueOf(json.optJSONObject("data")), LiveDataInfo.class);
                if (info == null || info.liveTagInfo == null) {
                    callback.onNothingLoaded();
                    return;
                }
                channelInfo = info.liveTagInfo;
                callback.onLoaded(info);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                callback.onNothingLoaded();
            }
        }));
    }
}
