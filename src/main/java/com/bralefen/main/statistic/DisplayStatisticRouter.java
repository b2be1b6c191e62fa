package com.bralefen.main.statistic;

import android.view.View;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Counts how long the items of feed lists show. A list (tag) counts while it is started and
 * visible; an item's display is reported as "feed_display" with its dot and duration once it is
 * hidden.
 */
public class DisplayStatisticRouter {
    private static final DisplayStatisticRouter INSTANCE = new DisplayStatisticRouter();
    private static final String TAG = "DisplayStatisticManager";

    private final Set<String> paused = new HashSet<>();
    private final Map<String, DisplayStatisticManagerImpl.ReportItem> shown = new HashMap<>();

    public static DisplayStatisticRouter getInstance() {
        return INSTANCE;
    }

    /** The list counts again (shown, resumed). */
    public synchronized void start(String tag) {
        paused.remove(tag);
    }

    /** The list stops counting: what shows now is not reported. */
    public synchronized void pause(String tag) {
        paused.add(tag);
        shown.values().removeIf(item -> item.tag.equals(tag));
    }

    public void setVisible(String tag, boolean visible) {
        if (visible) {
            start(tag);
        } else {
            pause(tag);
        }
    }

    /** An item with a dot came into view. */
    public synchronized void onItemShown(String tag, DisplayStatisticManagerImpl.ReportItem item) {
        if (!paused.contains(tag)) {
            shown.put(item.tjdot, item);
        }
    }

    /** An item with a dot left the view: its display is reported. */
    public synchronized void onItemHidden(DisplayStatisticManagerImpl.ReportItem item) {
        DisplayStatisticManagerImpl.ReportItem start = shown.remove(item.tjdot);
        if (start != null) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "feed_display", "tjdot", item.tjdot,
                    "duration", String.valueOf(item.time - start.time));
        }
    }

    /** A row left the view after showing from showTime. */
    public void onViewHidden(long showTime, long endTime, String tag, View view) {
        LivingLog.d(TAG, tag + " row shown " + (endTime - showTime) + "ms");
    }

    /** A user of a sideways row came into view. */
    public void onViewAppear(String tag, View view) {
        LivingLog.d(TAG, tag + " item in view");
    }
}
