package com.bralefen.detail.Comment.block;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Whether the viewer has shielded the room's messages, as the block dialog saved it. A new watch
 * screen starts unblocked until refresh reads the saved choice.
 */
public class CommentAreaBlockManager {
    static final String KEY_BLOCKED = "comment_area_blocked";
    private static final CommentAreaBlockManager INSTANCE = new CommentAreaBlockManager();
    private volatile boolean blocked;

    public static CommentAreaBlockManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void reset() {
        blocked = false;
    }

    /** Reads the saved choice again. */
    public void refresh() {
        blocked = PreferenceManagerLite.getBoolean(KEY_BLOCKED, false);
    }
}
