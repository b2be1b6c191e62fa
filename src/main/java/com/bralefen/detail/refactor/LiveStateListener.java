/*
 * Every member has a default body, so a room implements the interface by overriding only the
 * states it tracks. getPkInfo is the single non-boolean member and defaults to null. isPkPlaying
 * is the single default that forwards to another method instead of returning a constant.
 */
package com.bralefen.detail.refactor;

import com.bralefen.detail.gift.model.list.GiftHalfBean;

/**
 * A room's state, read at call time by the bottom bar and the battle report board. Each room
 * (LiveBase, GameBase, LiveFragment) answers the states it holds; a state a room does not have
 * reads as false.
 */
public interface LiveStateListener {

    // Asked by the bottom bar (PlayBottomActionManager)
    default GiftHalfBean getPkInfo() { return null; }
    /**
     * Forwards to isPkRunning: a room that overrides only isPkRunning also answers true here while
     * its PK runs, unless it overrides isPkPlaying itself.
     */
    default boolean isPkPlaying() { return isPkRunning(); }
    default boolean isFloatPlaying() { return false; }
    default boolean isVerticalWide() { return false; }
    default boolean isHorizontalWide() { return false; }
    default boolean isGameState() { return false; }
    default boolean isGamePlaying() { return false; }
    default boolean isFeedPlaying() { return false; }
    default boolean isScrollPlaying() { return false; }
    default boolean isScrollShowing() { return false; }
    default boolean isFullScreen() { return false; }
    default boolean isQuizPlaying() { return false; }

    // Asked by the battle report board (LiveBattleReportBoardManager)
    default boolean isPkRunning() { return false; }
    default boolean isPkEnding() { return false; }
    default boolean isLiveClosed() { return false; }
    default boolean isLiveInterrupted() { return false; }
    default boolean isLiveLoading() { return false; }

    // Further states the rooms report
    default boolean isHostLinking() { return false; }
    default boolean isSubscribed() { return false; }
    default boolean isMultiPk() { return false; }
    default boolean isPortraitLocked() { return false; }
    /**
     * isWatchLand and isLandscape are separate defaults, so a room overriding one still reads
     * false from the other.
     */
    default boolean isWatchLand() { return false; }
    default boolean isRecordState() { return false; }
    default boolean isProfileShowing() { return false; }
    default boolean isRecordingSupported() { return false; }
    default boolean isPRoom() { return false; }
    default boolean isUiHidden() { return false; }
    default boolean isLayoutSwitching() { return false; }
    default boolean isSimpleUI() { return false; }
    default boolean isBuffAllowed() { return false; }
    default boolean isMultiLinkMode() { return false; }
    default boolean isScreenCleared() { return false; }
    default boolean isHostSide() { return false; }
    default boolean isKtvMode() { return false; }
    default boolean isLinkMode() { return false; }
    default boolean isAudioLive() { return false; }
    default boolean isBlindDateMode() { return false; }
    default boolean isVirtualLive() { return false; }
    default boolean isVoteMode() { return false; }
    default boolean isBuffPlaying() { return false; }
    default boolean isInLinkPk() { return false; }
    default boolean isLandscape() { return false; }
    default boolean isLinkingOrPk() { return false; }
    default boolean isGuardOpen() { return false; }
    default boolean isVideoPlaying() { return false; }
    default boolean isPlayback() { return false; }
    default boolean isGiftShowAllowed() { return false; }
    default boolean isReplay() { return false; }
    default boolean isAudienceOnly() { return false; }
}
