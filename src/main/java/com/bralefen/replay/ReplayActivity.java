/*
 * Opens a screen for an ended live's replay. start packs the feed and a source label into the
 * intent, and onCreate reads the feed back and shows its title, anchor name and watch count as
 * centred text.
 */
package com.bralefen.replay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.ReplayFeed;

/**
 * The replay of an ended live: its title, anchor and watches. The app holds no player, so the
 * replay itself does not play.
 */
public class ReplayActivity extends BaseActivity {
    private static final String EXTRA_REPLAY = "replay";

    public static void start(Context context, ReplayFeed feed, String from) {
        Intent intent = new Intent(context, ReplayActivity.class).putExtra(EXTRA_REPLAY, feed).putExtra("from", from);
        // Outside an Activity there is no task to start into, and Android requires NEW_TASK for
        // startActivity from such a context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReplayFeed feed = (ReplayFeed) getIntent().getSerializableExtra(EXTRA_REPLAY);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        // A missing feed leaves the text view empty rather than failing.
        if (feed != null) {
            // Without an author the middle line stays blank, but all three lines remain.
            view.setText(feed.title + "\n" + (feed.author != null ? feed.author.getVerifiedName() : "") + "\n" + feed.watches + "观看");
        }
        setContentView(view);
    }
}
