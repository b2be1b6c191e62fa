package com.qihoo.qchat.model;

import org.json.JSONObject;

/**
 * A red packet: its sender, id (tsId) and wish; localStatus is what this device learned of it
 * (0 not checked, 1 all taken, 2 expired, 3 received).
 */
public class RedBagMessageBody extends MessageBody {
    int sender;
    String tsId;
    String comment;
    int localStatus;

    public int getSender() {
        return sender;
    }

    public String getTsId() {
        return tsId;
    }

    public String getComment() {
        return comment;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("sender", sender).put("tsid", tsId).put("comment", comment).put("local_status", localStatus);
    }

    @Override
    void read(JSONObject json) {
        sender = json.optInt("sender");
        tsId = json.optString("tsid");
        comment = json.optString("comment");
        localStatus = json.optInt("local_status");
    }
}
