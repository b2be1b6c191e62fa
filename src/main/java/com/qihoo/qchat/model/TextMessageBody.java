/*
 * Keeps a message's text under the JSON key "text"; AtMessageBody extends it with a key of its
 * own.
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** A text message, or the text of a notice. */
public class TextMessageBody extends MessageBody {
    String message;

    /**
     * Leaves message null; read fills it, with "" when "text" is missing.
     */
    TextMessageBody() {
    }

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("text", message);
    }

    @Override
    void read(JSONObject json) {
        message = json.optString("text");
    }
}
