/*
 * Holds the room and anchor settings a host's backpack panel is given, and shows or hides the
 * panel through one flag. setShowing keeps that flag and the view's visibility in step, so
 * isShowing reports what the view shows. showPanel and release both go through setShowing, and
 * release also drops the anchor object.
 */
package com.bralefen.giftnew.manager;

import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import org.json.JSONObject;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The anchor's backpack.
 */
public class HostBackpackView extends FrameLayout {
    public HostBackpackView(Context context) { super(context); }
    public HostBackpackView(Context context, AttributeSet attrs) { super(context, attrs); }

    private String liveId;
    private JSONObject author;
    private int sourceType;
    private boolean landscape;
    private boolean showing;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The anchor, as the gift requests send it. */
    public void setAuthor(JSONObject author) {
        this.author = author;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void showPanel() {
        setShowing(true);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        setVisibility(showing ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Only the anchor is cleared; the live id, source type and listener stay, so a later showPanel
     * reuses them.
     */
    public void release() {
        setShowing(false);
        author = null;
    }

    private BackpackView.BackpackUseListener backpackUseListener;

    public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
        this.backpackUseListener = listener;
    }
}
