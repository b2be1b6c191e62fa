// Stand-in for the outside media engine's recorder (muxer); it lets the app's code run: it writes the streams it is
// handed, as they come, into the clip's file (no container).
package com.utils.base;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Appends every stream chunk to one file opened by begin, through a single synchronized write that
 * gives -1 before begin or after cap_eof or reset close it; only cap_eof calls onRecordComplete,
 * and only once per recording.
 */
public class BaseRecord {
    public interface record_listen {
        void onRecordComplete();

        void onRecordErr(int what, int extra);
    }

    private record_listen listener;
    private UrlAttr.Url_Attr_Info attr;
    private int avFormat;
    private int aacStyle;
    private boolean recording;
    private FileOutputStream file;

    public int init(record_listen listener) {
        this.listener = listener;
        return 0;
    }

    public int begin(UrlAttr.Url_Attr_Info attr, int avFormat, int aacStyle) {
        if (attr == null || attr.m_pTrsDstUrl == null) {
            return -1;
        }
        this.attr = attr;
        this.avFormat = avFormat;
        this.aacStyle = aacStyle;
        try {
            file = new FileOutputStream(attr.m_pTrsDstUrl);
        } catch (IOException e) {
            return -1;
        }
        recording = true;
        return 0;
    }

    private synchronized int write(ByteBuffer buffer, int offset, int size) {
        if (!recording) {
            return -1;
        }
        byte[] bytes = new byte[size];
        ByteBuffer data = buffer.duplicate();
        data.position(offset);
        data.get(bytes);
        try {
            file.write(bytes);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private synchronized void close() {
        recording = false;
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
        file = null;
    }

    public int set_extra(ByteBuffer extra, int size) {
        return write(extra, 0, size);
    }

    public int onCapAAC(ByteBuffer buffer, int offset, int size, long timestamp, int flag) {
        return write(buffer, offset, size);
    }

    public int onCapPCM(ByteBuffer buffer, int offset, int size, long timestamp, int flag) {
        return write(buffer, offset, size);
    }

    public int onCapEs(ByteBuffer buffer, int size, long pts, long dts, int keyFrame) {
        return write(buffer, 0, size);
    }

    /** The video stream has ended, so the recording is complete. */
    public void cap_eof() {
        if (!recording) {
            return;
        }
        close();
        if (listener != null) {
            listener.onRecordComplete();
        }
    }

    public void reset() {
        close();
    }
}
