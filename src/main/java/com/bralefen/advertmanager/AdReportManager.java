/*
 * Sends each ad interaction as one "ad_report" event through the app's event agent, with type,
 * position, uid and ad parameter as string fields. A single shared instance does the work and
 * keeps no state.
 */
package com.bralefen.advertmanager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user did with an ad.
 */
public class AdReportManager {
    public static final int TYPE_COVER_CLICK = 2;

    private static final AdReportManager INSTANCE = new AdReportManager();

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int type, int position, String uid, String adParam) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("position", String.valueOf(position));
        // A null uid is sent as an empty string, while adParam goes in as given, null included.
        map.put("uid", uid == null ? "" : uid);
        map.put("ad_param", adParam);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ad_report", map);
    }
}
