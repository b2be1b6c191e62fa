package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.base.BaseActivity;
import com.bralefen.share.bean.ShareHJBean;

/**
 * Posting a shared picture to the user's own dynamics.
 */
public class ShareToHJActivity extends BaseActivity {
    public static final String EXTRA_SHARE = "share";

    public static void start(Activity activity, ShareHJBean bean) {
        activity.startActivity(new Intent(activity, ShareToHJActivity.class).putExtra(EXTRA_SHARE, bean));
    }
}
