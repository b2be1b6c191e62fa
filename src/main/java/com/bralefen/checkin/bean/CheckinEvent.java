package com.bralefen.checkin.bean;

/**
 * Posted on the event bus when a check-in happens: its kind (1: watching a live).
 */
public class CheckinEvent {
    public final int type;

    public CheckinEvent(int type) {
        this.type = type;
    }
}
