/*
 * Fetches the startup action list, turns each entry into a StartUpActionBean and hands the batch
 * to MainStartUpImpl, which runs it. appendCenterDialog can queue a center dialog into a run that
 * is already in progress, but only while the impl reports that it is started. A missing action
 * list or a request error reports BralefenPushUtils.onStartUpFinished directly. The single shared
 * instance keeps the HttpTask so that stop can cancel a pending request together with the running
 * queue.
 */
package com.bralefen.main.startup

import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.core.BralefenPushUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

class MainStartUp private constructor() {

    private val impl = MainStartUpImpl()

    private var httpTask: HttpTask? = null

    fun requestStartUpActions() {
        // A new request replaces any running queue: stop cancels the previous request and destroys
        // the impl before the new fetch begins.
        if (impl.isStarted())
            stop()
        val listener = object : JsonRequestListener {
            override fun onSuccess(json: JSONObject?) {
                val actions = json?.optJSONObject("data")?.optJSONArray("actionList")
                if (actions == null) {
                    BralefenPushUtils.onStartUpFinished()
                    return
                }
                val list = ArrayList<StartUpActionBean>()
                val count = actions.length()
                for (i in 0 until count) {
                    val jsonObj = actions.optJSONObject(i)
                    val item = StartUpActionBean()
                    item.setActionId(jsonObj.optString("actionId"))
                    item.setActivityId(jsonObj.optString("activityId"))
                    item.setTriggerDepend(jsonObj.optInt("triggerDepend"))
                    item.setDelay(jsonObj.optLong("delay"))
                    item.setSchema(jsonObj.optString("schema"))
                    // Center-inner schemas get a canreplace=1 flag unless they already carry
                    // canreplace, e.g. "…goto/center_inner?url=X" becomes
                    // "…goto/center_inner?canreplace=1&url=X".
                    if (!TextUtils.isEmpty(item.getSchema())
                            && item.getSchema()!!.contains("goto/center_inner?url=")
                            && !item.getSchema()!!.contains("canreplace")) {
                        item.setSchema(item.getSchema()!!.replace("goto/center_inner?url=",
                                "goto/center_inner?canreplace=1&url=", false))
                    }
                    item.setExtend(jsonObj.optJSONObject("extend"))
                    list.add(item)
                }
                // If none of these beans maps to a known action, the impl reports
                // onStartUpFinished itself.
                impl.loadActions(list)
            }

            override fun onError(error: HttpError?, errno: Int, errMsg: String?, json: JSONObject?) {
                BralefenPushUtils.onStartUpFinished()
            }
        }
        val request = JsonRequest(HttpConstant.HOME.actionListUrl, listener)
        httpTask = HttpClient.addRequest(request)
    }

    /**
     * True means startup has handled the dialog: "discard" drops it, and "append" queues it with
     * from "156", which makes createAction build an Append156Action. A null status, "runnow", an
     * unknown status or no running startup returns false. The URL is UTF-8 encoded into the
     * schema's url parameter, which is where UnsupportedEncodingException can come from.
     */
    @Throws(UnsupportedEncodingException::class)
    fun appendCenterDialog(status: String?, url: String, ts: Long?): Boolean {
        LogManager.getLogManager().addLog("startup", "appendCenterDialog = $status - $url")
        if (!impl.isStarted() || status == null)
            return false
        when (status) {
            "runnow" -> return false
            "discard" -> return true
            "append" -> {
                val action = StartUpActionBean()
                action.setFrom("156")
                action.setEndTime(ts)
                action.setSchema("bralefen://bralefen.com/goto/center_inner?url=" + URLEncoder.encode(url, "UTF-8"))
                action.setTriggerDepend(2)
                action.setDelay(0L)
                impl.addAction(action)
                return true
            }
        }
        return false
    }

    fun isStarted(): Boolean {
        return impl.isStarted()
    }

    fun stop() {
        httpTask?.cancel()
        impl.destroy()
    }

    companion object {
        @JvmStatic
        fun getInstance(): MainStartUp {
            return instance
        }

        /**
         * Created on the first getInstance call under a lock, so concurrent callers share one
         * instance.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainStartUp()
        }
    }
}
