package com.bralefen.main.liveroomkeybroaddialog;

import android.view.View;

/**
 * What the room's comment input tells its page: keyboard and panel height changes, taps on the
 * panel triggers, the text left when the input closes, and the account switch. A page overrides
 * what it uses.
 */
public interface LiveRoomKeyBroadCallBack {
    default void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int height) {}

    default void OnSoftKeyboardStateChangedForOther(boolean visible, int height) {}

    default void keyBroadOnClick(View view) {}

    default void onInput(String text) {}

    default void onDismiss() {}

    /** The input closed with this text still in it. */
    default void onInputDismiss(String text) {
        onInput(text);
        onDismiss();
    }

    default void onSwitchAccountClick() {}
}
