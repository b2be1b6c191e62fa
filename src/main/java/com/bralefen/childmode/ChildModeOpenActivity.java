package com.bralefen.childmode;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * Turning on child mode.
 */
public class ChildModeOpenActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChildModeOpenActivity.class));
    }
}
