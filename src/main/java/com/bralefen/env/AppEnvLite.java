package com.bralefen.env;

import android.content.Context;

/**
 * The application's context and build facts, set once by the application at start.
 */
public class AppEnvLite {
    private static Context context;
    private static String versionName;
    private static String channel;
    private static int versionCode;

    public static void init(Context ctx, String versionName, String channel, int versionCode, String appName, String deviceId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        AppEnvLite.versionName = versionName;
        AppEnvLite.channel = channel;
        AppEnvLite.versionCode = versionCode;
    }

    public static Context getContext() {
        return context;
    }
}
