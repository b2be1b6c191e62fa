/*
 * Joins a parser, a renderer, a DyContext and the default link grid, drawing into two containers
 * supplied by bindContainers. A typical flow is bindContainers, then createRootView, which sets
 * the parsed flag, then showView. Later data goes through parseAsync, which refreshes the changed
 * children when it completes. Render calls quietly do nothing while the context or render
 * container is unbound. destroy resets state, empties both containers and destroys the DyContext.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.DyViewListener
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.pk.PKJobWorker
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.utils.JobWorker
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class DyManager {

    private val parser: DyParser = DyParser()
    private val render: DyRender = DyRender()
    private val dyContext: DyContext = DyContext()

    private var renderContainer: FrameLayout? = null
    private var linkContainer: FrameLayout? = null

    private var context: Context? = null
    private var currentId: String? = null

    /**
     * Set to true only after createRootView succeeds and cleared by resetState; being atomic,
     * reads from other threads see the latest value.
     */
    private val parsed = AtomicBoolean(false)
    private val linkRender = DyDefaultLinkRender()


    fun setAuthor(authorId: String, liveid: String, defaultId: String, verified: Boolean) {
        dyContext.setAuthorInfo(authorId, liveid, defaultId, verified)
    }

    fun setSelectedUid(selectedUid: String?) {
        dyContext.setSelectedUid(selectedUid)
    }

    fun initLinks(context: Context, controller: LinkVideoController?) {
        linkRender.initDefaultLinkViews(linkContainer, context, controller)
    }

    fun refreshLinks() {
        linkRender.refreshLayout()
    }

    fun refreshChildren(updateChildren: ArrayList<DyBaseView>) {
        val ctx = context ?: return
        renderContainer ?: return
        render.updateChildren(ctx, updateChildren)
    }

    fun resetState() {
        parsed.set(false)
        dyContext.reset()
    }

    /**
     * With video on, the loading indicator shows while stream is false; with video off, stream
     * instead drives the link tile's speaking state.
     */
    fun updateStreamState(uid: String, stream: Boolean, videoEnabled: Boolean) {
        if (videoEnabled) {
            dyContext.getMediaRenderView(uid)?.setLoadingVisible(!stream)
        } else {
            setLinkSpeaking(uid, stream)
        }
    }

    fun updateMembers(members: List<MemberBean?>, selectedUid: String?) {
        linkRender.updateMembers(members, selectedUid)
    }

    fun setCacheData(json: JSONObject?) {
        dyContext.getDataCenter().applyServerKeys(json)
    }

    /**
     * currentId records every id passed in, whatever the value of force.
     */
    fun setDataId(id: String?, force: Boolean) {
        dyContext.setDataId(id, force)
        currentId = id
    }

    fun setData(id: String?) {
        setDataId(id, false)
    }

    fun getDyContext(): DyContext {
        return dyContext
    }

    fun getMultiLink(): MultiLinkBean? {
        return dyContext.getMultiLink()
    }

    /**
     * A null uid returns null without querying the context.
     */
    fun getMember(uid: String?): MemberBean? {
        return uid?.let {
            dyContext.getMember(uid)
        }
    }

    fun resolveData(json: JSONObject?): JSONObject? {
        return dyContext.getDataCenter().collectSyncValues(json)
    }

    fun getParser(): DyParser = parser

    fun getRender(): DyRender = render

    fun isParsed(): Boolean = parsed.get()

    /**
     * Parsing runs on PKJobWorker, and any exception is logged and becomes a null result. On
     * completion, children refresh only if a context and render container are still bound.
     */
    fun parseAsync(data: JSONObject) {
        PKJobWorker.submit(object : JobWorker.Task<ParseH5Result?>() {
            override fun doInBackground(): ParseH5Result? {
                return try {
                    getParser().parseH5Data(getDyContext(), data)
                } catch (e: Exception) {
                    Log.e("dy_layout", "error", e)
                    null
                }
            }

            override fun onComplete(result: ParseH5Result?) {
                val ctx = context ?: return
                if (result != null && renderContainer != null) {
                    getRender().updateChildren(ctx, result.getUpdateChildren())
                }
            }
        })
    }

    fun clearContext() {
        dyContext.clear()
    }

    /**
     * Sets the base width from the layout before parsing; on an exception it logs, returns null
     * and leaves the parsed flag unchanged.
     */
    fun createRootView(data: JSONObject): DyRootView? {
        return try {
            applyLayoutWidth(data)
            val view = parser.parseRootView(dyContext, data)
            parsed.set(true)
            view
        } catch (e: Exception) {
            Log.e("dy_layout", "error", e)
            null
        }
    }

    fun destroy() {
        resetState()
        clearRenderLayout()
        clearLinkLayout()
        dyContext.destroy()
    }

    fun bindContainers(renderContainer: FrameLayout?, linkContainer: FrameLayout?, context: Context?) {
        this.renderContainer = renderContainer
        this.linkContainer = linkContainer
        this.context = context
    }

    /**
     * Reads prop.layout.w, so w=375 calls setBaseWidth(375f). If any level or w itself is missing,
     * the base width is left untouched.
     */
    private fun applyLayoutWidth(data: JSONObject?) {
        data ?: return
        val prop = data.optJSONObject("prop") ?: return
        val layout = prop.optJSONObject("layout") ?: return
        val baseWidth = layout.optDouble("w", Double.NaN)
        if (!baseWidth.isNaN()) {
            DyUtils.Companion.setBaseWidth(baseWidth.toFloat())
        }
    }

    private fun setLinkSpeaking(uid: String, speaking: Boolean) {
        linkRender.setUidSpeaking(uid, speaking)
    }

    fun getCurrentId(): String? = currentId

    /**
     * An unknown uid gives an empty Rect rather than null.
     */
    fun getLinkRect(uid: String): Rect {
        return linkRender.getRectForUid(uid) ?: Rect()
    }

    fun setDataListener(dataListener: DyDataListener) {
        dyContext.setDataListener(dataListener)
    }

    fun setViewListener(viewListner: DyViewListener) {
        dyContext.setViewListener(viewListner)
    }

    /**
     * Resetting the renderer empties its tile list, so the next initLinks builds the tiles again.
     */
    fun clearLinkLayout() {
        linkContainer?.apply {
            removeAllViews()
            visibility = View.GONE
        }
        linkRender.reset()
    }

    fun clearRenderLayout() {
        renderContainer?.apply {
            removeAllViews()
            visibility = View.GONE
        }
    }

    /**
     * Does nothing without a context or view; the container is made visible before the root view
     * is attached.
     */
    fun showView(view: DyRootView?) {
        val ctx = context ?: return
        val v = view ?: return
        val container = renderContainer
        container?.let {
            it.visibility = View.VISIBLE
            render.attachRootView(ctx, it, v)
        }
    }
}
