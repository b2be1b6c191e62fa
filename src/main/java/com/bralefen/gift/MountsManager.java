package com.bralefen.gift;

import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.IVideoRenderViewInterface;

/**
 * Mounts, the rides users enter a room on: the watch screen plays them over the video.
 */
public class MountsManager {

    /** The screen that plays a mount's effect (a local file) and stops it. */
    public interface MountCallBack {
        void showMounts(String path, IVideoRenderViewInterface.GiftRenderType type, IGiftShowListener listener);

        void onStopMounts();
    }
}
