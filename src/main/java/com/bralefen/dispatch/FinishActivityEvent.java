package com.bralefen.dispatch;

/**
 * Posted on the event bus to close the screen named by target (a class name).
 */
public class FinishActivityEvent {
    private final String target;

    public FinishActivityEvent(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
