/*
 * Opens the dynamics-posting page with the share bean as a serializable extra under "share".
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;
import com.bralefen.share.bean.ShareHJBean;

/**
 * Posting a shared picture to the user's own dynamics.
 */
public class ShareToHJActivity extends BaseActivity {
    public static final String EXTRA_SHARE = "share";

    public static void start(Context context, ShareHJBean bean) {
        Intent intent = new Intent(context, ShareToHJActivity.class).putExtra(EXTRA_SHARE, bean);
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
