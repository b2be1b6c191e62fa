package com.bralefen.statistics;

import android.content.Context;
import android.net.Uri;

import com.bralefen.env.AppEnvLite;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event reports, handed to Statistics.
 */
public class EventAgentWrapper {

    public static void onEvent(Context context, String event) {
        Statistics.onEvent(context, event, null);
    }

    public static void onEvent(Context context, String event, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        Statistics.onEvent(context, event, map);
    }

    public static void onEvent(Context context, String event, String key1, String value1, String key2, String value2) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        Statistics.onEvent(context, event, map);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        Statistics.onEvent(context, event, map);
    }

    /**
     * The time from the tap on a live to its first frame.
     */
    public static void onLiveEnterTimeEvent(Context context, String sn, long timeInMs) {
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("time", String.valueOf(timeInMs));
        Statistics.onEvent(context, "live_enter_time", map);
    }

    public static void onUriJump(Context context, Uri uri) {
        onEvent(context, "uri_jump", "uri", String.valueOf(uri));
    }

    public static void onShowLiveLargeSubtitle(Context context) {
        onEvent(context, "live_large_subtitle_show");
    }

    /** A fly-screen comment sent: the room, its anchor, where the input was opened, the sender and the cost. */
    public static void onRecordFeipingSend(Context context, String liveId, String author, String source, String uid, int cost) {
        Map<String, String> map = new HashMap<>();
        map.put("liveid", liveId);
        map.put("author", author);
        map.put("source", source);
        map.put("uid", uid);
        map.put("cost", String.valueOf(cost));
        onEvent(context, "LivePage_FeipingSend", map);
    }

    /** A recharge entry was tapped: which one (wx, ali, tmall, official, kefu) and by whom. */
    public static void onReChargeClick(Context context, String type, String uid) {
        onEvent(context, "recharge_click", "type", type, "uid", uid);
    }

    /** The device could not go live on the hardware path; version is the app's. */
    public static void onHardRecorderFailed(Context context, String version) {
        onEvent(context, "hard_recorder_failed", "version", version);
    }

    /** A live started with a topic (#) in its title. */
    public static void onStartLiveWithTopicClickEvent(Context context, String uid) {
        onEvent(context, "start_live_with_topic", "uid", uid);
    }

    /** The prepare page opened the gallery for a cover. */
    public static void onBeginLiveCoverSelectEvent(Context context) {
        onEvent(context, "begin_live_cover_select");
    }

    /** A share: its channel, what was shared, from which page and what kind of thing. */
    /** A share button was tapped on a page (from), in the app's channel. */
    public static void onShareButtonClick(String channel, String from) {
        onEvent(AppEnvLite.getContext(), "share_button_click", "channel", channel, "from", from);
    }

    public static void onContentShare(Context context, String channel, String relateId, String page, String resourceType) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("relateid", relateId);
        map.put("page", page);
        map.put("resource_type", resourceType);
        onEvent(context, "content_share", map);
    }

    public static void clickGiftCate(Context context, String categoryId) {
        onEvent(context, "click_gift_cate", "category_id", categoryId);
    }

    public static void showGiftCatePageNum(Context context, String categoryId, String page) {
        onEvent(context, "show_gift_cate_page", "category_id", categoryId, "page", page);
    }

    public static void selectGiftId(Context context, String giftId) {
        onEvent(context, "select_gift", "giftid", giftId);
    }

    public static void giftRepeatSend(Context context, String giftId, long count) {
        onEvent(context, "gift_repeat_send", "giftid", giftId, "count", String.valueOf(count));
    }

    /** A share button was tapped on a page (from). */
    public static void onShareButtonClick(Context context, String from) {
        onEvent(context, "share_button_click", "from", from);
    }

    /** The record button of a room was tapped: the stream and the anchor. */
    public static void onPlayRecordClick(Context context, String streamId, String uid) {
        onEvent(context, "play_record_click", "sn", streamId, "uid", uid);
    }

    /** A watch of a live ended: where it was opened from, when it began (s), how long it ran, and its place. */
    public static void onLivingWatchTimeEvent(Context context, String from, long beginTime, long watchTime, String relateId,
                                              String tag, int tagPosition, String anchorUid, int position, String tagId,
                                              String tjdot) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("begin", String.valueOf(beginTime));
        map.put("time", String.valueOf(watchTime));
        map.put("relateid", relateId);
        map.put("tag", tag);
        map.put("tagposition", String.valueOf(tagPosition));
        map.put("authorid", anchorUid);
        map.put("position", String.valueOf(position));
        map.put("tagid", tagId);
        map.put("tjdot", tjdot);
        onEvent(context, "living_watch_time", map);
    }
}
