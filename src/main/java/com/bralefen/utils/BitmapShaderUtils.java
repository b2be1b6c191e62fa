package com.bralefen.utils;

import android.graphics.Rect;
import android.graphics.Canvas;
import android.graphics.Bitmap;

/**
 * Draws bitmaps over one another.
 */
public class BitmapShaderUtils {
    /** Draws top over bottom at bottom's size. */
    public static Bitmap mergeBitmaps(Bitmap bottom, Bitmap top) {
        if (bottom == null) {
            return top;
        }
        if (top == null) {
            return bottom;
        }
        return merge(top, bottom, bottom.getWidth(), bottom.getHeight());
    }

    /** Draws under (the camera frame) and then over at width x height, each stretched to fill. */
    public static Bitmap merge(Bitmap over, Bitmap under, int width, int height) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, out.getWidth(), out.getHeight());
        if (under != null) {
            canvas.drawBitmap(under, null, dst, null);
        }
        if (over != null) {
            canvas.drawBitmap(over, null, dst, null);
        }
        return out;
    }

    /** Like merge, with the camera frame scaled to keep its aspect and centred. */
    public static Bitmap mergeScaled(Bitmap over, Bitmap under, int width, int height) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (under != null) {
            float scale = Math.max((float) out.getWidth() / under.getWidth(), (float) out.getHeight() / under.getHeight());
            int w = Math.round(under.getWidth() * scale);
            int h = Math.round(under.getHeight() * scale);
            int left = (out.getWidth() - w) / 2;
            int top = (out.getHeight() - h) / 2;
            canvas.drawBitmap(under, null, new Rect(left, top, left + w, top + h), null);
        }
        if (over != null) {
            canvas.drawBitmap(over, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        }
        return out;
    }
}
