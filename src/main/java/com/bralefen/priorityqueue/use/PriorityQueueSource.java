/*
 * Runs submitted tasks one at a time on one worker thread, taking waiting tasks highest priority
 * first and, at equal priority, in submission order.
 */
package com.bralefen.priorityqueue.use;

import com.bralefen.priorityqueue.task.MsgUnCallbackTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The message queue: one worker thread runs the submitted tasks, highest priority first.
 */
public class PriorityQueueSource {
    private static final AtomicLong sequence = new AtomicLong();

    /**
     * At most one thread; allowCoreThreadTimeOut lets it end after 30 idle seconds, and the next
     * submit starts another.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> new Thread(r, "PriorityQueueSource"));

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        final MsgUnCallbackTask task;
        final long order = sequence.getAndIncrement();

        Entry(MsgUnCallbackTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Entry o) {
            // The operands are swapped so that higher priority sorts first: priorities 5 and 1
            // give compare(1, 5) = -1 for the 5. Equal priorities fall back to the lower sequence
            // number.
            return task.priority != o.task.priority ? Integer.compare(o.task.priority, task.priority) : Long.compare(order, o.order);
        }
    }

    public static void submit(MsgUnCallbackTask task) {
        executor.execute(new Entry(task));
    }

    public static void add(MsgUnCallbackTask task) {
        submit(task);
    }
}
