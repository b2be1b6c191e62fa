package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A comment of the room's chat (type 9 for a fly comment, which goes to the fly screen when it
 * carries a gift level or gift comment), sent by the user or received from the room.
 */
public class ChatMsg extends BaseChatText {
    public String mRelateId;
    public String flyColor;
    public String flyIcon;
    public int flyType;
    public int giftLevel;
    public int giftComment;
    public int songid;
    public boolean isSender;

    @Override
    protected boolean parse(JSONObject obj) {
        text = obj.optString("text");
        giftLevel = obj.optInt("giftLevel");
        giftComment = obj.optInt("giftComment");
        songid = obj.optInt("songid");
        return !TextUtils.isEmpty(text);
    }
}
