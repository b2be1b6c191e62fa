package com.bralefen.me;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The child mode settings that the settings button opens while child mode is on.
 */
public class ChildModeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("青少年模式");
        setContentView(title);
    }
}
