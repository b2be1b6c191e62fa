/*
 * Queues chat messages from any thread and delivers them to the listener on the main thread, one
 * per timer tick. The first add into an idle queue schedules a repeating task on the shared Timer.
 * Each tick polls one message, and a tick that finds the queue empty cancels the task, so the next
 * add starts a new one. For example, a burst of five messages reaches the listener at about 0,
 * 200, 400, 600 and 800 ms, and the sixth tick stops the task. With a null timer, messages are
 * only queued.
 */
package com.bralefen.live;

import android.os.Looper;
import android.os.Handler;
import com.bralefen.bean.chat.BaseChat;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hands messages on one at a time.
 */
public class MsgSerialization {
    public interface MsgSerializeInterface { void onMsgReceived(MsgSerializationMsgInfo info); }
    public static class MsgSerializationMsgInfo {
        public final BaseChat message;

        public MsgSerializationMsgInfo(BaseChat message) {
            this.message = message;
        }
    }
    private final Timer timer
    ;public MsgSerialization(Timer timer) { this.timer = timer; }

    /** One message is handed on per period, so a burst reads as a steady flow. */
    private static final long PERIOD_MILLIS = 200L;
    private final Queue<MsgSerializationMsgInfo> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MsgSerializeInterface listener;
    private TimerTask task;

    public void setListener(MsgSerializeInterface listener) {
        this.listener = listener;
    }

    public synchronized void add(BaseChat message) {
        queue.add(new MsgSerializationMsgInfo(message));
        // A task that is already running drains the new message too, so only an idle queue
        // schedules one.
        if (task == null && timer != null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    next();
                }
            };
            timer.schedule(task, 0L, PERIOD_MILLIS);
        }
    }

    private synchronized void next() {
        final MsgSerializationMsgInfo info = queue.poll();
        // An empty poll ends the run and sets task to null, so that add can tell the queue is
        // idle.
        if (info == null) {
            if (task != null) {
                task.cancel();
                task = null;
            }
            return;
        }
        // The listener is read when the post runs, so messages already posted after release reach
        // no one.
        handler.post(() -> {
            if (listener != null) {
                listener.onMsgReceived(info);
            }
        });
    }

    /**
     * Clears the queue, stops the ticks and drops the listener, so no queued message is delivered
     * afterwards.
     */
    public synchronized void release() {
        queue.clear();
        if (task != null) {
            task.cancel();
            task = null;
        }
        listener = null;
    }
}
