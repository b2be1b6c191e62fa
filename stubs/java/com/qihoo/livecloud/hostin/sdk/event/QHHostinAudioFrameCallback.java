// Stand-in for the outside mic-link SDK, letting the app's code run: receives the engine's mixed PCM audio.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHHostinAudioFrameCallback {
    void onAudioFrame(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth);
}
