/*
 * Receives the room side of the web plug-in bridge. H5PluginManager maps a page call's cmd onto
 * these methods. Methods that return a JSONObject or a rect map supply the data sent back to the
 * page under its callbackId. onLoadFailed is also called by the manager itself when the page or
 * the plug-in list fails to load, or when a bridge message cannot be handled as JSON.
 */
package com.bralefen.h5plugin;

import android.graphics.Rect;

import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Told what the room's web plug-ins load and ask: H5PluginManager hands each bridge call of the
 * page to the room through these.
 */
public interface H5PluginListener {
    QHLiveCloudHostInEngine getHostInEngine();

    void onSave(String key, String path);

    boolean isHostSide();

    JSONObject onCommand(JSONObject jsonObject);

    void onMessage(JSONObject message);

    JSONObject buildRequest(JSONObject message);

    /**
     * A JSONException thrown here ends the bridge call with no reply and reaches onLoadFailed with
     * code -1.
     */
    JSONObject sendRequest(JSONObject message) throws JSONException;

    void sendMessage(JSONObject message);

    void setFlag(int pluginID, boolean visible);

    void onDisableFeatures(JSONObject message);

    void onLoadFailed(int errorType, String msg);

    void onWatchLiveItems(List<WebAppWatchLiveItemBean> list, String liveId, String url, String topicId);

    HashMap<String, Rect> getMoreButtonRects();

    HashMap<String, Rect> getViewRects(JSONObject message);

    void onSubtitle(String cmd, int size, int offset, int align, int fontsize);

    void onWebAppData(WebAppData appData, String region, String stream, String spellData);

    void onData(JSONObject json);

    void onTouchRects(ArrayList<Rect> rects);

    void onGame(String game);

    void onClose();

    void onHide();

    void onShow();
}
