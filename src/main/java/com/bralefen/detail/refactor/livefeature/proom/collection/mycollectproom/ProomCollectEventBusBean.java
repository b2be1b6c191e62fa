package com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom;

/**
 * Posted on the event bus when the user collects (or uncollects) a party room.
 */
public class ProomCollectEventBusBean {
    public boolean isCollect;

    public ProomCollectEventBusBean(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
