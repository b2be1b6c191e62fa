package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A local chat line inviting the user to collect the party room (type -103 opens the notice).
 */
public class ChatCollectPrommBean extends BaseChatText {
    public ChatCollectPrommBean(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    protected boolean parse(JSONObject obj) {
        return true;
    }
}
