package com.bralefen.video_render;

/**
 * Plays an m3u8 (recorded) stream: the cloud player with the stream's address as its sn.
 */
public class M3u8PlayerRender extends CloudPlayerRender {
}
