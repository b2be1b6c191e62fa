package com.bralefen.chip;

/**
 * A chip gift a user collected in a room: who got it, its name, icon and count, and the room.
 */
public class ChipGiftBean {
    public String uid;
    public String roomid;
    public String nickname;
    public String name;
    public String icon;
    public int num;
}
