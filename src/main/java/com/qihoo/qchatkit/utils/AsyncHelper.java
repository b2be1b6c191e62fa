/*
 * Runs each task on one shared background thread, one at a time, in the order they were submitted.
 * The callback runs on that worker thread, not the main one, so UI work must be posted. A thrown
 * exception becomes onFailure with -1 and the exception's message as text.
 */
package com.qihoo.qchatkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread and hands its result on, from that thread. */
public class AsyncHelper {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface AsyncRunnable {
        Object run();
    }

    public interface AsyncCallback {
        void onFailure(int errno, String errmsg);

        void onSuccess(Object data);
    }

    public static void asyncRun(final AsyncRunnable runnable, final AsyncCallback callback) {
        executor.execute(() -> {
            Object result;
            try {
                result = runnable.run();
            } catch (Exception e) {
                callback.onFailure(-1, String.valueOf(e.getMessage()));
                return;
            }
            callback.onSuccess(result);
        });
    }
}
