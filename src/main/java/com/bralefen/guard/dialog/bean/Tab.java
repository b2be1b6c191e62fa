package com.bralefen.guard.dialog.bean;

/**
 * One tab of the virtual PK page, with its icons when chosen or not.
 */
public class Tab {
    public String tabName;
    public String norIcon;
    public String selIcon;
    public String actionType;
    /** Set once the user opened the tab, so its red dot stays hidden. */
    public boolean clickRedDot;
}
