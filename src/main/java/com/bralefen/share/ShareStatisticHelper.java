/*
 * Sends one "share" analytics event per call, carrying the share's source and link.
 */
package com.bralefen.share;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a share.
 */
public class ShareStatisticHelper {

    public static void report(ShareInfo info) {
        // info must be non-null; a null url still goes into the HashMap as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(info.from));
        map.put("url", info.url);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "share", map);
    }
}
