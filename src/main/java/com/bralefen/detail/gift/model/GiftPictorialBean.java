package com.bralefen.detail.gift.model;

/**
 * The gift-pictorial title a gift sender earned: its name and badge image.
 */
public class GiftPictorialBean {
    public String title;
    public String icon;
}
