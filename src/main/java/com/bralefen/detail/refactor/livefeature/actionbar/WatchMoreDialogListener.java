/*
 * Supplies the non-null WatchMoreWanView that a dialog displays and is told when that dialog has
 * been shown.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;

import org.jetbrains.annotations.NotNull;

public interface WatchMoreDialogListener {
    @NotNull
    WatchMoreWanView getWatchMoreView();

    void onDialogShown();
}
