// Stand-in for the outside media engine's recorder (muxer); it lets the app's code run, nothing is written.
package com.utils.base;

import java.nio.ByteBuffer;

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
        recording = true;
        return 0;
    }

    public int set_extra(ByteBuffer extra, int size) {
        return recording ? 0 : -1;
    }

    public int onCapAAC(ByteBuffer buffer, int offset, int size, long timestamp, int flag) {
        return recording ? 0 : -1;
    }

    public int onCapPCM(ByteBuffer buffer, int offset, int size, long timestamp, int flag) {
        return recording ? 0 : -1;
    }

    public int onCapEs(ByteBuffer buffer, int size, long pts, long dts, int keyFrame) {
        return recording ? 0 : -1;
    }

    /** The video stream has ended, so the recording is complete. */
    public void cap_eof() {
        if (!recording) {
            return;
        }
        recording = false;
        if (listener != null) {
            listener.onRecordComplete();
        }
    }

    public void reset() {
        recording = false;
    }
}
