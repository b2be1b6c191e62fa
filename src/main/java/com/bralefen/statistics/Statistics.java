/*
 * Keeps the key, channel and OAID in static fields and forwards each event to QHStatAgent after
 * logging it. The five-argument init stores the channel before init(Context) reads it, and appKey
 * must already be set by then, since that call passes it to the SDK.
 */
package com.bralefen.statistics;

import android.content.Context;

import com.bralefen.utils.LivingLog;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.Map;

/**
 * The statistics channel: sets up the stats SDK and hands it the app's events.
 */
public class Statistics {

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public static String appKey;
    public static String oaid = "";
    private static boolean oaidReady;
    private static String channel;

    public static void setChannel(Context context, String ch) {
        channel = ch;
        QHStatAgent.setChannel(context, ch);
    }

    /**
     * In safe mode the SDK is not started, but the channel is still stored and the OAID is still
     * requested, so a later init(Context) picks up this channel.
     */
    public static void init(Context context, String ch, int versionCode, boolean safeMode, OaidCallback callback) {
        channel = ch;
        if (!safeMode) {
            init(context);
        }
        if (callback != null) {
            requestOaid(context, callback);
        }
    }

    public static void init(Context context) {
        QHStatAgent.init(context.getApplicationContext(), appKey, channel);
    }

    public static boolean isOaidReady() {
        return oaidReady;
    }

    /** The device has no OAID provider here: the answer is the empty id. */
    public static void requestOaid(Context context, OaidCallback callback) {
        // The lookup is synchronous: oaid and oaidReady are set, and the callback runs on the
        // calling thread, before this method returns.
        oaid = QHStatAgent.getOaid(context.getApplicationContext());
        oaidReady = true;
        callback.onOaid(oaid);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        LivingLog.debug("Statistics", event + " " + map);
        QHStatAgent.onEvent(context, event, map);
    }
}
