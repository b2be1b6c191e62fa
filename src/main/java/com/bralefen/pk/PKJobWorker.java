package com.bralefen.pk;

import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The PK and link layout's own worker: tasks run one after another, off the main thread, and
 * complete on it.
 */
public class PKJobWorker {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <T> void submit(final JobWorker.Task<T> task) {
        executor.execute(new Runnable() {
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
}
