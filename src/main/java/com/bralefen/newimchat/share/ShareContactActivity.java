package com.bralefen.newimchat.share;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * Picking the contacts a card is sent to.
 */
public class ShareContactActivity extends BaseActivity {
    public static final String EXTRA_CARD = "card";

    public static void start(Activity activity, ShareSendCarBean card) {
        activity.startActivity(new Intent(activity, ShareContactActivity.class).putExtra(EXTRA_CARD, card));
    }
}
