/*
 * Collects a party room for the user with one request, built and queued by collect; the caller's
 * listener hears the answer as a plain BaseBean.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * Adds a party room to the user's collected rooms.
 */
public class ProomCollectRequest {

    /**
     * The id is sent as prid unchecked, and nothing here retries.
     */
    public static void collect(String proomId, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.collectAddUrl, listener);
        request.addPostParameter("prid", proomId);
        HttpClient.addRequest(request);
    }
}
