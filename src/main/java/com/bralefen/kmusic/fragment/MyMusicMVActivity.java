/*
 * Shows a screen whose only content is a text view with a fixed title, and reads nothing from the
 * intent.
 */
package com.bralefen.kmusic.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The music videos the user made.
 */
public class MyMusicMVActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的MV");
        setContentView(title);
    }
}
