/*
 * Polls the activity config of a live room on a timer and hands each result to a callback. start
 * stores author, relateId and the callback, and then startSync replaces any running timer with one
 * that calls fetchConfig at once and then every period. fetchConfig skips the request when either
 * id is empty, adds the request to HttpClient, and keeps its HttpTask under the instance lock so
 * that stopSync can cancel it. The stopped flag set by stopSync also drops successful responses
 * that arrive after stopping.
 */
package com.prinono.zego

import android.text.TextUtils
import com.didiglobal.booster.instrument.ShadowTimer
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.prinono.zego.bean.LiveRoomConfigBean
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

// Periodically requests the activity config of a live room
class ActivitySubscriptSyncPull private constructor() {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var stopped: Boolean = false
    /**
     * With delay 0 and a period of 60 000 ms, the first fetch starts right away and the rest
     * follow about a minute apart.
     */
    private var delay = 0L
    private var period = 1000 * 60L

    var callback: LivingRoomRequestManager.RequestManagerCallBack? = null
        private set

    private var author: String? = ""
    private var relateId: String? = ""
    private var httpTask: HttpTask? = null
    private var requestListener: ModelRequestListener<LiveRoomConfigBean>? = null

    private fun setParams(author: String?, relateId: String?) {
        this.author = author
        this.relateId = relateId
    }

    fun isStopped(): Boolean {
        return stopped
    }

    fun start(author: String?, relateId: String?, callback: LivingRoomRequestManager.RequestManagerCallBack?) {
        setParams(author, relateId)
        this.callback = callback
        startSync()
    }

    companion object {
        val instance: ActivitySubscriptSyncPull by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivitySubscriptSyncPull()
        }
    }

    fun fetchConfig() {
        if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(relateId)) {
            // A new listener is made on every fetch. Only onResponse checks stopped, so a failure
            // that arrives after stopSync still reaches the callback.
            requestListener = object : ModelRequestListener<LiveRoomConfigBean> {
                override fun onAsyncResponse(bean: LiveRoomConfigBean?) {}

                override fun onFailure(e: HttpError, i: Int, msg: String, bean: LiveRoomConfigBean?) {
                    callback?.onFailed()
                }

                override fun onResponse(bean: LiveRoomConfigBean?) {
                    if (isStopped()) return
                    callback?.onSuccess(bean)
                }
            }

            val httpParams: MutableMap<String, String> = HashMap()
            httpParams["author"] = author ?: ""
            httpParams["relateid"] = relateId ?: ""
            val httpUrl = HttpUtils.buildUrl(HttpConstant.ACTIVITY.liveRoomConfigUrl, httpParams)
            val modelRequest = ModelRequest<LiveRoomConfigBean>(0, httpUrl, requestListener)
            val task = HttpClient.addRequest(modelRequest)
            // If stopSync ran while the request was being added, it found no task to cancel, so
            // the task is cancelled here instead.
            synchronized(this) {
                httpTask = task
                if (stopped) {
                    task?.cancel()
                    httpTask = null
                }
            }
        }
    }

    fun startSync() {
        stopped = false
        // Cancelling the old timer and task first stops repeated start calls from leaving several
        // timers polling.
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        timer = ShadowTimer("\u200bcom.link.zego.ActivitySubscriptSyncPull")
        timerTask = object : TimerTask() {
            override fun run() {
                fetchConfig()
            }
        }
        // A period of zero or less falls back to 60 000 ms, because Timer.schedule rejects a
        // period that is not positive.
        period = if (period > 0) period else 1000 * 60L
        // The timer runs at a fixed delay, so each run is timed from when the previous run
        // actually started.
        timer?.schedule(timerTask, delay, period)
    }

    fun stopSync() {
        stopped = true
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        synchronized(this) {
            httpTask?.cancel()
            httpTask = null
        }
        // Dropping the listener removes this object's reference to it. An HTTP call still in
        // flight may keep its own reference.
        requestListener = null
    }
}
