package com.bralefen.knightgroup;

/**
 * Whether the signed-in anchor is live now; the knight group's pages read it.
 */
public class KnightLivingState {
    public static boolean isLiving;
}
