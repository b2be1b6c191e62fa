/*
 * Fetches one page of a feed tab's lives with a request to the feed url; the reply goes straight
 * to the given JsonRequestListener.
 */
package com.bralefen.network.service.live

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener

/**
 * The server's live lists: a page of a feed tab's lives.
 */
class GetLiveServiceImpl {
    fun getLives(p: GetLiveParams, listener: JsonRequestListener) {
        val request = JsonRequest(HttpConstant.FEED.feedsUrl, listener)
        request.addGetParameter("name", p.name)
        // A null offset or name_source is left out; position and refresh are not sent.
        p.offset?.let { request.addGetParameter("offset", it) }
        p.name_source?.let { request.addGetParameter("name_source", it) }
        HttpClient.addRequest(request)
    }
}
