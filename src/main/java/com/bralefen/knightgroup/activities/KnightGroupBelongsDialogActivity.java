/*
 * Hands a loaded club to a screen that shows only a title, by writing the club into the intent as
 * JSON text and reading it back in onCreate. The author id and live id are stored as extras too,
 * but onCreate does not read them.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bralefen.base.BaseActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;

/** The knight club the user belongs to, opened from the watch screen with the club loaded. */
public class KnightGroupBelongsDialogActivity extends BaseActivity {

    public static void start(Context context, String authorId, String liveId, KnightGroupMyClubInfo info) {
        Intent intent = new Intent(context, KnightGroupBelongsDialogActivity.class);
        intent.putExtra("authorid", authorId);
        intent.putExtra("liveid", liveId);
        intent.putExtra("info", JSON.toJSONString(info));
        // A context that is not an activity has no task to start into, so Android requires the
        // new-task flag here or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KnightGroupMyClubInfo info = JSON.parseObject(getIntent().getStringExtra("info"), KnightGroupMyClubInfo.class);
        TextView title = new TextView(this);
        // Falls back to a generic title when the JSON parses to null or the user has no club.
        title.setText(info != null && info.clubInfo != null ? info.clubInfo.clubName : "骑士团");
        setContentView(title);
    }
}
