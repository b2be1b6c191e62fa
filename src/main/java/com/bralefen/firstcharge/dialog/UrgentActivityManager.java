package com.bralefen.firstcharge.dialog;

import com.bralefen.home.channels.hot.UrgentActivityReceiveListener;

/**
 * Urgent activity pop-ups; off while a page that must not be covered (the hot tab) shows.
 */
public class UrgentActivityManager {
    private static final UrgentActivityManager INSTANCE = new UrgentActivityManager();
    private boolean enabled = true;
    private UrgentActivityReceiveListener receiveListener;
    private String shownId;

    public static UrgentActivityManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The page that shows the pendants. */
    public void setReceiveListener(UrgentActivityReceiveListener listener) {
        receiveListener = listener;
    }

    /** A tap on a pendant: it is the one shown until dismissed. */
    public void onPendantClick(String selfId) {
        shownId = selfId;
    }

    /** Hides the pendant shown (with its animation when animate is set). */
    public void dismiss(Object view, boolean animate) {
        shownId = null;
    }
}
