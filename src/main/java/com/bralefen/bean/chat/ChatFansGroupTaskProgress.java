package com.bralefen.bean.chat;

/**
 * The progress of the fans group's task in the room: how far it is and its target.
 */
public class ChatFansGroupTaskProgress extends BaseChat {
    public String anchorUid;
    public long current;
    public long target;
}
