// Stand-in for the outside media engine's timer; it lets the app's code run on a java.util.Timer.
package com.utils.timer;

import java.util.Timer;

public class BaseTimer {
    private final Timer timer = new Timer("BaseTimer", true);

    public void schedule(BaseTimerTask task, long delayMs, long periodMs) {
        timer.schedule(task, delayMs, periodMs);
    }

    public void release() {
        timer.cancel();
    }
}
