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

        private val linkUrl = "https://" + HttpConstant.liveHost + "/link/"

        /** Asks for a random PK match for the live, of the given PK type. */
        @JvmStatic
        fun startRandomMatch(liveId: String?, pkType: Int, listener: ModelRequestListener<*>?) {
            val request = ModelRequest(1, linkUrl + "applyMatchPK", listener as ModelRequestListener<Any>?)
            request.addPostParameter("liveid", liveId)
            request.addPostParameter("pk_type", pkType.toString())
            HttpClient.addRequest(request)
        }

        /** Refuses the other anchor's request for another round over the link. */
        @JvmStatic
        fun refusePkAgain(linkId: String?, listener: ModelRequestListener<*>?) {
            val request = ModelRequest(1, linkUrl + "pkAgainReject", listener as ModelRequestListener<Any>?)
            request.addPostParameter("linkid", linkId)
            HttpClient.addRequest(request)
        }
    }
}
