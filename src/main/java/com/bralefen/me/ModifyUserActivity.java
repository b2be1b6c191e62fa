package com.bralefen.me;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * Editing the signed-in user's profile.
 */
public class ModifyUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("编辑资料");
        setContentView(title);
    }
}
