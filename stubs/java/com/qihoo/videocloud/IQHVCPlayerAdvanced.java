// Stand-in for the outside player SDK, letting the app's code run: the player's advanced listeners.
package com.qihoo.videocloud;

import java.nio.ByteBuffer;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {

    interface OnAudioVolumeListener {
        void onAudioVolume(int handle, int volume);
    }

    interface OnAudioPCMListener {
        void onAudioPCM(int handle, int dataSize, ByteBuffer buffer, long pts, int bufferSize, int sampleRate, int channels);
    }

    interface OnSeiMetaListener {
        void onSeiMeta(int handle, long pts, byte[] data);
    }

    interface OnCustomizeSeiMetaListener {
        void onCustomizeSeiMeta(int handle, byte[] key, byte[] data);
    }

    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int handle, long audioFramesPlayed, long audioBytesReceived, long videoFramesPlayed,
                              long videoFramesDecodeFailed, long videoBytesReceived, long videoFramesLost,
                              long iFrames, long pFrames, long bFrames);
    }
}
