package com.bralefen.fansgroup;

import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatFansGroupTaskProgress;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;

/**
 * The fans group's task indicator of a room: the anchor's group task, how far it is of its target,
 * shown while the room is bound, not hidden (by the anchor's or the room's switches) and a task runs.
 */
public class FansGroupTaskIndicatorWrapper {
    private static final FansGroupTaskIndicatorWrapper INSTANCE = new FansGroupTaskIndicatorWrapper();

    private AuchorBean anchor;
    private String relateId;
    private String tjdot;
    private LiveStateListener liveStateListener;
    private Object listener;
    private boolean hidden;
    private boolean started;
    private int visibility = View.GONE;
    private long current;
    private long target;

    /** The one the anchor's live page shows. */
    public static FansGroupTaskIndicatorWrapper getInstance() {
        return INSTANCE;
    }

    /** One for a viewer's room. */
    public static FansGroupTaskIndicatorWrapper create() {
        return new FansGroupTaskIndicatorWrapper();
    }

    public void bindData(AuchorBean anchor, String relateId, String tjdot) {
        this.anchor = anchor;
        this.relateId = relateId;
        this.tjdot = tjdot;
        current = 0;
        target = 0;
    }

    public void updateProgress(ClubMissionProgressBean bean) {
        setProgress(bean.current, bean.target);
    }

    public void updateProgress(ChatFansGroupTaskProgress progress) {
        if (anchor == null || progress.anchorUid == null || progress.anchorUid.equals(anchor.getUid())) {
            setProgress(progress.current, progress.target);
        }
    }

    private void setProgress(long current, long target) {
        this.current = current;
        this.target = target;
        refresh();
    }

    public void setLiveStateListener(LiveStateListener listener) {
        this.liveStateListener = listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void start() {
        started = true;
        refresh();
    }

    /** Shows the task while one runs, not hidden, and the room (a landscape watch excepted) lets it. */
    public void refresh() {
        boolean land = liveStateListener != null && liveStateListener.isWatchLand();
        visibility = !hidden && target > 0 && current < target && !land ? View.VISIBLE : View.GONE;
    }

    public void refreshVisibility() {
        refresh();
    }

    public void updateVisibility() {
        refresh();
    }

    public void updateLayout() {
        refresh();
    }

    public void showIndicator() {
        hidden = false;
        refresh();
    }

    public void hide() {
        visibility = View.GONE;
    }

    public void release() {
        hide();
        liveStateListener = null;
        listener = null;
        anchor = null;
        current = target = 0;
    }

    public void destroy() {
        release();
        started = false;
    }
}
