package com.bralefen.me.realname;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;

/**
 * Tells a user who has not applied for real-name verification that taking a mic needs it ("from" says where the
 * user came from: 1 a room's mic link).
 */
public class UnApplyRealNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText(R.string.real_name_needed);
        TextView close = new TextView(this);
        close.setText(R.string.record_close);
        close.setPadding(40, 30, 40, 30);
        close.setOnClickListener(v -> finish());
        root.addView(text);
        root.addView(close);
        setContentView(root);
    }
}
