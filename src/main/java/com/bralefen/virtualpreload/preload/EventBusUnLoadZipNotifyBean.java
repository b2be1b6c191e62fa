package com.bralefen.virtualpreload.preload;

/**
 * Posted on the event bus before each package download: how many packages are still queued.
 */
public class EventBusUnLoadZipNotifyBean {
    public final int unLoadCount;

    public EventBusUnLoadZipNotifyBean(int unLoadCount) {
        this.unLoadCount = unLoadCount;
    }
}
