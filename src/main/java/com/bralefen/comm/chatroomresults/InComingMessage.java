package com.bralefen.comm.chatroomresults;

import org.json.JSONObject;

/**
 * A message of a chat room (type 100): who sent it, the room, its members and the message.
 */
public class InComingMessage extends Result {
    private final String sender;
    private final String content;

    public InComingMessage(JSONObject json) {
        super(json);
        sender = json.optString("sender");
        content = json.optString("content", null);
    }

    public byte[] getContent() {
        return content == null ? null : content.getBytes();
    }

    public String getSender() {
        return sender;
    }
}
