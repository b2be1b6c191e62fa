/*
 * Gives the karaoke feature its server calls and one display helper through a single shared
 * instance made when the class loads. sendSong posts a live id and a song id to the song-select
 * address as a JSON request. getCompereSetting builds a typed GET request for the settings address
 * and passes the outcome to a KSetting callback. Neither method keeps state between calls, so they
 * can be called in any order.
 */
package com.bralefen.kmusic;

import com.bralefen.kmusic.bean.control.KSetting;
import com.bralefen.kmusic.callback.KCompereSettingCallBack;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;

/**
 * The karaoke feature's helpers.
 */
public class KMusicManager {
    private static final KMusicManager INSTANCE = new KMusicManager();

    public static KMusicManager getInstance() {
        return INSTANCE;
    }

    /** Asks the anchor of the live for the song (song/select); the listener, when given, hears the answer. */
    public void sendSong(String liveId, String songId, JsonRequestListener listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.MUSIC.selectUrl, listener);
        // Both ids go as POST parameters, not in the query string.
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("songid", songId);
        HttpClient.addRequest(request);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    /** Asks the server for the karaoke settings of the live liveId of the anchor compereId. */
    public void getCompereSetting(String liveId, String compereId, final KCompereSettingCallBack callBack) {
        ModelRequest<KSetting> request = new ModelRequest<>(HttpConstant.MUSIC.settingUrl, new ModelRequestListener<KSetting>() {
            // The callback hears the result only through onResponse or onFailure below.
            @Override
            public void onAsyncResponse(KSetting response) {
            }

            @Override
            public void onResponse(KSetting response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, KSetting response) {
                // Only the error number reaches the callback, so the HttpError, the message and
                // any KSetting that came with the failure are not passed on.
                callBack.onError(errno);
            }
        });
        request.addGetParameter("liveid", liveId);
        request.addGetParameter("compere", compereId);
        // This goes through HttpClient.send, while sendSong goes through HttpClient.addRequest.
        HttpClient.send(request);
    }
}
