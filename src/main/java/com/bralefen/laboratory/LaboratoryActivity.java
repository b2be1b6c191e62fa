/*
 * Is started through start, which passes no extras, and shows one text view with a fixed title as
 * its whole content.
 */
package com.bralefen.laboratory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The lab: features still being tried out.
 */
public class LaboratoryActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LaboratoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("实验室");
        setContentView(title);
    }
}
