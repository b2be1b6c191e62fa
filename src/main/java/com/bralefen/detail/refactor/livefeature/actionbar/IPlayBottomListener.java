package com.bralefen.detail.refactor.livefeature.actionbar;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface IPlayBottomListener {
    void onInputShow();

    void onInputHide();

    void onGiftPanelChanged(boolean isShow);

    void onMoreMenuChanged(boolean isShow);

    void onLikeChanged(boolean isSelect);

    /**
     * Declared non-null; callers use the returned activity without checking.
     */
    @NotNull
    Activity getActivity();

    /** The bar hid (the room's screen was cleared or a panel covers it). */
    default void onBottomHidden() {
    }

    default void onLinkClick() {
    }

    default void onClearScreen(boolean clear) {
    }

    /** The more button's red point for the tasks changed. */
    default void onTaskRefresh(boolean show) {
    }

    default void onRecord(boolean show) {
    }
}
