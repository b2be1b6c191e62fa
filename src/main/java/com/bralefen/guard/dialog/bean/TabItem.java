package com.bralefen.guard.dialog.bean;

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
}
