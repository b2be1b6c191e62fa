package com.bralefen.kmusic;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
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
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("songid", songId);
        HttpClient.addRequest(request);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
