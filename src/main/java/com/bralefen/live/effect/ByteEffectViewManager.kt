package com.bralefen.live.effect

/**
 * The effect SDK's beauty panel state: where the unpacked filters lie.
 */
class ByteEffectViewManager {
    var filterDir: String? = null

    companion object {
        @JvmField
        val instance = ByteEffectViewManager()

        /** The filter slider's value as the renderer's filter intensity, kept within 0..1. */
        fun convertFilterValue(value: Float): Float {
            return value.coerceIn(0f, 1f)
        }
    }
}
