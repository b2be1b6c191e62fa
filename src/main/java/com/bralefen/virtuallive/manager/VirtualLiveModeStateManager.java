/*
 * Times how long each combination of mode, live id and link id stays active and reports that
 * length in whole seconds as an analytics event. switchMode starts timing on its first call,
 * ignores repeats of the current combination, and otherwise reports the old period before starting
 * a new one. endSession reports and then clears the state; resetState clears it without reporting.
 */
package com.bralefen.virtuallive.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;

public class VirtualLiveModeStateManager {
    private static String mode = null;
    private static String liveId = null;
    private static String linkId = null;
    private static long startElapsedMs = 0;

    private static void reportModeDuration() {
        if (TextUtils.isEmpty(mode)
                || TextUtils.isEmpty(liveId)
                || TextUtils.isEmpty(linkId)) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("live_id", liveId);
        data.put("link_id", linkId);
        data.put("mode", mode);
        // elapsedRealtime is monotonic, and integer division truncates: 2999 ms is reported as 2.
        long duration = (SystemClock.elapsedRealtime() - startElapsedMs) / 1000;
        data.put("duration", String.valueOf(duration));
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "online_dialogue_time_period", data);
    }

    public static void switchMode(String newMode, String newLiveId, String newLinkId) {
        if (TextUtils.isEmpty(newMode)) {
            return;
        }

        // A null link or live id here means the next call also lands in this branch and restarts
        // the timer without reporting.
        if (mode == null || liveId == null || linkId == null) {
            startElapsedMs = SystemClock.elapsedRealtime();
            mode = newMode;
            linkId = newLinkId;
            liveId = newLiveId;
            return;
        }

        if (TextUtils.equals(mode, newMode)
                && TextUtils.equals(linkId, newLinkId)
                && TextUtils.equals(liveId, newLiveId)) {
            return;
        }

        reportModeDuration();

        startElapsedMs = SystemClock.elapsedRealtime();
        mode = newMode;
        linkId = newLinkId;
        liveId = newLiveId;
    }

    public static void endSession() {
        reportModeDuration();
        resetState();
    }

    public static void resetState() {
        mode = null;
        liveId = null;
        linkId = null;
        startElapsedMs = 0;
    }

    /**
     * Changes the link without restarting the timer, so the next report carries the new link id
     * for the whole period.
     */
    public static void setLinkId(String newLinkId) {
        if (!TextUtils.isEmpty(newLinkId)) {
            linkId = newLinkId;
        }
    }
}
