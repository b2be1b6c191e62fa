// Stand-in for the outside GL compositor: one source drawn onto one target with a viewport; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class BaseRender {
    public enum DisplayMode { CLIP, FIT, FULL, LANDSCAPE, PORTRAIT }

    SourceBaseSurface[] sources = new SourceBaseSurface[0];
    BaseSurface target;
    private DisplayMode displayMode = DisplayMode.CLIP;
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;
    boolean visible = true;
    boolean mirrored;
    float[] backgroundColor;

    public void setViewport(DisplayMode mode, int x, int y, int width, int height) {
        displayMode = mode;
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public int getViewportX() {
        return viewportX;
    }

    public int getViewportY() {
        return viewportY;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Detaches the render from its target and its sources. */
    public void release() {
        if (target != null) {
            target.sourceRenders.remove(this);
        }
        for (SourceBaseSurface source : sources) {
            source.targetRenders.remove(target, this);
        }
        target = null;
        sources = new SourceBaseSurface[0];
    }
}
