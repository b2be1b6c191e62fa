package com.bralefen.lashou.bean;

/**
 * An activity icon of the room's subscript pager: the activity it opens and its kind.
 */
public class LashouSubscriptDefaultBean {
    public String activity_id;
    public int type;
}
