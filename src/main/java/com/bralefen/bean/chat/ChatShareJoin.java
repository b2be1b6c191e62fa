package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A room chat line: a user joined through a share: ShareComeClick 1 opens the sharer, 2 the clicked user.
 */
public class ChatShareJoin extends BaseChatText {
    public int ShareComeClick;
    public AuchorBean mClickUser;
    public String icon;

    @Override
    protected boolean parse(JSONObject obj) {
        text = obj.optString("text");
        icon = obj.optString("icon");
        ShareComeClick = obj.optInt("ShareComeClick");
        return true;
    }
}
