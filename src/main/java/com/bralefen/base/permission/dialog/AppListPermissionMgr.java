package com.bralefen.base.permission.dialog;

/**
 * Whether the app may read the list of installed apps.
 */
public class AppListPermissionMgr {
    public static final AppListPermissionMgr instance = new AppListPermissionMgr();

    private boolean allowed;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
