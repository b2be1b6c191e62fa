package com.bralefen.detail.refactor.livefeature.notice;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;

/**
 * What the room's notice group asks the room: the text being typed (kept under a notice), a user's
 * card to open, and a gift notice tapped.
 */
public interface WatchNoticeGroupListener {
    String getInputText();

    void showUserProfile(String uid, String relateId, String source, String type, AuchorBean bean);

    void onGiftClick(ChatGift gift);
}
