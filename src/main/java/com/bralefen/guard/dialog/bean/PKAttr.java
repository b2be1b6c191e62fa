package com.bralefen.guard.dialog.bean;

/**
 * One attribute of a guard's virtual figure: its name (desc), icon and value; the hall shows the
 * base value with the level's addition.
 */
public class PKAttr {
    public String desc;
    public String icon;
    public String value;
    public String base;
    public String addition;
}
