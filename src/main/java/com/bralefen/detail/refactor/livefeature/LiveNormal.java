package com.bralefen.detail.refactor.livefeature;

import com.bralefen.bean.chat.ChatGift;

/**
 * The normal (single anchor) room: LivePKBase with its link and PK views, and no party-room
 * layout.
 */
public class LiveNormal extends LivePKBase {

    @Override
    public void onLiveLeave() {
        stopLivePlayback();
    }

    @Override
    protected void bindLiveViews() {
        refreshNobleBadge();
    }

    @Override
    protected void refreshLiveUi() {
        refreshUserList();
    }

    @Override
    protected void onPlayerReady() {
    }

    @Override
    protected void handleGiftAnimation(ChatGift gift) {
    }
}
