package com.bralefen.live;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The users the anchor kicked out of the current live; a new live starts with none.
 */
public class KickUserListManager {
    private static final KickUserListManager INSTANCE = new KickUserListManager();
    private final Set<String> kicked = Collections.synchronizedSet(new HashSet<>());

    public static KickUserListManager getInstance() {
        return INSTANCE;
    }

    public void add(String uid) {
        kicked.add(uid);
    }

    public boolean isKicked(String uid) {
        return uid != null && kicked.contains(uid);
    }

    public void clear() {
        kicked.clear();
    }
}
