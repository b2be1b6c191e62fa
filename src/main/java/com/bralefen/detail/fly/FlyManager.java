package com.bralefen.detail.fly;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareVideo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Flies the room's paid comments, level-ups and shared videos across its lanes (FlyView), one item
 * per lane at a time, in the order they came. While hidden or paused items wait; released, it
 * drops them.
 */
public class FlyManager {
    /** Items kept waiting at most; the oldest goes first when more come. */
    static final int MAX_WAITING = 50;

    public final List<FlyView> flyViews;
    private final boolean[] busy;
    private final LinkedList<FlyItem> waiting = new LinkedList<>();
    private final LinkedList<String> recentKeys = new LinkedList<>();
    private FlyItemView.OnFlyItemClickListener listener;
    private boolean visible = true;
    private boolean paused;

    public FlyManager(List<FlyView> flyViews) {
        this.flyViews = flyViews == null ? new ArrayList<FlyView>() : flyViews;
        this.busy = new boolean[this.flyViews.size()];
    }

    public void setOnFlyItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        this.listener = listener;
    }

    /** A paid comment: it flies with the gift level and colour it was paid for. */
    public void addMsg(ChatMsg msg) {
        FlyItem item = fromText(msg);
        item.songId = msg.songid;
        remember(msg.mRelateId + ":" + msg.version + ":" + msg.text);
        add(item);
    }

    /** Whether this comment already flew (the room sends an own comment back once more). */
    public boolean isDuplicate(ChatMsg msg) {
        return recentKeys.contains(msg.mRelateId + ":" + msg.version + ":" + msg.text);
    }

    public void addText(BaseChatText text) {
        add(fromText(text));
    }

    public void addFansLevel(ChatFansGroupMemberLevel level) {
        add(fromText(level));
    }

    public void addShareVideo(ChatShareVideo video) {
        FlyItem item = new FlyItem();
        item.user = video.mAuthorBean;
        item.text = video.text;
        item.type = video.type;
        item.videoId = video.videoId;
        item.url = video.url;
        item.coverUrl = video.coverUrl;
        add(item);
    }

    private static FlyItem fromText(BaseChatText text) {
        FlyItem item = new FlyItem();
        item.user = text.mAuthorBean;
        item.text = text.text;
        item.type = text.type;
        return item;
    }

    private void remember(String key) {
        recentKeys.add(key);
        if (recentKeys.size() > MAX_WAITING) {
            recentKeys.removeFirst();
        }
    }

    private void add(FlyItem item) {
        if (item == null || TextUtils.isEmpty(item.text)) {
            return;
        }
        waiting.add(item);
        if (waiting.size() > MAX_WAITING) {
            waiting.removeFirst();
        }
        next();
    }

    /** Hands waiting items to free lanes. */
    private void next() {
        if (!visible || paused) {
            return;
        }
        for (int i = 0; i < flyViews.size() && !waiting.isEmpty(); i++) {
            if (!busy[i] && flyViews.get(i) != null) {
                fly(i, waiting.removeFirst());
            }
        }
    }

    private void fly(final int lane, FlyItem item) {
        final FlyView flyView = flyViews.get(lane);
        final FlyItemView view = new FlyItemView(flyView.getContext(), item, listener);
        busy[lane] = true;
        flyView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.fly(flyView.getWidth(), new Runnable() {
            @Override
            public void run() {
                flyView.removeView(view);
                busy[lane] = false;
                if (listener != null) {
                    listener.onFlyEnd();
                }
                next();
            }
        });
    }

    /** Hidden, the lanes show nothing and items wait; shown again, they fly. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        for (FlyView view : flyViews) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        next();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        next();
    }

    /** Drops the waiting items; those flying finish. */
    public void clear() {
        waiting.clear();
    }

    public void release() {
        clear();
        listener = null;
        for (int i = 0; i < flyViews.size(); i++) {
            if (flyViews.get(i) != null) {
                flyViews.get(i).removeAllViews();
            }
            busy[i] = false;
        }
    }
}
