package com.bralefen.video_render;

/**
 * A gift as the render view sees it: its kind, when to take the screenshot, and its PNG frames.
 */
public interface IGiftInfo {
    boolean isPngGift();
    boolean isDoodleGift();
    boolean isInteractiveGift();
    long getScreenShottime();
    void loadPng(IGiftLoadListener listener);
}
