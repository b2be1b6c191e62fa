package com.bralefen.comm.chatroomresults;

import org.json.JSONObject;

/**
 * A member came into a chat room (type 201): the room, its members now and the member.
 */
public class MemberJoinedinNotification extends Result {
    private final String content;

    public MemberJoinedinNotification(JSONObject json) {
        super(json);
        content = json.optString("content");
    }

    public String getContent() {
        return content;
    }
}
