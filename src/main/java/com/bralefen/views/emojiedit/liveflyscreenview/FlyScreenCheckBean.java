package com.bralefen.views.emojiedit.liveflyscreenview;

/**
 * The fly-screen comment setting of the user: how many free ones are left and what one costs.
 */
public class FlyScreenCheckBean {
    public int remainCount;
    public int cost;
}
