/*
 * Builds and queues the POST requests for the guard and virtual PK screens. Each method creates a
 * ModelRequest, whose listener receives a parsed model, or a JsonRequest. It passes 1 as the first
 * argument and a URL from CommonHttpConstant.VirtualPK, attaches its POST parameters and hands the
 * request to HttpClient.addRequest. The HttpTask from addRequest is passed back to callers, except
 * by requestVirtualPkData, which returns nothing, and by sendGuardPayment when it queues nothing.
 */
package com.bralefen.guard.dialog.net

import android.text.TextUtils
import com.bralefen.constant.CommonHttpConstant
import com.bralefen.guard.dialog.bean.GuardInvadeBean
import com.bralefen.guard.dialog.bean.PKMessage
import com.bralefen.guard.dialog.bean.VirtualGuardInfo
import com.bralefen.guard.model.OccupiedUserList
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite

object VirtualGuardNet {

    fun requestGuardInfo(queryUid: String, listener: ModelRequestListener<VirtualGuardInfo>?): HttpTask {
        return ModelRequest(
            1,
            CommonHttpConstant.VirtualPK.guardInfoUrl, listener
        ).apply {
            addPostParameter("queryUid", queryUid)
        }.run {
            HttpClient.addRequest(this)
        }
    }

    fun requestGuardInvade(
        type: String,
        modelRequestListener: ModelRequestListener<GuardInvadeBean>
    ): HttpTask {
        return ModelRequest(
            1,
            CommonHttpConstant.VirtualPK.guardInvadeUrl, modelRequestListener
        ).apply {
            addPostParameter("type", type)
        }.run {
            HttpClient.addRequest(this)
        }
    }

    /**
     * author and uid are passed on as given, null included; OccupiedUseCase checks that both are
     * non-empty before calling.
     */
    fun requestOccupiedUsers(
        author: String?,
        uid: String?,
        modelRequestListener: ModelRequestListener<OccupiedUserList>
    ): HttpTask {
        return ModelRequest(
            1,
            CommonHttpConstant.VirtualPK.miniInfoUrl, modelRequestListener
        ).apply {
            addPostParameter("author", author)
            addPostParameter("uid", uid)
        }.run {
            HttpClient.addRequest(this)
        }
    }

    fun requestPkMessage(
        authorId: String,
        modelRequestListener: ModelRequestListener<PKMessage>
    ): HttpTask {
        return ModelRequest(
            1,
            CommonHttpConstant.VirtualPK.pkMessageUrl, modelRequestListener
        ).apply {
            addPostParameter("author", authorId)
        }.run {
            HttpClient.addRequest(this)
        }
    }

    /**
     * 获取虚拟PK信息接口
     */
    fun requestVirtualPkData(jsonRequestListener: JsonRequestListener) {
        // No POST parameters are added; the listener alone handles the reply.
        val post =
            JsonRequest(1, CommonHttpConstant.VirtualPK.fightInfoUrl, jsonRequestListener)
        HttpClient.addRequest(post)
    }

    /**
     * 发起送礼接口
     */
    fun sendGuardPayment(
        receiver: String?,
        giftId: String?,
        payType: Int,
        feedId: String?,
        guardAuthor: String?,
        requestListener: JsonRequestListener
    ): HttpTask? {
        // Returns null without queuing anything when there is no receiver, so callers must allow
        // for a null task.
        if (receiver.isNullOrEmpty()) {
            return null
        }
        val jsonRequest = JsonRequest(
            1,
            HttpUtils.buildUrl(CommonHttpConstant.VirtualPK.sendGiftUrl, HashMap<String, String>().apply {
                this["f"] = "android_new"
            }),
            requestListener
        ).apply {
            // dcsn is the plain concatenation of the current user id, the receiver and the current
            // time in milliseconds. For example, user 12, receiver 34 and time 5000 give 12345000.
            addPostParameter("dcsn", UserUtilsLite.getUserId() + receiver + System.currentTimeMillis())
            // giftId and guardAuthor are sent only when non-empty, while feedId, receiver and
            // payType are always added.
            if (!TextUtils.isEmpty(giftId)) {
                addPostParameter("giftId", giftId)
            }
            addPostParameter("feedId", feedId)
            addPostParameter("receiver", receiver)
            addPostParameter("payType", payType.toString())
            if (!TextUtils.isEmpty(guardAuthor)) {
                addPostParameter("guardAuthor", guardAuthor)
            }
            // Retry is switched off before the payment request is queued.
            setRetry(false)
        }
        return HttpClient.addRequest(jsonRequest)
    }
}
