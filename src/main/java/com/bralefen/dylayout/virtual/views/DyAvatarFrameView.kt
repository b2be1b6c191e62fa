package com.bralefen.dylayout.virtual.views

import com.bralefen.dylayout.virtual.DyContext
import org.json.JSONObject

/**
 * The animated frame around a member's avatar.
 */
class DyAvatarFrameView(dyContext: DyContext, jsonObject: JSONObject) : DyKeyFrameView(dyContext, jsonObject)
