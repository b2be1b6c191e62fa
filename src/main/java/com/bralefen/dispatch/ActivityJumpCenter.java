package com.bralefen.dispatch;

import android.content.Context;

import com.bralefen.utils.ActivityJumpUtils;

/**
 * Opens pages from lists that know a user and a live by id.
 */
public class ActivityJumpCenter {
    public static void jumpToLive(Context context, String uid, String liveId, String from) {
        ActivityJumpUtils.jumpLiveActivity(context, liveId, from, "", -1, null);
    }
}
