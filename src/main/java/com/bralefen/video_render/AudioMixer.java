/*
 * Mixes several audio sources into one encoded stream. The encoded output goes to a
 * RenderRecorderListener. startMixer builds the mixer and registers a listener that forwards
 * encoded AAC buffers and extra data to that RenderRecorderListener. It then begins mixing and
 * sets up the encoder at 44100 Hz. feedChannelData opens a mixer channel for each playSessionId
 * the first time data arrives for it, then hands the data to the mixer. feedChannelData,
 * closeChannel and releaseMixer share the static lock over the mixer and the channel set, and each
 * stops acting once releaseMixer has cleared them.
 */
package com.bralefen.video_render;

import android.util.Log;

import com.bralefen.utils.LivingLog;
import com.utils.base.BaseAudMixer;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;

class AudioMixer {
    private BaseAudMixer mixer;
    /**
     * Holds only the ids whose channel opened without error. It is set to null on release, and the
     * other methods treat that null as the stopped state.
     */
    private LinkedHashSet<Integer> channelIds;

    private RenderRecorderListener listener;
    /**
     * The lock is static, so feeds, closes and releases on every AudioMixer instance wait on the
     * same monitor.
     */
    final static Object lock = new Object();

    void startMixer(int useMixAudio, RenderRecorderListener renderRecorderListener) {
        listener = renderRecorderListener;
        int channelInputCount = useMixAudio;
        // useMixAudio is only the initial capacity here; the set still grows if more sessions feed
        // data.
        channelIds = new LinkedHashSet<Integer>(channelInputCount);

        mixer = new BaseAudMixer();
        int iSetWork = mixer
                .init(new BaseAudMixer.aud_mix_listen() {

                    @Override
                    public int onErr(int arg0, int arg1) {
                        Log.e("VideoRenderSurfaceView", "aud_mix_listen onErr what=" + arg0
                                + " extra=" + arg1, new Error("AudioMixer"));
                        return 0;
                    }

                    @Override
                    public int onComplete() {
                        return 0;
                    }

                    @Override
                    public int onCapAAC(ByteBuffer outpcmbuff, int audio_len, long aactime, int channelCount) {
                        if (listener != null) {
                            listener.onCapAudioAAC(outpcmbuff, audio_len, aactime, channelCount);
                        }
                        return 0;
                    }

                    @Override
                    public int onExtraReady(ByteBuffer extra_data, int extra_len) {
                        if (listener != null) {
                            listener.onExtraReady(extra_data, extra_len);
                        }
                        return 0;
                    }
                });
        // A negative code is only logged, and startMixer still goes on to begin and mixEncInit.
        if (iSetWork < 0) {
            Log.e("VideoRenderSurfaceView", "mAudioMixer init error=" + iSetWork, new Error("AudioMixer" + iSetWork));
        }

        iSetWork = mixer.begin();
        if (iSetWork < 0) {
            Log.e("VideoRenderSurfaceView", "mAudioMixer begin error=" + iSetWork, new Error("AudioMixer" + iSetWork));
        }

        iSetWork = mixer
                .mixEncInit(0, 1, 44100);
        if (iSetWork < 0) {
            Log.e("VideoRenderSurfaceView", "mAudioMixer mixEncInit error=" + iSetWork, new Error("AudioMixer" + iSetWork));
        }
    }

    void feedChannelData(int playSessionId, int readLength, ByteBuffer tmpbuf, long tm, int samplerate, int channelCount, int audPerBit) {
        synchronized (AudioMixer.lock) {
            // This covers calls before startMixer or after releaseMixer: the data is dropped and
            // nothing is opened.
            if (mixer == null || channelIds == null) {
                return;
            }
            if (!channelIds.contains(playSessionId)) {
                int iSetWork = mixer
                        .mixOpenChannel(playSessionId, 1,
                                channelCount, samplerate, audPerBit);
                // A failed open is not recorded, so the next feed for this id tries to open the
                // channel again, and mixSetData still runs for it.
                if (iSetWork < 0) {
                    Log.e("VideoRenderSurfaceView", "mixOpenChannel error=" + iSetWork);
                } else {
                    channelIds.add(playSessionId);
                }
            }
            mixer.mixSetData(playSessionId,
                    tmpbuf, readLength, tm, 0);
        }
    }

    void releaseMixer() {
        synchronized (AudioMixer.lock) {
            // The set is cleared under the lock before the mixer is released, so a feed or close
            // that gets the lock afterwards returns early.
            channelIds = null;
            if (mixer != null) {
                mixer.release();
                mixer = null;
            }
        }
    }

    void closeChannel(int playSessionId) {
        LivingLog.e("VideoRenderSurfaceView", "mAudioMixer.mixCloseChannel " + channelIds + "  id=" + playSessionId);
        synchronized (AudioMixer.lock) {
            try {
                // Only ids recorded as open are closed, so an unknown id or a second close of the
                // same id does nothing.
                if (channelIds != null && mixer != null && channelIds.contains(playSessionId)) {
                    mixer.mixCloseChannel(playSessionId);
                    channelIds.remove(playSessionId);
                }
            } catch (Exception e) {
                Log.e("VideoRenderSurfaceView", "removelive", e);
            }
        }
    }

}
