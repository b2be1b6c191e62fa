package com.bralefen.video_render;

/**
 * A gesture resource: the gesture's id and the folder of its effect.
 */
public class GestureTransferInfo {
    public String id;
    public String path;
}
