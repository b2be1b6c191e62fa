package com.qihoo.qchat.utils;

import android.content.Context;

/**
 * The chat library's hold on the application context.
 */
public class AppEnv {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
