package com.bralefen.detail.refactor.livefeature.actionbar;

import org.jetbrains.annotations.Nullable;

public interface IPlayBottomAction {
    void showGiftPanel();

    void showShareDialog();

    /**
     * The gift may be null, so implementations must handle a call without a gift.
     */
    void sendFastGift(@Nullable FastGift gift);

    void showInputBar();

    void showFollowButton();

    void hideFollowButton();

    void showMoreMenu();

    void refreshLikeState();

    void showLikeAnimation();

    void showRankEntry();

    void updateAudienceCount(long count);

    void showCommentInput();

    void hideCommentInput();

    void hideBottomBar();

    void showBottomBar();
}
