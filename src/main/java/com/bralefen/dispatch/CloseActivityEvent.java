package com.bralefen.dispatch;

/**
 * Posted to close the room being watched; finishAll also closes the screens under it.
 */
public class CloseActivityEvent {
    public final boolean finishAll;

    public CloseActivityEvent() {
        this(false);
    }

    public CloseActivityEvent(boolean finishAll) {
        this.finishAll = finishAll;
    }
}
