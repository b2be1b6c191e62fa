package com.bralefen.resources.rollingtextview.strategy;

/** The char strategies of a RollingTextView. */
public final class Strategy {
    private Strategy() {
    }

    /** Every changed column rolls in direction. */
    public static CharOrderStrategy directional(Direction direction) {
        return new CharOrderStrategy(direction);
    }
}
