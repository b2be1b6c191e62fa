/*
 * Fetches the signed-in user's hall with a secure POST carrying the uid, and keeps the last answer
 * in a volatile field that getHallBean reads. An optional listener gets the answer, or the error
 * code and message on failure. A failure leaves the kept hall as it was.
 */
package com.bralefen.virtualimage.manager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;

/**
 * The signed-in user's virtual-image hall, fetched from the server and kept.
 */
public class VirtualHallDataManager {

    public interface IVirtualHallDataListener {
        void onDataLoaded(VirtualHallImageInfo info);

        void onFailed(int code, String msg);
    }

    private static final VirtualHallDataManager INSTANCE = new VirtualHallDataManager();
    /**
     * Null until the first answer arrives; volatile so a read on another thread sees the newest
     * answer.
     */
    private volatile VirtualHallImageInfo hallBean;

    public static VirtualHallDataManager getInstance() {
        return INSTANCE;
    }

    public VirtualHallImageInfo getHallBean() {
        return hallBean;
    }

    /** Fetches the hall again; the listener, when given, hears the answer. */
    public void refresh(final IVirtualHallDataListener listener) {
        SecurityPostModelRequest<VirtualHallImageInfo> request = new SecurityPostModelRequest<>(HttpConstant.VirtualImage.hallImagesUrl, new ModelRequestListener<VirtualHallImageInfo>() {
            @Override
            public void onResponse(VirtualHallImageInfo info) {
                // The answer is stored before the listener runs, so a listener that calls
                // getHallBean sees it; a null answer replaces the kept hall as well.
                hallBean = info;
                if (listener != null) {
                    listener.onDataLoaded(info);
                }
            }

            @Override
            public void onAsyncResponse(VirtualHallImageInfo info) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, VirtualHallImageInfo info) {
                if (listener != null) {
                    listener.onFailed(errno, errmsg);
                }
            }
        });
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid());
        HttpClient.addRequest(request);
    }
}
