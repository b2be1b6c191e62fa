/*
 * Runs startup actions one after another from a queue, each after its configured delay. next polls
 * the head into currentAction and waits the delay in a coroutine. It then arms a five-second
 * timeout and starts the action, whose listener posts endWhat through the WeakHandler to call next
 * again. When the queue is empty, destroy and BralefenPushUtils.onStartUpFinished end the run.
 * Lifecycle callbacks are registered only during a run and forward activity events to
 * currentAction. Only loadActions starts a run; addAction just appends.
 */
package com.bralefen.main.startup

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.main.startup.action.ActionRunListener
import com.bralefen.main.startup.action.Append156Action
import com.bralefen.main.startup.action.EmbroideredBallAction
import com.bralefen.main.startup.action.LiveAction
import com.bralefen.main.startup.action.SchemeAction
import com.bralefen.main.startup.action.StartUpAction
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.push.core.BralefenPushUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MainStartUpImpl {

    /**
     * Holds pending actions only; currentAction has already been polled out, so an empty queue
     * means nothing follows it.
     */
    private val queue = LinkedBlockingQueue<StartUpAction>()

    //启动动作超时时间，未监听到对应Activity.onCreate时触发
    private val timeoutMillis = 5000L

    //timout消息
    private val timeoutWhat = 1

    //当前action结束消息
    private val endWhat = 2

    private var currentAction: StartUpAction? = null

    /**
     * True from loadActions starting a non-empty queue until destroy; MainStartUp reads it to
     * accept appended dialogs or to stop a run first.
     */
    private val started = AtomicBoolean(false)

    /**
     * A timeout gives the current action its timeout hook and then finishes it; endWhat advances
     * to the next action.
     */
    private val handlerCallback = object : WeakHandler.IHandler {
        override fun handleMessage(msg: Message?) {
            msg ?: return
            when (msg.what) {
                timeoutWhat -> {
                    LogManager.getLogManager().addLog("startup", "没有监听到对应Activity.onCreate，超时处理:" + currentAction?.getName())
                    currentAction?.onTimeout()
                    currentAction?.finish()
                }
                endWhat -> {
                    next()
                }
            }
        }
    }

    private val handler = WeakHandler(handlerCallback)

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {

        }

        // Resume is dispatched as a creation too, so an action also hears about an activity
        // returning to the front and may hear twice about a new one.
        override fun onActivityResumed(activity: Activity) {
            dispatchActivityCreated(activity)
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            dispatchActivityDestroyed(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            dispatchActivityCreated(activity)
        }
    }

    //分发activity创建
    private fun dispatchActivityCreated(activity: Activity?) {
        activity ?: return
        currentAction?.onActivityCreated(activity)
    }

    //分发activity销毁
    private fun dispatchActivityDestroyed(activity: Activity?) {
        activity ?: return
        currentAction?.onActivityDestroyed(activity)
    }

    private fun createAction(bean: StartUpActionBean): StartUpAction? {
        var action: StartUpAction? = null
        LogManager.getLogManager().addLog("startup", "createAction = " + bean.getSchema())
        bean.getSchema()?.apply {
            Uri.parse(this)?.let {
                val target = it.scheme + "://" + it.host + it.path
                startUpConfig()[target]?.let { activityName ->
                    bean.setActivityName(activityName)
                    when (target) {
                        "bralefen://bralefen.com/goto/live" -> action = LiveAction(bean)
                        "bralefen://bralefen.com/goto/embroideredBall" -> action = EmbroideredBallAction(bean)
                        else -> action = if (TextUtils.equals(bean.getFrom(), "156"))
                            Append156Action(bean) else SchemeAction(bean)
                    }
                }
            }
        }
        return action
    }

    private fun destroyIfQueueEmpty(): Boolean {
        if (queue.isEmpty()) {
            destroy()
            return true
        }
        return false
    }

    private var job: Job? = null

    private fun next() {
        if (!queue.isEmpty()) {
            job = GlobalScope.launch {
                currentAction = queue.poll()
                LogManager.getLogManager().addLog("startup", "poll residue workerqueue size : " + queue.size)
                if (!queue.isEmpty())
                    // Tells the action whether a valid action follows; with an empty queue it
                    // keeps its current hasNext, which addAction may raise later.
                    currentAction?.setHasNext(queue.peek().isValid())
                LogManager.getLogManager().addLog("startup", "action start delay:" + currentAction?.getBean()?.getDelay())
                delay(currentAction?.getBean()?.getDelay() ?: 0)
                // Armed after the delay, so the five seconds cover only the action's start;
                // onStart and onEnd both disarm it.
                handler.sendEmptyMessageDelayed(timeoutWhat, timeoutMillis)
                currentAction?.start(object : ActionRunListener {
                    override fun onStart(succeed: Boolean) {
                        LogManager.getLogManager().addLog("startup", "action start = $succeed")
                        handler.removeMessages(timeoutWhat)
                        // A failed start moves on through endWhat; a successful one waits for
                        // onEnd.
                        if (!succeed) {
                            handler.sendEmptyMessage(endWhat)
                        }
                    }

                    override fun onEnd(succeed: Boolean) {
                        handler.removeMessages(timeoutWhat)
                        LogManager.getLogManager().addLog("startup", "action end = $succeed")
                        // Once the last action ends, the run is destroyed whether it succeeded or
                        // not. Otherwise the next action follows either way.
                        if (destroyIfQueueEmpty()) {
                            BralefenPushUtils.onStartUpFinished()
                            return
                        }
                        handler.sendEmptyMessage(endWhat)
                    }

                })
            }
        } else {
            // Reached once the queue has run out, e.g. after the last action fails to start.
            destroy()
            BralefenPushUtils.onStartUpFinished()
        }
    }

    private fun registerCallbacks() {
        if (AppEnvLite.getContext() is Application)
            (AppEnvLite.getContext() as Application).registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    private fun unregisterCallbacks() {
        if (AppEnvLite.getContext() is Application)
            (AppEnvLite.getContext() as Application).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * When the queue is already empty the current action was the last one, so it is told it now
     * has a successor before the new action is queued.
     */
    fun addAction(startUpActionBean: StartUpActionBean) {
        val action = createAction(startUpActionBean)
        action ?: return
        //之前队列已经被执行了。但是未结束
        if (queue.isEmpty()) {
            currentAction?.setHasNext(true)
        }
        queue.add(action)
    }

    /**
     * Cancels the coroutine, clears started, pending messages and queued actions, and stops
     * lifecycle forwarding; currentAction is left as it is.
     */
    fun destroy() {
        LogManager.getLogManager().addLog("startup", "mainstartup destroy")
        job?.cancel()
        started.set(false)
        handler.removeCallbacksAndMessages(null)
        queue.clear()
        unregisterCallbacks()
    }

    /**
     * Null entries and unmapped beans are skipped. Callbacks are registered before the first
     * action starts, so the creation of its activity is seen.
     */
    fun loadActions(actions: List<StartUpActionBean>) {
        actions.forEach {
            if (it == null)
                return@forEach
            val action = createAction(it)
            if (action != null)
                queue.add(action)
        }
        LogManager.getLogManager().addLog("startup", "init workerqueue size : " + queue.size)
        if (queue.isEmpty()) {
            BralefenPushUtils.onStartUpFinished()
        } else {
            registerCallbacks()
            started.set(true)
            next()
        }
    }

    fun isStarted(): Boolean {
        return started.get()
    }

}
