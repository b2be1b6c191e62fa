package com.bralefen.resources.rollingtextview.strategy;

/** Which way a column of a RollingTextView scrolls on its way to the new character. */
public enum Direction {
    SCROLL_UP,
    SCROLL_DOWN
}
