package com.bralefen.network.service.warning

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.JsonRequest

/**
 * Reports playback and link problems to the monitor server (problems), and the time it took to
 * enter a live room (data). Fire and forget: the reply is not read.
 */
class WarningReportService {
    companion object {

        fun reportBufferingWarning(relateId: String?, url: String?, tips: String?) {
            report(HttpConstant.Other.problemsReportUrl, "buffering",
                "relateid" to relateId, "url" to url, "tips" to tips)
        }

        fun reportPlayerError(relateId: String?, info: String?, fromState: Int, delta: Long) {
            report(HttpConstant.Other.problemsReportUrl, "player_error",
                "relateid" to relateId, "info" to info, "state" to fromState.toString(), "delta" to delta.toString())
        }

        fun reportFirstFrameTimeout(relateId: String?, info: String?) {
            report(HttpConstant.Other.problemsReportUrl, "first_frame_timeout",
                "relateid" to relateId, "info" to info)
        }

        /**
         * A link (co-host) SDK event: event is the callback's name, error and code its values.
         */
        fun reportLinkWarning(liveId: String?, sn: String?, error: Int, code: Int, event: String?, isAnchor: Boolean, uid: String?) {
            report(HttpConstant.Other.problemsReportUrl, "link",
                "liveid" to liveId, "sn" to sn, "error" to error.toString(), "code" to code.toString(),
                "event" to event, "anchor" to if (isAnchor) "1" else "0", "uid" to uid)
        }

        /** A chat file upload that failed: the group, the upload host and the SDK's error. */
        fun reportUploadWarning(groupId: String?, host: String?, code: Int, msg: String?) {
            report(HttpConstant.Other.problemsReportUrl, "upload",
                "groupid" to groupId, "host" to host, "code" to code.toString(), "msg" to msg)
        }

        fun reportLiveEnterTime(relateId: String?, sn: String?, timeInMS: Long) {
            report(HttpConstant.Other.dataReportUrl, "enter_time",
                "relateid" to relateId, "sn" to sn, "time" to timeInMS.toString())
        }

        private fun report(url: String, type: String, vararg fields: Pair<String, String?>) {
            val request = JsonRequest(1, url, null)
            request.addPostParameter("type", type)
            fields.forEach { (key, value) -> request.addPostParameter(key, value ?: "") }
            HttpClient.addRequest(request)
        }
    }
}
