package com.bralefen.lashou.bean;

/**
 * The activity icons of a room as its sync pull gives them ("activity_icon", "activity_icon_new").
 */
public class ActivityIconBean {
}
