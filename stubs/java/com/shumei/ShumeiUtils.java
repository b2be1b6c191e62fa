// Stand-in for the device-fingerprint (anti-fraud) SDK (not served by any registry).
package com.shumei;

import android.content.Context;

public class ShumeiUtils {

    public static void init(Context context) {
        ShumeiUtilsLite.init(context, false);
    }
}
