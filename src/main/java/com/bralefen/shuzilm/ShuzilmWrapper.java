package com.bralefen.shuzilm;

import android.content.Context;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;

/**
 * The device-id service: it may only start once the user agreed to the privacy policy.
 */
public class ShuzilmWrapper {
    private static boolean inited;
    private static boolean started;

    public static void init(Context context) {
        inited = PrivatePolicyManager.getInstance().isAgreed();
    }

    public static void start(Context context) {
        started = inited;
    }
}
