/*
 * Lists recommended users vertically, with one row per user built on each setFeed call, holding a
 * name and a follow button. Taps on a name go to the listener through onUserTap, which subclasses
 * may override. Taps on the follow button mark the user followed locally and send the follow
 * request through UserNetHelper.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RecommendUser;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;

/**
 * The users the follow feed recommends, a line each: a tap on the name opens the user (the room
 * if living), the follow button follows.
 */
public class RecommendFollowView extends LinearLayout {
    public interface Listener {
        void onUserClick(RecommendUser user, View view);

        void onFocusClick(String userId, View view);
    }

    protected Listener listener;

    public RecommendFollowView(Context context) {
        this(context, null);
    }

    public RecommendFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFeed(RecommendFollowFeed feed, int position) {
        // Rows are rebuilt from scratch on each call, so a reused view shows only the new feed's
        // users.
        removeAllViews();
        for (RecommendUser user : feed.getRecommends()) {
            addView(createLine(user));
        }
    }

    private View createLine(final RecommendUser user) {
        LinearLayout line = new LinearLayout(getContext());
        int padding = DisplayUtils.dip2px(8f);
        line.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(getContext());
        // A user without an author shows an empty name, and its follow button does nothing.
        name.setText(user.author != null ? user.author.getVerifiedName() : "");
        name.setOnClickListener(v -> onUserTap(user, v));
        line.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final TextView follow = new TextView(getContext());
        follow.setText(user.isFollowed() ? "已关注" : "关注");
        follow.setOnClickListener(v -> {
            // Marks the user and changes the text first, then sends the request tagged
            // "focus_recommend". This happens only once per user, since an already-followed user
            // skips it.
            if (!user.isFollowed() && user.author != null) {
                user.setFollowed(true);
                follow.setText("已关注");
                UserNetHelper.follow(user.author.getUid(), "focus_recommend");
            }
        });
        line.addView(follow);
        return line;
    }

    /** A tap on a recommended user. */
    protected void onUserTap(RecommendUser user, View view) {
        if (listener != null) {
            listener.onUserClick(user, view);
            // Both listener methods run for one tap; the user id is null when the user has no
            // author.
            listener.onFocusClick(user.author != null ? user.author.getUid() : null, view);
        }
    }
}
