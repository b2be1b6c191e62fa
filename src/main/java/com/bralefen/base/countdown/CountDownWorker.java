/*
 * Counts down on the main thread by reposting one runnable. Start cancels any pending run, sets
 * the count and waits one interval before the first tick. Each tick decrements the count and
 * either reports what remains and reposts, or reports the end. Example: start(3, 1000) reports 2
 * after one second, 1 after two, and the end after three.
 */
package com.bralefen.base.countdown;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread, telling the listener each remaining second and the end.
 */
public class CountDownWorker {

    public interface CountDownListener {
        void onCountDown(int second);

        void onCountDownOver();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountDownListener listener;
    private int remaining;
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            // A starting count of 1 or less ends at the first tick with no onCountDown call, and
            // the listener never hears the starting number itself.
            if (remaining <= 0) {
                listener.onCountDownOver();
            } else {
                listener.onCountDown(remaining);
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountDownWorker(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(int seconds, long intervalMillis) {
        // Removes any pending tick, so a restart does not leave two chains running.
        cancel();
        remaining = seconds;
        interval = intervalMillis;
        handler.postDelayed(tick, interval);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
