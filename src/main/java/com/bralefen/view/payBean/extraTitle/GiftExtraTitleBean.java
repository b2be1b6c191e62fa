package com.bralefen.view.payBean.extraTitle;

/**
 * The subsidy line the gift panel's pay bar shows for a room: its text and whether its tip shows.
 */
public class GiftExtraTitleBean {
    public String title;
    public boolean show_tips;
}
