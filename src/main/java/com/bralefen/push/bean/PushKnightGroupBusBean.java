package com.bralefen.push.bean;

/**
 * The knight group's bus.
 */
public class PushKnightGroupBusBean extends BasePushMessage {
    public boolean display;
}
