/*
 * Callback for the main render slot: each playback event first gets the base class handling and
 * then goes to the plugin's render listener. The listener is looked up on every call, so one set
 * or cleared later applies from the next event.
 */
package com.bralefen.video_render;

class VideoRenderItemCallbackMain extends VideoRenderItemCallbackSimple {
    VideoRenderItemCallbackMain(int renderPos, VideoRenderSurfaceViewPlugin plugin, IVideoRenderItem iVideoRenderItem) {
        super(renderPos, plugin, iVideoRenderItem);
    }
    public void onCompletion() {
        super.onCompletion();
        IVideoRenderListener l = plugin.getRenderListener();
        if (l != null) l.onCompletion();
    }
    public void onError(int flag, long param) {
        super.onError(flag, param);
        IVideoRenderListener l = plugin.getRenderListener();
        if (l != null) l.onError(flag, param);
    }
    public void onInfo(int flag, long param) {
        super.onInfo(flag, param);
        IVideoRenderListener l = plugin.getRenderListener();
        if (l != null) l.onInfo(flag, param);
    }
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        IVideoRenderListener l = plugin.getRenderListener();
        if (l != null) l.onSizeChanged(width, height);
    }
}
