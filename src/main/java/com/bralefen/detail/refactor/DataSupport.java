/*
 * Each load method builds a JsonRequest for one endpoint, adds its GET parameters and queues it
 * with HttpClient. The anonymous listener then turns the answer's "data" object into a bean or
 * list for the matching listener field. loadFeed alone sets pendingRelateId, so feed, room-config
 * and history answers reach a listener only for the room most recently passed to loadFeed, while
 * pocket answers carry no such check. loadAuthor records the anchor uid that refresh() later
 * reuses, and release() detaches every listener so late answers reach nothing.
 */
package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.engine.utils.JSONUtils;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads what the watch screen needs of the room on screen: its feed with the anchor and stream.
 * Only the answer for the room last asked about is handed on; clear() drops those still coming.
 */
public class DataSupport {

    /**
     * loadFeed calls start() before it queues the request, then at most one of the other two
     * methods for that relateId; onGetFeedInfoFailed gets -1 when the answer held no data or gave
     * no LiveFeed.
     */
    public interface OnGetFeedInfoListener {
        void start();

        void onGetFeedInfoSuccess(BaseFocusFeed feed, String requestRelateId, boolean isUpDown);

        /**
         * retCode is the server's errno: 1506 for a live that has ended, 1802 for a room that
         * does not exist.
         */
        void onGetFeedInfoFailed(int retCode, String relateId, boolean isUpDown);
    }

    /**
     * Told only on success, since a failed history request is ignored; an answer with no messages
     * still arrives, as an empty list.
     */
    public interface OnGetHistoryMessagesListener {
        void onHistoryLoaded(String relateid, List<ChatMsg> chatMsgs);
    }

    /**
     * idx is the uid passed to requestPocket and result is the server errno, so a listener can
     * match an answer to the anchor it asked about; these answers are not tied to the pending
     * room.
     */
    public interface OnGetPocketListener {
        void onPocketFailed(int result, String idx, String reason);

        void onPocketSuccess(String idx, JSONObject json);
    }

    /**
     * onLiveRoomConfig may receive null when the answer has no data object, which is distinct from
     * onLiveRoomConfigFailed for a failed request.
     */
    public interface OnLiveRoomConfigListener {
        void onLiveRoomConfig(LiveRoomConfigBean bean);

        void onLiveRoomConfigFailed();
    }

    public interface OnTakeTagListener {
        void onTakeTagResult(String content, RequestTakeTag tag);

        void onTakeTagCompleted(String content, RequestTakeTag tag);

        void onTakeTagStart();

        void onTakeTagEnd();
    }

    /** Hears the room's shop owner; the room shows no shop, so nothing is told yet. */
    public interface OnShopOwnerListener {
    }

    private OnGetFeedInfoListener onGetFeedInfoListener;
    private OnGetHistoryMessagesListener onGetHistoryMessagesListener;
    private OnGetPocketListener onGetPocketListener;
    private OnLiveRoomConfigListener onLiveRoomConfigListener;
    private OnTakeTagListener onTakeTagListener;
    private OnShopOwnerListener onShopOwnerListener;
    /**
     * relateId of the last loadFeed call, null before any call and after clear(); callbacks of
     * room-bound requests compare their own relateId with it and drop the answer on a mismatch.
     */
    private String pendingRelateId;
    /** The anchor of the room on screen, whose day income refresh() asks for again. */
    private String authorUid;

    public void setOnGetFeedInfoListener(OnGetFeedInfoListener listener) {
        onGetFeedInfoListener = listener;
    }

    public void setOnGetHistoryMessagesListener(OnGetHistoryMessagesListener listener) {
        onGetHistoryMessagesListener = listener;
    }

    public void setOnGetPocketListener(OnGetPocketListener listener) {
        onGetPocketListener = listener;
    }

    public void setOnLiveRoomConfigListener(OnLiveRoomConfigListener listener) {
        onLiveRoomConfigListener = listener;
    }

    public void setOnTakeTagListener(OnTakeTagListener listener) {
        onTakeTagListener = listener;
    }

    public void setOnShopOwnerListener(OnShopOwnerListener listener) {
        onShopOwnerListener = listener;
    }

    /** The room's activity icons (activity/liveRoomConfig), for the room still on screen. */
    public void loadRoomConfig(final String relateId) {
        JsonRequest request = new JsonRequest(HttpConstant.ACTIVITY.liveRoomConfigUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Example: after loadFeed("A") then loadFeed("B"), a config answer for "A" finds
                // "A" not equal to "B" and returns; after clear() every answer returns.
                if (!relateId.equals(pendingRelateId) || onLiveRoomConfigListener == null) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                onLiveRoomConfigListener.onLiveRoomConfig(data == null ? null : JSONUtils.fromJson(data.toString(), LiveRoomConfigBean.class));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (relateId.equals(pendingRelateId) && onLiveRoomConfigListener != null) {
                    onLiveRoomConfigListener.onLiveRoomConfigFailed();
                }
            }
        });
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /** The room's last chat (room/getHistoryMessages), shown before what arrives live. */
    public void loadAuthor(final String relateId, String authorUid) {
        // Stored before the request is sent, so refresh() targets this anchor even when the
        // history request fails or is dropped.
        this.authorUid = authorUid;
        JsonRequest request = new JsonRequest(HttpConstant.Other.historyMessagesUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!relateId.equals(pendingRelateId) || onGetHistoryMessagesListener == null) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray messages = data == null ? null : data.optJSONArray("messages");
                List<ChatMsg> chats = new ArrayList<>();
                // optJSONObject and optJSONArray give null for a missing key, so a missing
                // messages array means zero iterations and an empty list.
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    JSONObject m = messages.optJSONObject(i);
                    ChatMsg chat = new ChatMsg();
                    chat.text = m.optString("content");
                    chat.mRelateId = relateId;
                    JSONObject author = m.optJSONObject("author");
                    // A message without an author object yields a ChatMsg whose mAuthorBean is
                    // null.
                    chat.mAuthorBean = author == null ? null : JSON.parseObject(author.toString(), AuchorBean.class);
                    chats.add(chat);
                }
                onGetHistoryMessagesListener.onHistoryLoaded(relateId, chats);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        // This endpoint takes the room id as liveid, unlike the relateid used by the feed and
        // config requests.
        request.addGetParameter("liveid", relateId);
        request.addGetParameter("author", authorUid);
        HttpClient.addRequest(request);
    }

    /** The anchor's wallet (pocket/getPocket): the day's income the room shows. */
    public void requestPocket(final String authorUid) {
        JsonRequest request = new JsonRequest(HttpConstant.WALLET.getPocketUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // An answer without a data object tells the listener nothing, neither success nor
                // failure.
                if (onGetPocketListener != null && data != null) {
                    onGetPocketListener.onPocketSuccess(authorUid, data);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (onGetPocketListener != null) {
                    onGetPocketListener.onPocketFailed(errno, authorUid, msg);
                }
            }
        });
        request.addGetParameter("uid", authorUid);
        HttpClient.addRequest(request);
    }

    /**
     * isUpDown tells that the room was reached by swiping, which the listener passes on.
     */
    public void loadFeed(final String relateId, final boolean isUpDown) {
        // A null or empty id returns before pendingRelateId or start() is touched, so the previous
        // room stays pending.
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        // Set before the request is queued, so any answer still coming for an earlier room is
        // already stale when it lands.
        pendingRelateId = relateId;
        if (onGetFeedInfoListener != null) {
            onGetFeedInfoListener.start();
        }
        JsonRequest request = new JsonRequest(HttpConstant.FEED.feedInfoUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!relateId.equals(pendingRelateId) || onGetFeedInfoListener == null) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                LiveFeed feed = data == null ? null : JSONUtils.fromJson(data.toString(), LiveFeed.class);
                // No feed came out of the answer, so this is reported with -1 rather than a server
                // errno.
                if (feed == null) {
                    onGetFeedInfoListener.onGetFeedInfoFailed(-1, relateId, isUpDown);
                } else {
                    onGetFeedInfoListener.onGetFeedInfoSuccess(feed, relateId, isUpDown);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (relateId.equals(pendingRelateId) && onGetFeedInfoListener != null) {
                    onGetFeedInfoListener.onGetFeedInfoFailed(errno, relateId, isUpDown);
                }
            }
        });
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /** The anchor whose mount (ride) the room hides for now, null when none is hidden. */
    private String mountsHiddenFor;

    public void hideMounts(String authorUid) {
        mountsHiddenFor = authorUid;
    }

    public void showMounts(String authorUid) {
        // Clears only for the anchor that is hidden: showMounts("B") while "A" is hidden leaves
        // "A" hidden, and since one anchor is held, hideMounts replaces any earlier one.
        if (TextUtils.equals(mountsHiddenFor, authorUid)) {
            mountsHiddenFor = null;
        }
    }

    public void loadAnchorInfo(String relateId, String authorUid) {
        loadAuthor(relateId, authorUid);
    }

    /**
     * Asks only for the pocket and does not change the anchor that refresh() uses.
     */
    public void requestAuthorInfo(String authorUid) {
        requestPocket(authorUid);
    }

    public void refresh() {
        // Nothing is sent until loadAuthor has recorded a non-empty anchor uid.
        if (!TextUtils.isEmpty(authorUid)) {
            requestPocket(authorUid);
        }
    }

    /**
     * Answers still coming for the room left are dropped.
     */
    public void clear() {
        // Listeners stay attached, so a later loadFeed works at once; only answers already in
        // flight lose their match.
        pendingRelateId = null;
    }

    public void release() {
        // After this every callback finds its listener null and returns, including pocket answers,
        // which clear() alone would not stop.
        clear();
        onGetFeedInfoListener = null;
        onGetHistoryMessagesListener = null;
        onGetPocketListener = null;
        onLiveRoomConfigListener = null;
        onTakeTagListener = null;
        onShopOwnerListener = null;
    }
}
