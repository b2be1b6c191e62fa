package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Receives the mixed audio of the render view while a local recording runs.
 */
public interface RenderRecorderListener {
    enum ErrorType {RecordError, RenderError}

    int onExtraReady(ByteBuffer buffer, int size);
    void onCapAudioAAC(ByteBuffer buffer, int size, long timestamp, int flag);
    void onCapAudioPCM(byte[] data, int size, int sampleRate, int bitDepth);
}
