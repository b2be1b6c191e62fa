/*
 * Draws a row of count dots centred in the view, spacing apart from centre to centre. Each setter
 * stores its values and calls invalidate, so onDraw repaints with them.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a pager, one a page, the current one filled. Mode 1 draws the current page as a bar
 * twice a dot's width.
 */
public class ViewPagerDotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private int radius = 6;
    private int spacing = 24;
    private int current;
    private int count;

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setDotSize(int radius, int spacing) {
        this.radius = radius;
        this.spacing = spacing;
        invalidate();
    }

    /**
     * A current outside 0 to count-1 fills no dot, and a count of 0 draws nothing.
     */
    public void setCurrentPosition(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    public int getCurrentPosition() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a width of 200, count 3 and spacing 24: start = (200 - 48) / 2 = 76, so the dots sit
        // at 76, 100 and 124, centred on 100.
        float start = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float x = start + i * spacing;
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            if (i == current && mode == 1) {
                // A bar 4×radius wide and 2×radius high, with corners rounded by radius.
                canvas.drawRoundRect(x - radius * 2, y - radius, x + radius * 2, y + radius, radius, radius, paint);
            } else {
                canvas.drawCircle(x, y, radius, paint);
            }
        }
    }
}
