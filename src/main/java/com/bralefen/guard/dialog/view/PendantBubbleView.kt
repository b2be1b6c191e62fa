/*
 * A text bubble that cycles on its own: it shows a random message for showDuration, hides for
 * hideDelay, then shows another. Two message ids posted to a handler on the main looper drive the
 * cycle. start resets the cycle and onDetachedFromWindow stops it.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.base.WeakHandler
import kotlin.random.Random

class PendantBubbleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet), WeakHandler.IHandler {

    /**
     * 消息列表
     */
    private var messages: ArrayList<String>? = null

    /**
     * 显示消息的 what
     */
    private val showMessageId = 0

    /**
     * 隐藏消息的 what
     */
    private val hideMessageId = 1

    /**
     * 消息展示的时间 单位毫秒
     */
    private var showDuration = 5L

    /**
     * 展示下一条消息的间隔时间 单位毫秒
     */
    private var hideDelay: Long = 5L

    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())


    /**
     * 展示随机消息
     */
    private fun showRandomMessage() {
        val messageList = messages
        if (messageList == null || messageList.isEmpty()) {
            return
        }
        // Each pick is independent, so the same message can appear twice in a row.
        val random = (0 until messageList.size).random(Random)
        text = messages?.get(random)
    }

    /**
     * @param showDuration 消息展示时间 单位秒
     * @param hideDelay 展示下一条消息的间隔 单位 秒
     */
    fun start(messages: ArrayList<String>?, hideDelay: Long = 5, showDuration: Long = 5) {
        this.messages = messages
        if (messages == null || messages.isEmpty()) {
            handler.removeCallbacksAndMessages(null)
            visibility = View.GONE
        } else {
            this.hideDelay = hideDelay * 1000L
            this.showDuration = showDuration * 1000L
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(showMessageId, 0)
        }
    }

    override fun handleMessage(msg: Message?) {
        msg ?: return
        when (msg.what) {
            showMessageId -> {
                showRandomMessage()
                visibility = View.VISIBLE
                handler.sendEmptyMessageDelayed(hideMessageId, showDuration)
            }
            hideMessageId -> {
                visibility = View.GONE
                handler.sendEmptyMessageDelayed(showMessageId, hideDelay)
            }
        }
    }

    /**
     * The list passed to start is kept by reference, so clearing it here also empties the caller's
     * list.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        messages?.clear()
        messages = null
        handler.removeCallbacksAndMessages(null)
    }

}
