package com.bralefen.bean.chat;

/**
 * A reminder to join the anchor's fans group, shown for the anchor of this room.
 */
public class ChatFansGroupRemind extends BaseChat {
    public String anchor;
    public String headimg;
    public String name;
    public Disturb disturb;
}
