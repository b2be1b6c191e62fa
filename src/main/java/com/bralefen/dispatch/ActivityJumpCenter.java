/*
 * A screen with no UI of its own. jumpToLive packs the live id, uid and source into an intent for
 * it. onCreate hands the live id and source to ActivityJumpUtils and finishes at once, whether or
 * not an id was present.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.utils.ActivityJumpUtils;

/**
 * Opens the room of the live a link names ("playtid": its live id), then closes. jumpToLive opens
 * a room at once.
 */
public class ActivityJumpCenter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or extra leaves liveId null, so no room opens and the screen just
        // closes.
        String liveId = getIntent() == null ? null : getIntent().getStringExtra("playtid");
        if (!TextUtils.isEmpty(liveId)) {
            ActivityJumpUtils.jumpLiveActivity(this, liveId, getIntent().getStringExtra("from"), null, 0, null);
        }
        finish();
    }

    public static void jumpToLive(Context context, String uid, String liveId, String from) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("uid", uid);
        intent.putExtra("from", from);
        // Starting an activity from a non-activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
