package com.bralefen.base;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.Statistics;
import com.bralefen.utils.Utils;

/**
 * Asks for the device's OAID again when the start did not get it.
 */
public class OaidChecker {

    public static void check() {
        if (!TextUtils.isEmpty(Statistics.oaid) || AppEnvLite.getContext() == null) {
            return;
        }
        Statistics.requestOaid(AppEnvLite.getContext(), oaid -> Utils.oaid = oaid);
    }
}
