package com.bralefen.interfaces;

/**
 * Asked by the message popup before it plays a voice message: whether the room lets audio play.
 */
public interface LivingRoomListener {
    boolean canPlayAudio();
}
