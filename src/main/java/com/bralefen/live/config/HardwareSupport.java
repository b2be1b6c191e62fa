package com.bralefen.live.config;

import android.os.Build;

/**
 * Whether the device can encode a live on the hardware path (API 21 and later).
 */
public class HardwareSupport {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
