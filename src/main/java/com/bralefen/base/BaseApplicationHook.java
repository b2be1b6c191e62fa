package com.bralefen.base;

import android.app.Application;

/**
 * Whether this process may run the application's start: the crash-report process may not.
 */
public class BaseApplicationHook {

    public static boolean canInit() {
        String name = Application.getProcessName();
        return name == null || !name.endsWith(":crash");
    }
}
