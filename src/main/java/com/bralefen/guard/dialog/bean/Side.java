package com.bralefen.guard.dialog.bean;

/**
 * One entry of the guard dialog's side bar: its name and icon.
 */
public class Side {
    public String sideName;
    public String icon;
}
