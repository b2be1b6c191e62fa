package com.bralefen.statistics;

import android.app.Activity;
import android.os.SystemClock;

import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;

/**
 * Measures a signed-in start: from the splash to the main window. A start that leaves the normal
 * path or goes to the background is not counted.
 */
public class StartupStatisticHelper {
    private static long startAt;

    public static void onStart() {
        startAt = SystemClock.elapsedRealtime();
    }

    public static void cancel() {
        startAt = 0;
    }

    public static void onBackground() {
        cancel();
    }

    /** The first home page showed: the start is counted up to now. */
    public static void report() {
        if (startAt != 0) {
            long cost = SystemClock.elapsedRealtime() - startAt;
            startAt = 0;
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "startup_time", "cost", String.valueOf(cost));
        }
    }

    public static void onActivityCreated(Activity activity) {
        if (startAt != 0 && activity instanceof MainActivity) {
            long cost = SystemClock.elapsedRealtime() - startAt;
            startAt = 0;
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "startup_time", "cost", String.valueOf(cost));
        }
    }
}
