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

    /** The location permission was asked for from a page. */
    public static void onLocationPermissionRequest(Context context, String from) {
        onEvent(context, "location_permission_request", "from", from);
    }

    /** A live of a channel's list was tapped, at a position of the list of a tag. */
    public static void onLiveTabClick(Context context, int position, String tag) {
        onEvent(context, "live_tab_click", "position", String.valueOf(position), "tag", tag);
    }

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

    /** A fly-screen item was tapped (type 1 anchor's, 2 viewer's): the room, its anchor and the user. */
    public static void onFlyViewClick(Context context, int type, String roomId, String authorId, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("roomid", roomId);
        map.put("author", authorId);
        map.put("uid", uid);
        onEvent(context, "fly_view_click", map);
    }

    /** A recorded clip's fly item was tapped: the room, the clip's anchor and maker, and the clip. */
    public static void onPlayRecordFlyClick(Context context, String roomId, String originAuthor, String author, String videoId) {
        Map<String, String> map = new HashMap<>();
        map.put("roomid", roomId);
        map.put("origin_author", originAuthor);
        map.put("author", author);
        map.put("videoid", videoId);
        onEvent(context, "play_record_fly_click", map);
    }

    public static void onSnapshotClick(Context context, String feedId, String uid) {
        onEvent(context, "snapshot_click", "relateid", feedId, "uid", uid);
    }

    /** A gift was sent: the gift, its amount, the feed, the receiver, the room, the room's mode and the feed's dot. */
    public static void onGiftSendSucess(Context context, String giftId, long amount, String relateId, String receiver,
                                        String liveId, int mode, String tjdot) {
        Map<String, String> map = new HashMap<>();
        map.put("giftid", giftId);
        map.put("amount", String.valueOf(amount));
        map.put("relateid", relateId);
        map.put("receiver", receiver);
        map.put("liveid", liveId);
        map.put("mode", String.valueOf(mode));
        map.put("tjdot", tjdot);
        onEvent(context, "gift_send_success", map);
    }

    /** A click on a page's element. */
    public static void onClickEvent(Context context, String page, String element) {
        onEvent(context, "click_event", "page", page, "element", element);
    }

    /** The anchor moved a beauty slider (face lift, big eyes, smooth skin, whitening) to a value. */
    public static void onFaceLiftSliderClick(Context context, String roomId, String value) {
        onEvent(context, "face_lift_slider", "roomid", roomId, "value", value);
    }

    public static void onDayanLiftSliderClick(Context context, String roomId, String value) {
        onEvent(context, "dayan_lift_slider", "roomid", roomId, "value", value);
    }

    public static void onNenfuLiftSliderClick(Context context, String roomId, String value) {
        onEvent(context, "nenfu_lift_slider", "roomid", roomId, "value", value);
    }

    public static void onBeautyLiftSliderClick(Context context, String roomId, String value) {
        onEvent(context, "beauty_lift_slider", "roomid", roomId, "value", value);
    }

    /** A live began to play: the list it came from, the room, its anchor, the page, its place in the list, ... */
    public static void onLivePlayEvent(Context context, String from, String relateId, String authorId, String pageTag,
                                       int position, String background, String deviceId, String playFromTag, int tagPosition) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("relateid", relateId);
        map.put("authorid", authorId);
        map.put("page", pageTag);
        map.put("position", String.valueOf(position));
        map.put("background", background);
        map.put("deviceid", deviceId);
        map.put("tag", playFromTag);
        map.put("tagposition", String.valueOf(tagPosition));
        onEvent(context, "live_play", map);
    }

    public static void onLivePlayEvent(Context context, String from, String relateId, String authorId, String uid,
                                       int position, String background, String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("relateid", relateId);
        map.put("authorid", authorId);
        map.put("uid", uid);
        map.put("position", String.valueOf(position));
        map.put("background", background);
        map.put("channel", channel);
        onEvent(context, "live_play", map);
    }

    /** The viewer swiped from one room to the next. */
    public static void onWatchListScrollEvent(Context context, String fromRelateId, String toRelateId) {
        onEvent(context, "watch_list_scroll", "from", fromRelateId, "to", toRelateId);
    }

    /** A party room's watch ended: as onLivingWatchTimeEvent, with the room's kind and session. */
    public static void onProomWatchTimeEvent(Context context, String from, long totalTime, long times, String relateId,
                                             String tag, int tagPosition, String anchorUid, int position, String logTag,
                                             boolean publicRoom, String uuid, String tagId, String tjdot) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("time", String.valueOf(totalTime));
        map.put("times", String.valueOf(times));
        map.put("relateid", relateId);
        map.put("tag", tag);
        map.put("tagposition", String.valueOf(tagPosition));
        map.put("authorid", anchorUid);
        map.put("position", String.valueOf(position));
        map.put("logtag", logTag);
        map.put("publicroom", String.valueOf(publicRoom));
        map.put("uuid", uuid);
        map.put("tagid", tagId);
        map.put("tjdot", tjdot);
        onEvent(context, "proom_watch_time", map);
    }

    /** A live opened from a super tag's list. */
    public static void superTagLiveClick(Context context, String tag, String relateId, String authorId, boolean isVideo) {
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("relateid", relateId);
        map.put("authorid", authorId);
        map.put("video", String.valueOf(isVideo));
        onEvent(context, "super_tag_live_click", map);
    }

    /** The viewer left a live opened from a tag's list. */
    public static void onLiveFromExitEvent(Context context, String time, String uid, String sourceId, String pageNum,
                                           String tagPosition, String tag, String platform, String roomId) {
        Map<String, String> map = new HashMap<>();
        map.put("time", time);
        map.put("uid", uid);
        map.put("sourceid", sourceId);
        map.put("page", pageNum);
        map.put("tagposition", tagPosition);
        map.put("tag", tag);
        map.put("platform", platform);
        map.put("roomid", roomId);
        onEvent(context, "live_from_exit", map);
    }

    public static void onPagestart(Context context, String page) {
        onEvent(context, "page_start", "page", page);
    }

    /** A nearby room was slid to: how far its anchor is, and the room. */
    public static void slideLivingroom(Context context, double distance, String relateId) {
        onEvent(context, "slide_livingroom", "distance", String.valueOf(distance), "relateid", relateId);
    }
}
