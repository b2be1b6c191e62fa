package com.bralefen.qihoo.holmes;

import android.content.Context;

/**
 * The app's hot-fix checker: it runs in the main process only.
 */
public class QihooHolmes {
    private static boolean mainProcess;
    private static boolean started;

    public static void init(Context context, String processName) {
        mainProcess = processName == null || processName.equals(context.getPackageName());
    }

    public static void start(Context context) {
        started = mainProcess;
    }
}
