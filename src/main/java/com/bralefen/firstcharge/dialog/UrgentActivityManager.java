package com.bralefen.firstcharge.dialog;

/**
 * Urgent activity pop-ups; off while a page that must not be covered (the hot tab) shows.
 */
public class UrgentActivityManager {
    private static final UrgentActivityManager INSTANCE = new UrgentActivityManager();
    private boolean enabled = true;

    public static UrgentActivityManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
