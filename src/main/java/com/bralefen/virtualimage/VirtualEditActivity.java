package com.bralefen.virtualimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * Editing the user's virtual image.
 */
public class VirtualEditActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VirtualEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的形象");
        setContentView(title);
    }
}
