package com.bralefen.detail.view;

/**
 * The room list's paging, as the views inside a room stop it while they take a drag themselves.
 */
public interface ScrollController {
    void setScrollEnabled(boolean enabled);

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
