package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The queue of small gifts waiting to be shown: high-priority gifts go before the others, in arrival order. While
 * started, each added gift is handed to the consumer; stopped, dispatching drops what waits.
 */
public abstract class SmallGiftProvider<T> {
    private final LinkedList<T> queue = new LinkedList<>();
    private SmallGiftConsumer<T> consumer;
    private T current;
    private boolean started = true;

    protected abstract boolean isHighPriority(T info);

    protected abstract boolean isReservedFor(T info, String uid);

    public void setConsumer(SmallGiftConsumer<T> consumer) {
        this.consumer = consumer;
    }

    public synchronized void add(T info) {
        if (info == null) {
            return;
        }
        int index = queue.size();
        if (isHighPriority(info)) {
            index = 0;
            while (index < queue.size() && isHighPriority(queue.get(index))) {
                index++;
            }
        }
        queue.add(index, info);
        dispatch();
    }

    public synchronized T peek() {
        return queue.peek();
    }

    /** Takes the next gift off the queue; it becomes the current one. */
    public synchronized T poll() {
        current = queue.poll();
        return current;
    }

    /** The gift last taken to be shown. */
    public synchronized T current() {
        return current;
    }

    public synchronized boolean hasPending() {
        return !queue.isEmpty();
    }

    /** Drops the gifts held for the user (a user who left). */
    public synchronized void removeByUid(String uid) {
        for (Iterator<T> it = queue.iterator(); it.hasNext(); ) {
            if (isReservedFor(it.next(), uid)) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        queue.clear();
        current = null;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    /** Started: offers the next gift to the consumer. Stopped: drops the waiting gifts. */
    public void dispatch() {
        if (!started) {
            synchronized (this) {
                queue.clear();
            }
            return;
        }
        if (consumer != null) {
            consumer.consume();
        }
    }
}
