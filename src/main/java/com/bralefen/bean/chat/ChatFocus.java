package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user followed the anchor: a line of the room's chat.
 */
public class ChatFocus extends BaseChatText {
    public AuchorBean mFollowing;

    @Override
    protected boolean parse(JSONObject obj) {
        text = obj.optString("text");
        try {
            mFollowing = ChatJsonUtils.parseAnchor(obj.optJSONObject("mFollowing"));
        } catch (JSONException e) {
            mFollowing = null;
        }
        return true;
    }
}
