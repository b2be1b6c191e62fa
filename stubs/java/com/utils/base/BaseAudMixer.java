// Stand-in for the outside media engine's audio mixer and AAC encoder; it lets the app's code run: once its encoder is
// set up it hands on, on its own clock, the encoder's extra data and a frame every 1024 samples, silent as nothing is mixed or encoded.
package com.utils.base;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseAudMixer {
    public interface aud_mix_listen {
        int onErr(int what, int extra);

        int onComplete();

        int onCapAAC(ByteBuffer buffer, int size, long timestamp, int channelCount);

        int onExtraReady(ByteBuffer extra, int size);
    }

    private aud_mix_listen listener;
    private boolean begun;
    private final Set<Integer> channels = new HashSet<>();
    private ScheduledExecutorService clock;

    public int init(aud_mix_listen listener) {
        this.listener = listener;
        return listener == null ? -1 : 0;
    }

    public int begin() {
        if (listener == null) {
            return -1;
        }
        begun = true;
        return 0;
    }

    public int mixEncInit(int codec, int channelCount, int sampleRate) {
        if (!begun || clock != null) {
            return -1;
        }
        aud_mix_listen out = listener;
        long start = System.currentTimeMillis();
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "BaseAudMixer");
            thread.setDaemon(true);
            return thread;
        });
        out.onExtraReady(ByteBuffer.allocateDirect(2), 2);
        clock.scheduleAtFixedRate(() -> out.onCapAAC(ByteBuffer.allocateDirect(1024 * 2 * channelCount), 1024 * 2 * channelCount,
                System.currentTimeMillis() - start, channelCount), 0, 1024 * 1000 / sampleRate, TimeUnit.MILLISECONDS);
        return 0;
    }

    public int mixOpenChannel(int id, int type, int channelCount, int sampleRate, int bitsPerSample) {
        if (!begun) {
            return -1;
        }
        channels.add(id);
        return 0;
    }

    /** Takes PCM for an open channel; nothing is encoded. */
    public int mixSetData(int id, ByteBuffer data, int size, long timestamp, int flag) {
        return channels.contains(id) ? 0 : -1;
    }

    public int mixCloseChannel(int id) {
        return channels.remove(id) ? 0 : -1;
    }

    public void release() {
        if (clock != null) {
            clock.shutdownNow();
            clock = null;
        }
        channels.clear();
        listener = null;
        begun = false;
    }
}
