/*
 * Callbacks through which the profile card group passes user actions to its host.
 */
package com.bralefen.detail.refactor.livefeature.profile;

public interface ProfileListener {
    void onSayToUser(String nickName);

    void onUserKicked(String uid);

    void onVirtualGuardAction(String data);
}
