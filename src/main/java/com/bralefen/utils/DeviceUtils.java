package com.bralefen.utils;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    public static final String model = Build.MODEL;

    /** Maker, model and system version, for reports. */
    public static final String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;

    /** The MMKV store needs a 64-bit or ARM device. */
    public static boolean isMmkvSupported() {
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) return true;
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.startsWith("arm")) return true;
        }
        return false;
    }

    /** Devices whose over-scroll glow covers the pages' own pull effects. */
    public static boolean shouldDisableOverScroll() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A device the system counts as low on memory skips the gift panel's animations. */
    public static boolean isLowEndDevice() {
        android.content.Context context = com.bralefen.env.AppEnvLite.getContext();
        android.app.ActivityManager am = context == null ? null : (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** A screen with a notch has a status bar taller than the usual 24dp. */
    public static boolean hasNotch() {
        android.content.Context context = com.bralefen.env.AppEnvLite.getContext();
        return context != null && DisplayUtils.getStatusBarHeight(context) > 24 * context.getResources().getDisplayMetrics().density;
    }
}
