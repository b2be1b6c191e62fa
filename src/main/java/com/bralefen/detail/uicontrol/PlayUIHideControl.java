/*
 * Keeps nineteen hide flags from the room's configuration and mirrors four of them into a
 * PlayBottomHideControl. The fast gift, gift, more and message button setters write through to the
 * bound control, and binding copies their current values. This keeps the bar in step whether a
 * flag is set before or after binding. The other fifteen flags are only stored here. isHidden
 * folds all nineteen into one answer.
 */
package com.bralefen.detail.uicontrol;

/**
 * Which views of a room the room's own configuration hides (the "hideViews" command). The bottom
 * bar's buttons among them are handed on to the bar's hide control once it is bound.
 */
public class PlayUIHideControl {
    /**
     * Null until bindBottomViews is called. While it is null, the four bar-related setters only
     * store their own flag.
     */
    private PlayBottomHideControl bottomControl;
    private boolean activityHidden;
    private boolean anchorHidden;
    private boolean closeBtnHidden;
    private boolean fastGiftBtnHidden;
    private boolean giftBtnHidden;
    private boolean giftEffectHidden;
    private boolean guardPendantHidden;
    private boolean heartEmitterHidden;
    private boolean moreBtnHidden;
    private boolean moreLiveBtnHidden;
    private boolean msgBtnHidden;
    private boolean msgsHidden;
    private boolean priceBuffHidden;
    private boolean recordBtnHidden;
    private boolean roomNoticeHidden;
    private boolean shareBtnHidden;
    private boolean taskBoardHidden;
    private boolean userCountHidden;
    private boolean userListHidden;

    /**
     * The bottom bar's buttons follow the flags set so far and those set later.
     */
    public void bindBottomViews(PlayBottomHideControl control) {
        // Assigned even when control is null, so binding null unbinds. Later setters stop writing
        // through, and the previously bound control keeps the values it last received.
        bottomControl = control;
        if (control != null) {
            // Copies the four current flags at bind time so earlier settings reach the bar. For
            // example, setGiftBtnHidden(true) followed by bindBottomViews(c) leaves
            // c.isGiftHidden() true.
            control.setFastGiftHidden(fastGiftBtnHidden);
            control.setGiftHidden(giftBtnHidden);
            control.setMoreHidden(moreBtnHidden);
            // The message button maps onto the bar's bullet flag.
            control.setBulletHidden(msgBtnHidden);
        }
    }

    /**
     * Whether the configuration hides any view of the room.
     */
    public boolean isHidden() {
        // True as soon as any one flag is true; with all nineteen at their default false it
        // returns false. A flag added to this class counts here only if it is also added to this
        // chain.
        return activityHidden
                || anchorHidden
                || closeBtnHidden
                || fastGiftBtnHidden
                || giftBtnHidden
                || giftEffectHidden
                || guardPendantHidden
                || heartEmitterHidden
                || moreBtnHidden
                || moreLiveBtnHidden
                || msgBtnHidden
                || msgsHidden
                || priceBuffHidden
                || recordBtnHidden
                || roomNoticeHidden
                || shareBtnHidden
                || taskBoardHidden
                || userCountHidden
                || userListHidden;
    }

    public boolean isActivityHidden() {
        return activityHidden;
    }

    public void setActivityHidden(boolean hidden) {
        activityHidden = hidden;
    }

    public boolean isAnchorHidden() {
        return anchorHidden;
    }

    public void setAnchorHidden(boolean hidden) {
        anchorHidden = hidden;
    }

    public boolean isCloseBtnHidden() {
        return closeBtnHidden;
    }

    public void setCloseBtnHidden(boolean hidden) {
        closeBtnHidden = hidden;
    }

    public boolean isFastGiftBtnHidden() {
        return fastGiftBtnHidden;
    }

    public void setFastGiftBtnHidden(boolean hidden) {
        fastGiftBtnHidden = hidden;
        // Writes through so the bound bar control matches without rebinding. The same pattern
        // holds for gift, more and the message button.
        if (bottomControl != null) {
            bottomControl.setFastGiftHidden(hidden);
        }
    }

    public boolean isGiftBtnHidden() {
        return giftBtnHidden;
    }

    public void setGiftBtnHidden(boolean hidden) {
        giftBtnHidden = hidden;
        if (bottomControl != null) {
            bottomControl.setGiftHidden(hidden);
        }
    }

    public boolean isGiftEffectHidden() {
        return giftEffectHidden;
    }

    /**
     * Flags with no bottom-bar counterpart, like this one, are only stored and read back by
     * isHidden and the getter.
     */
    public void setGiftEffectHidden(boolean hidden) {
        giftEffectHidden = hidden;
    }

    public boolean isGuardPendantHidden() {
        return guardPendantHidden;
    }

    public void setGuardPendantHidden(boolean hidden) {
        guardPendantHidden = hidden;
    }

    public boolean isHeartEmitterHidden() {
        return heartEmitterHidden;
    }

    public void setHeartEmitterHidden(boolean hidden) {
        heartEmitterHidden = hidden;
    }

    public boolean isMoreBtnHidden() {
        return moreBtnHidden;
    }

    public void setMoreBtnHidden(boolean hidden) {
        moreBtnHidden = hidden;
        if (bottomControl != null) {
            bottomControl.setMoreHidden(hidden);
        }
    }

    public boolean isMoreLiveBtnHidden() {
        return moreLiveBtnHidden;
    }

    public void setMoreLiveBtnHidden(boolean hidden) {
        moreLiveBtnHidden = hidden;
    }

    public boolean isMsgBtnHidden() {
        return msgBtnHidden;
    }

    public void setMsgBtnHidden(boolean hidden) {
        // Goes to the bar's bullet flag. msgsHidden, by contrast, stays in this class only.
        msgBtnHidden = hidden;
        if (bottomControl != null) {
            bottomControl.setBulletHidden(hidden);
        }
    }

    public boolean isMsgsHidden() {
        return msgsHidden;
    }

    public void setMsgsHidden(boolean hidden) {
        msgsHidden = hidden;
    }

    public boolean isPriceBuffHidden() {
        return priceBuffHidden;
    }

    public void setPriceBuffHidden(boolean hidden) {
        priceBuffHidden = hidden;
    }

    public boolean isRecordBtnHidden() {
        return recordBtnHidden;
    }

    public void setRecordBtnHidden(boolean hidden) {
        recordBtnHidden = hidden;
    }

    public boolean isRoomNoticeHidden() {
        return roomNoticeHidden;
    }

    public void setRoomNoticeHidden(boolean hidden) {
        roomNoticeHidden = hidden;
    }

    public boolean isShareBtnHidden() {
        return shareBtnHidden;
    }

    public void setShareBtnHidden(boolean hidden) {
        shareBtnHidden = hidden;
    }

    public boolean isTaskBoardHidden() {
        return taskBoardHidden;
    }

    public void setTaskBoardHidden(boolean hidden) {
        taskBoardHidden = hidden;
    }

    public boolean isUserCountHidden() {
        return userCountHidden;
    }

    public void setUserCountHidden(boolean hidden) {
        userCountHidden = hidden;
    }

    public boolean isUserListHidden() {
        return userListHidden;
    }

    public void setUserListHidden(boolean hidden) {
        userListHidden = hidden;
    }
}
