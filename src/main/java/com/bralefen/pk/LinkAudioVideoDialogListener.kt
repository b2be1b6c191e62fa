package com.bralefen.pk

/**
 * Told of a tap on the audio (type false) or video (type true) switch, with whether that channel
 * is on now.
 */
interface LinkAudioVideoDialogListener {
    fun onAudioVideoChanged(type: Boolean, open: Boolean)
}
