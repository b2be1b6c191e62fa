package com.prinono.zego.lianmaipk.callback;

import android.graphics.Rect;

import com.bralefen.bean.AuchorBean;

/**
 * Controls one video cover tied to an anchor. Visibility, mute, clicks, loading, time and alpha
 * are each set separately.
 */
public interface LianmaiPkVideoCoverController {

    void bindAuchor(AuchorBean auchorBean);
    void onCoverTick(long time);
    Rect getCoverBounds();
    String getCoverId();
    void hide();
    void show();
    void setCoverVisible(boolean visible);
    void setCoverMuted(boolean muted);
    void setCoverClickable(boolean clickable);

    void setCoverLoading(boolean visible);
    void setCoverTime(long time);

    void setCoverAlpha(int value);

    void resetCover();

    void setMaskVisible(boolean visible);

    /** Marks the cover of the anchor whose side is ahead. */
    void setHighlight(boolean highlight);

    void setAnchorInfoVisible(boolean visible);

    /** Whether more than two videos share the screen. */
    void setMultiLink(boolean multiLink);

    /** The side: blue (right) or red (left). */
    void setBlueSide(boolean blueSide);

    /** The PK's result on this side, shown until the punishment ends at the given time. */
    void showWin(long time);

    void showLose(long time);

    void showDraw();
}
