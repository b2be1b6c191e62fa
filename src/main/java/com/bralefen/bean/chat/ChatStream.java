package com.bralefen.bean.chat;

import com.bralefen.bean.Relay;

/**
 * A room chat message: a new stream address (relay) of the room.
 */
public class ChatStream extends BaseChat {
    public int streamType;
    public String stream;
    public Relay relay;
}
