package com.bralefen.newimchat.newsyahello

/**
 * Whether a greeting may be a voice one, and the tag voice greetings carry.
 */
class VoiceControls(private val enabled: Boolean, private val voiceTag: String?) {
    fun isEnabled(): Boolean = enabled

    fun getTag(): String? = voiceTag
}

/** Where the app sets the voice controls every say-hello dialog uses when its caller gives none. */
var voiceControlsProvider: (() -> VoiceControls)? = null
