package com.bralefen.gift.notice;

import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

import java.util.LinkedList;

/**
 * The room's notice queue: platform gifts, platform red packets and the server's notices, in the
 * order they came, at most MAX_WAITING waiting (the oldest go first).
 */
public class NoticeProvider implements Provider<Object, Notice> {
    static final int MAX_WAITING = 30;
    /** The chat type of a platform red packet's notice (the app's own). */
    public static final int TYPE_WORLD_RED_PACKET = -1;

    private final LinkedList<Notice> notices = new LinkedList<>();
    private Runnable onAdded;
    private boolean enabled = true;

    public static Notice createWorldRedPacketNotice(WorldRedPacketItemBean bean) {
        return new Notice(TYPE_WORLD_RED_PACKET, StringUtils.getString(R.string.world_red_packet_notice), bean.feedid);
    }

    /** A platform gift names its sender, receiver and gift; other messages show their text. */
    static Notice fromChat(BaseChat chat) {
        if (chat instanceof ChatGiftWorld) {
            ChatGiftWorld gift = (ChatGiftWorld) chat;
            if (gift.mAuthorBean == null || gift.mReceiver == null || gift.mGiftBean == null) {
                return null;
            }
            return new Notice(chat.type, StringUtils.getString(R.string.world_gift_notice, gift.mAuthorBean.getVerifiedName(),
                    gift.mReceiver.getVerifiedName(), gift.mGiftBean.giftname), gift.getRelateid());
        }
        return TextUtils.isEmpty(chat.text) ? null : new Notice(chat.type, chat.text, chat.roomId);
    }

    @Override
    public void add(Object item) {
        Notice notice = item instanceof Notice ? (Notice) item : item instanceof BaseChat ? fromChat((BaseChat) item) : null;
        if (!enabled || notice == null) {
            return;
        }
        notices.add(notice);
        if (notices.size() > MAX_WAITING) {
            notices.removeFirst();
        }
        if (onAdded != null) {
            onAdded.run();
        }
    }

    @Override
    public Notice poll() {
        return notices.poll();
    }

    @Override
    public void setOnAddedListener(Runnable listener) {
        onAdded = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            notices.clear();
        }
    }

    @Override
    public void clear() {
        notices.clear();
    }

    @Override
    public void release() {
        clear();
        onAdded = null;
    }
}
