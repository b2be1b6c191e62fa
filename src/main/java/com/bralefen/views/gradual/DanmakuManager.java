package com.bralefen.views.gradual;

import android.content.Context;
import android.view.View;

import com.bralefen.bean.AuchorBean;

/**
 * Shows, hides and empties the room's danmaku strip as the viewer's danmaku switch and the room
 * change; a paused strip keeps its lines still.
 */
public class DanmakuManager {
    private FixedDanmakuView view;
    private AuchorBean anchor;

    public DanmakuManager(Context context, FixedDanmakuView view) {
        this.view = view;
    }

    /** The room whose lines the strip shows; lines of an earlier room go. */
    public void setAnchor(AuchorBean anchor) {
        if (this.anchor != null && anchor != null && !android.text.TextUtils.equals(this.anchor.uid, anchor.uid)) {
            clear();
        }
        this.anchor = anchor;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void pause() {
        if (view != null) {
            view.setPaused(true);
        }
    }

    public void resume() {
        if (view != null) {
            view.setPaused(false);
        }
    }

    public void clear() {
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void reset() {
        clear();
        anchor = null;
    }

    public void release() {
        reset();
    }

    public void destroy() {
        release();
        view = null;
    }
}
