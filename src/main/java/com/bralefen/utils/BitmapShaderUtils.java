package com.bralefen.utils;

/**
 * Draws bitmaps over one another.
 */
public class BitmapShaderUtils {

}
