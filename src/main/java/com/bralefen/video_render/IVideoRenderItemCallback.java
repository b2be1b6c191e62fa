/*
 * Receives events from a render item; CloudPlayerRender forwards its player's size, buffering,
 * completion, info, error, SEI, net stats and PCM events here through a weak reference.
 */
package com.bralefen.video_render;

import java.nio.ByteBuffer;

interface IVideoRenderItemCallback {
    void onSizeChanged(int width, int height);
    void onCompletion();
    void onBufferingUpdate(int percent);
    void onBufferingStart();
    void onBufferingEnd();
    void onInfo(int infoType,long extra);
    void onTargetFrame(byte[] bytes, int mWidth, int mHeight);
    /**
     * When sent by CloudPlayerRender, type carries the item's id and size is the buffer's limit.
     */
    void onAudioPcm(int type, int size, ByteBuffer pcm, long pts, int samplingRate, int bufferSize,int channel);
    void onCapAudioPCM(byte[] data, int size, int sampleRate, int channels);
    void onByteEffectError(int code, Object info);
    void onError(int what, long extra);
    void onSeiMeta(int id, long mSeiPts, byte[] mSeiMeta);

    void onCustomizeSeiMeta(int id, byte[] mp3CC, byte[] customizeSeiMeta);
    void onPlayerNetStats(int id, long numOfAudioFramesPlayed, long numOfAudioEncodedDataBytesReceived,
                          long numOfVideoFramesPlayed, long numOfVideoFramesDecodeFailed, long numOfVideoEncodedDataBytesReceived,
                          long cumulativeVideoFramesLoss, long numOfFramesIFrame, long numOfFramesPFrame, long numOfFramesBFrame);
}
