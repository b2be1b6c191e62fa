package com.bralefen.mytask;

import android.content.Context;
import android.content.Intent;

/**
 * My tasks over a room: the task page, opened from the anchor's live (anchor) or a viewer's room,
 * on its live tasks (live) or its room tasks (room).
 */
public class MyTaskDialogActivity extends MyAssignmentActivity {

    public static void start(Context context, boolean anchor, boolean live, boolean room) {
        Intent intent = new Intent(context, MyTaskDialogActivity.class)
                .putExtra("anchor", anchor)
                .putExtra("live", live)
                .putExtra("room", room)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
