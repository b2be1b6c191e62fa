package com.bralefen.comm.chatroomresults;

import org.json.JSONObject;

/**
 * The answer to joining a chat room (type 103): retcode 0 when joined, the members in it and the room's content.
 */
public class JoinResult extends Result {
    private final int retCode;
    private final String content;

    public JoinResult(JSONObject json) {
        super(json);
        retCode = json.optInt("retcode");
        content = json.optString("content", null);
    }

    public int getRetCode() {
        return retCode;
    }

    public byte[] getContent() {
        return content == null ? null : content.getBytes();
    }
}
