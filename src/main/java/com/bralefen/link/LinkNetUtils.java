package com.bralefen.link;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Requests of the anchors' link and PK.
 */
public class LinkNetUtils {

    /**
     * One page of the PK award list, from offset, num rows.
     */
    public static void getPkAwardList(ModelRequestListener listener, String offset, int num) {
        ModelRequest request = new ModelRequest(0, HttpConstant.LinkPk.awardListUrl, listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("num", String.valueOf(num));
        HttpClient.addRequest(request);
    }
}
