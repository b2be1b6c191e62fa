package com.bralefen.bean.event;

/**
 * Posted on the event bus to open the room's gift panel on the tab of the given type.
 */
public class GiftViewEventBean {
    public int type;

    public GiftViewEventBean(int type) {
        this.type = type;
    }
}
