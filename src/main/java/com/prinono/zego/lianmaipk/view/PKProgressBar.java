/*
 * A horizontal ProgressBar fills the frame, and a score label is laid over each end, vertically
 * centered. The progress and max calls pass straight through to the bar. The scores only change
 * the labels, so the caller sets the fill separately. The scores are kept in fields so setUnit can
 * rewrite both labels with the new unit.
 */
package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The PK's score bar: the red (left) side's share of the bar against the blue (right) side's,
 * each side's score written at its end with the unit ("votes" or "beans").
 */
public class PKProgressBar extends FrameLayout {
    private final ProgressBar bar;
    private final TextView leftView;
    private final TextView rightView;
    private int leftScore;
    private int rightScore;
    private String unit = "";

    public PKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style attribute gives a determinate bar; the plain constructor would give
        // a spinner.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftView = new TextView(context);
        // The labels are added after the bar, so they are drawn on top of it.
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        rightView = new TextView(context);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public int getProgress() {
        return bar.getProgress();
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    public int getMax() {
        return bar.getMax();
    }

    public void setMax(int max) {
        bar.setMax(max);
    }

    public void setProgressDrawable(Drawable drawable) {
        bar.setProgressDrawable(drawable);
    }

    public int getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(int score) {
        leftScore = score;
        // The unit is appended with no separator: score 120 and unit "votes" give "120votes". With
        // the default "", only the number shows.
        leftView.setText(score + unit);
    }

    public int getRightScore() {
        return rightScore;
    }

    public void setRightScore(int score) {
        rightScore = score;
        rightView.setText(score + unit);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        // Re-runs both setters so that existing labels pick up the new unit without new scores.
        setLeftScore(leftScore);
        setRightScore(rightScore);
    }
}
