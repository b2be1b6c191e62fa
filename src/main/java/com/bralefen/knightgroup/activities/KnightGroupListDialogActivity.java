/*
 * Starts a screen that shows only a title, and carries the live id and author id as extras. The
 * shorter start fills the live id with an empty string. onCreate does not read either extra.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The room's knight clubs, opened from the watch screen for a user in none: the room's live and
 * anchor ride along.
 */
public class KnightGroupListDialogActivity extends BaseActivity {

    public static void start(Context context, String authorId) {
        // Sends an empty live id when the caller has none.
        start(context, "", authorId);
    }

    public static void start(Context context, String liveId, String authorId) {
        Intent intent = new Intent(context, KnightGroupListDialogActivity.class);
        intent.putExtra("liveid", liveId);
        intent.putExtra("authorid", authorId);
        // Adds the new-task flag when the context is not an activity, for example an application
        // context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("骑士团");
        setContentView(title);
    }
}
