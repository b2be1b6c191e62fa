package com.bralefen.detail.gift.model.list;

/**
 * The half-price state of a gift platform's list: its platform type, the half flag (1 or 0 shows the
 * half-price tag on the gift button) and the tag's text.
 */
public class GiftHalfBean {
    public int type;
    public int halfFlag = -1;
    public String halfPercentText;
}
