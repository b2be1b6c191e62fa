/*
 * Opens another user's page and fills a single text view from one JSON request for that user's
 * info, keyed by the uid passed to start. Both start methods put the uid, source and position into
 * the intent; the second also adds the tab.
 */
package com.bralefen.profile.ta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * Another user's page: their name, signature and follower count, from the passport.
 */
public class PersonalActivity extends BaseFragmentActivity {
    public static final String KEY_UID = "uid";

    public static void start(Context context, String uid, String from, int position) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(KEY_UID, uid);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android rejects it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the page on the tab (1: the dynamics). */
    public static void start(Context context, String uid, String from, int position, int tab) {
        Intent intent = new Intent(context, PersonalActivity.class).putExtra(KEY_UID, uid).putExtra("from", from)
                .putExtra("position", position).putExtra("tab", tab);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView info = new TextView(this);
        setContentView(info);
        JsonRequest request = new JsonRequest(HttpConstant.Login.userInfoUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A missing data object leaves the text empty; within it, missing fields read as
                // empty strings and 0, as org.json's opt methods do.
                JSONObject user = json.optJSONObject("data");
                if (user != null) {
                    info.setText(user.optString("nickname") + "\n" + user.optString("signature") + "\n粉丝 " + user.optInt("followers"));
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // On failure the server's message is shown in place of the user's info.
                info.setText(msg);
            }
        });
        // The uid comes from the extra that start wrote under KEY_UID.
        request.addGetParameter("uid", getIntent().getStringExtra(KEY_UID));
        HttpClient.addRequest(request);
    }
}
