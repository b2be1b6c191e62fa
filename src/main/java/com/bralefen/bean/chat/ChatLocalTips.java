/*
 * Builds chat lines that the app makes itself rather than ones parsed from the server: each public
 * factory sets one of the negative types and fills the text from a string resource or from the
 * given notice.
 */
package com.bralefen.bean.chat;

import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

import org.json.JSONObject;

/**
 * A line the app itself puts in the room's chat: the safety notice, the live's title, the task
 * hint or a notice.
 */
public class ChatLocalTips extends BaseChatText {
    public static final int TYPE_SAFE = -1;
    public static final int TYPE_TITLE = -2;
    public static final int TYPE_TASK = -3;
    public static final int TYPE_NOTICE = -4;

    /**
     * Sets the inherited type and text directly, with no parsing; every public factory goes
     * through here.
     */
    private static ChatLocalTips create(int type, String text) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = type;
        tips.text = text;
        return tips;
    }

    public static ChatLocalTips createSafeTip() {
        return create(TYPE_SAFE, StringUtils.getString(R.string.chat_safe_tip));
    }

    public static ChatLocalTips createLiveTitleTip(String title) {
        return create(TYPE_TITLE, StringUtils.getString(R.string.chat_live_title_tip, title));
    }

    public static ChatLocalTips createLocalTaskTag() {
        return create(TYPE_TASK, StringUtils.getString(R.string.chat_task_tip));
    }

    public static ChatLocalTips createNoticeTip(String notice) {
        return create(TYPE_NOTICE, notice);
    }

    @Override
    protected boolean parse(JSONObject obj) {
        // Returns true even when text is absent, so such an object is still accepted, with an
        // empty line.
        text = obj.optString("text");
        return true;
    }
}
