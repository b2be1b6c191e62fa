/*
 * Shows an anchor's name, a centered PK result label and a full-size dimming mask over that
 * anchor's video. It also reports its own bounds and the bound anchor's uid back to the controller
 * interface's callers. The constructor builds the three child views once. Each controller call
 * then toggles one of them or changes the whole cover's visibility or opacity. All three result
 * calls go through showResult, which also makes a hidden cover visible again.
 */
package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;

/**
 * The layer laid over the anchor's video during a link PK; the room's layout sizes it to the video.
 * It names the anchor it covers, marks the PK's result on that side and can dim the video.
 */
public class LianmaiPkVideoCoverView extends RelativeLayout implements LianmaiPkVideoCoverController {
    /**
     * Null until bindAuchor gets a bean, and again after bindAuchor(null); getCoverId then returns
     * null.
     */
    private AuchorBean auchor;
    private final TextView nameView;
    private final TextView resultView;
    private final View maskView;
    private boolean muted;

    public LianmaiPkVideoCoverView(Context context) {
        this(context, null);
    }

    public LianmaiPkVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskView = new View(context);
        // ARGB black with alpha 0x99 (153 of 255), so the video stays faintly visible under it.
        maskView.setBackgroundColor(0x99000000);
        maskView.setVisibility(GONE);
        // The mask is added first so that the name and result labels, added later, are drawn above
        // it.
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        // No layout rules, so the name sits at the cover's top-left corner.
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setTextSize(28);
        resultView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(resultView, params);
        resultView.setGravity(Gravity.CENTER);
    }

    @Override
    public void bindAuchor(AuchorBean auchorBean) {
        this.auchor = auchorBean;
        // A null bean clears the name rather than leaving the previous anchor's.
        nameView.setText(auchorBean == null ? "" : auchorBean.getVerifiedName());
    }

    /** The winning side's cover at a PK's end: its result, with the time of its reward. */
    @Override
    public void onCoverTick(long time) {
        showWin(time);
    }

    @Override
    public Rect getCoverBounds() {
        // The edges are in the parent's coordinates, and a new Rect is built on each call, so
        // callers may keep or change it.
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public String getCoverId() {
        return auchor == null ? null : auchor.getUid();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setCoverVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setCoverMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setCoverClickable(boolean clickable) {
        setClickable(clickable);
    }

    @Override
    public void setCoverLoading(boolean visible) {
        // Loading uses the same mask as setMaskVisible, so either call can undo the other.
        maskView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The losing side's cover at a PK's end: its result, with the time of the other side's reward. */
    @Override
    public void setCoverTime(long time) {
        showLose(time);
    }

    @Override
    public void setCoverAlpha(int value) {
        // Maps the 0–255 range to view alpha: 255 gives 1.0, and 128 gives about 0.5.
        setAlpha(value / 255f);
    }

    @Override
    public void resetCover() {
        // The cover's own visibility and the name are left as they are, so a hidden cover stays
        // hidden.
        resultView.setVisibility(GONE);
        maskView.setVisibility(GONE);
        setAlpha(1f);
    }

    @Override
    public void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setHighlight(boolean highlight) {
        nameView.setTextColor(highlight ? Color.YELLOW : Color.WHITE);
    }

    @Override
    public void setAnchorInfoVisible(boolean visible) {
        nameView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setMultiLink(boolean multiLink) {
        // Sizes are in sp, so the name shrinks from 12 to 10 when several guests share the screen.
        nameView.setTextSize(multiLink ? 10 : 12);
    }

    @Override
    public void setBlueSide(boolean blueSide) {
        // Both colors have alpha byte 0x80, so either side's tint behind the name is about half
        // transparent.
        nameView.setBackgroundColor(blueSide ? 0x803D7BFF : 0x80FF3D5A);
    }

    @Override
    public void showWin(long time) {
        showResult(R.string.pk_result_win, time);
    }

    @Override
    public void showLose(long time) {
        showResult(R.string.pk_result_lose, time);
    }

    @Override
    public void showDraw() {
        // A draw has no reward, so its stored time is 0.
        showResult(R.string.pk_result_draw, 0);
    }

    /**
     * The time is only stored as the label's tag and is never shown in the text.
     */
    private void showResult(int textRes, long time) {
        // Makes the whole cover visible, so a result appears even after hide() or
        // setCoverVisible(false).
        setVisibility(VISIBLE);
        resultView.setText(textRes);
        resultView.setVisibility(VISIBLE);
        resultView.setTag(time);
    }
}
