package com.bralefen.priorityqueue.task;

/**
 * Work of the message queue that reports back to no one; a higher priority runs first.
 */
public abstract class MsgUnCallbackTask {
    public final int priority;

    public MsgUnCallbackTask() {
        this(0);
    }

    public MsgUnCallbackTask(int priority) {
        this.priority = priority;
    }

    public abstract void asyncInvoke();
}
