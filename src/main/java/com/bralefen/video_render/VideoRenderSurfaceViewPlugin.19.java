package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.bralefen.info.BitmapBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.base.MTLayerSettings;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SquareTexturesBaseRender;
import com.openglesrender.TransparentBaseRender;
import com.openglesrender.VideoBaseSurface;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用SurfaceView实现，通过OpenGL渲染
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements
        IVideoRenderViewInterface,
        IRenderItemBaseControler {
    private boolean statusFlag = false;
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private int stateValue = 0;
    private int pendingState;
    private boolean hasPendingUpdate;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private SingleBaseGlRenderer glRenderer = null;
    private BackgroundBaseRender backgroundRender;

    private BackgroundBaseRender backgroundRenderRight;
    private BackgroundBaseRender backgroundRenderCenter;
    private BackgroundBaseRender backgroundRenderBottom;
    private Object screenKey;
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private IVideoRenderListener renderListener;
    private IGift3DBaseListener buffListener;

    private BitmapBaseSurface virtualPKBitmapSurface;

    private IGift3DBaseListener gift3DListener;
    private IPlayerNetStatsListener netStatsListener;

    private VideoBaseSurface videoSurface;
    private VideoBaseSurface actionNameVideoSurface;

    private boolean liveMirror = false;
    private BitmapBaseSurface bitmapSurfaceFrame;
    private BitmapBaseSurface bitmapSurfaceOverlay;//血
    private BitmapBaseSurface bitmapSurfaceSticker;//血
    private TransparentBaseRender dropBloodRightRender;
    private TransparentBaseRender dropBloodLeftRender;

    private BitmapBaseSurface bitmapSurfaceEffect;
    private BitmapBaseSurface invadeBitmapSurface;

    private HashMap<String, BitmapBaseSurface> bitmapCache = new HashMap<>();
    private HashMap<String, SquareTexturesBaseRender> squareTexturesMap = new HashMap<>();
    private FramebufferBaseSurface framebufferSurface;
    private FramebufferBaseSurface framebufferSurface2;

    private BaseRender firstBaseRender;
    private BaseRender renderSecondary;
    private BaseRender renderTertiary;
    private BaseRender bottomBackgroundBaseRender;

    ICameraControlCallback cameraControlCallback;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    private MTOgreBaseLayer cartoonLayer;
    private BaseRender baseRender;
    private RenderManager renderManager;
    AudioMixer audioMixer;

    @Override
    public void stopVirtualPK(boolean canceled) {
        if (glRenderer != null) {
            // All GL objects are released inside a task queued on the renderer thread.
            // buffListener is cleared on the calling thread without waiting for that task to run.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if(framebufferSurface2 != null) {
                        glRenderer.releaseBaseSurface(framebufferSurface2);
                        framebufferSurface2 = null;
                    }
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                        // The listener hears about the cancel only when a cartoon layer existed
                        // and canceled is true.
                        if(canceled) {
                            if (gift3DListener != null) {
                                gift3DListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    if (virtualPKBitmapSurface != null) {
                        virtualPKBitmapSurface.release();
                        virtualPKBitmapSurface = null;
                    }
                    if (bitmapSurfaceFrame != null) {
                        bitmapSurfaceFrame.release();
                        bitmapSurfaceFrame = null;
                    }
                    if (bitmapSurfaceEffect != null) {
                        bitmapSurfaceEffect.release();
                        bitmapSurfaceEffect = null;
                    }
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface.release();
                        invadeBitmapSurface = null;
                    }
                    if (videoSurface != null) {
                        videoSurface.release();
                        videoSurface = null;
                    }
                    if (backgroundRender != null) {
                        backgroundRender.release();
                        backgroundRender = null;
                    }
                    if (firstBaseRender != null) {
                        firstBaseRender.release();
                        firstBaseRender = null;
                    }
                    if (backgroundRenderBottom != null) {
                        backgroundRenderBottom.release();
                        backgroundRenderBottom = null;
                    }
                    if (renderSecondary != null) {
                        renderSecondary.release();
                        renderSecondary = null;
                    }
                    if (backgroundRenderRight != null) {
                        backgroundRenderRight.release();
                        backgroundRenderRight = null;
                    }
                    if (renderTertiary != null) {
                        renderTertiary.release();
                        renderTertiary = null;
                    }
                    if (backgroundRenderCenter != null) {
                        backgroundRenderCenter.release();
                        backgroundRenderCenter = null;
                    }
                    if (bottomBackgroundBaseRender != null) {
                        bottomBackgroundBaseRender.release();
                        bottomBackgroundBaseRender = null;
                    }
                    // The left render is dropped together with its overlay surface and has no
                    // release call of its own. Because updateDropBloodBitmap needs both to be
                    // non-null, it stops drawing the left overlay after this.
                    if (bitmapSurfaceOverlay != null) {
                        bitmapSurfaceOverlay.release();
                        bitmapSurfaceOverlay = null;
                        dropBloodLeftRender = null;
                    }

                    if (bitmapSurfaceSticker != null) {
                        bitmapSurfaceSticker.release();
                        bitmapSurfaceSticker = null;
                        dropBloodRightRender = null;
                    }

                    if (actionNameVideoSurface != null) {
                        actionNameVideoSurface.release();
                        actionNameVideoSurface = null;
                    }
                    // This runs last, on the renderer thread, after every surface and render above
                    // has been released.
                    onVirtualPKResourcesReleased();

                }
            });
        }
        buffListener = null;
    }

    @Override
    public void switchCamera() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            // The device camera switches on the calling thread. The matching render item switches
            // later on the renderer thread.
            cameraControl.switchCamera();
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {

                    int cameraIndex = findCameraItemIndex();
                    if (cameraIndex > 0) {
                        RenderItemBaseSurface cameraItem = renderItemSurfaces.get(cameraIndex);
                        if(cameraItem != null) {
                            cameraItem.switchCamera();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void turnOffFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            cameraControl.turnOffFlash();
        }

    }

    @Override
    public void turnOnFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            cameraControl.turnOnFlash();
        }
    }


    @Override
    public void updataVirtualLiveImage(boolean show, boolean isLand) {
        // The listener is read once into a local, so a concurrent change cannot swap it between
        // the null check and the call.
        IVideoRenderListener listener = renderListener;
        if(listener != null){
            listener.onShowVirtualLive(show, isLand);
        }
    }

    public boolean updateComposeNode(String configDict, String path, float intensity) {
        // Only a return of 0 counts as success. Any other code becomes false.
        int ret = renderManager.updateComposerNodes(configDict,path, intensity);
        if (ret != 0) {
            return false;
        }
        return  true;
    }

    @Override
    public void updateDropBloodBitmap(final float ratio1, final float ratio2) {

        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                        if (bitmapSurfaceOverlay != null && dropBloodLeftRender != null) {
                            // The drop grows as the ratio falls. With bloodDropDistance 20 and
                            // ratio1 0.25 the overlay moves (int)(20 * 0.75) = 15 px down, and its
                            // alpha is 0.25. At ratio 0 it is invisible and dropped the full 20
                            // px.
                            int leftBloodDrop = (int) ((float) bloodDropDistance * (1f - ratio1));
                            // This centres the left overlay bloodOffsetX left of the middle of a
                            // defaultHeight-wide area. With offsetX 0, defaultHeight 720 and a
                            // width of 80, x = 360 - 120 - 40 = 200.
                            int x = offsetX + defaultHeight / 2 - bloodOffsetX - dropBloodLeftWidth / 2;
                            int y = offsetY + bloodOffsetY;
                            dropBloodLeftRender.setAlpha(ratio1);
                            bitmapSurfaceOverlay.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, x, y + leftBloodDrop, dropBloodLeftWidth, bloodHeight);
                        }
                        if (bitmapSurfaceSticker != null && dropBloodRightRender != null) {
                            int rightBloodDrop = (int) ((float) bloodDropDistance * (1f - ratio2));
                            // This mirrors the left position to the right of the middle. With the
                            // same numbers, x = 360 + 120 - 40 = 440.
                            int x = offsetX + defaultHeight / 2 + bloodOffsetX - dropBloodRightWidth / 2;
                            int y = offsetY + bloodOffsetY;
                            dropBloodRightRender.setAlpha(ratio2);
                            bitmapSurfaceSticker.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, x, y + rightBloodDrop, dropBloodRightWidth, bloodHeight);
                        }
                }
            });
        }
    }

    /**
     * dropBloodLeftWidth, bloodHeight and dropBloodRightWidth start at 0. defaultHeight,
     * bloodOffsetX, bloodOffsetY and bloodDropDistance give the fixed layout used by
     * updateDropBloodBitmap.
     */
    private int dropBloodLeftWidth;
    private int bloodHeight ;
    private int dropBloodRightWidth ;
    int offsetX = 0;
    int offsetY = 0;
    int defaultHeight = 720;
    private int bloodDropDistance = 20;
    private int bloodOffsetX = 120;
    private int bloodOffsetY = 300;


    @Override
    public void updateGameBitmap(final List<BitmapBean> list, final int width, final int height) {
        // A null or empty list returns before anything is queued, so it neither creates the
        // framebuffer nor releases existing square renders.
        if (list == null ||list.isEmpty()) {
            return;
        }
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The framebuffer is built only once, on the first non-empty update. Later
                    // calls reuse it, so its viewports keep the camera layout seen at that moment.
                    if (framebufferSurface == null) {
                        framebufferSurface = new FramebufferBaseSurface();
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                        int vx = 0;
                        int vy = 0;
                        int viewWidth = surfaceWidth;
                        int viewHeight = surfaceHeight;
                        if(renderItemSurfaces != null) {
                            int count = renderItemSurfaces.size();
                            LivingLog.log("VideoRenderSurface", "showFaceUEffect size=" + count);
                            // The first camera item in key order sets the viewport. With no camera
                            // item the framebuffer covers the whole surface.
                            for (int i = 0; i < count; i++) {
                                RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                                if (isCameraSurface(item)) {
                                    vx = item.getViewScreenX();
                                    vy = item.getViewScreenY();
                                    viewWidth = item.getViewScreenWidth();
                                    viewHeight = item.getViewScreenHeight();
                                    LivingLog.log("VideoRenderSurface", "showFaceUEffect index=" + i +
                                            " pos=" + renderItemSurfaces.keyAt(i) + " "
                                            + item.toString());
                                    break;
                                }
                            }
                        }

                        float ww = surfaceWidth;
                        float hh = surfaceHeight;
                        // gw and gh scale record-size coordinates to screen coordinates, and
                        // dividing by them maps the camera rect onto the local surface. With a
                        // 1080-wide surface and a 720-wide record video, gw is 1.5 and a screen x
                        // of 300 becomes 200.
                        float gw = ww/getRecordVideoWidth();
                        float gh = hh/getRecordVideoHeight();

                        // The framebuffer is sized in the caller's width and height, the same
                        // units as the bean positions and sizes.
                        framebufferSurface.init(null, width * 1, height * 1);
                        framebufferSurface.setBackgroundColor(0, 0, 0, 0);
                        // Mirroring is applied only to the live and local targets. The on-screen
                        // copy is not mirrored here.
                        framebufferSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                        framebufferSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);

                        //screen
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getScreenBaseSurface(screenKey), true);
                        framebufferSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, vx, vy, viewWidth, viewHeight);

                        //local main surface
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getLocalBaseSurface(), true);
                        framebufferSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int)(vx/gw), (int)(vy/gh), (int)(viewWidth/gw), (int)(viewHeight/gh));

                        //live surface
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getLiveBaseSurface(), true);
                        // On the live target the framebuffer fills the whole live frame instead of
                        // the camera rect.
                        framebufferSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode,
                                0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    }
                    // Every square render added by an earlier call is released before the new list
                    // is applied, even if the same bean comes back.
                    if(squareTexturesMap != null){
                        for (Map.Entry<String, SquareTexturesBaseRender> entry : squareTexturesMap.entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().release();
                            }
                        }
                    }
                    for (BitmapBean bean : list) {
                        if (bean == null || TextUtils.isEmpty(bean.url)) {
                            continue;
                        }
                        // Bitmap surfaces are cached by url and reused across calls, so each file
                        // is decoded once. Square renders are keyed by id + url concatenated, so
                        // one image used under two ids gets two renders.
                        BitmapBaseSurface surface = bitmapCache.get(bean.url);
                        SquareTexturesBaseRender squareTextureBaseRender = squareTexturesMap.get(bean.id + bean.url);
                        if (surface == null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(bean.url);
                            // A failed decode returns from the whole queued task, so the remaining
                            // beans are skipped and applyZOrderToSurfaces is not called for this
                            // update.
                            if (bitmap == null) {
                                return;
                            }
                            surface = new BitmapBaseSurface();
                            surface.init(bitmap, true);
                            bitmapCache.put(bean.url, surface);
                        }
                        if (framebufferSurface != null) {
                            squareTextureBaseRender = (SquareTexturesBaseRender) glRenderer.addBaseRender(surface, framebufferSurface, true);
                        }
                        squareTexturesMap.put(bean.id + bean.url, squareTextureBaseRender);
                        // While surfaceWidth is still 0 the render stays added and stored in the
                        // map, but its anchor, size and rotation are not set.
                        if (squareTextureBaseRender != null && surfaceWidth > 0) {
                            // The anchor y is measured from the opposite edge of the framebuffer.
                            // For example, with height 720 and bean.y 100 the anchor y is 620.
                            squareTextureBaseRender.setAnchorOnTarget(bean.x * 1, (height - bean.y) * 1);
                            squareTextureBaseRender.setSizeOnTarget(bean.width, bean.height);
                            squareTextureBaseRender.setRotateOnTarget(bean.rotate);
                        }
                    }
                    applyZOrderToSurfaces();
                }
            });
        }
    }

    @Override
    public void updateHaemal(final float[] startPoint, final float[] endPoint, final float startScale, final float endScale, final float[] startColor, final float[] endColor, final float startAlpha, final float endAlpha) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    applyHaemal(startPoint, endPoint, startScale, endScale, startColor, endColor, startAlpha, endAlpha);
                }
            });
        }
    }

    public boolean updateIntensity(int index, float intensity) {
        return renderManager.updateIntensity(index,intensity);
    }

    @Override
    public void updateInvadeBitmap(final Bitmap bitmap) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The previous invade surface is always released first, so at most one exists.
                    // When framebufferSurface2 is null, the old one is still removed and nothing
                    // replaces it.
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface.release();
                        invadeBitmapSurface = null;
                    }
                    if (framebufferSurface2 != null) {
                        //新建图片
                        invadeBitmapSurface = new BitmapBaseSurface();
                        invadeBitmapSurface.init(bitmap, true);
                        glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface2, true);
                        // This is a fixed 720 x 84 band placed 124 px above offsetY. With offsetY
                        // 0 its y is -124.
                        invadeBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, offsetX, offsetY - 124, 720, 84);
                        invadeBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, true);
                        // Raising the video surface after the invade bitmap keeps the video above
                        // it. Swapping these two steps would cover the video.
                        if (videoSurface != null) {
                            videoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DCommand(final String cmd, final int param1, final String param2) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Commands are dropped when there is no cartoon layer or when the layer is not
                    // an MTOgreCartoonLayer.
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).command(cmd, param1, param2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DCommandSet(final String cmd, final int param1, final List<String> param2) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).commandSet(cmd, param1, param2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DViewPort(final float x, final float y, final float width, final float height) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            // The viewport is passed to the layer as a serialized settings string,
                            // not as separate values.
                            MTLayerSettings settings = new MTLayerSettings();
                            settings.viewX = x;
                            settings.viewY = y;
                            settings.viewWidth = width;
                            settings.viewHeight = height;
                            String str = MTLayerSettings.serialInfo(settings);
                            ((MTOgreCartoonLayer) cartoonLayer).doSettings(str);
                        }
                    }
                }
            });
        }
    }


}
