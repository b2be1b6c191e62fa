package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover
import com.bralefen.lite.R
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.bean.ProomUser
import org.json.JSONObject

/**
 * One node of a party room's layout, read from the server's JSON: its place (prop.layout x, y, w,
 * h in design units), the data key it shows (prop.key, field prop.field) and its children. A "mic"
 * node is a seat: it shows the user on mic prop.index, or a plain shape while empty, and takes the
 * taps; so do the nodes of [ACTIONS], which show their prop.text (a seat's "gift" child only while
 * the seat has a user). The Android view is made on first use, on the main thread.
 */
open class ProomBaseView(private val context: Context, json: JSONObject) : IProomVideoCover {
    val type: String = json.optString("type")
    private val prop: JSONObject = json.optJSONObject("prop") ?: JSONObject()
    private val layout: JSONObject = prop.optJSONObject("layout") ?: JSONObject()
    val key: String = prop.optString("key")
    val micIndex: Int = prop.optInt("index", -1)
    val children: MutableList<ProomBaseView> = ArrayList()
    private var view: FrameLayout? = null
    private var textView: TextView? = null
    private var data: JSONObject? = null
    var user: ProomUser? = null
        private set
    var onClick: ((ProomBaseView) -> Unit)? = null

    init {
        val array = json.optJSONArray("children")
        if (array != null) {
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { children.add(ProomBaseView(context, it)) }
            }
        }
    }

    /** This node's place inside its parent, in pixels. */
    fun getRect(): Rect {
        val x = ProomLayoutUtils.toPx(layout.optDouble("x", 0.0))
        val y = ProomLayoutUtils.toPx(layout.optDouble("y", 0.0))
        return Rect(x, y, x + ProomLayoutUtils.toPx(layout.optDouble("w", 0.0)), y + ProomLayoutUtils.toPx(layout.optDouble("h", 0.0)))
    }

    fun getDesignHeight(): Double = layout.optDouble("h", 0.0)

    override fun getCoverRect(): Rect {
        val rect = getRect()
        val v = view ?: return rect
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + rect.width(), location[1] + rect.height())
    }

    fun getView(): View {
        view?.let { return it }
        val frame = FrameLayout(context)
        val rect = getRect()
        frame.layoutParams = FrameLayout.LayoutParams(
            if (rect.width() > 0) rect.width() else FrameLayout.LayoutParams.MATCH_PARENT,
            if (rect.height() > 0) rect.height() else FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = rect.left
            topMargin = rect.top
        }
        if (type == "mic" || key.isNotEmpty() || prop.has("text")) {
            val text = TextView(context)
            text.setTextColor(Color.WHITE)
            text.gravity = Gravity.CENTER
            frame.addView(text, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            textView = text
        }
        if (micIndex >= 0 || type in ACTIONS) {
            frame.setOnClickListener { onClick?.invoke(this) }
        }
        for (child in children) {
            frame.addView(child.getView())
        }
        view = frame
        refresh()
        return frame
    }

    fun bindUser(user: ProomUser?) {
        this.user = user
        children.filter { it.type == "gift" }.forEach { it.bindUser(user) }
    }

    fun bindData(data: JSONObject?) {
        this.data = data
    }

    /** Shows the bound user or data again (main thread). */
    fun refresh() {
        val text = textView
        if (text != null) {
            text.text = if (type == "mic") user?.getUser()?.nickname ?: "" else data?.optString(prop.optString("field", "text")) ?: prop.optString("text")
        }
        if (type == "gift") {
            view?.visibility = if (user == null) View.GONE else View.VISIBLE
        }
        if (micIndex >= 0) {
            view?.setBackgroundResource(if (user == null) R.drawable.proom_seat_empty else 0)
        }
        for (child in children) {
            child.refresh()
        }
    }

    companion object {
        /** The owner's follow, a seat's gift to its user, the ranks and the H5 page. */
        val ACTIONS = listOf("follow", "gift", "rank", "h5")
    }

    /** This node and all under it. */
    fun all(): List<ProomBaseView> {
        val list = ArrayList<ProomBaseView>()
        list.add(this)
        for (child in children) {
            list.addAll(child.all())
        }
        return list
    }

    /** Drops the views; each leaves its parent on the main thread (a party room's sync releases the tree off it). */
    fun release() {
        view?.let { v -> v.post { (v.parent as? android.view.ViewGroup)?.removeView(v) } }
        view = null
        textView = null
        onClick = null
        for (child in children) {
            child.release()
        }
    }
}
