package com.bralefen.guard.dialog.bean;

import com.bralefen.bean.comment.VirtualPKInfo;

import java.util.List;

/**
 * One tab of the guard dialog (hall, PK, occupied), as the server lists them.
 */
public class TabItem {
    public String tabName;
    /** Which page the tab opens: "fight", "image", "h5", or "mine" for a sub-menu of tabs. */
    public String tabType;
    /** What the tab stands for, matched against red dots and H5 routes. */
    public String actionType;
    /** The page of an "h5" tab. */
    public String url;
    /** The entries of a "mine" tab. */
    public List<TabItem> menu;
    /** Set once the user opened the tab, so its red dot stays hidden. */
    public boolean clickRedDot;
    /** The guard occupying the room, and the page's background image. */
    public PKMessage occupyMessage;
    public String background;
    /** The PK tab's attack gifts, the guide on its fight button and whether the user may attack. */
    public List<PKGift> giftList;
    public String giftGuide;
    public boolean canSend;
    /** The room's plug-in after this user's attack (toPlugin). */
    public VirtualPKInfo.Plugin plugin;

    /**
     * The room's plug-in for the guard that now occupies the room: sender's attack in liveId,
     * answered at the server's time (seconds).
     */
    public VirtualPKInfo.Plugin toPlugin(String sender, Long time, String liveId) {
        VirtualPKInfo.Plugin plugin = new VirtualPKInfo.Plugin();
        plugin.senderUid = sender;
        plugin.time = time == null ? 0L : time;
        plugin.liveId = liveId;
        if (occupyMessage != null) {
            plugin.is_user_image = 1;
            plugin.uid = occupyMessage.uid;
            plugin.nickname = occupyMessage.nickname;
            plugin.isMystery = occupyMessage.isMystery;
            plugin.levelStr = occupyMessage.levelStr;
            plugin.giftLevel = occupyMessage.giftLevel;
            plugin.screenshot = occupyMessage.screenshot;
            plugin.conNow = (int) occupyMessage.conNow;
            plugin.conTotal = (int) occupyMessage.conTotal;
            plugin.conProgress = occupyMessage.conProgress;
        }
        return plugin;
    }
}
