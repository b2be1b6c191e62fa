package com.bralefen.main.startup.action

/**
 * Told when a start-up action has opened its page and when it is done.
 */
interface ActionRunListener {
    fun onStart(succeed: Boolean)

    fun onEnd(succeed: Boolean)
}
