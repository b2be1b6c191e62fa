package com.bralefen.ogre

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bralefen.gift.anim.EffectAnimCallback
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.virtualimage.view.VirtualImageTextureView

/**
 * The guard pendant's virtual image, played on the pendant's VirtualImageTextureView until the
 * guard's end time (SystemClock.elapsedRealtime clock). The 3D engine is a stand-in here (see
 * README): a play starts as soon as a view is attached and the guard time is ahead, fails without
 * a view or once the time is over, and ends at the end time.
 */
class OgreGuardPng {
    private var view: VirtualImageTextureView? = null
    private var endTime = 0L
    private var callback: EffectAnimCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val end = Runnable { callback?.also { callback = null }?.onEnd() }

    fun attachView(view: VirtualImageTextureView) {
        this.view = view
    }

    fun play(bean: GuardAdapterBean, callback: EffectAnimCallback) {
        clear()
        this.callback = callback
        handler.post {
            if (view == null || endTime <= SystemClock.elapsedRealtime()) {
                this.callback = null
                callback.onError()
            } else {
                callback.onStart()
                scheduleEnd()
            }
        }
    }

    /** A new end time; a running play ends then. */
    fun setEndTime(time: Long) {
        endTime = time
        if (callback != null) scheduleEnd()
    }

    /** A new end time without touching a play. */
    fun updateEndTime(time: Long) {
        endTime = time
    }

    private fun scheduleEnd() {
        handler.removeCallbacks(end)
        handler.postAtTime(end, endTime - SystemClock.elapsedRealtime() + SystemClock.uptimeMillis())
    }

    /** Stops the play without telling its callback. */
    fun clear() {
        handler.removeCallbacksAndMessages(null)
        callback = null
    }

    fun release() {
        clear()
        endTime = 0
    }

    fun getPngArray(): VirtualImageTextureView.PngVirtualArray? = view?.getPngArray()

    companion object {
        /** The size (px) of the PNG surface a guard's figure plays on. */
        const val SURFACE_WIDTH = 540
        const val SURFACE_HEIGHT = 720
    }
}
