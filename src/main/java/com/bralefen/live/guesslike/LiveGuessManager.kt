package com.bralefen.live.guesslike

import android.content.Context
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog

fun sendRefreshBanpinEvent(context: Context) {
    EventAgentWrapper.onEvent(context,"theme_live_feed_refresh_banpin")
}

/**
 * The type is sent as the "type" attribute of the display event.
 */
fun sendLiveGuessShowEvent(context: Context, type: String) {
    LivingLog.log("LiveGuessManager", "onLiveGuessLikeShow() called with: context = $context, type = $type")
    EventAgentWrapper.onEvent(context,"theme_live_feed_display_banpin", "type", type )
}

/**
 * The type ("click") is sent as the "type" attribute of the guess-you-like entry's event.
 */
fun reportGuessEvent(context: Context, type: String) {
    EventAgentWrapper.onEvent(context, "theme_live_feed_click_banpin", "type", type)
}
