package com.bralefen.thread;

/**
 * Runs work on the main thread (through ThreadUtils).
 */
public class ThreadHelper {

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
