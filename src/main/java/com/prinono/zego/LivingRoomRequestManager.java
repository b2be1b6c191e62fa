/*
 * Builds the room config request from ids set beforehand and hands the parsed LiveRoomConfigBean
 * to a callback. setLiveId, setRelateId and subscribeDefaults must be called before request, which
 * reads the fields only while building the URL; later changes reach only the next request. The
 * reply arrives in onResponse or onFailure, and each is passed on only when a callback was given.
 */
package com.prinono.zego;

import java.util.Map;
import java.util.HashMap;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpClient;

/**
 * The live room's requests.
 */
public class LivingRoomRequestManager {
    public interface RequestManagerCallBack {
        void onSuccess(LiveRoomConfigBean bean);

        void onFailed();
    }

    private String liveId;
    private String relateId;
    /**
     * Once subscribeDefaults sets this it is never cleared, so every later request from the same
     * instance also sends defaults=1.
     */
    private boolean defaults;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    /** Asks for the room's default settings too. */
    public void subscribeDefaults() {
        defaults = true;
    }

    /** Asks for the room's config (its activity icons) of this anchor and room. */
    public void request(final RequestManagerCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // A null id is sent as an empty parameter rather than left out, so both keys are always in
        // the URL.
        params.put("author", liveId == null ? "" : liveId);
        params.put("relateid", relateId == null ? "" : relateId);
        if (defaults) {
            params.put("defaults", "1");
        }
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.liveRoomConfigUrl, params);
        HttpClient.addRequest(new ModelRequest<LiveRoomConfigBean>(0, url, new ModelRequestListener<LiveRoomConfigBean>() {
            // Nothing is done in this hook; the callback is reached only from onResponse or
            // onFailure.
            @Override
            public void onAsyncResponse(LiveRoomConfigBean response) {
            }

            @Override
            public void onResponse(LiveRoomConfigBean response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LiveRoomConfigBean response) {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        }));
    }
}
