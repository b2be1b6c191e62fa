package com.bralefen.dylayout.virtual.views

import com.bralefen.dylayout.virtual.DyContext
import org.json.JSONObject

/**
 * A key-frame animation of the layout, shown by its "url" (an animated image).
 */
open class DyKeyFrameView(dyContext: DyContext, jsonObject: JSONObject) : DyImageView(dyContext, jsonObject)
