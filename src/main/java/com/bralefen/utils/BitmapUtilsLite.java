package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Bitmap helpers: text drawn into bitmaps for the video picture, files decoded, bitmaps checked.
 */
public class BitmapUtilsLite {

    /** The bitmap in the file, or null when it is missing or no image. */
    public static Bitmap decodeResource(android.content.Context context, int resId) {
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A bitmap that can still be drawn or saved. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Draws text and, a line below and dimmer, nextText centred in a bitmap width pixels wide.
     * Returns null when there is no text.
     */
    public static Bitmap createTextBitmap(String text, String nextText, int width) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(nextText) || width <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(width / 20f);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float lineHeight = paint.getFontSpacing();
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(lineHeight * 2.2f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            canvas.drawText(text, width / 2f, lineHeight, paint);
        }
        if (!TextUtils.isEmpty(nextText)) {
            paint.setColor(Color.LTGRAY);
            canvas.drawText(nextText, width / 2f, lineHeight * 2, paint);
        }
        return bitmap;
    }
}
