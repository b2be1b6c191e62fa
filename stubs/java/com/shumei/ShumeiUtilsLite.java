// Stand-in for the device-fingerprint (anti-fraud) SDK (not served by any registry): it hands out
// no device id.
package com.shumei;

import android.content.Context;

public class ShumeiUtilsLite {

    public static void init(Context context, boolean appListAllowed) {
    }

    public static String getSmid() {
        return "";
    }
}
