package com.bralefen.statistics;

import android.content.Context;
import android.net.Uri;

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

    public static void onEvent(Context context, String event, Map<String, String> map) {
        Statistics.onEvent(context, event, map);
    }

    public static void onUriJump(Context context, Uri uri) {
        onEvent(context, "uri_jump", "uri", String.valueOf(uri));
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
}
