package com.bralefen.childmode;

/**
 * A change of child mode: whether it is now on, and whether the change came from the lock page.
 */
public class ChildModeChange {
    public final boolean on;
    public final boolean fromLock;

    public ChildModeChange(boolean on, boolean fromLock) {
        this.on = on;
        this.fromLock = fromLock;
    }
}
