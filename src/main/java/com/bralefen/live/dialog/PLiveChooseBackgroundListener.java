package com.bralefen.live.dialog;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * Hears the voice-room background dialog: when it closes, and when a background is picked.
 */
public interface PLiveChooseBackgroundListener {
    void onBackgroundDialogClosed();

    void onBackgroundChosen(PRoomBackgroundBean bean);
}
