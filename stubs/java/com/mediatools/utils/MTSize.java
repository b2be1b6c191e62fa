// Stand-in for the outside 3D engine's size value; it lets the app's code run.
package com.mediatools.utils;

public class MTSize {
    private final int width;
    private final int height;

    public MTSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
