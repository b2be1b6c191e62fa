package com.bralefen.comm.chatroomresults;

import org.json.JSONObject;

/**
 * A member left a chat room (type 202): the room, its members now and the member.
 */
public class MemberQuitNotification extends Result {
    private final String content;

    public MemberQuitNotification(JSONObject json) {
        super(json);
        content = json.optString("content");
    }

    public String getContent() {
        return content;
    }
}
