package com.bralefen.live.utils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Helpers of the going-live pages.
 */
public class LiveUtils {
    /** Gets the voice-room background the anchor uses (null when there is none). */
    public interface onBackGroundgetListener {
        void I0(PRoomBackgroundBean bean);
    }

    /** Asks the server for the anchor's voice-room background of the given live (empty: the default). */
    public static void c(String liveId, final onBackGroundgetListener listener) {
        ModelRequest<PRoomBackgroundBean> request = new ModelRequest<>(HttpConstant.Proom.backgroundCurrentUrl,
                new ModelRequestListener<PRoomBackgroundBean>() {
                    @Override
                    public void onAsyncResponse(PRoomBackgroundBean result) {
                    }

                    @Override
                    public void onResponse(PRoomBackgroundBean result) {
                        listener.I0(result);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, PRoomBackgroundBean result) {
                        listener.I0(null);
                    }
                });
        request.addGetParameter("liveid", liveId);
        HttpClient.send(request);
    }
}
