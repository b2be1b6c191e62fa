// Stand-in for the statistics SDK's agent (not served by any registry): records nothing and
// answers the device ids it would read with empty values.
package com.qihoo.sdk.report;

import android.content.Context;

import java.util.Map;

public class QHStatAgent {

    public static void init(Context context, String appKey, String channel) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
    }

    public static String getM2(Context context) {
        return "";
    }

    public static String getOaid(Context context) {
        return "";
    }
}
