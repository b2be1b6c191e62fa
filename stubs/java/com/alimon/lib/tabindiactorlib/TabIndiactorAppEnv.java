// Stand-in for the tab-indicator library's environment (not served by any registry): holds the
// application context its widgets read.
package com.alimon.lib.tabindiactorlib;

import android.content.Context;

public class TabIndiactorAppEnv {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
