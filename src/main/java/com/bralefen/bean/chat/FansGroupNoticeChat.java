package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A local chat line telling that a user joined the fans group, with the user's avatar.
 */
public class FansGroupNoticeChat extends BaseChatText {
    public String avatar;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    protected boolean parse(JSONObject obj) {
        return true;
    }
}
