/*
 * Is started through start, which passes no extras. Shows only a text view with a fixed title and
 * loads nothing about the club.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The knight club the signed-in user belongs to.
 */
public class KnightGroupBelongsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, KnightGroupBelongsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的骑士团");
        setContentView(title);
    }
}
