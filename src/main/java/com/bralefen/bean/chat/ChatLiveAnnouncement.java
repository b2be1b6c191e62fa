package com.bralefen.bean.chat;

import com.bralefen.gift.notice.announcement.LiveAnnouncement;

/**
 * The anchor changed the room's announcement.
 */
public class ChatLiveAnnouncement extends BaseChatText {
    public LiveAnnouncement liveAnnouncement;

    @Override
    protected boolean parse(org.json.JSONObject json) {
        // the message's own "type" is its chat type: the announcement comes under "info"
        org.json.JSONObject obj = json.optJSONObject("info") == null ? new org.json.JSONObject() : json.optJSONObject("info");
        liveAnnouncement = new LiveAnnouncement();
        liveAnnouncement.liveid = obj.optString("liveid");
        liveAnnouncement.authorid = obj.optString("authorid");
        liveAnnouncement.type = obj.optInt("type");
        liveAnnouncement.notice = obj.optString("notice");
        liveAnnouncement.version = obj.optInt("version");
        text = liveAnnouncement.notice;
        return !android.text.TextUtils.isEmpty(text);
    }
}
