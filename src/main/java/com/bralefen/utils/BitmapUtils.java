package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {
    public static Bitmap decodeFile(String path) { return path == null ? null : BitmapFactory.decodeFile(path); }

}
