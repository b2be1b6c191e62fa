package com.bralefen.priorityqueue.use;

import com.bralefen.priorityqueue.task.MsgUnCallbackTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The message tasks' worker thread: tasks run one at a time, the highest priority first, equal ones in order.
 */
public class PriorityQueueSource {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static final class Job implements Runnable, Comparable<Job> {
        final MsgUnCallbackTask task;
        final long sequence = SEQUENCE.getAndIncrement();

        Job(MsgUnCallbackTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.asyncInvoke();
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = Integer.compare(other.task.priority, task.priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());

    public static void submit(MsgUnCallbackTask task) {
        EXECUTOR.execute(new Job(task));
    }
}
