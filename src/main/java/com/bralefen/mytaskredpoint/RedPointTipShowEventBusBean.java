package com.bralefen.mytaskredpoint;

/**
 * Posted on the event bus to show or hide the task tip of the given kind.
 */
public class RedPointTipShowEventBusBean {
    public int type;
    public boolean isShow;
}
