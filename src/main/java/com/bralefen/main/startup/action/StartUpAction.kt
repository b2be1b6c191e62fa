package com.bralefen.main.startup.action

import android.app.Activity
import com.bralefen.main.startup.bean.StartUpActionBean

/**
 * A start-up action: opens its page, learns from the activity callbacks when that page shows
 * and closes, and then reports its end once.
 */
abstract class StartUpAction(private val bean: StartUpActionBean) {

    private var listener: ActionRunListener? = null
    private var hasNext = false
    private var pageShown = false

    fun getBean(): StartUpActionBean = bean

    fun getName(): String = bean.actionId ?: bean.schema ?: ""

    fun setHasNext(hasNext: Boolean) {
        this.hasNext = hasNext
    }

    /** An action with an end time is valid only before it. */
    fun isValid(): Boolean {
        val end = bean.endTime ?: 0L
        return end == 0L || end > System.currentTimeMillis() / 1000
    }

    fun start(listener: ActionRunListener) {
        this.listener = listener
        if (!isValid() || !open()) {
            listener.onStart(false)
        }
    }

    /** Opens the action's page; false when it cannot. */
    protected abstract fun open(): Boolean

    fun onActivityCreated(activity: Activity) {
        if (pageShown || activity.javaClass.name != bean.activityName) return
        pageShown = true
        listener?.onStart(true)
        if (bean.triggerDepend != 1) finish()
    }

    fun onActivityDestroyed(activity: Activity) {
        if (pageShown && activity.javaClass.name == bean.activityName) finish()
    }

    fun onTimeout() {
        pageShown = true
    }

    fun finish() {
        val l = listener ?: return
        listener = null
        l.onEnd(pageShown)
    }
}
