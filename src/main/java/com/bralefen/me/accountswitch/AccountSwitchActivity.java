package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * Switching to another account signed in on this device.
 */
public class AccountSwitchActivity extends BaseActivity {

    public static void Z(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSwitchActivity.class));
    }
}
