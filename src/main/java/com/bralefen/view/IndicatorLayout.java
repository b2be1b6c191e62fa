/*
 * Draws its own translucent black background: a rounded body inset by size pixels on the indicator
 * side, and a triangle of half-width size that fills that inset. updateIndicator sets padding so
 * children clear the body's corners and the triangle. The setters only store values, so callers
 * must call updateIndicator afterwards. onDraw reads the fields anew on each draw.
 */
package com.bralefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bubble: rounded body with a triangle indicator on one side. Direction 0 left, 1 top, 2 right,
 * 3 bottom; gravity 0 start, 2 end, 4 centre of that side; offset moves it in from the start or
 * end. updateIndicator applies the settings.
 */
public class IndicatorLayout extends LinearLayout {
    /**
     * Default indicator size in dp, turned into pixels in the constructor; at density 3 it is 18
     * px.
     */
    private static final int SIZE_DP = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int size;
    private int direction = 3;
    private int gravity = 4;
    private int offset;

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        paint.setColor(0xCC000000);
        // LinearLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        updateIndicator();
    }

    public void setIndicatorDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIndicatorOffset(int offset) {
        this.offset = offset;
    }

    /** The indicator's offset and size in pixels. */
    public void setIndicatorOffsetAndSize(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    /** Makes room for the indicator on its side and redraws. */
    public void updateIndicator() {
        // With size 18, this gives 36 px of padding left and right and 18 px top and bottom, plus
        // 18 px more on the indicator side.
        int pad = size * 2;
        setPadding(pad + (direction == 0 ? size : 0), pad / 2 + (direction == 1 ? size : 0),
                pad + (direction == 2 ? size : 0), pad / 2 + (direction == 3 ? size : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF body = new RectF(direction == 0 ? size : 0, direction == 1 ? size : 0,
                w - (direction == 2 ? size : 0), h - (direction == 3 ? size : 0));
        canvas.drawRoundRect(body, size, size, paint);
        boolean horizontal = direction == 1 || direction == 3;
        float length = horizontal ? w : h;
        // Centre of the triangle along its side: the middle for gravity 4, offset plus size in
        // from the end for 2, and offset plus size from the start otherwise. With width 200,
        // offset 10, size 18 and gravity 2 it lands at 172.
        float at = gravity == 4 ? length / 2 : gravity == 2 ? length - offset - size : offset + size;
        path.reset();
        switch (direction) {
            case 0:
                path.moveTo(size, at - size);
                path.lineTo(0, at);
                path.lineTo(size, at + size);
                break;
            case 1:
                path.moveTo(at - size, size);
                path.lineTo(at, 0);
                path.lineTo(at + size, size);
                break;
            case 2:
                path.moveTo(w - size, at - size);
                path.lineTo(w, at);
                path.lineTo(w - size, at + size);
                break;
            // Any direction other than 0, 1 or 2 draws on the bottom, matching the default
            // direction 3 and the body inset.
            default:
                path.moveTo(at - size, h - size);
                path.lineTo(at, h);
                path.lineTo(at + size, h - size);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
