/*
 * Callbacks for a menu tap, which passes the tapped view or null, and for a settings tap.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface IPlayProomAction {
    void onProomMenuClick(@Nullable View view);

    void onProomSettingClick();
}
