package com.bralefen.guard.dialog.bean;

/**
 * One entry of the guard dialog's side bar: its name, icon and the page it opens.
 */
public class Side {
    public String sideName;
    public String icon;
    public String scheme;
}
