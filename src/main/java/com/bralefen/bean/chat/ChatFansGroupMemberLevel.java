package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A fans-group member rose to a new level (type 159); it flies across the room.
 */
public class ChatFansGroupMemberLevel extends BaseChatText {
    public int level;
    public String clubName;

    @Override
    protected boolean parse(JSONObject obj) {
        level = obj.optInt("level");
        clubName = obj.optString("club_name");
        text = obj.optString("text");
        return level > 0;
    }
}
