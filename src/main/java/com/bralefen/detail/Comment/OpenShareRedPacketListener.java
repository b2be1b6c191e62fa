package com.bralefen.detail.Comment;

/**
 * Told of an opened red packet.
 */
public interface OpenShareRedPacketListener {

}
