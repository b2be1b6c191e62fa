package com.bralefen.live.effect

/**
 * The effect SDK's beauty panel state: where the unpacked filters lie.
 */
class ByteEffectViewManager {
    var filterDir: String? = null

    companion object {
        @JvmField
        val instance = ByteEffectViewManager()
    }
}
