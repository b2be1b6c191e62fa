package com.bralefen.pk.linkpk

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.pk.linkpk.bean.PkRejectConfigBean

/**
 * Requests of the link PK.
 */
class LinkPkUtils {
    companion object {
        /** The signed-in anchor's PK options. */
        fun getRejectLinkPkStatus(listener: ModelRequestListener<PkRejectConfigBean>) {
            val request = ModelRequest<PkRejectConfigBean>(HttpConstant.PKCompetition.optionsUrl, listener)
            request.setClassInfo(PkRejectConfigBean::class.java)
            HttpClient.addRequest(request)
        }
    }
}
