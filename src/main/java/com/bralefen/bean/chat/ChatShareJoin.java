package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

import com.bralefen.bean.AuchorBean;

/**
 * A room chat message: a user joined through a share: ShareComeClick 1 opens the sharer, 2 the clicked user.
 */
public class ChatShareJoin extends BaseChatText {
    public int ShareComeClick;
    public AuchorBean mClickUser;
    public String icon;

    @Override
    protected boolean parse(JSONObject obj) {
        ShareComeClick = obj.optInt("ShareComeClick");
        icon = obj.optString("icon");
        text = obj.optString("text");
        try {
            mClickUser = ChatJsonUtils.parseAnchor(obj.optJSONObject("clickUser"));
        } catch (JSONException e) {
            mClickUser = null;
        }
        return true;
    }
}
