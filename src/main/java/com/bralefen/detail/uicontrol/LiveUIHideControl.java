/*
 * Each part the room can hide is one name in a single set: a setter adds or removes its name and a
 * getter tests for it, so nothing is hidden until a setter runs. Several getters read the same
 * name and so always agree, while similar looking pairs such as GuardPendantHidden and
 * HideGuardPendant are different names with their own setters and can disagree. The set is a plain
 * HashSet with no locking.
 */
package com.bralefen.detail.uicontrol;

import java.util.Set;
import java.util.HashSet;

/**
 * Hides and shows the live's controls.
 */
public class LiveUIHideControl {
    /** The parts a web plug-in asked to hide, by name. */
    private final Set<String> hidden = new HashSet<>();

    /**
     * A name never passed to set reads as not hidden.
     */
    private boolean is(String part) {
        return hidden.contains(part);
    }

    /**
     * Adding a name already there or removing one absent changes nothing, so repeating a flag has
     * no effect.
     */
    private void set(String part, boolean hide) {
        if (hide) {
            hidden.add(part);
        } else {
            hidden.remove(part);
        }
    }

    /**
     * Drops every name at once, so all parts read as shown.
     */
    public void reset() {
        hidden.clear();
    }

    /**
     * Reads the same name as isBottomButtonsHidden, so setBottomButtonsHidden drives both.
     */
    public boolean isActionButtonHidden() {
        return is("BottomButtonsHidden");
    }

    public boolean isBannerHidden() {
        return is("BannerHidden");
    }

    /**
     * Shares OverlayHidden with isOverlayHidden; setOverlayHidden drives both.
     */
    public boolean isBlinkerHidden() {
        return is("OverlayHidden");
    }

    public boolean isBottomBarHidden() {
        return is("BottomBarHidden");
    }

    public boolean isBottomButtonsHidden() {
        return is("BottomButtonsHidden");
    }

    /**
     * Same name as isBottomBarHidden, so setBottomBarHidden drives both.
     */
    public boolean isBottomToolHidden() {
        return is("BottomBarHidden");
    }

    public boolean isBuffHidden() {
        return is("BuffHidden");
    }

    public boolean isClearScreen() {
        return is("ClearScreen");
    }

    public boolean isFansGroupHidden() {
        return is("FansGroupHidden");
    }

    public boolean isFocusViewHidden() {
        return is("FocusViewHidden");
    }

    public boolean isGiftButtonHidden() {
        return is("GiftButtonHidden");
    }

    public boolean isGiftGroupHidden() {
        return is("GiftGroupHidden");
    }

    /**
     * Reads HideGiftEffect, the name of isHideGiftEffect; setGiftGroupHidden does not touch it.
     */
    public boolean isGiftHidden() {
        return is("HideGiftEffect");
    }

    public boolean isGradualHidden() {
        return is("GradualHidden");
    }

    /**
     * GuardPendantHidden is set by setGuardPendantHidden; isHideGuardPendant reads
     * HideGuardPendant from setHideGuardPendant, so the two answers are independent.
     */
    public boolean isGuardPendantHidden() {
        return is("GuardPendantHidden");
    }

    /**
     * Same name as isClearScreen.
     */
    public boolean isHidden() {
        return is("ClearScreen");
    }

    public boolean isHideActivity() {
        return is("HideActivity");
    }

    public boolean isHideAnchor() {
        return is("HideAnchor");
    }

    public boolean isHideAnchorTaskBtn() {
        return is("HideAnchorTaskBtn");
    }

    public boolean isHideCloseBtn() {
        return is("HideCloseBtn");
    }

    public boolean isHideGiftEffect() {
        return is("HideGiftEffect");
    }

    public boolean isHideGuardPendant() {
        return is("HideGuardPendant");
    }

    /**
     * HideLinkBtn is separate from the LinkButtonHidden name read by isLinkButtonHidden; each has
     * its own setter.
     */
    public boolean isHideLinkBtn() {
        return is("HideLinkBtn");
    }

    public boolean isHideLiveTime() {
        return is("HideLiveTime");
    }

    public boolean isHideMoreBtn() {
        return is("HideMoreBtn");
    }

    public boolean isHideMsgs() {
        return is("HideMsgs");
    }

    /**
     * HidePkBtn is separate from PkButtonHidden read by isPkButtonHidden.
     */
    public boolean isHidePkBtn() {
        return is("HidePkBtn");
    }

    public boolean isHidePriceBuff() {
        return is("HidePriceBuff");
    }

    public boolean isHidePrivateMsgBtn() {
        return is("HidePrivateMsgBtn");
    }

    public boolean isHideRecordBtn() {
        return is("HideRecordBtn");
    }

    public boolean isHideRoomNotice() {
        return is("HideRoomNotice");
    }

    public boolean isHideSeedToolsBtn() {
        return is("HideSeedToolsBtn");
    }

    public boolean isHideShareBtn() {
        return is("HideShareBtn");
    }

    public boolean isHideTaskBoard() {
        return is("HideTaskBoard");
    }

    public boolean isHideUserCount() {
        return is("HideUserCount");
    }

    /**
     * HideUserList is separate from UserListHidden read by isUserListHidden.
     */
    public boolean isHideUserList() {
        return is("HideUserList");
    }

    /**
     * Same name as isFocusViewHidden, so setFocusViewHidden drives both.
     */
    public boolean isHostFocusHidden() {
        return is("FocusViewHidden");
    }

    /**
     * Same name as isBannerHidden, so setBannerHidden drives both.
     */
    public boolean isIndicatorHidden() {
        return is("BannerHidden");
    }

    public boolean isLinkButtonHidden() {
        return is("LinkButtonHidden");
    }

    public boolean isLocked() {
        return is("Locked");
    }

    public boolean isMessageButtonHidden() {
        return is("MessageButtonHidden");
    }

    public boolean isMoreBadgeHidden() {
        return is("MoreBadgeHidden");
    }

    /**
     * Reads HideMoreBtn, so setHideMoreBtn drives this and isHideMoreBtn.
     */
    public boolean isMoreMenuHidden() {
        return is("HideMoreBtn");
    }

    public boolean isMusicButtonHidden() {
        return is("MusicButtonHidden");
    }

    /**
     * Reads HideRoomNotice, so setHideRoomNotice drives this and isHideRoomNotice.
     */
    public boolean isNoticeHidden() {
        return is("HideRoomNotice");
    }

    public boolean isOverlayHidden() {
        return is("OverlayHidden");
    }

    public boolean isPkButtonHidden() {
        return is("PkButtonHidden");
    }

    public boolean isPopularityHidden() {
        return is("PopularityHidden");
    }

    /**
     * Reads HideRecordBtn, so setHideRecordBtn also turns this on.
     */
    public boolean isScreenshotHidden() {
        return is("HideRecordBtn");
    }

    public boolean isSubscriptHidden() {
        return is("SubscriptHidden");
    }

    public boolean isToolEnterHidden() {
        return is("ToolEnterHidden");
    }

    public boolean isTopContainerHidden() {
        return is("TopContainerHidden");
    }

    public boolean isUserListHidden() {
        return is("UserListHidden");
    }

    public boolean isWidgetHidden() {
        return is("WidgetHidden");
    }

    /**
     * Each setter adds its name when hide is true and removes it when false; any getter sharing
     * the name follows at once.
     */
    public void setBannerHidden(boolean hide) {
        set("BannerHidden", hide);
    }

    public void setBottomBarHidden(boolean hide) {
        set("BottomBarHidden", hide);
    }

    public void setBottomButtonsHidden(boolean hide) {
        set("BottomButtonsHidden", hide);
    }

    public void setBuffHidden(boolean hide) {
        set("BuffHidden", hide);
    }

    public void setFansGroupHidden(boolean hide) {
        set("FansGroupHidden", hide);
    }

    public void setFocusViewHidden(boolean hide) {
        set("FocusViewHidden", hide);
    }

    public void setGiftButtonHidden(boolean hide) {
        set("GiftButtonHidden", hide);
    }

    public void setGiftGroupHidden(boolean hide) {
        set("GiftGroupHidden", hide);
    }

    public void setGradualHidden(boolean hide) {
        set("GradualHidden", hide);
    }

    public void setGuardPendantHidden(boolean hide) {
        set("GuardPendantHidden", hide);
    }

    public void setHideActivity(boolean hide) {
        set("HideActivity", hide);
    }

    public void setHideAnchor(boolean hide) {
        set("HideAnchor", hide);
    }

    public void setHideAnchorTaskBtn(boolean hide) {
        set("HideAnchorTaskBtn", hide);
    }

    public void setHideCloseBtn(boolean hide) {
        set("HideCloseBtn", hide);
    }

    public void setHideCoin(boolean hide) {
        set("HideCoin", hide);
    }

    public void setHideGiftEffect(boolean hide) {
        set("HideGiftEffect", hide);
    }

    /**
     * Affects isHideGuardPendant only, not isGuardPendantHidden.
     */
    public void setHideGuardPendant(boolean hide) {
        set("HideGuardPendant", hide);
    }

    public void setHideLinkBtn(boolean hide) {
        set("HideLinkBtn", hide);
    }

    public void setHideLiveTime(boolean hide) {
        set("HideLiveTime", hide);
    }

    public void setHideMoreBtn(boolean hide) {
        set("HideMoreBtn", hide);
    }

    public void setHideMsgs(boolean hide) {
        set("HideMsgs", hide);
    }

    public void setHidePkBtn(boolean hide) {
        set("HidePkBtn", hide);
    }

    public void setHidePriceBuff(boolean hide) {
        set("HidePriceBuff", hide);
    }

    public void setHidePrivateMsgBtn(boolean hide) {
        set("HidePrivateMsgBtn", hide);
    }

    public void setHideRecordBtn(boolean hide) {
        set("HideRecordBtn", hide);
    }

    public void setHideRoomNotice(boolean hide) {
        set("HideRoomNotice", hide);
    }

    public void setHideSeedToolsBtn(boolean hide) {
        set("HideSeedToolsBtn", hide);
    }

    public void setHideShareBtn(boolean hide) {
        set("HideShareBtn", hide);
    }

    public void setHideTaskBoard(boolean hide) {
        set("HideTaskBoard", hide);
    }

    public void setHideUserCount(boolean hide) {
        set("HideUserCount", hide);
    }

    public void setHideUserList(boolean hide) {
        set("HideUserList", hide);
    }

    public void setHideVirtualProfileBtn(boolean hide) {
        set("HideVirtualProfileBtn", hide);
    }

    /**
     * Affects isLinkButtonHidden only, not isHideLinkBtn.
     */
    public void setLinkButtonHidden(boolean hide) {
        set("LinkButtonHidden", hide);
    }

    public void setMessageButtonHidden(boolean hide) {
        set("MessageButtonHidden", hide);
    }

    public void setMoreBadgeHidden(boolean hide) {
        set("MoreBadgeHidden", hide);
    }

    public void setMusicButtonHidden(boolean hide) {
        set("MusicButtonHidden", hide);
    }

    public void setOverlayHidden(boolean hide) {
        set("OverlayHidden", hide);
    }

    /**
     * Affects isPkButtonHidden only, not isHidePkBtn.
     */
    public void setPkButtonHidden(boolean hide) {
        set("PkButtonHidden", hide);
    }

    public void setPopularityHidden(boolean hide) {
        set("PopularityHidden", hide);
    }

    public void setSubscriptHidden(boolean hide) {
        set("SubscriptHidden", hide);
    }

    public void setToolEnterHidden(boolean hide) {
        set("ToolEnterHidden", hide);
    }

    public void setTopContainerHidden(boolean hide) {
        set("TopContainerHidden", hide);
    }

    /**
     * Affects isUserListHidden only, not isHideUserList.
     */
    public void setUserListHidden(boolean hide) {
        set("UserListHidden", hide);
    }

    public void setWidgetHidden(boolean hide) {
        set("WidgetHidden", hide);
    }
}
