package com.bralefen.base.disturb;

/**
 * Keeps the app's pop-up dialogs from covering each other: while one shows, others wait.
 */
public class DialogDisturbWatcher {

    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();

    private int showing;

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setDialogShowing(boolean show) {
        showing = Math.max(0, showing + (show ? 1 : -1));
    }

    public synchronized boolean hasShowingDialog() {
        return showing > 0;
    }

    public synchronized void reset() {
        showing = 0;
    }

    /** Called when the app comes back: a dialog cannot still be on screen after the app left. */
    public synchronized void check() {
        if (showing > 0) {
            showing = 0;
        }
    }
}
