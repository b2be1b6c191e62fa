package com.bralefen.detail.refactor.livefeature.actionbar;

/**
 * Actions of a game room's landscape controls; the bottom bar's game button calls onGameClick.
 */
public interface IPlayGameAction {
    void onGameClick();

    void onPrivateChatClick(long to);

    void onCloseClick();

    void onReduceClick();

    void onEnlargeClick();

    void onScreenshotClick();

    void onDanmakuClick();

    void onRecordClick();

    void onRedPacketClick(String packetId);
}
