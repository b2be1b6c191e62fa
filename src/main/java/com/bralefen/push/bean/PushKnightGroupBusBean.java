/*
 * Exposes the push's display flag through the KnightGroupBusBeanGetter interface, so callers read
 * it without this type.
 */
package com.bralefen.push.bean;

/**
 * The knight group's bus.
 */
public class PushKnightGroupBusBean extends BasePushMessage implements com.bralefen.bean.chat.KnightGroupBusBeanGetter {
    public boolean display;

    @Override
    public boolean isDisplay() {
        return display;
    }
}
