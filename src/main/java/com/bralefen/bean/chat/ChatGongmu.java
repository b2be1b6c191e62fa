package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A public notice of the room: its title and text, shown in the notice view.
 */
public class ChatGongmu extends BaseChatText {
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    protected boolean parse(JSONObject obj) {
        title = obj.optString("title");
        text = obj.optString("text");
        return true;
    }
}
