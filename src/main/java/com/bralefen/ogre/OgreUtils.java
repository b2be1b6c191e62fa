package com.bralefen.ogre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Helpers of the virtual image scenes: the scene files a show writes or starts from, and the pictures and
 * blood bars a virtual PK hands the renderer.
 */
final class OgreUtils {
    private static final int TEXT_SIZE = 28;

    private OgreUtils() {
    }

    /** The scene a show begins with: animate.json's "beginScene", when that folder is under baseDir/item. */
    static String getBeginSceneName(String animateJson, String baseDir, String itemName) {
        if (TextUtils.isEmpty(animateJson)) {
            return null;
        }
        try {
            String name = new JSONObject(animateJson).optString("beginScene");
            if (!TextUtils.isEmpty(name) && new File(baseDir + itemName + File.separator + name).exists()) {
                return name;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Where a scene item written for one show (a role) keeps its config: baseDir/name/config.json; null when its folder can't be made. */
    static String getTmpConfigPath(String baseDir, String name) {
        File dir = new File(baseDir + name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "config.json").getPath();
    }

    /** The VS picture with the left fighter's name on its left and the right one's on its right. */
    static Bitmap createVsBitmap(Context context, int resId, String rightName, String leftName) {
        Bitmap vs = BitmapFactory.decodeResource(context.getResources(), resId);
        int width = Math.max(vs == null ? 0 : vs.getWidth(), TEXT_SIZE * 12);
        int height = Math.max(vs == null ? 0 : vs.getHeight(), TEXT_SIZE * 2);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (vs != null) {
            canvas.drawBitmap(vs, (width - vs.getWidth()) / 2f, (height - vs.getHeight()) / 2f, null);
        }
        Paint paint = textPaint(Color.WHITE);
        float y = height / 2f + TEXT_SIZE / 3f;
        canvas.drawText(leftName == null ? "" : leftName, 0, y, paint);
        String right = rightName == null ? "" : rightName;
        canvas.drawText(right, width - paint.measureText(right), y, paint);
        return out;
    }

    /**
     * The invade banner: the avatar (the picture at avatarPath, else the default one; none with -1) with the
     * name and the label before it and the message after it.
     */
    static Bitmap createInvadeBitmap(Context context, boolean withAvatar, String avatarPath, String label, String message,
                                     String name, int defaultAvatarRes) {
        Paint paint = textPaint(Color.WHITE);
        String text = (label == null ? "" : label) + (name == null ? "" : name) + (message == null ? "" : message);
        Bitmap avatar = null;
        if (withAvatar) {
            avatar = TextUtils.isEmpty(avatarPath) ? null : BitmapFactory.decodeFile(avatarPath);
            if (avatar == null && defaultAvatarRes != -1) {
                avatar = BitmapFactory.decodeResource(context.getResources(), defaultAvatarRes);
            }
        }
        int side = TEXT_SIZE * 2;
        int textLeft = avatar == null ? 0 : side + TEXT_SIZE / 2;
        Bitmap out = Bitmap.createBitmap(textLeft + (int) Math.ceil(paint.measureText(text)) + 1, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (avatar != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(avatar, side, side, true), 0, 0, null);
        }
        canvas.drawText(text, textLeft, side / 2f + TEXT_SIZE / 3f, paint);
        return out;
    }

    /**
     * A blood bar as the renderer draws it: its four corners (x, y, r, g, b, a each), filled to progress
     * (0..1) from colors[0] to colors[1]; the left bar grows the other way (mirrorFactors[0], else [1]).
     */
    static float[] buildHaemalColors(int[] colors, float[] mirrorFactors, float progress, boolean left) {
        float p = Math.max(0f, Math.min(1f, progress)) * mirrorFactors[left ? 0 : 1];
        float[] out = new float[24];
        float[][] corners = {{0, 0}, {p, 0}, {0, 1}, {p, 1}};
        for (int i = 0; i < 4; i++) {
            int color = colors[i % 2 == 0 ? 0 : 1];
            out[i * 6] = corners[i][0];
            out[i * 6 + 1] = corners[i][1];
            out[i * 6 + 2] = ((color >> 16) & 0xFF) / 255f;
            out[i * 6 + 3] = ((color >> 8) & 0xFF) / 255f;
            out[i * 6 + 4] = (color & 0xFF) / 255f;
            out[i * 6 + 5] = 1f;
        }
        return out;
    }

    /** The blood a move takes ("-N") as a picture, in red for the renderer's kind 1 and yellow for kind 2. */
    static Bitmap createDropBloodBitmap(int type, int bloodLoss) {
        Paint paint = textPaint(type == 2 ? Color.YELLOW : Color.RED);
        String text = "-" + bloodLoss;
        Bitmap out = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1, TEXT_SIZE + TEXT_SIZE / 2,
                Bitmap.Config.ARGB_8888);
        new Canvas(out).drawText(text, 0, TEXT_SIZE, paint);
        return out;
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(color);
        return paint;
    }
}
