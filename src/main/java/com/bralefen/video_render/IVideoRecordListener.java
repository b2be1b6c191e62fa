package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Encoder output of the broadcast picture: encoded frames, flags, end of stream and errors.
 */
public interface IVideoRecordListener {
    void onCapEs(ByteBuffer data, int size, long pts, long dts, int key);
    int onFlag(int what);
    void onEof();
    void onError(int errNo);
}
