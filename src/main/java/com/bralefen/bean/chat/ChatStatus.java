package com.bralefen.bean.chat;

/**
 * A room chat message: a change of the live's status (closed, banned...) with the anchor's charm.
 */
public class ChatStatus extends BaseChat {
    public int statusid;
    public int closeType;
    public String reason;
    public int charmlevel;
    public long charmexp;
}
