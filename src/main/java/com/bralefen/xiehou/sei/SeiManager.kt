/*
 * Keeps SEI beans keyed by an integer type and forwards newer versions of them to a listener.
 * parseSei decodes a UTF-8 JSON payload on IO coroutines, keeps one versioned bean per type in
 * cache, and passes a bean to dispatchSei on the main thread only when the payload's "v" is higher
 * than the cached one. stop cancels running parses and empties cache, so the next payload of each
 * type counts as new. The beans map is filled only by getOrCreateBean.
 */
package com.bralefen.xiehou.sei

import com.bralefen.live.sei.SeiBean
import com.bralefen.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.HashMap

class SeiManager private constructor() {
    private val beans: HashMap<Int, SeiBean> = HashMap()
    private val cache: HashMap<Int, SeiBean> = HashMap()
    var dispatchSei: DispatchSei? = null
    /**
     * Type 0 bean; init raises its version and writes the platform and that version into its data.
     */
    private val baseBean: SeiBean
    private val parseJobs = SupervisorJob()

    init {
        baseBean = getOrCreateBean(0)
        baseBean.v += 1
        baseBean.d.put("p", "android")
        baseBean.d.put("v", baseBean.v)
        DecimalFormat("0.0000")
    }

    /**
     * Returns the same instance for repeated calls with one type; a newly made bean starts with
     * currFps -1.
     */
    fun getOrCreateBean(t: Int): SeiBean {
        var seiBean: SeiBean? = beans[t]
        if (seiBean == null) {
            seiBean = SeiBean()
            seiBean.t = t
            beans[t] = seiBean
            seiBean.currFps = -1
        }
        return seiBean
    }

    // Parses the SEI JSON keyed by type and dispatches each newer version on the main thread
    fun parseSei(data: ByteArray?) {
        // stop() cancels every launch through parseJobs.
        GlobalScope.launch(parseJobs + Dispatchers.IO) {
            // Any exception, including a non-numeric key failing toInt, ends the loop, so the rest
            // of the payload's keys are skipped.
            try {
                val seiHead = FileUtils.bytesToString(data, "utf-8")
                val jsonObject = JSONObject(seiHead)
                val iterator: Iterator<String> = jsonObject.keys()
                while (iterator.hasNext()) {
                    var key = iterator.next()
                    val ji = jsonObject.optJSONObject(key) ?: continue
                    val t = key.toInt()
                    // A missing "v" reads as -1.
                    val v = ji.optLong("v", -1)
                    val seiBean = synchronized(cache) {
                        // The check sits inside the cache lock, so a parse cancelled by stop
                        // cannot put entries back after stop has cleared the cache.
                        if (!isActive) return@launch
                        val bean = cache[t] ?: SeiBean().apply {
                            this.t = t
                            cache[t] = this
                        }

                        // Example: cached v 3 and incoming v 5 replaces the data and dispatches
                        // it; incoming v 3 yields null and nothing is dispatched.
                        if (bean.v < v) {
                            bean.d = ji
                            bean.v = v
                            bean
                        } else null
                    }
                    if (seiBean != null) {
                        // The IO coroutine waits here until the listener returns, so the types in
                        // one payload are delivered in order.
                        withContext(Dispatchers.Main) {
                            dispatchSei?.onSei(t, seiBean)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stop() {
        parseJobs.cancelChildren()
        synchronized(cache) { cache.clear() }
    }

    interface DispatchSei {
        fun onSei(type: Int, bean: SeiBean)
    }

    companion object {
        @JvmStatic
        @get:Synchronized
        var instance: SeiManager? = null
            get() {
                // The synchronized getter builds the manager on first access and returns that one
                // instance afterwards.
                if (field == null) {
                    field = SeiManager()
                }
                return field
            }
            private set
    }
}
