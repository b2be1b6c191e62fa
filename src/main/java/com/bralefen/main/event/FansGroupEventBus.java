package com.bralefen.main.event;

/**
 * Posted on the event bus to open the fans group of the anchor uid.
 */
public class FansGroupEventBus {
    public String uid;

    public FansGroupEventBus(String uid) {
        this.uid = uid;
    }
}
