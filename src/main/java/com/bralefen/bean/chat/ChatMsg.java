package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.livespan.lib.base.SpanBean;

import org.json.JSONObject;

import java.util.List;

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
    /** The message carries labels: it flies and shows even when it is the user's own. */
    public boolean setlabels;
    /** 1: a business push rather than a user's comment. */
    public int business_push;
    /** The span data of the line (badges, knight group). */
    public List<SpanBean> mBaseSpannableImp;

    @Override
    protected boolean parse(JSONObject obj) {
        text = obj.optString("text");
        giftLevel = obj.optInt("giftLevel");
        giftComment = obj.optInt("giftComment");
        songid = obj.optInt("songid");
        return !TextUtils.isEmpty(text);
    }
}
