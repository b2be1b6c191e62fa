package com.bralefen.detail.refactor.livefeature.actionbar;

import org.jetbrains.annotations.Nullable;

public interface IPlayBottomAction {
    void onGiftClick();

    void onShareClick();

    /**
     * The gift may be null, so implementations must handle a call without a gift.
     */
    void onFastGiftClick(@Nullable FastGift gift);

    void onInputClick();

    void onMessageClick();

    void onShoppingClick();

    void onMoreClick();

    void onTaskClick();

    void onLinkClick();

    default void onMusicClick() {
    }

    default void onOpenGroupChat(String groupId) {
    }

    default void onTreasureBoxClick() {
    }

    void onSequenceClick();

    /** The bar reports a tap on its gift sequence button (R.id.agd, the ExternalGiftSequenceView) under this name. */
    default void onRechargeClick() {
        onSequenceClick();
    }

    default void onBuffClick() {
    }
}
