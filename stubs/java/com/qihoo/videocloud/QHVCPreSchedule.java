// Stand-in for the outside player SDK's pre-scheduling, letting the app's code run: remembers which streams were scheduled ahead of playing.
package com.qihoo.videocloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QHVCPreSchedule {
    private static final Map<String, String> SCHEDULED = new ConcurrentHashMap<>();

    public static void schedulePreDoscheduling(int type, String sn, String channel, String uid, String usign) {
        if (sn != null) {
            SCHEDULED.put(sn, channel == null ? "" : channel);
        }
    }
}
