package com.prinono.zego;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * The mic queue of a room: the room it counts for, how long a viewer in the queue waits (set by the audience
 * answers), and when the wait was started. A setting for another room is ignored.
 */
public class MaixuManager {
    private static final MaixuManager INSTANCE = new MaixuManager();

    private String roomId;
    private long waitTime;
    private long startTime;
    private boolean running;

    public static MaixuManager getInstance() {
        return INSTANCE;
    }

    public void init(String roomId, long waitTime) {
        this.roomId = roomId;
        this.waitTime = waitTime;
        this.running = false;
    }

    public void setWaitTime(String roomId, long waitTime) {
        if (TextUtils.equals(this.roomId, roomId)) {
            this.waitTime = waitTime;
        }
    }

    public void start(String roomId, long waitTime) {
        if (!TextUtils.equals(this.roomId, roomId)) {
            init(roomId, waitTime);
        } else if (waitTime > 0) {
            this.waitTime = waitTime;
        }
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    /** What is left of the wait, 0 once it is over or when the queue is stopped. */
    public long getRemainingTime() {
        if (!running) {
            return 0;
        }
        return Math.max(0, waitTime - (SystemClock.elapsedRealtime() - startTime));
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        stop();
        roomId = null;
        waitTime = 0;
    }

    public void release() {
        reset();
    }
}
