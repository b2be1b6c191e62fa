package com.bralefen.bean.chat;

/**
 * A reminder to sign in to the anchor's fans group, held back while dialogs are held back.
 */
public class ChatFansGroupSignRemind extends BaseChat {
    public String anchor;
    public String headimg;
    public String name;
    public Disturb disturb;
}
