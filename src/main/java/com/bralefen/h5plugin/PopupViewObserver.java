package com.bralefen.h5plugin;

/**
 * Told when one of the room's popups (the gift panel: "gift") shows or goes.
 */
public interface PopupViewObserver {
    void onPopupShow(String name);

    void onPopupDismiss(String name);
}
