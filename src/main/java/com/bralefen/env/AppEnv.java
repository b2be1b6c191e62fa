package com.bralefen.env;

import android.os.Build;

import com.bralefen.utils.LivingLog;

/**
 * Facts about the device the app runs on, read once on the start thread.
 */
public class AppEnv {
    public static String deviceInfo;

    public static void init() {
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        LivingLog.debug("AppEnv", deviceInfo + " app " + AppEnvLite.getVersionName() + " " + AppEnvLite.getChannel());
    }
}
