package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The anchor's earnings of this live: a line of the room's chat.
 */
public class ChatEarnings extends BaseChatText {
    public long balance;
    public boolean isShareEarnings;

    @Override
    protected boolean parse(JSONObject obj) {
        text = obj.optString("text");
        balance = obj.optLong("balance");
        isShareEarnings = obj.optBoolean("isShareEarnings");
        return true;
    }
}
