package com.bralefen.live.hd;

/**
 * The keys the beauty levels go to the renderer under, by the beauty item's index; the byte
 * effect engine takes the same items under its own prefix.
 */
public class BeautyConstant {
    private static final String[] KEYS = {"whiten", "smooth", "big_eye", "ruddy", "filter", "thin_face", "sharpen"};

    public static String getBeautyKey(int index) {
        return index >= 0 && index < KEYS.length ? KEYS[index] : "beauty_" + index;
    }

    public static String getBytedBeautyKey(int index) {
        return "byted_" + getBeautyKey(index);
    }
}
