/*
 * Builds a checkable list in code and fills it with the server's labels as soon as the page is
 * created. When OK is tapped, it collects the ids of the checked rows by position, joins them with
 * commas and posts them together with the uid and liveid extras. The tags field and the adapter
 * are refilled together so that row positions line up with Tag objects. The page finishes only
 * when the send succeeds.
 */
package com.bralefen.tagging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.tagging.bean.Tag;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives another user (extra "uid", met in live "liveid") impression tags among the labels the
 * server offers, and sends the checked ones for that user.
 */
public class SetMakingsTagsActivity extends Activity {
    /**
     * Runs parallel to the rows: row i shows tags.get(i).name, so sendTags reads tags.get(i).id
     * for each checked position.
     */
    private final List<Tag> tags = new ArrayList<>();
    private ListView list;
    private ArrayAdapter<String> adapter;

    /**
     * Starts the page without asking for a result; the page closes itself once a send succeeds.
     */
    public static void start(Activity activity, String uid, String liveId, String from) {
        activity.startActivity(new Intent(activity, SetMakingsTagsActivity.class)
                .putExtra("uid", uid).putExtra("liveid", liveId).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> sendTags());
        layout.addView(done);
        setContentView(layout);
        // Nothing starts checked, so a send lists only the labels tapped on this page.
        HttpClient.send(new JsonRequest(HttpConstant.Tags.labelsUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                List<Tag> got = data == null ? null : JSON.parseArray(String.valueOf(data.optJSONArray("list")), Tag.class);
                // A reply with no data object, or one that arrives after the page has begun
                // finishing, leaves the list as it was.
                if (got == null || isFinishing()) {
                    return;
                }
                tags.clear();
                tags.addAll(got);
                adapter.clear();
                for (Tag tag : got) {
                    adapter.add(tag.name);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        }));
    }

    /**
     * Ids are collected by row position through tags; if OK is tapped before the labels load, or
     * with nothing checked, ids stays empty.
     */
    private void sendTags() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (list.isItemChecked(i)) {
                ids.add(tags.get(i).id);
            }
        }
        JsonRequest request = new JsonRequest(1, HttpConstant.Tags.setLabelsUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The page closes only on success; on error it stays open with its checks kept, so
                // OK can be tapped again.
                finish();
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        // getStringExtra gives null when the page was started without these extras.
        request.addPostParameter("uid", getIntent().getStringExtra("uid"));
        request.addPostParameter("liveid", getIntent().getStringExtra("liveid"));
        // The ids are joined with commas, so checked ids 3 and 7 give "3,7" and an empty selection
        // gives an empty string.
        request.addPostParameter("labels", android.text.TextUtils.join(",", ids));
        HttpClient.send(request);
    }
}
