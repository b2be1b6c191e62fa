package com.bralefen.proom;

import com.bralefen.utils.JobWorker;

/**
 * Runs a party room's layout work off the main thread, one task after another, and completes it on the main thread.
 */
public class ProomJobWorker {
    public static <T> void submit(JobWorker.Task<T> task) {
        JobWorker.submit(task);
    }
}
