/*
 * Masks the list's drawing with edge gradients. onDraw opens an offscreen layer before the items
 * are drawn, so the items land in it. onDrawOver then paints DST_IN gradient strips over the
 * chosen edges and composites the layer back. The two calls must pair up, since the layer index
 * saved in onDraw is what onDrawOver restores to.
 */
package com.bralefen.views.gradual;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades the chosen edges (left, top, right, bottom) of a list to transparent, so its items run out
 * softly.
 */
public class DSTINDecoration extends RecyclerView.ItemDecoration {
    /**
     * Width of each fade strip, in pixels.
     */
    private static final int FADE = 48;
    private final boolean left;
    private final boolean top;
    private final boolean right;
    private final boolean bottom;
    private final Paint paint = new Paint();
    private int layer;

    public DSTINDecoration(RecyclerView recyclerView, boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // DST_IN keeps what is already drawn only as far as the paint is opaque, so the gradient's
        // alpha becomes the items' alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        layer = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int w = parent.getWidth();
        int h = parent.getHeight();
        fade(c, left, 0, 0, FADE, 0, 0, 0, FADE, h);
        // The right strip goes from opaque at w - FADE to clear at w; with w 1080 that is x 1032
        // to 1080.
        fade(c, right, w, 0, w - FADE, 0, w - FADE, 0, w, h);
        fade(c, top, 0, 0, 0, FADE, 0, 0, w, FADE);
        fade(c, bottom, 0, h, 0, h - FADE, 0, h - FADE, w, h);
        c.restoreToCount(layer);
    }

    private void fade(Canvas c, boolean on, float x0, float y0, float x1, float y1, float l, float t, float r, float b) {
        if (on) {
            // Alpha climbs from 0 at (x0,y0) to full at (x1,y1), and CLAMP keeps it flat past
            // either end. Where two strips meet in a corner both masks apply, so their alphas
            // multiply.
            paint.setShader(new LinearGradient(x0, y0, x1, y1, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
            c.drawRect(l, t, r, b, paint);
        }
    }
}
