/*
 * Shows a big number counting down from 3 in a centered text view, then hides it and tells the
 * callback. The count starts on its own once the view exists, ticks a second apart on a
 * main-thread handler, and skips straight to the end when disabled; canceling stops the ticks and
 * hides the number without calling back.
 */
package com.bralefen.live;

import android.widget.TextView;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.os.Looper;
import android.os.Handler;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * The countdown before a live starts.
 */
public class CountdownFragNew extends Fragment {
    public interface OnCountdownEndCallback {
        void onCountdownEnd();
    }

    /**
     * With 3, the number reads 3, 2, 1 for a second each, and the callback comes about 3 seconds
     * after start.
     */
    private static final int SECONDS = 3;
    private OnCountdownEndCallback callback;
    private boolean countdownEnabled = true;
    private boolean autoHide = true;
    /**
     * Tied to the main looper so each tick runs on the thread that may touch the text view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;
    private TextView numberView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // At zero the countdown ends instead of showing 0; otherwise the new number shows and
            // the tick reposts itself.
            left--;
            if (left > 0) {
                numberView.setText(String.valueOf(left));
                handler.postDelayed(this, 1000L);
            } else {
                end();
            }
        }
    };

    public void setOnCountdownEndCallback(OnCountdownEndCallback callback) {
        this.callback = callback;
    }

    /** Off: the live starts at once, with no 3-2-1. */
    public void setCountdownEnabled(boolean enabled) {
        this.countdownEnabled = enabled;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        numberView = new TextView(inflater.getContext());
        numberView.setTextSize(60f);
        numberView.setGravity(Gravity.CENTER);
        return numberView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        start();
    }

    public void start() {
        // Drops a pending tick so a restart begins again at 3 instead of running two tick chains
        // at once.
        handler.removeCallbacks(tick);
        if (!countdownEnabled) {
            end();
            return;
        }
        // Reads numberView, so start works only once onCreateView has built the view.
        left = SECONDS;
        numberView.setText(String.valueOf(left));
        numberView.setVisibility(View.VISIBLE);
        handler.postDelayed(tick, 1000L);
    }

    public void cancelCountdown() {
        // No callback follows a cancel; only end reports the finish.
        handler.removeCallbacks(tick);
        if (numberView != null) {
            numberView.setVisibility(View.GONE);
        }
    }

    private void end() {
        if (numberView != null) {
            numberView.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onCountdownEnd();
        }
    }
}
