package com.bralefen.detail.refactor.dialog;

/** Told by the More menu when a tap has been handled and the menu is to close. */
public interface LiveMoreMenuListener {
    void dismiss();
}
