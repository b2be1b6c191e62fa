/*
 * Sends runnables to one shared Handler on the main looper. The run variants execute at once when
 * already on the main thread, while the post variants always queue the runnable.
 */
package com.bralefen.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable r) {
        // On the main thread r runs before this returns, so a caller there sees its effects before
        // the caller's own next line.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void postOnUiThread(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void postToMain(Runnable r) {
        postOnUiThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void post(Runnable r) {
        postOnUiThread(r);
    }
}
