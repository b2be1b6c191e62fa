package com.bralefen.detail.gift;

import android.view.View;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

/**
 * What the room hears from its gift panel: shown and hidden, a gift picked or sent (its icon flying from the panel),
 * new gifts, a profile or follow asked for, not enough sun balance. Each room takes the calls it has a use for.
 */
public interface OnGiftCallBack {
    default void show() {
    }

    default void dismiss() {
    }

    default void onGiftSelected(GiftModel giftModel) {
    }

    default boolean isDialogShowing() {
        return false;
    }

    default void onNoEnoughSunBalance() {
    }

    default void followAuthor(String uid, String feedId) {
    }

    default void showProfile(ShowProfileBean bean) {
    }

    default boolean isBuffAllowed() {
        return true;
    }

    default void onReset() {
    }

    default void animateGift(GiftModel gift, View view) {
    }

    default void onGiftSent(ChatGift chatGift, GiftModel giftModel) {
    }

    default void showNewTips(boolean hasBigGift) {
    }

    default void onUserRequest(String roomId, String liveLogId) {
    }

    default void onClickBattleGift(GiftModel gift) {
    }

    default void onPanelStateChanged(boolean shown) {
    }

    default boolean isScreenCleared() {
        return false;
    }

    default void onPanelInit() {
    }

    default void onShowProfile(ShowProfileBean bean) {
    }

    default void onFollowRequest(String uid, String type) {
    }
}
