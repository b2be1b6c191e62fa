package com.bralefen.video_render;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceBrightnessDetector;
import com.openglesrender.FaceDetectionBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SurfaceView that composes render-item surfaces and engine 3D surfaces onto the screen, local and
 * live targets of one SingleBaseGlRenderer; most GL work is queued on the renderer's thread.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler{

    private SingleBaseGlRenderer glRenderer = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private Object screenKey;
    private Object frontScreenSurface;
    private Object auxScreenTarget;
    private Object extraObject;
    private BaseEngineRenderer engineRenderer = null;
    private BaseRender.DisplayMode defaultDisplayMode = BaseRender.DisplayMode.CLIP;
    private int bestTimeCounter = 0;
    private int cropTop = 0;
    private boolean liveMirror = false;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private String lastUrl = null;
    int offsetX = 0;
    int offsetY = 0;
    int defaultHeight = 720;
    private int extraState;

    private volatile boolean isFrameDropped = false;
    private volatile int customX = 0;
    private volatile int renderState = 0;
    private volatile int customWidth = 0;
    private volatile int customHeight = 0;

    private String auxFilterPath = "";
    private int cameraState = 0;
    private String currentAuxImagePath = "";
    private int auxFilterType = 0;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    private Map<String, Integer> positionByUid = new HashMap<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    AudioMixer audioMixer;
    private Runnable audioVolumeRunnable = null;

    private LinkedHashMap<String, SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();

    private EngineSurfaceTextureBaseSurface engineSurface2;
    private EngineSurfaceTextureBaseSurface engineSurface4;
    private EngineSurfaceTextureBaseSurface engineSurface5;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface auxSurfaceTexture;

    private BaseSurface baseSurfaceTarget;
    private BaseRender baseRender;

    //背景
    private FramebufferBaseSurface framebufferSurface2;
    private BackgroundBaseRender backgroundRender;
    private BackgroundBaseRender backgroundRenderBottom;
    private BackgroundBaseRender backgroundRenderRight;
    private BackgroundBaseRender backgroundRenderCenter;

    private MTOgreBaseLayer gestureLayer;

    IBaseCameraControl cameraControl;
    private IVideoRenderListener renderListener;
    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;

    private FaceDetectionBaseSurface faceDetectionSurface;
    private FaceBrightnessDetector faceBrightnessDetector;

    /**
     * 创建挂载到屏幕和本地目标上的 3D surface，已存在时直接返回
     */
    private EngineSurfaceTextureBaseSurface createPositive3DSurfaceTexture(Object target, boolean isMirror) {

        float mRateX;
        float mRateY;

        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositive3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface != null) {
            return engineSurface;
        }

        int width = 1280;
        int height = 720;

        // The size is fixed on first creation; a later call with a different isMirror or
        // orientation returns the existing surface unchanged. A square surface counts as portrait
        // (720x1280).
        if (isMirror) {
            width = 1504;
            height = 1280;
        } else {
            width = surfaceWidth <= surfaceHeight ? 720 : 1280;
            height = surfaceWidth <= surfaceHeight ? 1280 : 720;
        }

        engineSurface = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = engineSurface.init(null,null);
        // On any failure the field is reset to null so the next call tries to create it again.
        if (ret < 0) {
            engineSurface = null;
            return null;
        }

        // The surface must attach to both the screen and the local target; if the second attach
        // fails it is released entirely rather than kept on the screen alone.
        if (glRenderer.addBaseRender(engineSurface, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
            if (engineSurface != null) {
                glRenderer.releaseBaseSurface(engineSurface);
                engineSurface = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface, glRenderer.getLocalBaseSurface(), true) == null) {
            if (engineSurface != null) {
                glRenderer.releaseBaseSurface(engineSurface);
                engineSurface = null;
            }
            return null;
        }

        // When isFrameDropped is set, the screen viewport uses the custom rect; otherwise it
        // covers the whole surface.
        if(isFrameDropped){
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, customX, renderState, customWidth, customHeight);
        }else{
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, 0, 0, surfaceWidth, surfaceHeight);
        }

        // Screen pixels are mapped into record coordinates by dividing by the screen/record ratio,
        // e.g. a 1080-wide surface over a 720-wide record gives a rate of 1.5, so width 1080 maps
        // to 720.
        mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        engineSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), defaultDisplayMode
                , (int) (0 / mRateX)
                , (int) (0 / mRateY)
                , (int) (surfaceWidth / mRateX)
                , (int) (surfaceHeight / mRateY));

        // Called only after both targets are attached and their viewports set.
        applyZOrderToSurfaces();

        return engineSurface;
    }

    /**
     * 创建挂载到屏幕和本地目标上的全屏 3D surface，已存在时直接返回
     */
    private EngineSurfaceTextureBaseSurface createPositiveGuard3DSurfaceTexture() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositiveGuard3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (auxSurfaceTexture != null) {
            return auxSurfaceTexture;
        }

        int width = 1280;
        int height = 720;

        width = surfaceWidth <= surfaceHeight ? 720 : 1280;
        height = surfaceWidth <= surfaceHeight ? 1280 : 720;

        auxSurfaceTexture = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = auxSurfaceTexture.init(null,null);
        if (ret < 0) {
            auxSurfaceTexture = null;
            return null;
        }

        if (glRenderer.addBaseRender(auxSurfaceTexture, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
            if (auxSurfaceTexture != null) {
                glRenderer.releaseBaseSurface(auxSurfaceTexture);
                auxSurfaceTexture = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(auxSurfaceTexture, glRenderer.getLocalBaseSurface(), true) == null) {
            if (auxSurfaceTexture != null) {
                glRenderer.releaseBaseSurface(auxSurfaceTexture);
                auxSurfaceTexture = null;
            }
            return null;
        }

        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
        int x = 0;
        int y = 0;
        int destWidth = surfaceWidth;
        int destHeight = surfaceHeight;

        auxSurfaceTexture.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), mode, x, y, destWidth, destHeight);

        float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        auxSurfaceTexture.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode
                , (int) (x / mRateX)
                , (int) (y / mRateY)
                , (int) (destWidth / mRateX)
                , (int) (destHeight / mRateY));

        applyZOrderToSurfaces();

        return auxSurfaceTexture;
    }

    /**
     * 创建挂载到屏幕、本地和直播目标上的 3D surface，屏幕位置取摄像头渲染项的位置
     */
    private EngineSurfaceTextureBaseSurface createCameraGuard3DSurfaceTexture() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositiveGuard3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface5 != null) {
            return engineSurface5;
        }

        int width = 1280;
        int height = 720;

        width = surfaceWidth <= surfaceHeight ? 720 : 1280;
        height = surfaceWidth <= surfaceHeight ? 1280 : 720;

        engineSurface5 = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = engineSurface5.init(null,null);
        if (ret < 0) {
            engineSurface5 = null;
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getScreenBaseSurface(screenKey), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getLocalBaseSurface(), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getLiveBaseSurface(), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
        int desX = 0;
        int desY = 0;
        int destWidth = surfaceWidth;
        int destHeight = surfaceHeight;

        int index = 0;
        int count = renderItemSurfaces == null ? 0 : renderItemSurfaces.size();
        for (; index < count; index++) {
            RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(index);
            // The first camera item in SparseArray order wins; its recorded screen rect becomes
            // this surface's viewport.
            if (isCameraSurface(baseSurface)) {
                desX = baseSurface.getViewScreenX();
                desY = baseSurface.getViewScreenY();
                destWidth = baseSurface.getViewScreenWidth();
                destHeight = baseSurface.getViewScreenHeight();
                break;
            }
        }

        // 未找到，使用默认
        if (index >= count) {
            // The fallback rect takes x, y, width and height from bestTimeCounter, cropTop,
            // cropWidth and cropHeight, in that order.
            desX = bestTimeCounter;
            desY = cropTop;
            destWidth = cropWidth;
            destHeight = cropHeight;
        }

        engineSurface5.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, desX, desY, destWidth, destHeight);

        float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        engineSurface5.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) (desX / mRateX)
                , (int) (desY / mRateY)
                , (int) (destWidth / mRateX)
                , (int) (destHeight / mRateY));

        // On the live target it always fills the whole live frame, whatever screen rect was
        // chosen.
        engineSurface5.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

        applyZOrderToSurfaces();

        return engineSurface5;
    }

    private void releaseFaceBrightnessDetector() {
        if (glRenderer != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (faceBrightnessDetector != null) {
                        glRenderer.releaseBaseSurface(faceBrightnessDetector);
                        faceBrightnessDetector = null;
                        baseSurfaceTarget = null;
                    }
                }
            };


            // 如果是在render线程中执行
            if (Thread.currentThread() == glRenderer.getWorkThread()) {
                runnable.run();
            } else {
                glRenderer.queueEvent(runnable);
            }
        }
    }

    /**
     * No thread hop here; in this file it is only called from the queued task in
     * removeRenderItemSurface.
     */
    private void releaseFaceDetectionSurface() {
        if (faceDetectionSurface != null) {
            glRenderer.releaseBaseSurface(faceDetectionSurface);
            faceDetectionSurface = null;
            baseSurfaceTarget = null;
        }
    }

    /**
     * An id is looked up in cachedSurfaces first, then in bottomVideoSurfaces; at most one surface
     * is released per call, and its map entry is removed even if glRenderer is null.
     */
    private void releaseH5VideoSurface(H5PlayVideoInfo info) {
        SurfaceTextureBaseSurface surface = cachedSurfaces.get(info.getIdKey());
        if (surface != null) {
            cachedSurfaces.remove(info.getIdKey());
            releaseSurfaceTexture(surface);
            return;
        }
        SurfaceTextureBaseSurface bottomSurface = bottomVideoSurfaces.get(info.getIdKey());
        if (bottomSurface != null) {
            bottomVideoSurfaces.remove(info.getIdKey());
            releaseSurfaceTexture(bottomSurface);
        }
    }

    /**
     * 没有图层时释放 surface 并返回 null
     */
    private EngineSurfaceTextureBaseSurface releaseIfNoLayers(EngineSurfaceTextureBaseSurface baseSurface) {
        // Callers must assign the result back to their field, because null is the only sign that
        // the surface was released.
        if (baseSurface != null && baseSurface.getLayersSize() == 0) {
            glRenderer.releaseBaseSurface(baseSurface);
            baseSurface = null;
        }
        return baseSurface;
    }

    private void releaseSurfaceTexture(SurfaceTextureBaseSurface baseSurface) {
        if (glRenderer != null) {
            glRenderer.releaseBaseSurface(baseSurface);
        }
    }

    private void releaseEngineSurface2IfEmpty() {
        if (engineSurface2 != null) {
            engineSurface2 = releaseIfNoLayers(engineSurface2);
        }
    }

    private void releaseEngineSurface4IfEmpty() {
        if (engineSurface4 != null) {
            engineSurface4 = releaseIfNoLayers(engineSurface4);
        }
    }

    /**
     * 停止渲染项并删除其 surface
     *
     * @param quitState 传给 item.stop()
     * @param engineSurfaceTextureBaseSurfaceTag 要删除的渲染项 id
     * @param isMyself 为 true 时直接删除，否则放到渲染线程队列中
     */
    private void stopRenderItem(final int quitState, final int engineSurfaceTextureBaseSurfaceTag, IVideoRenderItem item, final boolean uidRemove, boolean isMyself) {
        // A null item skips the audio and camera cleanup but its surface is still removed by tag.
        if(item != null){

            // 关闭通道
            int channelId = item.getID();

            // Read audioMixer once into a local under the mixer lock so the null check and
            // closeChannel see the same instance.
            synchronized (AudioMixer.lock){
                AudioMixer mixer = audioMixer;
                if(mixer != null){
                    mixer.closeChannel(channelId);
                }
            }

            // Only the item that owns the camera resets the view's camera state, filter path,
            // filter type and aux image path, and its callback is detached first.
            if(item.getCameraControl() != null){
                item.getCameraControl().setCameraControlCallback(null);

                this.cameraControl = null;
                cameraControlCallback = null;
                cameraState = 0;
                auxFilterPath = "";
                auxFilterType = 0;
                currentAuxImagePath = "";
            }

            // stop runs before the render info is cleared, so stop still sees the item's info.
            item.stop(quitState);
            item.setRenderInfo(null);
        }

        // Both branches end in removeRenderItemSurface; uidRemove decides whether positions and
        // render indices are updated afterwards.
        if(isMyself){
            removeRenderItemSurface(engineSurfaceTextureBaseSurfaceTag, uidRemove);
            return;
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                removeRenderItemSurface(engineSurfaceTextureBaseSurfaceTag, uidRemove);
            }
        });
    }

    final void removeRenderItemSurface(final int engineSurfaceTextureBaseSurfaceTag, final boolean uidRemove) {
        // Removal always runs on the render queue, even when stopRenderItem takes its isMyself
        // branch, because this method queues the work itself rather than running it inline.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface action = renderItemSurfaces.get(engineSurfaceTextureBaseSurfaceTag);

                if(action != null){
                    final String uid;
                    RenderItemInfo renderItemInfo = action.getRenderItemInfo();
                    if (renderItemInfo == null) {
                        uid = "";
                    } else {
                        uid = renderItemInfo.uid;
                    }
                    int deletedIndex = action.getRenderIndex();
                    // Read the uid and render index before deleting, because the action is
                    // released right after and only these two values are used later.
                    renderItemSurfaces.delete(engineSurfaceTextureBaseSurfaceTag);

                    glRenderer.releaseBaseSurface(action);

                    // The face detector and brightness detector were attached to this item, so
                    // they go with it; baseSurfaceTarget is cleared by both releases.
                    if(action == baseSurfaceTarget){
                        releaseFaceDetectionSurface();
                        releaseFaceBrightnessDetector();
                    }

                    if(uidRemove){
                        // positionByUid is only touched from the main handler here, so removal is
                        // posted there instead of being done on the render thread; an empty uid
                        // (item without info) is skipped.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(uid)) {
                                    positionByUid.remove(uid);
                                }
                            }
                        });
                        int size = renderItemSurfaces.size();

                        // With no items left, nothing covers the screen, so it is redrawn with the
                        // background colour only.
                        if(size <= 0){
                            drawBackgroundColor();
                        }else{
                            // 排在被删除项之后的渲染项前移一位
                            for (int i = 0; i < size; i++) {
                                RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.valueAt(i);

                                if(renderItemBaseSurface != null){
                                    int renderIndex = renderItemBaseSurface.getRenderIndex();
                                    if(renderIndex > deletedIndex){
                                        renderIndex--;
                                        renderItemBaseSurface.setRenderIndex(renderIndex);
                                    }
                                }
                            }

                            // Layout uses the view's getWidth and getHeight, so it is posted to
                            // the main thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRenderItems(getWidth(), getHeight());
                                }
                            });
                        }
                    }else if(renderItemSurfaces.size()<=0){
                        drawBackgroundColor();
                    }
                }
            }
        });
    }

    private void releaseEngineSurfaceIfEmpty() {
        if (engineSurface != null) {
            engineSurface = releaseIfNoLayers(engineSurface);
        }
    }

    private void resetBackgroundColor() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface fontScreen = glRenderer.getScreenBaseSurface(screenKey);
                if(fontScreen != null){
                    fontScreen.setBackgroundColor(0.2039f, 0.2039f, 0.2039f,1.0f);
                }
                BaseSurface localScreen = glRenderer.getLocalBaseSurface();
                if(localScreen != null)
                    localScreen.setBackgroundColor(0.2039f, 0.2039f, 0.2039f,1.0f);
                glRenderer.drawScreenBaseSurface(screenKey);
            }
        });
    }

    private void releaseAuxSurfaceTextureIfEmpty() {
        if (auxSurfaceTexture != null) {
            auxSurfaceTexture = releaseIfNoLayers(auxSurfaceTexture);
        }
    }

    private void updateGestureLayerMirror() {
        if (gestureLayer != null) {
            SourceBaseSurface surface = gestureLayer.getEngineSurfaceTextureBaseSurface();
            if (surface != null) {

                // Only front camera with liveMirror mirrors the screen view; local and live then
                // get !liveMirror, which is false, so recorded and streamed output is never
                // mirrored here.
                if(isFrontCamera() && liveMirror){
                    surface.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()),liveMirror);
                    surface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(),!liveMirror);
                    surface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(),!liveMirror);
                }else{
                    surface.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()),false);
                    surface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(),false);
                    surface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(),false);
                }
            }
        }
    }

    private void releaseEngineSurface5IfEmpty() {
        if (engineSurface5 != null) {
            engineSurface5 = releaseIfNoLayers(engineSurface5);
        }
    }

    private void setVisibleOnAllTargets(SourceBaseSurface sourceBaseSurface, boolean isVisible) {
        if (sourceBaseSurface != null) {
            // Applied to all three screens plus the live and local targets; each result is only
            // logged, so a failed target does not stop the rest.
            boolean b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mBottomScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(frontScreenSurface), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mTopScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(auxScreenTarget), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mOtherScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget LiveBaseSurface=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget LocalBaseSurface=" + b);
        }
    }

    private void updateBackgroundBars(float[] bottomLeftTop, float[] bottomRightTop, float bottomLeftFloat, float bottomRightFloat, float[] topLeftTop, float[] topRightTop, float topLeftFloat, float topRightFloat) {
        // defaultHeight / 2 is integer division before the float multiply: with 720 and a fraction
        // of 0.5 the bar is 360 * 0.5 = 180 px. A length of 0 or less hides the bar.
        int bottomLeft = (int) (defaultHeight / 2 * bottomLeftFloat);
        int bottomRight = (int) (defaultHeight / 2 * bottomRightFloat);

        // Every bar is left untouched unless framebufferSurface2 exists.
        if (backgroundRender != null && framebufferSurface2 != null) {
            backgroundRender.setPointsAndColors(bottomLeftTop);
            if (bottomLeft > 0) {
                backgroundRender.setVisible(true);
                // Bottom bars are 27 high at offsetY - 29; the left one starts at offsetX.
                backgroundRender.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - 29, bottomLeft, 27);
            } else {
                backgroundRender.setVisible(false);
            }
        }

        if (backgroundRenderBottom != null && framebufferSurface2 != null) {
            backgroundRenderBottom.setPointsAndColors(bottomRightTop);
            if (bottomRight > 0) {
                backgroundRenderBottom.setVisible(true);
                // Right-hand bars end at defaultHeight + offsetX: a 180 px bar with defaultHeight
                // 720 and offsetX 0 starts at x = 540.
                backgroundRenderBottom.setViewport(BaseRender.DisplayMode.FULL, defaultHeight - bottomRight + offsetX, offsetY - 29, bottomRight, 27);
            } else {
                backgroundRenderBottom.setVisible(false);
            }
        }

        int topLeft = (int) (defaultHeight / 2 * topLeftFloat);
        int topRight = (int) (defaultHeight / 2 * topRightFloat);

        if (backgroundRenderRight != null && framebufferSurface2 != null) {
            backgroundRenderRight.setPointsAndColors(topLeftTop);
            if (topLeft > 0) {
                backgroundRenderRight.setVisible(true);
                // Top bars are 8 high at offsetY - 38. Colours are set even when a bar ends up
                // hidden.
                backgroundRenderRight.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - 38, topLeft, 8);
            } else {
                backgroundRenderRight.setVisible(false);
            }
        }

        if (backgroundRenderCenter != null && framebufferSurface2 != null) {
            backgroundRenderCenter.setPointsAndColors(topRightTop);
            if (topRight > 0) {
                backgroundRenderCenter.setVisible(true);
                backgroundRenderCenter.setViewport(BaseRender.DisplayMode.FULL, defaultHeight - topRight + offsetX, offsetY - 38, topRight, 8);
            } else {
                backgroundRenderCenter.setVisible(false);
            }
        }
    }

    private void drawBackgroundColor() {
        glRenderer.drawScreenBaseSurfaceWithBackgroundColor(screenKey);
    }

    private void updateRenderItemViewport(final int index, Rect rect, BaseRender.DisplayMode model) {
        RenderItemBaseSurface localSurface = renderItemSurfaces.get(index);
        if(localSurface != null){

            // The screen target comes from the item's own screen index, while the local viewport
            // always uses the local target. A tag with no item does nothing.
            BaseSurface screenSurface = glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(localSurface.getScreenIndex()));

            localSurface.setViewportOnTarget(screenSurface, model, rect.left, rect.top, rect.width(), rect.height());
            // The screen rect is also stored on the item, beside the viewport.
            localSurface.setViewScreenRect(rect.left, rect.top, rect.width(), rect.height());

            float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
            float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();

            // FIT 模式下未超出录制高度时，高度按宽度比例缩放
            float heightRate = mRateY;
            // In FIT mode, when the rect's bottom mapped to record space stays inside the record
            // height, the height is divided by the X rate so the local copy keeps the screen
            // aspect.
            if (model == BaseRender.DisplayMode.FIT && rect.bottom / mRateY < getRecordVideoHeight()) {
                heightRate = mRateX;
            }
            // Position is truncated but size is rounded to nearest with +0.5f, e.g. 1081 / 1.5 =
            // 720.67 becomes 721.
            localSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), model, (int) (rect.left / mRateX), (int) (rect.top / mRateY), (int) (rect.width() / mRateX + 0.5f),
                    (int) (rect.height() / heightRate + 0.5f));

            updateViewports(rect, model, localSurface, mRateX, mRateY, heightRate);
        }
    }
}
