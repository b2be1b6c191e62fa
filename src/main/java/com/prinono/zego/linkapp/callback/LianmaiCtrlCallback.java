package com.prinono.zego.linkapp.callback;

/**
 * The actions of the link control panel a linked guest opens: the single link's panel (camera,
 * beauty, effects, virtual image, mode, close) and the multi-link panel (disconnect, manage,
 * audio/video, beauty and face effects). Each panel's owner hears only what it overrides.
 */
public interface LianmaiCtrlCallback {
    default void onSelectVirtualRole() {
    }

    default void onCloseLink() {
    }

    default void onSwitchCamera() {
    }

    default void onChangeLinkMode(boolean isMute) {
    }

    default void onShowBeauty() {
    }

    default void onSelectVirtualBackground() {
    }

    default void onEffectChanged() {
    }

    default void onShowFaceu() {
    }

    default void onShow() {
    }

    default void onDisconnectClick() {
    }

    default void onLinkManageClick() {
    }

    default void onAudioVideoClick(boolean video) {
    }

    default void onBeautyClick() {
    }

    default void onFaceClick() {
    }

    default void onClose() {
    }

    default void onCancel() {
    }
}
