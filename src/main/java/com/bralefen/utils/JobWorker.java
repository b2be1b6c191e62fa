package com.bralefen.utils;

import com.bralefen.thread.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background work: an IO pool for plain runnables, and tasks whose result is handed back on the main thread.
 */
public class JobWorker {

    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static abstract class Task<T> {
        /** On the caller's (main) thread, before the background part. */
        public void onStart() {
        }

        public T doInBackground() {
            return null;
        }

        public void onComplete(T result) {
        }
    }

    public static Future<?> submit_IO(Runnable r) {
        return IO.submit(r);
    }

    public static <T> void submit(final Task<T> task) {
        task.onStart();
        IO.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.doInBackground();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.onComplete(result);
                    }
                });
            }
        });
    }

    public static <T> void submitOnUiThread(final Task<T> task) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.onComplete(task.doInBackground());
            }
        });
    }

    /** Runs the task's work on a worker thread and its onComplete on the main thread. */
    public static <T> void submit_IO(Task<T> task) {
        submit(task);
    }
}
