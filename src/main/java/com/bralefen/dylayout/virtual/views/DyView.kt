/*
 * Container node that builds child nodes from JSON by their "name" field and keeps them in an
 * ordered list. It also puts dynamically added children into a concurrent queue. First parsing
 * goes parseView then parseChildren, which fills only the list. addChildren, insertChild and
 * replaceChildren also enqueue each new child, and they skip entries without an id or whose id is
 * already registered with the DyContext. release and replaceChildren walk the whole subtree to
 * unregister every descendant and remove it from the view manager.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

open class DyView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    private val children: MutableList<DyBaseView> = mutableListOf()
    private val childQueue = ConcurrentLinkedQueue<DyBaseView>()
    private val reloading = AtomicBoolean(false)
    private var background = false

    /**
     * Returns null for an empty or missing name, or for an unknown name that createCustomChild
     * does not handle. The child is parsed with this node as parent before being returned.
     */
    private fun createChild(obj: JSONObject): DyBaseView? {
        val name = obj.optString("name")
        if (TextUtils.isEmpty(name)) {
            return null
        }
        val view = when (name) {
            "image"       -> DyImageView(getDyContext(), obj)
            "media"       -> DyMediaView(getDyContext(), obj)
            "lottie"      -> DyLottieView(getDyContext(), obj)
            "keyframe"    -> DyKeyFrameView(getDyContext(), obj)
            //头像框
            "keyframePro" -> DyAvatarFrameView(getDyContext(), obj)
            "label"       -> DyLabelView(getDyContext(), obj)
            "view"        -> DyView(getDyContext(), obj)
            else          -> createCustomChild(name, obj)
        }
        view?.parseView(obj, this)
        return view
    }

    /**
     * Hook for subclasses. The default null means unknown names are dropped.
     */
    open fun createCustomChild(childName: String, childJson: JSONObject): DyBaseView? {
        return null
    }

    fun addChildren(childJsonArray: JSONArray) {
        for (i in 0 until childJsonArray.length()) {
            val obj = childJsonArray.optJSONObject(i)
            if (obj != null) {
                val id = obj.optString("id", "")
                // Entries without a non-empty id are skipped here, unlike in parseChildren, which
                // does not check ids.
                if (!TextUtils.isEmpty(id)) {
                    if (getDyContext().isViewRegistered(id)) {
                        continue
                    }
                    val child = createChild(obj)
                    if (child != null) {
                        children.add(child)
                        childQueue.add(child)
                    }
                }
            }
        }
    }

    fun insertChild(i: Int, jsonObject: JSONObject) {
        val id = jsonObject.optString("id", "")
        if (!TextUtils.isEmpty(id)) {
            if (getDyContext().isViewRegistered(id)) {
                return
            }
            val child = createChild(jsonObject)
            if (child != null) {
                val size = children.size
                // An in-range index inserts there and records it on the child. Anything else, such
                // as 5 with three children or -1, appends without setting an index.
                if (i > -1 && i < size) {
                    children.add(i, child)
                    child.setIndex(i)
                } else {
                    children.add(child)
                }
                childQueue.add(child)
            }
        }
    }

    /**
     * Returns the live queue, so items a consumer polls are removed from it.
     */
    fun getChildQueue(): ConcurrentLinkedQueue<DyBaseView> {
        return childQueue
    }

    /**
     * Exposes the backing mutable list through a read-only type.
     */
    fun getChildren(): List<DyBaseView> {
        return children
    }

    fun getReloading(): AtomicBoolean {
        return reloading
    }

    fun isBackground(): Boolean {
        return background
    }

    /**
     * First-parse path: there is no id check or registration check, and nothing is queued.
     */
    protected open fun parseChildren(jsonObj: JSONObject) {
        val children = jsonObj.optJSONArray("child")
        if (children != null) {
            for (i in 0 until children.length()) {
                val options = children.optJSONObject(i)
                if (options != null) {
                    val child = createChild(options)
                    if (child != null) {
                        this.children.add(child)
                    }
                }
            }
        }
    }

    fun removeChild(child: DyBaseView) {
        children.remove(child)
    }

    override fun parseView(jsonObj: JSONObject, view: DyView?) {
        super.parseView(jsonObj, view)
        parseChildren(jsonObj)
    }

    /**
     * Descendants are unregistered, but the children list itself is left in place.
     */
    override fun release() {
        super.release()
        recycleChildren(this)
    }

    /**
     * Recurses depth-first into nested DyViews and does not modify the lists it walks.
     */
    private fun recycleChildren(view: DyView) {
        val it: Iterator<DyBaseView> = view.children.iterator()
        while (it.hasNext()) {
            val child = it.next()
            getDyContext().unregisterView(child.getViewId())
            getDyContext().getViewManager().removeView(child)
            if (child is DyView) {
                recycleChildren(child)
            }
        }
    }

    fun setBackground(background: Boolean) {
        this.background = background
    }

    override fun createRenderView(): IRenderView? {
        return DyRenderView(getDyContext(), this, getRenderParams())
    }

    fun replaceChildren(childJsonArray: JSONArray) {
        // Recycling must run before clear(), because it walks the current list. The reloading flag
        // is raised before the new children are added and queued.
        recycleChildren(this)
        children.clear()
        childQueue.clear()
        reloading.set(true)
        addChildren(childJsonArray)
    }

}
