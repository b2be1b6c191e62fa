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
}
