package com.bralefen.detail.refactor.livefeature.proom.dialog;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

import org.jetbrains.annotations.NotNull;

/**
 * Hears the background the party room's owner picked in the settings.
 */
public interface PRoomChooseBackgroundListener {
    void onBackgroundChosen(@NotNull PRoomBackgroundBean bean);
}
