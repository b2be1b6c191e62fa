package com.bralefen.mytask;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * My tasks (for an anchor with task_type 8, the live tasks).
 */
public class MyAssignmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的任务");
        setContentView(title);
    }
}
