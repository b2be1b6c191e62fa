/*
 * Builds a VideoRecordAdapter over a listener that keeps only the size of the last frame it
 * receives, then feeds it the same 100-byte frame three times: before the device is listed, after
 * the cloud list names the current model, and once more marked as a key frame.
 */
package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

/**
 * Encoded broadcast frames reach the record listener; on devices of the cloud list a non-key
 * frame padded with zero bytes is passed on without its last 8 bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordAdapterTest {
    /**
     * Size passed by the latest onCapEs call into the listener.
     */
    private int lastSize;

    private VideoRecordAdapter adapter() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.init(app, "1.0", "test", 1, "lite", "");
        return new VideoRecordAdapter(new IVideoRecordListener() {
            @Override
            public void onCapEs(ByteBuffer data, int size, long pts, long dts, int key) {
                lastSize = size;
            }

            @Override
            public int onFlag(int what) {
                return 0;
            }

            @Override
            public void onEof() {
            }

            @Override
            public void onError(int errNo) {
            }
        });
    }

    @Test
    public void paddedFrameIsTrimmedOnlyOnListedDevices() {
        VideoRecordAdapter adapter = adapter();
        ByteBuffer frame = ByteBuffer.allocate(100);
        // Only byte 91 is non-zero, so bytes 92 to 99 form an 8-byte tail of zeros.
        frame.put(91, (byte) 1);

        adapter.onCapEs(frame, 100, 0, 0, 0);
        assertEquals(100, lastSize);

        // The list is comma-separated; putting Build.MODEL after another entry places this device
        // on it.
        PreferenceManagerLite.putString("es_tail_trim_white_list", "other," + Build.MODEL);
        adapter.onCapEs(frame, 100, 0, 0, 0);
        // Worked case: 100 bytes less the 8-byte zero tail gives 92.
        assertEquals(92, lastSize);
        // A last argument of 1 marks a key frame, which keeps all 100 bytes.
        adapter.onCapEs(frame, 100, 0, 0, 1);
        assertEquals(100, lastSize);
    }
}
