package com.bralefen.live.areacontroller;

/**
 * A change of the room's controllers count: type 0 sets it to number, 1 adds one, 2 removes one.
 */
public class AreaControllerStateBean {
    public int type;
    public int number;

    public AreaControllerStateBean(int type, int number) {
        this.type = type;
        this.number = number;
    }
}
