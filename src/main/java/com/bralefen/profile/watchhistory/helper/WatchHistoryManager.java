package com.bralefen.profile.watchhistory.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lives the user watched in this run, the latest first, each once (at most 100).
 */
public class WatchHistoryManager {
    private static final int MAX = 100;
    private static final WatchHistoryManager INSTANCE = new WatchHistoryManager();
    private final List<String[]> history = new ArrayList<>();

    public static WatchHistoryManager getInstance() {
        return INSTANCE;
    }

    /** One entry: the live, its anchor and its title. */
    public synchronized void addHistory(String relateId, String anchorUid, String title) {
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        for (Iterator<String[]> it = history.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next()[0], relateId)) {
                it.remove();
            }
        }
        history.add(0, new String[]{relateId, anchorUid, title});
        while (history.size() > MAX) {
            history.remove(history.size() - 1);
        }
    }

    public void addWatchHistory(String relateId, String anchorUid, String title) {
        addHistory(relateId, anchorUid, title);
    }
}
