package com.bralefen.detail.refactor.livefeature.proom.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The party room's mic-link state, as the seat orders read it: whether the user is on a mic, and asking for or
 * leaving one.
 */
public interface PRoomLinkStatusGetter {
    Activity getActivity();

    boolean isRoomLinked();

    void onRoomLinkStatus(@NonNull String proomId);

    void onRoomLinkEnded();
}
