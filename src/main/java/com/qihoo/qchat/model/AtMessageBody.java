/*
 * Adds the named members to a text body, carried in JSON under "at" beside the parent's "text"
 * key.
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** A text that names members: their ids comma separated, or "all". */
public class AtMessageBody extends TextMessageBody {
    String atUserIds;

    /**
     * The package-private no-arg constructor that MessageBody.CREATOR reaches through reflection.
     */
    AtMessageBody() {
    }

    public AtMessageBody(String message, String atUserIds) {
        super(message);
        this.atUserIds = atUserIds;
    }

    public String getAtUserIds() {
        return atUserIds;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return super.toJsonObject().put("at", atUserIds);
    }

    @Override
    void read(JSONObject json) {
        super.read(json);
        // optString gives an empty string when "at" is missing.
        atUserIds = json.optString("at");
    }
}
