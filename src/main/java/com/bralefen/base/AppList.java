package com.bralefen.base;

import android.content.Context;

import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.utils.LivingLog;

/**
 * Counts the installed apps for the risk check, when the user allowed the app to read them.
 */
public class AppList {
    public static final AppList instance = new AppList();

    public void check(Context context) {
        if (!AppListPermissionMgr.instance.isAllowed()) {
            return;
        }
        int count = context.getPackageManager().getInstalledPackages(0).size();
        LivingLog.debug("AppList", "installed apps " + count);
    }
}
