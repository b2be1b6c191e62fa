/*
 * Builds a checkable list in code, loads the server's labels into it and checks those whose id
 * matches a tag passed in under "topicTags". OK walks the rows by position and returns the checked
 * labels' names and Tag objects. The tags field and the adapter are filled together, and the
 * checked state lives in the ListView, so the index of a row is what links a check back to its
 * Tag.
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
import com.bralefen.lite.R;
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
 * Picks the topics of a live among the labels the server offers; the ones passed in
 * ("topicTags") start checked. Hands back their names ("labels") and the tags ("topicTags").
 */
public class SelectPrepareLiveTagActivity extends Activity {
    /**
     * Runs parallel to the list rows: row i shows tags.get(i).name, so finishWithChoice maps
     * checked positions back through this list by index.
     */
    private final List<Tag> tags = new ArrayList<>();
    private ListView list;
    private ArrayAdapter<String> adapter;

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
        done.setOnClickListener(v -> finishWithChoice());
        layout.addView(done);
        setContentView(layout);
        loadTags();
    }

    private void loadTags() {
        // Read once, before the request; it is null when no topics were passed, and then nothing
        // starts checked.
        final ArrayList<Tag> chosen = getIntent().getParcelableArrayListExtra("topicTags");
        HttpClient.send(new JsonRequest(HttpConstant.Tags.labelsUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                List<Tag> got = data == null ? null : JSON.parseArray(String.valueOf(data.optJSONArray("list")), Tag.class);
                // A reply with no data object is ignored, and so is any reply that arrives after
                // the page has begun finishing, so a late answer does not touch a closing list.
                if (got == null || isFinishing()) {
                    return;
                }
                // tags and the adapter are refilled together, so that index i still names the same
                // label in both.
                tags.clear();
                tags.addAll(got);
                adapter.clear();
                for (int i = 0; i < got.size(); i++) {
                    adapter.add(got.get(i).name);
                    // Matching is by id, not by object, and a chosen tag with a null id never
                    // matches. With chosen ids {a, c} and labels [a, b, c], rows 0 and 2 start
                    // checked.
                    if (chosen != null) {
                        for (Tag tag : chosen) {
                            if (tag.id != null && tag.id.equals(got.get(i).id)) {
                                list.setItemChecked(i, true);
                            }
                        }
                    }
                }
            }

            // A failed load leaves the list empty.
            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        }));
    }

    private void finishWithChoice() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Tag> chosen = new ArrayList<>();
        // If OK is tapped before the labels arrive, tags is empty and the result is RESULT_OK with
        // two empty lists.
        for (int i = 0; i < tags.size(); i++) {
            if (list.isItemChecked(i)) {
                labels.add(tags.get(i).name);
                chosen.add(tags.get(i));
            }
        }
        // labels and topicTags come out in the same order, which is the server's list order, not
        // the order they were passed in.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("labels", labels).putParcelableArrayListExtra("topicTags", chosen));
        finish();
    }
}
