package com.bralefen.priorityqueue.task;

/**
 * A task of the message queue with no callback: asyncInvoke runs on the queue's thread. Tasks of a
 * higher priority run first, tasks of one priority in the order they were added.
 */
public abstract class MsgUnCallbackTask implements Runnable {
    public final int priority;

    public MsgUnCallbackTask() {
        this(0);
    }

    public MsgUnCallbackTask(int priority) {
        this.priority = priority;
    }

    public abstract void asyncInvoke();

    @Override
    public void run() {
        asyncInvoke();
    }
}
