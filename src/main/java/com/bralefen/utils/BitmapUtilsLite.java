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

    /** The pixel size of the image file, read without decoding it; 0 x 0 when it is none. */
    public static android.graphics.Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new android.graphics.Point(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /** What the view shows, drawn into a bitmap of its size; null before it is laid out. */
    public static Bitmap captureView(android.view.View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A bitmap that can still be drawn or saved. */
    /** Writes the bitmap as a JPEG file at path; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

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
