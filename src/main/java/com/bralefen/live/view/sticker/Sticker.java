package com.bralefen.live.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A sticker on the broadcast picture: its pictures, where it sits on the view and, for a text
 * sticker (type 1), the text drawn over it.
 */
public class Sticker {
    public static final int TYPE_TEXT = 1;

    private final StickerConfig config;
    private final RectF rect;
    private final int type;
    private String text;

    public Sticker(StickerConfig config, RectF rect, int type) {
        this.config = config;
        this.rect = rect;
        this.type = type;
    }

    public StickerConfig getConfig() {
        return config;
    }

    public RectF getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The text layer in the sticker's size, or null when the sticker has no size. */
    public Bitmap capture() {
        int width = (int) rect.width();
        int height = (int) rect.height();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(height / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(text, width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
        }
        return bitmap;
    }
}
