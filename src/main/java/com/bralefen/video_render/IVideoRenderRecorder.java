/*
 * Recorder for a combined screen recording: set the listener, encoder and style, start with a
 * path, feed in AAC audio, then stop.
 */
package com.bralefen.video_render;

import java.nio.ByteBuffer;

public interface IVideoRenderRecorder {

    void setListener(IVideoRenderRecorderListener listener);
    void setEncoderType(int type);
    void setAACStyle(int type);
    void setRecordOffsetY(int value);

    /**
     * 开始合屏录制
     */
    void start(String movePath);

    /**
     * 停止录屏
     */
    void stop(boolean b, int flag);

    void onCapAudioAAC(ByteBuffer buffer, int bufferSize, long timeStampUs, int sampleRate);


    int onExtraReady(ByteBuffer extraData ,int sizeIn);
}
