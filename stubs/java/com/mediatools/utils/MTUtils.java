// Stand-in for the outside 3D engine's string helper; it lets the app's code run.
package com.mediatools.utils;

public class MTUtils {
    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
