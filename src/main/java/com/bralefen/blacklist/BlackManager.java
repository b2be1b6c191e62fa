/*
 * Keeps one shared set of blocked uids; refresh rebuilds it under the instance lock from the
 * comma-separated preference of the current user.
 */
package com.bralefen.blacklist;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The users the signed-in user blocked, kept per user.
 */
public class BlackManager {
    private static final BlackManager INSTANCE = new BlackManager();

    public static BlackManager getInstance() {
        return INSTANCE;
    }

    private final Set<String> blocked = new HashSet<>();

    public synchronized void refresh() {
        blocked.clear();
        String list = PreferenceManagerLite.getString("black_list_" + UserUtilsLite.getUserId());
        // Skipping the empty string keeps a lone empty id out of the set.
        if (!list.isEmpty()) {
            blocked.addAll(Arrays.asList(list.split(",")));
        }
    }
}
