/*
 * A text view that reads text, color and size from props and raises textChanged whenever a pushed
 * prop sets any of them; createRenderView hands this view to its label render view.
 */
package com.bralefen.dylayout.virtual.views

import com.bralefen.dylayout.render.DyLabelRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * A text of the layout: "text", "color" (#RRGGBB) and "size" (in base units).
 */
class DyLabelView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    private var text = ""
    private var color = "#FFFFFF"
    private var size = 12f
    val textChanged = AtomicBoolean(false)

    override fun readProps(propJson: JSONObject) {
        super.readProps(propJson)
        text = propJson.optString("text", "")
        // Color keeps the white default when absent, while text falls back to empty.
        color = propJson.optString("color", color)
        size = propJson.optDouble("size", 12.0).toFloat()
    }

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        when (prop) {
            "text" -> text = value ?: ""
            "color" -> color = value ?: color
            "size" -> size = value?.toFloatOrNull() ?: size
            else -> return
        }
        textChanged.set(true)
    }

    fun getText(): String = text

    fun getColor(): String = color

    fun getSize(): Float = size

    override fun createRenderView(): IRenderView? {
        return DyLabelRenderView(getDyContext(), this, getRenderParams())
    }
}
