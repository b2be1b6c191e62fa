package com.bralefen.guard.dialog;

/**
 * Told when the expedition list was acted on, so the room refreshes its guard state.
 */
public interface ExpeditionListDialogListener {
    void onRefresh();
}
