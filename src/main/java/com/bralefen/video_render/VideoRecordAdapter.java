/*
 * Passes encoded video output from the capture interface on to a replaceable record listener. Any
 * exception the listener throws is logged, and every callback returns 0. For non-key frames it may
 * first cut a tail of zero bytes, and at end of stream it can also close the plugin's local
 * encoding.
 */
package com.bralefen.video_render;

import android.util.Log;

import com.bralefen.cloudcontrol.BlackWhiteList;
import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

class VideoRecordAdapter implements video_cap_interf {
    private IVideoRecordListener listener;

    /**
     * Only the three-argument constructor sets this, together with the plugin that onEof then
     * uses.
     */
    private boolean stopPluginOnEof = false;

    private VideoRenderSurfaceViewPlugin plugin;

    VideoRecordAdapter(IVideoRecordListener listener) {
        this.listener = listener;
    }

    VideoRecordAdapter(IVideoRecordListener listener, boolean stopPluginOnEof, VideoRenderSurfaceViewPlugin plugin) {
        this.listener = listener;
        this.stopPluginOnEof = stopPluginOnEof;
        this.plugin = plugin;
    }

    /**
     * Replaces the target for later callbacks; null silences them.
     */
    void setListener(IVideoRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public int onCapEs(ByteBuffer buffer,int size, long pts, long dts,int keyFrame) {

        //非关键帧
        if (BlackWhiteList.isEsTailTrimEnabled() && (keyFrame & 1) == 0 && size > 8) {
            int count_modify = 0;
            // Counts the zero bytes among the last 8, from index size-1 down to size-8, using
            // absolute reads so the buffer position is left alone.
            for (int i = 0; i < 8; i++) {
                int index = size - 1 - i;
                byte b = buffer.get(index);
                if (b == 0) {
                    count_modify++;
                }
            }
            //最后的 8 个字节中有6个或以上是0，则去掉这 8 个字节
            if (count_modify >= 6) {
                // For example, size 100 with 6 zeros in bytes 92 to 99 is passed on as 92; with 5
                // zeros it stays 100.
                size -= 8;
            }
        }

        try {
            if (listener != null) {
                listener.onCapEs(buffer, size, pts, dts, keyFrame);
            }
        } catch (Exception e) {
            Log.e("VideoRenderSurfaceView", "onCapEs", e);
        }

        return 0;
    }

    @Override
    public int onEof() {
        try {
            if (listener != null) {
                listener.onEof();
            }
        } catch (Exception e) {
            Log.e("VideoRenderSurfaceView", "onEof", e);
        }
        // Runs after the listener, even when the listener threw.
        if (stopPluginOnEof) {
            plugin.closeLocalEncoding();
        }

        return 0;
    }

    @Override
    public int onErr(int err) {
        try {
            if (listener != null) {
                listener.onError(err);
            }
        } catch (Exception e) {
            Log.e("VideoRenderSurfaceView", "onErr " + err, e);
        }
        return 0;
    }

    @Override
    public int onFlag(int flag) {
        try {
            if (listener != null) {
                listener.onFlag(flag);
            }
        } catch (Exception e) {
            Log.e("VideoRenderSurfaceView", "onFlag", e);
        }
        return 0;
    }
}
