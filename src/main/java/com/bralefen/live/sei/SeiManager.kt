/*
 * Collects outgoing SEI entries keyed by a type number and serializes them into a UTF-8 JSON
 * payload. It also parses incoming payloads into per-key beans, which it hands to a listener on
 * the main thread. Outgoing state lives in beans: getBean creates entries lazily, updateBean and
 * updateFacePoints bump each entry's version "v", and serializeBeans gathers the entries that
 * report needSend, then appends a timestamped self entry. Incoming state lives separately in
 * pendingBeans, guarded by its own lock and filled by coroutines under one supervisor job. reset
 * cancels those coroutines and forgets the versions already seen.
 */
package com.bralefen.live.sei

import android.graphics.PointF
import com.bralefen.network.HttpUtilsLite
import com.bralefen.proom.virtualview.isEmptyJson
import com.bralefen.utils.FileUtils
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SeiManager private constructor() {

    /**
     * Receives each accepted incoming entry, together with its numeric key.
     */
    interface DispatchSei {
        fun onSeiDispatched(seiKey: Int, bean: SeiBean?)
    }

    /**
     * Outgoing entries keyed by their type number t, with key 0 holding the self entry. Unlike
     * pendingBeans, this map is accessed without a lock.
     */
    private val beans: HashMap<Int, SeiBean?> = HashMap<Int, SeiBean?>()
    /**
     * Latest accepted incoming entry per key, read and written only while holding its own lock. It
     * is separate from beans, so received data never enters the outgoing payload.
     */
    private val pendingBeans: HashMap<Int, SeiBean?> = HashMap<Int, SeiBean?>()

    /**
     * Obtained through getBean, so it is also stored in beans under key 0. This relies on beans
     * being declared above it.
     */
    private var selfBean: SeiBean = getBean(0)
    /**
     * 解析出的 sei 数据回调（主线程）
     */
    var dispatchSei: DispatchSei? = null

    fun setListener(listener: DispatchSei?) {
        dispatchSei = listener
    }

    /**
     * Parent of every parse coroutine. Because it is a supervisor, one failing child does not
     * cancel the others.
     */
    private val parseJobs = SupervisorJob()

    init {
        // Stamps the self entry once per instance with its platform and a bumped version.
        selfBean.v = (selfBean.v + 1)
        selfBean.d.put("p", "android")
        selfBean.d.put("v", selfBean.v)
    }

    private val faceFormat = DecimalFormat("0.0000")

    /**
     * 上报人脸数据
     * @param pxs 例[(300, 400),...]
     * @param width 视频像素宽度
     * @param height 视频像素高度
     * （0,0）在左上角，x轴水平向右，y轴垂直向下。
     * x/视频像素宽度, 四位小数
     * y/视频像素高度, 四位小数 只去掉前缀 0.
     */
    fun updateFacePoints(pxs: Array<PointF>?, width: Int, height: Int) {
        // Zero dimensions leave the face entry untouched.
        if (width == 0 || height == 0) {
            return
        }
        val faceBean = getBean(2)
        faceBean.fps = 15
        do {
            if (pxs == null) {
                break
            }
            val sb = StringBuffer()
            for (i in pxs.indices) {
                if (i > 0) {
                    sb.append(",")
                }
                // Each coordinate becomes a four-digit fraction with the leading "0." dropped: x
                // 300 in width 1280 is 0.234375, formatted as "0.2344" and sent as "2344". Points
                // are flattened as x,y,x,y.
                sb.append(faceFormat.format(pxs[i].x / width).substring(2))
                sb.append(",")
                sb.append(faceFormat.format(pxs[i].y / height).substring(2))
            }
            faceBean.v = faceBean.v + 1
            faceBean.d.put("v", faceBean.v)
            if (faceBean.d.put("f", sb.toString()) != null) {
                return
            }
        } while (false)
        // A null pxs breaks out of the loop to this point, removing the face string and its
        // version.
        faceBean.d.remove("f")
        faceBean.d.remove("v")
    }

    fun updateBean(data: SeiBean?) {
        if (data == null) {
            return
        }
        var bean = beans.get(data.t)
        if (bean == null) {
            // put returns the previous value, so a newly added bean keeps its version
            bean = beans.put(data.t, data)
        } else {
            // The existing entry takes the caller's object itself, so the version written below
            // also lands in that object.
            bean.d = data.d
        }
        if (bean != null) {
            bean.v = bean.v + 1
            bean.d.put("v", bean.v)
        }
    }

    fun serializeBeans(): ByteArray? {
        try {
            val iterator: MutableIterator<MutableMap.MutableEntry<Int, SeiBean?>> =
                beans.entries.iterator()
            val json = JSONObject()
            while (iterator.hasNext()) {
                val bean = iterator.next().value
                bean?.updateFps()
                if (bean?.needSend == true) {
                    val data = bean.d
                    // Entries flagged to send but holding no fields are left out.
                    if (data == null || data.isEmptyJson()) {
                        continue
                    }
                    val key = bean.t.toString()
                    json.put(key, bean.d)
                }
            }
            // The self entry, stamped with the current time, is appended only when the loop added
            // something. Otherwise there is no payload and null is returned.
            if (json.length() > 0) {
                val selfData = selfBean.d
                if (selfData != null) {
                    selfData.put("t", HttpUtilsLite.currentTime())
                    json.put(selfBean.t.toString(), selfData)
                }
            } else {
                return null
            }

            return FileUtils.stringToBytes(json.toString(), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Creates and registers the entry on first use, with currFps -1, so repeated calls for the
     * same position share one object.
     */
    fun getBean(position: Int): SeiBean {
        var bean = beans[position]
        if (bean == null) {
            bean = SeiBean()
            bean.t = position
            beans.put(position, bean)
            bean.currFps = -1
        }
        return bean
    }

    fun onSeiData(data: ByteArray?) {
        // Parsing runs on a background dispatcher as a child of parseJobs, so reset can cancel it.
        GlobalScope.launch(parseJobs + Dispatchers.Default) {
            try {
                val json = JSONObject(FileUtils.bytesToString(data, "utf-8"))
                val iterator = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val jsonObject = json.optJSONObject(key)
                    if (jsonObject != null) {
                        // A non-numeric key throws here, and the catch below then drops the rest
                        // of this payload.
                        val index = key.toInt()
                        val v = jsonObject.optLong("v", -1)
                        val accepted = synchronized(pendingBeans) {
                            // Checked under the lock, so a job cancelled by reset cannot
                            // repopulate pendingBeans after the clear.
                            if (!isActive) return@launch
                            var bean = pendingBeans.get(index)
                            if (bean == null) {
                                bean = SeiBean()
                                bean.t = index
                                pendingBeans.put(index, bean)
                            }
                            // sei 可能乱序到达，只接受版本号更大的数据
                            if (bean.v < v) {
                                bean.d = jsonObject
                                bean.v = v
                                bean
                            } else {
                                null
                            }
                        }
                        // Dispatch happens outside the lock. The listener receives the stored bean
                        // itself, so a later payload for the same key mutates that same object.
                        if (accepted != null) {
                            withContext(Dispatchers.Main) {
                                dispatchSei?.onSeiDispatched(index, accepted)
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels every parse job. Clearing pendingBeans lets lower incoming versions be accepted
     * again.
     */
    fun reset() {
        // cancelChildren leaves parseJobs itself active, so onSeiData calls made after reset still
        // launch.
        parseJobs.cancelChildren()
        synchronized(pendingBeans) {
            pendingBeans.clear()
        }
    }


    companion object {
        private var instance: SeiManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SeiManager? {
            // @Synchronized ensures that concurrent first calls create only one instance. After
            // that, the same non-null instance is returned on every call.
            if (instance == null) {
                instance = SeiManager()
            }
            return instance
        }
    }
}
