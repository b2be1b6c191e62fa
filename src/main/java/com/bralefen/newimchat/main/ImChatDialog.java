package com.bralefen.newimchat.main;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.qchatkit.activity.PepperGroupChatActivity;

/**
 * The chat a room opens over itself.
 */
public class ImChatDialog {
    public static final int TYPE_GROUP = 2;

    /** Opens the chat id of the type (TYPE_GROUP: a group chat) over the room; the chat page takes its own height. */
    public static void show(long id, Activity activity, int height, int type) {
        if (activity == null || activity.isFinishing() || type != TYPE_GROUP) {
            return;
        }
        activity.startActivity(new Intent(activity, PepperGroupChatActivity.class)
                .putExtra("chat_id", id).putExtra("from", "live_room"));
    }
}
