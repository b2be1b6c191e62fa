/*
 * Declares what a watch room's H5 page layer offers: building, parsing, sending and dispatching
 * JSON messages to the page or to JS callbacks, link state and stream size updates, pause, resume,
 * release and destroy, and access to the host-in engine. It also receives the invisibility
 * callbacks of NobleInvisibleHelper.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import com.prinono.zego.NobleInvisibleHelper;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONException;
import org.json.JSONObject;

public interface H5WatchGroupListener extends NobleInvisibleHelper.InvisibleCallBack {
    /**
     * buildResponse and parseRequest may throw JSONException, so callers must handle malformed
     * JSON.
     */
    JSONObject buildResponse(JSONObject json) throws JSONException;
    void sendJson(JSONObject json);
    void dispatchEvent(JSONObject json);
    void onLinkStateChanged(int code, boolean success);
    boolean isLinking();
    void release();
    void updateStreamInfo(String rtcToken, int
            width, int height,
            int outWidth, int outHeight);
    boolean isPlaying();
    void handleCommand(JSONObject data);
    void notifyH5(JSONObject msg);
    JSONObject queryStatus(JSONObject data);
    void destroy();
    void callJs(String method, String data);

    JSONObject parseRequest(JSONObject epConf) throws JSONException;

    void sendToH5(String s, String callbackId);

    void pause();

    void reportError(String type, String msg);

    void resume();
    QHLiveCloudHostInEngine getEngine();
}
