/*
 * Hosts the comment list for one item. On creation it reads the item id, type, author uid and an
 * optional source from the launching intent, builds a CommentView, shows that view's content and
 * asks it to load comments. Its reply listener logs a "feed_reply" statistics event only when a
 * source was given and the type is video, image, text or vote. Whenever no CommentView exists
 * after handleIntent, the activity finishes, and finish releases any existing view before the
 * superclass runs.
 */
package com.bralefen.comments;

import android.content.Intent;
import android.os.Bundle;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;

public class CommentActivity extends BaseFragmentActivity {

    private CommentView commentView;
    private String relateId;
    private String replayType;
    private String realAuthorUid;
    private String replayFrom;

    /**
     * With a null intent nothing is read and no view is built, so the check after the branch also
     * leads to finish.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            try {
                relateId = intent.getStringExtra("relateid");
                replayType = intent.getStringExtra("replay_type");
                realAuthorUid = intent.getStringExtra("realauthoruid");
                commentView = new CommentView(CommentActivity.this);
                // replay_from is optional; when it is absent, replayFrom stays null and the reply
                // listener logs nothing.
                if (intent.hasExtra("replay_from")) {
                    replayFrom = intent.getStringExtra("replay_from");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (commentView != null) commentView.setCommentViewListener(new CommentView.ICommentViewListener() {
                @Override
                public void onReply() {
                    // For example, type "image" with source "feed" sends {type=image, from=feed,
                    // relateid=<id>}; type "link" or a null source sends nothing.
                    if (replayFrom != null && ("video".equals(replayType) ||
                            "image".equals(replayType) ||
                            "text".equals(replayType) ||
                            "vote".equals(replayType))) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", replayType);
                        map.put("from", replayFrom);
                        map.put("relateid", relateId);
                        EventAgentWrapper.onEvent(CommentActivity.this, "feed_reply", map);
                    }
                }
            });
        }
        // The view's content is set before loading starts, so the loaded comments have a visible
        // host.
        if (commentView != null) {
            setContentView(commentView.getContentView());
            commentView.loadComments(relateId, replayType, realAuthorUid);
        } else {
            finish();
        }
    }

    /**
     * Releasing here covers every exit, including the finish calls inside handleIntent.
     */
    @Override
    public void finish() {
        if (commentView != null) {
            commentView.release();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
