package com.bralefen.guard.dialog.bean;

/**
 * One tab of the guard dialog (hall, PK, occupied), as the server lists them.
 */
public class TabItem {
    /** The guard occupying the room, and the page's background image. */
    public PKMessage occupyMessage;
    public String background;
}
