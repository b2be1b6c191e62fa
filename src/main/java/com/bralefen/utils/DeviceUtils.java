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
        return Build.SUPPORTED_ABIS.length > 0;
    }

    /** Devices whose over-scroll glow covers the pages' own pull effects. */
    public static boolean shouldDisableOverScroll() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
