package com.bralefen.live.utils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * Helpers of the going-live pages.
 */
public class LiveUtils {
    /** Gets the voice-room background the anchor uses (null when there is none). */
    public interface onBackGroundgetListener {
        void onBackgroundGet(PRoomBackgroundBean bean);
    }

    /** Asks the server for the anchor's voice-room background of the given live (empty: the default). */
    public static void getRoomBackground(String liveId, final onBackGroundgetListener listener) {
        ModelRequest<PRoomBackgroundBean> request = new ModelRequest<>(HttpConstant.Proom.backgroundCurrentUrl,
                new ModelRequestListener<PRoomBackgroundBean>() {
                    @Override
                    public void onAsyncResponse(PRoomBackgroundBean result) {
                    }

                    @Override
                    public void onResponse(PRoomBackgroundBean result) {
                        listener.onBackgroundGet(result);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, PRoomBackgroundBean result) {
                        listener.onBackgroundGet(null);
                    }
                });
        request.addGetParameter("liveid", liveId);
        HttpClient.send(request);
    }

    /** Sets the voice-room background of the live to the background backgroundId. */
    public static void setRoomBackground(String liveId, String backgroundId, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.VoiceLive.backgroundChooseUrl, listener);
        request.addGetParameter("liveid", liveId);
        request.addGetParameter("id", backgroundId);
        HttpClient.send(request);
    }
}
