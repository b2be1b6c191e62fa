package com.bralefen.gift.notice.announcement;

import android.text.TextUtils;

import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * The anchor's announcement of the room: sends it to the server, and shows the room's current one
 * as a notice (while the room is active and notices are enabled).
 */
public class LiveAnnouncementManager {

    /** The result of a send: sent or not, then the room's change when the chat brings it. */
    public interface SendNoticeListener {
        void onNoticeChanged(int type);

        void onNoticeSent(boolean success);
    }

    /** The chat type of an announcement. */
    public static final int NOTICE_TYPE = 119;

    private final Provider<Object, Notice> provider;
    private LiveAnnouncement announcement;
    private String noticeText;
    private boolean active;
    private boolean enabled = true;
    private SendNoticeListener pendingListener;

    public LiveAnnouncementManager(Provider<Object, Notice> provider) {
        this.provider = provider;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The announcement the room shows now, or null. */
    public LiveAnnouncement getAnnouncement() {
        return announcement;
    }

    /** The text last sent, until the room shows it. */
    public String getNoticeText() {
        return noticeText;
    }

    public boolean isCurrent(LiveAnnouncement other) {
        return announcement != null && other != null && TextUtils.equals(announcement.liveid, other.liveid)
                && announcement.version == other.version;
    }

    /**
     * A newer announcement of the room: kept, shown as a notice, and the sender told of it; a deleted or forbidden one
     * clears the room's announcement instead.
     */
    public void show(LiveAnnouncement newer) {
        if (newer == null || (announcement != null && newer.version < announcement.version)) {
            return;
        }
        announcement = newer.type == LiveAnnouncement.TYPE_DELETE || newer.isForbidden() ? null : newer;
        if (pendingListener != null) {
            SendNoticeListener listener = pendingListener;
            pendingListener = null;
            listener.onNoticeChanged(newer.type);
        }
        if (announcement != null && active && enabled && !TextUtils.isEmpty(newer.notice)) {
            provider.add(new Notice(NOTICE_TYPE, newer.notice, newer.liveid));
        }
    }

    public void dismiss() {
        announcement = null;
    }

    /** Sends the anchor's announcement (type update or delete) for the room. */
    public void sendNotice(int type, String roomId, String text, final SendNoticeListener listener) {
        noticeText = text;
        JsonRequest request = new JsonRequest(1, HttpConstant.LIVE.updateNoticeUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                pendingListener = listener;
                if (listener != null) {
                    listener.onNoticeSent(true);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    listener.onNoticeSent(false);
                }
            }
        });
        request.addPostParameter("liveid", roomId);
        request.addPostParameter("type", String.valueOf(type));
        request.addPostParameter("notice", text);
        HttpClient.send(request);
    }

    public void release() {
        pendingListener = null;
        announcement = null;
        active = false;
    }
}
