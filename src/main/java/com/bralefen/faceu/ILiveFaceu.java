package com.bralefen.faceu;

/**
 * Puts a face effect (by its file's path) on the live video, and clears it.
 */
public interface ILiveFaceu {
    void applyFaceu(String path);

    void clearFaceu();
}
