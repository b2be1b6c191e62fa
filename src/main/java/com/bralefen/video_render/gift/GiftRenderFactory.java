/*
 * Maps a gift render type to a new, uninitialized renderer: Render_H264 to GiftRenderH264,
 * Render_Webm to GiftRenderVideo and Render_PngList to GiftRenderPngList. Any other value throws
 * IllegalArgumentException, and a null type throws NullPointerException at the switch.
 */
package com.bralefen.video_render.gift;

import com.bralefen.video_render.IVideoRenderViewInterface;

public class GiftRenderFactory {
    public static GiftRenderBase create(IVideoRenderViewInterface.GiftRenderType giftRenderType) {
        GiftRenderBase giftRenderBase = null;
        switch (giftRenderType) {
            case Render_H264:
                giftRenderBase = new GiftRenderH264();
                break;
            case Render_Webm:
                giftRenderBase = new GiftRenderVideo();
                break;
            case Render_PngList:
                giftRenderBase = new GiftRenderPngList();
                break;
            default:
                throw new IllegalArgumentException("known type for " + giftRenderType);
        }
        return giftRenderBase;
    }
}
