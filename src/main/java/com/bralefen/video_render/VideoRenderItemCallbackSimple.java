/*
 * Relays events from one render item's player to the listeners, recorder and audio mixer that the
 * plugin holds, adding the item's uid and sn and the fixed item id given at construction. Each
 * handler fetches its target from the plugin at call time, so listeners set or cleared later take
 * effect at once. If the listener, the item or the item's info is null, the event is dropped
 * without error. Size changes go to both the item and the plugin, and one info code starts audio
 * recording when a mixer exists.
 */
package com.bralefen.video_render;

import android.text.TextUtils;

import java.nio.ByteBuffer;

class VideoRenderItemCallbackSimple implements IVideoRenderItemCallback {

    /**
     * Passed to listeners and to the plugin next to uid and sn; it is fixed at construction and
     * not read from the item.
     */
    protected int itemId;

    protected VideoRenderSurfaceViewPlugin plugin;

    protected IVideoRenderItem renderItem;

    VideoRenderItemCallbackSimple(int id, VideoRenderSurfaceViewPlugin plugin, IVideoRenderItem item) {
        this.itemId = id;
        this.plugin = plugin;
        this.renderItem = item;
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingStart() {
        // The render listener is looked up on every event, so an event arriving while none is
        // registered is simply lost.
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            IVideoRenderItem item = this.renderItem;
            if(null != item) {
                RenderItemInfo info = item.getRenderItemInfo();
                if(null != info) {
                    listener.onBufferingStart(info.uid, itemId, info.sn);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            IVideoRenderItem item = this.renderItem;
            if(null != item) {
                RenderItemInfo info = item.getRenderItemInfo();
                if(null != info) {
                    // The percentage is passed through unchanged, with no range check.
                    listener.onBufferingProgress(info.uid, itemId, info.sn, percent);
                }
            }
        }
    }

    @Override
    public void onBufferingEnd() {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            IVideoRenderItem item = this.renderItem;
            if(null != item) {
                RenderItemInfo info = item.getRenderItemInfo();
                if(null != info) {
                    listener.onBufferingStop(info.uid, itemId, info.sn);
                }
            }
        }
    }

    @Override
    public void onError(int what, long extra) {
        IWarningListener warningListener = plugin.getWarningListener();
        if (null != warningListener) {
            IVideoRenderItem item = this.renderItem;
            if (null != item) {
                RenderItemInfo info = item.getRenderItemInfo();
                // Errors are reported only for items with a non-empty sn, so errors of items
                // identified only by uid never reach the warning listener.
                if (null != info && !TextUtils.isEmpty(info.sn)) {
                    warningListener.onPlayerError(info.sn, what, extra);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The size is stored on the item before the plugin is notified; unlike the buffering
        // handlers, renderItem is used here without a null check.
        renderItem.setVideoSize(width, height);
        plugin.notifyVideoSizeChanged(itemId, width, height);
    }

    @Override
    public void onInfo(int what, long extra) {
        // Only info code 2001 does anything; every other code is ignored.
        if (2001 == what) {
            // The mixer check and the start of recording both run under the shared
            // AudioMixer.lock, so code that takes the same lock cannot change the mixer between
            // the two steps.
            synchronized (AudioMixer.lock) {
                AudioMixer mixer = plugin.getAudioMixer();
                if (null != mixer) {
                    renderItem.startRecordAudio();
                }
            }
        }
    }

    @Override
    public void onPlayerNetStats(int videoBitrate, long videoFps, long videoMaxTs, long videoMinTs, long videoAvgTs, long audioBitrate, long audioFps, long audioMaxTs, long audioMinTs, long audioAvgTs) {

    }

    @Override
    public void onCustomizeSeiMeta(int streamType, byte[] key, byte[] data) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            listener.onCustomizeSeiMeta(streamType, key, data);
        }
    }

    @Override
    public void onSeiMeta(int streamType, long pts, byte[] data) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            listener.onSeiMeta(streamType, pts, data);
        }
    }

    @Override
    public void onCapAudioPCM(byte[] pcmBuf, int pcmLen, int channels, int sampleRate) {
        RenderRecorderListener recorderListener = plugin.getRenderRecorderListener();
        if(null != recorderListener) {
            recorderListener.onCapAudioPCM(pcmBuf, pcmLen, channels, sampleRate);
        }
    }

    @Override
    public void onByteEffectError(int errorType, Object obj) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            listener.onByteEffectError(errorType, obj);
        }
    }

    @Override
    public void onTargetFrame(byte[] data, int width, int height) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if(null != listener) {
            listener.onTargetFrame(data, width, height);
        }
    }

    @Override
    public void onAudioPcm(int sampleRate, int channel, ByteBuffer data, long timeStamp, int channelCount, int format, int sampleCount) {
        AudioMixer mixer = plugin.getAudioMixer();
        if(null != mixer) {
            // Decoded audio goes straight to the plugin's mixer; with no mixer the frame is
            // discarded.
            mixer.feedChannelData(sampleRate, channel, data, timeStamp, channelCount, format, sampleCount);
        }
    }
}
