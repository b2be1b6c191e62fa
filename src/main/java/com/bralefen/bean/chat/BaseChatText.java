package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A chat message shown as a line of text in the room's chat list; each kind reads its own JSON.
 */
public abstract class BaseChatText extends BaseChat {

    /** Reads the message's content; false when it can't be shown. */
    protected abstract boolean parse(JSONObject obj);
}
