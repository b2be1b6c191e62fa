package com.bralefen.priorityqueue.task;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A queue task whose work (doInBackground) runs on the queue's thread and whose result reaches
 * onSuccess on the main thread, while the object it was made for (held weakly) is still there;
 * once that is gone, onFailure hears the result instead.
 */
public abstract class MsgWeakReCallBackTask<T> extends MsgUnCallbackTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeakReference<Object> owner;

    public MsgWeakReCallBackTask(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    public abstract T doInBackground();

    public abstract void onSuccess(T value);

    public abstract void onFailure(T value);

    @Override
    public void asyncInvoke() {
        final T value = doInBackground();
        MAIN.post(() -> {
            if (owner.get() != null) {
                onSuccess(value);
            } else {
                onFailure(value);
            }
        });
    }
}
