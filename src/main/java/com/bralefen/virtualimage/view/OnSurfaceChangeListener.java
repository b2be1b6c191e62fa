package com.bralefen.virtualimage.view;

/**
 * Told the size of the virtual image view's drawing surface once it is made or changes.
 */
public interface OnSurfaceChangeListener {
    void onSurfaceChanged(int width, int height);
}
