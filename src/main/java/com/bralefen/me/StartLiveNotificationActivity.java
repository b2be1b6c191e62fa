/*
 * Shows one switch backed by the boolean preference KEY and writes every change straight back, so
 * there is no separate save step.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * Setting page: whether to be told when a followed anchor starts a live show.
 */
public class StartLiveNotificationActivity extends BaseActivity {

    /**
     * Name of the stored boolean that this page reads and writes.
     */
    public static final String KEY = "start_live_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live_notification);
        Switch sw = findViewById(R.id.start_live_notification_switch);
        // Defaults to true, so a user who never touched the switch sees it on.
        sw.setChecked(PreferenceManagerLite.getBoolean(KEY, true));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once.
                PreferenceManagerLite.putBoolean(KEY, isChecked);
            }
        });
    }
}
