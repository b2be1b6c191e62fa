package com.bralefen.live.commnet;

import com.bralefen.manager.PreferenceManagerLite;
import androidx.fragment.app.FragmentActivity;

/**
 * The anchor's comment settings.
 */
public class CommentSetHelper {
    private FragmentActivity activity;
    private boolean anchor;
    private String roomId;
    private String authorId;
    private boolean enabled = true;
    private boolean registered;

    public void init(FragmentActivity activity, boolean anchor, String roomId, String authorId) {
        this.activity = activity;
        this.anchor = anchor;
        this.roomId = roomId;
        this.authorId = authorId;
    }

    /** Starts taking the room's comment-setting changes. */
    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    /** Whether comments are open in the room. */
    public boolean isEnabled() {
        return enabled;
    }

    public void update(boolean enabled) {
        this.enabled = enabled;
    }

    /** Reads the saved setting of this room again. */
    public void refresh() {
        if (registered && roomId != null) {
            enabled = PreferenceManagerLite.getBoolean("comment_enabled_" + roomId, enabled);
        }
    }
}
