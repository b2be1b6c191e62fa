/*
 * Opens a screen whose whole content is one title text view, started through the static start
 * helper.
 */
package com.bralefen.virtualimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * Editing the user's virtual image.
 */
public class VirtualEditActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VirtualEditActivity.class);
        // A context that is not an activity has no task to join, so startActivity needs the new
        // task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的形象");
        setContentView(title);
    }
}
