package com.bralefen.praisedialog;

/**
 * Whether the app-store praise prompt was offered in the room being watched; a room left starts
 * the count over.
 */
public class StorePraiseManager {
    private static boolean offered;

    public static void reset() {
        offered = false;
    }

    public static void release() {
        reset();
    }
}
