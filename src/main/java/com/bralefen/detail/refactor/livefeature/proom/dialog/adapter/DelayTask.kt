/*
 * Hands a background to the DelayListener 500 ms later, on the thread of the Handler passed in,
 * with the same PRoomBackgroundBean object it was given.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.os.Handler
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

class DelayTask(
    private val delayListener: DelayListener) {

    fun postBackground(handler: Handler, background: PRoomBackgroundBean) {
        handler.postDelayed({
            delayListener.onBackgroundDelayed(background)
        }, 500L)
    }

    interface DelayListener {
        fun onBackgroundDelayed(background: PRoomBackgroundBean)
    }

}
