package com.bralefen.comm.chatroomresults;

import org.json.JSONObject;

/**
 * One result of a chat-room packet: its type (100 a message, 103 a join's answer, 201 and 202 a member came or left),
 * its serial number and, when it failed, the reason.
 */
public class Result {
    private final int type;
    private final long sn;
    private final String reason;
    private final String roomId;
    private final int memberCount;

    public Result(JSONObject json) {
        type = json.optInt("type");
        sn = json.optLong("sn");
        reason = json.optString("reason");
        roomId = json.optString("roomid");
        memberCount = json.optInt("members");
    }

    public int getType() {
        return type;
    }

    public long getSn() {
        return sn;
    }

    public byte[] getReason() {
        return reason.getBytes();
    }

    public String getRoomId() {
        return roomId;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
