package com.bralefen.guard.dialog.bean;

/**
 * A gift that attacks the guard occupying a room in the virtual PK: its price, look, the tip shown
 * when it is picked and how hard it makes the fight.
 */
public class PKGift {
    public String giftId;
    public String name;
    public String icon;
    /** The tag image over the gift's corner; empty for none. */
    public String tagImg;
    public String clickToast;
    public String victoryDifficultyText;
    public long amount;
    /** 1: the price buff's discount does not apply to this gift. */
    public int no_buff;
    public boolean selected;
}
