package com.bralefen.finish;

/**
 * Whether a watched room's finish view is on screen: set when it is shown, cleared when removed.
 */
public class LiveFinishManager {
    private static final LiveFinishManager instance = new LiveFinishManager();
    private boolean finishShown;

    public static LiveFinishManager getInstance() {
        return instance;
    }

    public void onFinishShown() {
        finishShown = true;
    }

    public void onFinishRemoved() {
        finishShown = false;
    }
}
