/*
 * Draws a recording's title card into a new ARGB bitmap. The title is white with a black shadow,
 * and the "@nickname" below it is smaller. Both sizes follow maxWidth, and both lines are
 * shortened to fit it.
 */
package com.bralefen.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Pictures added to recorded videos.
 */
public class VideoMakerHelper {

    /**
     * The title card of a recording: the title over "@nickname", each cut to fit maxWidth.
     * Returns null when there is no title.
     */
    public static Bitmap createTitleBitmap(String title, String nickname, int maxWidth) {
        if (TextUtils.isEmpty(title) || maxWidth <= 0) {
            return null;
        }
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        // Sizes scale with the card width: at maxWidth 720 the title is about 51 px and the name
        // 30 px.
        titlePaint.setTextSize(maxWidth / 14f);
        titlePaint.setShadowLayer(2, 1, 1, Color.BLACK);
        // The name paint copies colour, shadow and anti-aliasing from the title paint and changes
        // only the size.
        Paint namePaint = new Paint(titlePaint);
        namePaint.setTextSize(maxWidth / 24f);
        String name = TextUtils.isEmpty(nickname) ? "" : "@" + nickname;
        title = fit(title, titlePaint, maxWidth);
        name = fit(name, namePaint, maxWidth);
        int width = (int) Math.ceil(Math.max(titlePaint.measureText(title), namePaint.measureText(name))) + 1;
        float titleHeight = titlePaint.getFontSpacing();
        // Width is the wider line, rounded up, plus one pixel. Height is one title line plus one
        // and a half name lines, which leaves room below the name baseline drawn at 1.2 name
        // lines.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(titleHeight + namePaint.getFontSpacing() * 1.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(title, 0, titleHeight, titlePaint);
        canvas.drawText(name, 0, titleHeight + namePaint.getFontSpacing() * 1.2f, namePaint);
        return bitmap;
    }

    private static String fit(String text, Paint paint, int maxWidth) {
        // breakText counts the chars that fit in maxWidth. When some are left out, one more is
        // dropped to make room for the ellipsis, so 12 fitting out of 20 gives 11 chars and "…".
        int count = paint.breakText(text, true, maxWidth, null);
        return count < text.length() ? text.substring(0, Math.max(0, count - 1)) + "…" : text;
    }
}
