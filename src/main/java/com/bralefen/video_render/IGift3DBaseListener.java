package com.bralefen.video_render;

/**
 * Notices and message requests of a 3D scene (gift, buff, virtual image, virtual PK).
 */
public interface IGift3DBaseListener {
    int onNotify(int type, int arg, String message);
    String onRequireMessage(int what, String message);
}
