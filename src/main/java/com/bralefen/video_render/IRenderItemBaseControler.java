package com.bralefen.video_render;

import com.bralefen.video_render.base.IBaseCameraControl;

/**
 * What a render item surface needs from the view that composes it.
 */
public interface IRenderItemBaseControler {
    int getWidth();
    int getHeight();
    boolean isLiveMirror();
    void setLiveMirror(boolean mirror);
    IWarningListener getWarningListener();
    void setCameraControl(IBaseCameraControl cameraControl);
    void onFirstFrameAvailable(String uid, int renderPos, String sn, RenderItemInfo.RenderType renderType);
    void onFrameAvailable();
    void runInRunderThread(Runnable runnable);
}
