package com.bralefen.base;

import android.content.Context;

import com.bralefen.utils.Utils;

/**
 * Whether this process may run the application's start: the crash-report process may not.
 */
public class BaseApplicationHook {

    public static boolean canInit(Context context) {
        String name = Utils.getProcessName(context);
        return name == null || !name.endsWith(":crash");
    }
}
