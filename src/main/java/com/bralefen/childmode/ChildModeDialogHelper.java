package com.bralefen.childmode;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Child mode: on while the lock is set; whether its reminder dialog may show this session.
 */
public class ChildModeDialogHelper {
    private static boolean showChildMode;

    public static void setShowChildMode(boolean show) {
        showChildMode = show;
    }

    public static boolean isChildModeOn() {
        return PreferenceManagerLite.isChildModeLocked();
    }
}
