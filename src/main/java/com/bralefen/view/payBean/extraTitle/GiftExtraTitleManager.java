/*
 * Holds one shared instance that fetches a room's gift subsidy line and hands it to every
 * registered listener. Rooms register with addListener, then call requestExtraTitle, which posts
 * relateid, platform and proomid through HttpClient. Only a successful response is passed on;
 * failures and async responses call nothing. clear drops every listener at once.
 */
package com.bralefen.view.payBean.extraTitle;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches a room's gift subsidy line and tells the rooms listening.
 */
public class GiftExtraTitleManager {

    public interface GiftExtraTitleListener {
        void showGiftExtraTitle(GiftExtraTitleBean bean);
    }

    private static final GiftExtraTitleManager INSTANCE = new GiftExtraTitleManager();
    /**
     * A copy-on-write list lets onResponse loop over a snapshot, so a listener added or cleared
     * during a dispatch raises no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<GiftExtraTitleListener> listeners = new CopyOnWriteArrayList<>();

    public static GiftExtraTitleManager getInstance() {
        return INSTANCE;
    }

    public void addListener(GiftExtraTitleListener listener) {
        // A listener already present is not added again, so each response reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    public void requestExtraTitle(String feedId, int platform, String proomId) {
        SecurityPostModelRequest<GiftExtraTitleBean> request = new SecurityPostModelRequest<>(HttpConstant.WALLET.extraTitleUrl, new ModelRequestListener<GiftExtraTitleBean>() {
            @Override
            public void onAsyncResponse(GiftExtraTitleBean bean) {
            }

            @Override
            public void onResponse(GiftExtraTitleBean bean) {
                // Every listener gets the same bean, whichever room made the request.
                for (GiftExtraTitleListener l : listeners) {
                    l.showGiftExtraTitle(bean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, GiftExtraTitleBean bean) {
            }
        });
        request.addSecurityPostParameter("relateid", feedId);
        request.addSecurityPostParameter("platform", String.valueOf(platform));
        // A null proomId is sent as an empty string, so the parameter is always present.
        request.addSecurityPostParameter("proomid", proomId == null ? "" : proomId);
        HttpClient.addRequest(request);
    }
}
