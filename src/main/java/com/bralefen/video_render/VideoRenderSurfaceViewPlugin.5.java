package com.bralefen.video_render;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.manager.StickerInfo;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceDetectionBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.PNGList2BaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.SquareTexturesBaseRender;
import com.openglesrender.VideoBaseSurface;

import java.io.File;
import java.util.ArrayList;

/**
 * A SurfaceView that drives a SingleBaseGlRenderer and holds many optional render surfaces, layers
 * and renders. Each one stays null until it is created, and releaseSurfaces frees every one that
 * is set.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {
    private SingleBaseGlRenderer glRenderer = null;

    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;

    private Object screenKey;

    /**
     * Values may be null, and releaseSurfaces tolerates that.
     */
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private FaceURenderBaseSurface faceRenderSurface;
    private FramebufferBaseSurface framebufferSurface;
    private FramebufferBaseSurface framebufferSurface2;

    private FaceURenderBaseSurface faceUEffectSurface;

    private VideoBaseSurface videoSurface2;
    private GiftRenderBase giftRender;

    private PNGListBaseSurface pngListSurface;
    private PNGList2BaseSurface pngList2Surface;
    private BitmapBaseSurface bitmapSurface;
    private BitmapBaseSurface overlayBitmapSurface = null;
    private BitmapBaseSurface filterBitmapSurface = null;
    private BaseFilterBaseRender filterRender = null;
    private BitmapBaseSurface linkPkSurface = null;
    private BitmapBaseSurface cameraBitmapSurface;
    private BitmapBaseSurface bitmapSurface2;

    private EngineSurfaceTextureBaseSurface engineSurface2;
    private EngineSurfaceTextureBaseSurface engineSurface5;
    private EngineSurfaceTextureBaseSurface engineSurface1;
    private EngineSurfaceTextureBaseSurface engineSurface4;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface auxSurfaceTexture;

    private MTOgreBaseLayer gestureLayer;
    private MTOgreBaseLayer buffLayer;
    private MTOgreBaseLayer giftEffectLayer;
    private MTOgreBaseLayer guardGiftLayer;

    private BitmapBaseSurface backgroundImageSurface;

    private BackgroundBaseRender backgroundRender2;
    private SquareTexturesBaseRender squareTexturesRender;
    private BackgroundBaseRender backgroundRender3;

    private int pendingState;

    private FaceDetectionBaseSurface faceDetectionSurface;
    private BaseSurface baseSurfaceTarget;
    private int brightnessSourceId;

    private IVideoRenderListener renderListener;

    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;

    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;

    private void initFaceDetection(SourceBaseSurface target, int source) {
        // Only the first call builds the detector. Later calls return at once, even with a
        // different target or source, so brightnessSourceId and baseSurfaceTarget keep their first
        // values.
        if (faceDetectionSurface == null) {
            // brightnessFrontCamera is read only here, so changing it after the first call has no
            // effect on the detector.
            faceDetectionSurface = new FaceDetectionBaseSurface(brightnessFrontCamera);
            baseSurfaceTarget = target;
            brightnessSourceId = source;
            // Integer division truncates. With downscaleFactor 4, a 720x1280 target gives a
            // 180x320 detector, and a 722-wide target still gives 180.
            int w = target.getSurfaceWidth() / downscaleFactor;
            int h = target.getSurfaceHeight() / downscaleFactor;
            if (faceDetectionSurface != null) {
                // The detector model is loaded from worksdir/model under external storage.
                String modelDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "worksdir" + File.separator + "model";
                faceDetectionSurface.init(modelDir, null, w, h);
                // The first render writes the camera target into the detector at the reduced w x h
                // size. The second draws the detector's output onto the screen surface at x = 1040
                // - w, y = 300. For example, w = 180 puts it at x = 860.
                this.glRenderer.addBaseRender(target, faceDetectionSurface, false).setViewport(
                        BaseRender.DisplayMode.FULL,
                        0, 0, w, h
                );
                // 把缩小后的检测画面叠加显示到屏幕上
                this.glRenderer.addBaseRender(faceDetectionSurface, this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(source)), false)
                        .setViewport(
                                BaseRender.DisplayMode.FULL,
                                1040 - w, 300, w, h
                        );
            }
        }
    }

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private void notifyDownloadFailed() {
        // Runs on the view's UI thread, so the listener is always called from the main thread. The
        // listener is read when the runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onDownloadFailed(giftInfo);
                }
                // This drops a pending onGiftBestTime so it cannot fire after a failed download.
                // It only cancels bestTimeRunnable if that runnable was posted through
                // mainHandler.
                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    private void updateViewports(Rect layoutRect, RenderItemBaseSurface baseSurface, float ratioX, float ratioY, float ratioW) {
        // Non-camera surfaces leave every overlay viewport untouched. Only the surfaces that are
        // currently non-null are repositioned.
        if (isCameraSurface(baseSurface)) {
            if (faceRenderSurface != null) {
                faceRenderSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                faceRenderSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }
            if (framebufferSurface != null) {
                framebufferSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                framebufferSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }
            if (faceUEffectSurface != null) {
                faceUEffectSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                faceUEffectSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (cameraBitmapSurface != null) {
                cameraBitmapSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                cameraBitmapSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (bitmapSurface2 != null) {
                bitmapSurface2.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                bitmapSurface2.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (engineSurface5 != null) {
                engineSurface5.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface5.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
            if (engineSurface1 != null) {
                engineSurface1.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface1.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
            if (engineSurface2 != null) {
                engineSurface2.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface2.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
        }
    }

    private void raiseSurfacesToTop(RenderItemBaseSurface baseSurface) {
        // Only camera surfaces pull the overlays up. The camera surface itself is raised on the
        // live target first, so every overlay raised after it is stacked above it.
        if (isCameraSurface(baseSurface)) {
            baseSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
            if (faceRenderSurface != null) {
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (framebufferSurface2 != null) {
                // framebufferSurface2 and engineSurface1 are raised only on the screen and local
                // targets, never on the live target.
                framebufferSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                framebufferSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (faceUEffectSurface != null) {
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }

            if (engineSurface2 != null) {
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (engineSurface1 != null) {
                engineSurface1.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface1.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (cameraBitmapSurface != null) {
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (bitmapSurface2 != null) {
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                // Each setZOrderAtTheTopOfTarget call moves that surface above everything already
                // on the target, so the block order here is the final stacking order.
                // framebufferSurface is raised last and ends up on top of every other overlay on
                // each target.
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (engineSurface5 != null) {
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }

            if (framebufferSurface != null) {
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
        }
    }

    private void releaseSurfaces() {
        // This always removes index 0 until the map is empty, so the loop does not depend on the
        // keys. Null values are dropped without a release call.
        while (renderItemSurfaces.size() > 0) {
            RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(0);
            if (baseSurface != null) {
                glRenderer.releaseBaseSurface(baseSurface);
            }
            renderItemSurfaces.removeAt(0);
        }

        // Each field is nulled after release, so a second call to releaseSurfaces skips every
        // released surface.
        if (this.faceRenderSurface != null) {
            glRenderer.releaseBaseSurface(this.faceRenderSurface);
            this.faceRenderSurface = null;
        }
        if (this.faceUEffectSurface != null) {
            glRenderer.releaseBaseSurface(this.faceUEffectSurface);
            this.faceUEffectSurface = null;
        }

        if (this.videoSurface2 != null) {
            glRenderer.releaseBaseSurface(this.videoSurface2);
            this.videoSurface2 = null;
        }
        releaseH264Surface();

        releaseCachedSurfaces();

        if (this.pngListSurface != null) {
            glRenderer.releaseBaseSurface(this.pngListSurface);
            this.pngListSurface = null;
        }
        if (this.pngList2Surface != null) {
            glRenderer.releaseBaseSurface(this.pngList2Surface);
            this.pngList2Surface = null;
        }
        if (this.giftRender != null) {
            // The gift renderer frees itself instead of going through
            // glRenderer.releaseBaseSurface.
            this.giftRender.release();
            this.giftRender = null;
        }
        if (this.bitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.bitmapSurface);
            this.bitmapSurface = null;
        }

        if (this.overlayBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.overlayBitmapSurface);
            this.overlayBitmapSurface = null;
        }
        if (this.filterBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.filterBitmapSurface);
            this.filterBitmapSurface = null;
            // filterRender is cleared only together with its bitmap surface. If
            // filterBitmapSurface is already null, filterRender is left as it is.
            this.filterRender = null;
        }
        if (this.linkPkSurface != null) {
            glRenderer.releaseBaseSurface(this.linkPkSurface);
            this.linkPkSurface = null;
        }

        if (this.cameraBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.cameraBitmapSurface);
            this.cameraBitmapSurface = null;
        }

        if (this.bitmapSurface2 != null) {
            glRenderer.releaseBaseSurface(this.bitmapSurface2);
            this.bitmapSurface2 = null;
        }
        if (this.backgroundImageSurface != null) {
            glRenderer.releaseBaseSurface(this.backgroundImageSurface);
            this.backgroundImageSurface = null;
        }

        if (stickerInfos != null) {
            for (int k = stickerInfos.size() - 1; k >= 0; k--) {
                StickerInfo stickerInfo = stickerInfos.get(k);
                if (stickerInfo != null) {
                    if (stickerInfo.wallpaperSurface != null) {
                        glRenderer.releaseBaseSurface(stickerInfo.wallpaperSurface);
                        stickerInfo.wallpaperSurface = null;
                    }
                    if (stickerInfo.bitmapSurface != null) {
                        glRenderer.releaseBaseSurface(stickerInfo.bitmapSurface);
                        stickerInfo.bitmapSurface = null;
                    }
                    stickerInfos.remove(k);
                    break;
                }
            }
        }

        if (this.gestureLayer != null) {
            // A layer is destroyed through the engine surface that owns it. That is why the four
            // layers are torn down before the engine surfaces are released below.
            this.gestureLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.gestureLayer);
            this.gestureLayer = null;
        }
        if (this.buffLayer != null) {
            this.buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.buffLayer);
            this.buffLayer = null;
        }
        if (this.giftEffectLayer != null) {
            this.giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.giftEffectLayer);
            this.giftEffectLayer = null;
        }
        if (this.guardGiftLayer != null) {
            this.guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.guardGiftLayer);
            this.guardGiftLayer = null;
        }
        if (engineSurface2 != null) {
            glRenderer.releaseBaseSurface(engineSurface2);
            engineSurface2 = null;
        }
        if (engineSurface != null) {
            glRenderer.releaseBaseSurface(engineSurface);
            engineSurface = null;
        }
        if (auxSurfaceTexture != null) {
            glRenderer.releaseBaseSurface(auxSurfaceTexture);
            auxSurfaceTexture = null;
        }
        if (engineSurface5 != null) {
            glRenderer.releaseBaseSurface(engineSurface5);
            engineSurface5 = null;
        }
        if (engineSurface4 != null) {
            glRenderer.releaseBaseSurface(engineSurface4);
            engineSurface4 = null;
        }
        if (engineSurface1 != null) {
            glRenderer.releaseBaseSurface(engineSurface1);
            engineSurface1 = null;
        }

        if (backgroundRender2 != null) {
            backgroundRender2.release();
            backgroundRender2 = null;
        }
        if (squareTexturesRender != null) {
            squareTexturesRender.release();
            squareTexturesRender = null;
        }
        if (backgroundRender3 != null) {
            backgroundRender3.release();
            backgroundRender3 = null;
        }

        if (auxBitmapSurface != null) {
            glRenderer.releaseBaseSurface(auxBitmapSurface);
            auxBitmapSurface = null;
        }
        // Camera and aux-filter state are reset to their initial values, so the next setup starts
        // as if newly constructed.
        cameraState = 0;
        auxFilterPath = "";
        if (auxImageSurface != null) {
            glRenderer.releaseBaseSurface(auxImageSurface);
            auxImageSurface = null;
        }
        auxFilterType = 0;
        currentAuxImagePath = "";

        releaseFilters();
        releaseExtraResources();
        setBrightnessListener(null);
    }


    /**
     * Reports the gift's best-time moment. notifyDownloadFailed cancels it through mainHandler.
     */
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };


    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

    private String auxFilterPath = "";
    private int cameraState = 0;

    private BitmapBaseSurface auxBitmapSurface = null;


    private String currentAuxImagePath = "";
    private int auxFilterType = 0;
    private BitmapBaseSurface auxImageSurface = null;
    private boolean brightnessFrontCamera = false;
    /**
     * Divisor for the face-detection size. It must be nonzero, or initFaceDetection throws
     * ArithmeticException.
     */
    private int downscaleFactor = 4;

}
