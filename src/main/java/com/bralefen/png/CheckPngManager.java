package com.bralefen.png;

import java.io.File;

/**
 * Finds the picture of an unpacked face effect.
 */
public class CheckPngManager {

    /** The name of the first .png in dir, or "" when it holds none. */
    public static String getPngName(String dir) {
        String[] names = new File(dir).list();
        if (names != null) {
            for (String name : names) {
                if (name.toLowerCase().endsWith(".png")) {
                    return name;
                }
            }
        }
        return "";
    }
}
