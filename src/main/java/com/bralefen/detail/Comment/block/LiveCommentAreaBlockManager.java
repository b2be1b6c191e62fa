package com.bralefen.detail.Comment.block;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The words the anchor blocks from the room's comments, as the block dialog saved them.
 */
public class LiveCommentAreaBlockManager {
    static final String KEY_WORDS = "live_comment_block_words";
    private static final LiveCommentAreaBlockManager INSTANCE = new LiveCommentAreaBlockManager();
    private final List<String> words = new ArrayList<>();

    public static LiveCommentAreaBlockManager getInstance() {
        return INSTANCE;
    }

    /** Reads the saved words again. */
    public synchronized void refresh() {
        words.clear();
        String saved = PreferenceManagerLite.getStringOrDefault(KEY_WORDS, "");
        if (!TextUtils.isEmpty(saved)) {
            words.addAll(Arrays.asList(saved.split("\n")));
        }
    }

    /** Whether a comment holds a blocked word. */
    public synchronized boolean isBlocked(String comment) {
        if (comment == null) {
            return false;
        }
        for (String word : words) {
            if (!word.isEmpty() && comment.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
