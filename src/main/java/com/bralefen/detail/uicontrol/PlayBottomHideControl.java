/*
 * A plain mutable bean of seven show/hide flags for the bottom bar. Each setter only stores its
 * value and notifies no one, so a change shows up only when the bar next reads the flags.
 * PlayUIHideControl writes four of them (fast gift, gift, more and bullet), both when it binds and
 * from its button setters. It never touches mic, top layer or treasure box.
 */
package com.bralefen.detail.uicontrol;

/**
 * Which parts of the bottom bar a room has hidden by configuration; the bar reads these when it
 * lays out its buttons.
 */
public class PlayBottomHideControl {
    /**
     * All seven flags start false, so every part of the bar shows until a setter hides it.
     */
    private boolean bulletHidden;
    private boolean fastGiftHidden;
    private boolean giftHidden;
    private boolean micHidden;
    private boolean moreHidden;
    private boolean topLayerHidden;
    private boolean treasureBoxHidden;

    public boolean isBulletHidden() {
        return bulletHidden;
    }

    /**
     * The bullet flag is the one PlayUIHideControl drives from its message button flag, through
     * setMsgBtnHidden and bindBottomViews.
     */
    public void setBulletHidden(boolean hidden) {
        bulletHidden = hidden;
    }

    public boolean isFastGiftHidden() {
        return fastGiftHidden;
    }

    public void setFastGiftHidden(boolean hidden) {
        fastGiftHidden = hidden;
    }

    public boolean isGiftHidden() {
        return giftHidden;
    }

    public void setGiftHidden(boolean hidden) {
        giftHidden = hidden;
    }

    public boolean isMicHidden() {
        return micHidden;
    }

    public void setMicHidden(boolean hidden) {
        micHidden = hidden;
    }

    public boolean isMoreHidden() {
        return moreHidden;
    }

    public void setMoreHidden(boolean hidden) {
        moreHidden = hidden;
    }

    public boolean isTopLayerHidden() {
        return topLayerHidden;
    }

    public void setTopLayerHidden(boolean hidden) {
        topLayerHidden = hidden;
    }

    public boolean isTreasureBoxHidden() {
        return treasureBoxHidden;
    }

    public void setTreasureBoxHidden(boolean hidden) {
        treasureBoxHidden = hidden;
    }
}
