package com.bralefen.base.apm;

import android.os.SystemClock;

import com.bralefen.utils.LivingLog;

/**
 * App performance watch: notes how long the app took from process start to its full init.
 */
public class Matrix {
    public static long initAt;

    public static void init() {
        initAt = SystemClock.elapsedRealtime();
        LivingLog.debug("Matrix", "init after " + (initAt - android.os.Process.getStartElapsedRealtime()) + " ms");
    }
}
