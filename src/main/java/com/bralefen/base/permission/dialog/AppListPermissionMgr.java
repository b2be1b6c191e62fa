package com.bralefen.base.permission.dialog;

/**
 * Whether the app may read the list of installed apps.
 */
public class AppListPermissionMgr {
    public static final AppListPermissionMgr instance = new AppListPermissionMgr();
    public static final Companion Companion = new Companion();

    /** The pages that read the app list. */
    public enum CALL_TYPE {
        CALL_TYPE_WATCH_LIVE
    }

    public static class Companion {
        /** Whether the page may read the app list now; onAllowed, when given, runs if it may. */
        public boolean check(CALL_TYPE type, android.app.Activity activity, Runnable onAllowed) {
            boolean allowed = instance.isAllowed();
            if (allowed && onAllowed != null) {
                onAllowed.run();
            }
            return allowed;
        }
    }

    private boolean allowed;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
