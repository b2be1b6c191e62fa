package com.bralefen.home.secondfloor

/** The home page's second floor: its picture (and size), and the page a full pull opens. */
class SecondFloorConfig(private val imageUrl: String, private val jumpUrl: String, private val width: Int, private val height: Int, private val enabled: Boolean) {
    fun getImageUrl() = imageUrl
    fun getJumpUrl() = jumpUrl
    fun getWidth() = width
    fun getHeight() = height
    fun isEnabled() = enabled
}
