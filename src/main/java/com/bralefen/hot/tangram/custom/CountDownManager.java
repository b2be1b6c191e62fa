package com.bralefen.hot.tangram.custom;

import android.os.SystemClock;

/**
 * The room's one count-down clock: the time since it was (re)set while it runs. A room (the game room, the
 * anchor's live) starts it when it opens and stops it when it closes.
 */
public class CountDownManager {
    private static final CountDownManager INSTANCE = new CountDownManager();

    private long startedAt = SystemClock.elapsedRealtime();
    private boolean running;

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    /** Sets the clock back and starts it. */
    public void init() {
        reset();
        start();
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** Counts again from now. */
    public void reset() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Stops the clock and sets it back. */
    public void clear() {
        stop();
        reset();
    }

    public void cancelAll() {
        clear();
    }
}
