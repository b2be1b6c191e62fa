package com.bralefen.live.dialog;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * Hears the voice-room background dialog: W when it closes, h when a background is picked.
 */
public interface PLiveChooseBackgroundListener {
    void W();

    void h(PRoomBackgroundBean bean);
}
