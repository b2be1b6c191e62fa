package com.bralefen.childmode;

import android.app.Activity;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * Child mode: on while the lock is set; whether its reminder dialog may show this session.
 */
public class ChildModeDialogHelper {
    private static boolean showChildMode;

    public static final Companion Companion = new Companion();

    public static class Companion {
        public ChildModeDialogHelper getInstance(Activity activity) {
            return new ChildModeDialogHelper();
        }
    }

    /** Hands the change on to the pages that follow child mode. */
    public void show(ChildModeChange change) {
        EventBusManager.getInstance().getEventBus().post(change);
    }

    public static void setShowChildMode(boolean show) {
        showChildMode = show;
    }

    public static boolean isChildModeOn() {
        return PreferenceManagerLite.isChildModeLocked();
    }
}
