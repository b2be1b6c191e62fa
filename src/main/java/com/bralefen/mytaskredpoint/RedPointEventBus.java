package com.bralefen.mytaskredpoint;

/**
 * Posted on the event bus to refresh the task red point of the given kind.
 */
public class RedPointEventBus {
    public int type;
}
