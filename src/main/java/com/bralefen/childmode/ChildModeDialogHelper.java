package com.bralefen.childmode;

import android.app.Activity;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Child mode: on while the lock is set; whether its reminder dialog may show this session.
 */
public class ChildModeDialogHelper {
    private static boolean showChildMode;
    private final Activity activity;

    private ChildModeDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static final Companion Companion = new Companion();

    public static class Companion {
        public ChildModeDialogHelper getInstance(Activity activity) {
            return new ChildModeDialogHelper(activity);
        }
    }

    /** The page that makes the change: turning child mode on, or (while it is on) off with its password. */
    public void show(ChildModeChange change) {
        ChildModeOpenActivity.start(activity);
    }

    public static void setShowChildMode(boolean show) {
        showChildMode = show;
    }

    public static boolean isChildModeOn() {
        return PreferenceManagerLite.isChildModeLocked();
    }

    /** In child mode the action is refused with a word why; true when refused. */
    public static boolean interceptInChildMode() {
        if (!isChildModeOn()) {
            return false;
        }
        com.bralefen.utils.ToastUtils.showToast(com.bralefen.env.AppEnvLite.getContext(), "青少年模式下无法使用该功能");
        return true;
    }
}
