/*
 * Contract for showing a gift sequence from an ExternalGiftSequenceBean, asking whether one is
 * showing, resetting it, and building a PopupExternalGiftSequenceTips for a feed id, which may
 * return null.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.live.PopupExternalGiftSequenceTips;

import org.jetbrains.annotations.Nullable;

public interface ExternalGiftSequenceCallback {
    void showSequence(@Nullable ExternalGiftSequenceBean sequenceBean);

    boolean isSequenceShowing();

    void resetSequence();

    @Nullable
    PopupExternalGiftSequenceTips createSequenceTips(@Nullable String feedId);
}
