/*
 * Decides whether the guess-you-like entry may be shown for a channel and user, allowing it once
 * per day when the limit preference is on. markChannelShowed stores a true flag under a key built
 * from today's date, the channel name and the uid, and shouldShow returns false once that flag
 * exists. Keys from earlier days are never read, so the entry becomes eligible again the next day.
 */
package com.bralefen.live.guesslike

import android.annotation.SuppressLint
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import java.text.SimpleDateFormat
import java.util.Date


object LiveGuessLikeShowManager {
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyyMMdd")

    // One key per day, channel and user.
    fun buildShowKey(channelName: String, uid: String) =
        "${dateFormat.format(Date())}_${channelName}_${uid}"

    fun isChannelShowed(channelName: String, uid: String): Boolean {
        return PreferenceManagerLite.getBoolean(buildShowKey(channelName, uid), false)
    }

    fun markChannelShowed(channelName: String, uid: String) {
        LivingLog.log("LiveGuessManager", "setChannelShowed() called with: channelName = ${channelName}, uid = ${uid}")
        PreferenceManagerLite.putBoolean(buildShowKey(channelName, uid), true)
    }

    fun shouldShow(channelName: String?, uid: String?): Boolean {
        LivingLog.log("LiveGuessManager", "shouldShow() called with: channelName = ${channelName}, uid = ${uid}")
        // With the limit off, the result is true even for a null or empty channel name or uid.
        return if (!PreferenceManager.isLiveGuessLikeLimitEnabled()) {
            true
        } else if (channelName.isNullOrEmpty() || uid.isNullOrEmpty()) {
            false
        } else {
            !isChannelShowed(channelName, uid)
        }
    }
}
