/*
 * Shows a screen holding only a title text, built in code with no layout file.
 */
package com.bralefen.profile.watchhistory;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The lives the user watched.
 */
public class MyWatchHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("观看记录");
        setContentView(title);
    }
}
