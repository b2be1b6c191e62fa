package com.bralefen.views.emojiedit.liveflyscreenview;

/**
 * The fly-screen comment setting of the user: how many free ones are left and what one costs.
 */
public class FlyScreenCheckBean {
    public int remainCount;
    public int cost;
    /** The fly cards one fly-screen comment takes. */
    public int cardCost;
    /** The fly gift the comment is sent as: its id, level, look and the comment level it gives. */
    public String flyid;
    public int level;
    public int type;
    public String color;
    public String icon;
    public int giftComment;
}
