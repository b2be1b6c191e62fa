package com.bralefen.bean.chat;

/**
 * The user followed the anchor and/or joined the anchor's fans group.
 */
public class ChatFollowMsg extends BaseChat {
    public String anchor;
    public boolean followed;
    public boolean joined;

    public boolean isFollowed() {
        return followed;
    }

    public boolean isJoined() {
        return joined;
    }
}
