package com.bralefen.lashou.view.buff;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The buff's clock: ticks each second on the main thread while started. The main listener (the buff view) hears every
 * tick; other listeners (the sender rows) are dropped once their onCountDown answers true.
 */
class BuffGiftTimer {

    interface onCountDownListener {
        /** One second passed; true when the listener is done with the clock. */
        boolean onCountDown();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<onCountDownListener> listeners = new ArrayList<>();
    private onCountDownListener mainListener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            for (onCountDownListener l : new ArrayList<>(listeners)) {
                if (l.onCountDown()) {
                    listeners.remove(l);
                }
            }
            if (mainListener != null) {
                mainListener.onCountDown();
            }
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    void setMainListener(onCountDownListener listener) {
        mainListener = listener;
    }

    void addListener(onCountDownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(tick);
        listeners.clear();
    }
}
