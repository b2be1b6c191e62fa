package com.bralefen.video_render;

import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.bralefen.video_render.manager.StickerInfo;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceBrightnessDetector;
import com.openglesrender.FaceDetectionBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.PNGList2BaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;
import com.openglesrender.VideoBaseSurface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SurfaceView that composes render items, engine, video, image, sticker and gift surfaces onto
 * screen, local and live render targets, and keeps their stacking order.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView
        implements IVideoRenderViewInterface, IRenderItemBaseControler {
    private IVideoRenderListener renderListener;
    private IPlayerNetStatsListener netStatsListener;
    ICameraControlCallback cameraControlCallback;
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private int renderCount = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private Object screenKey;
    private Object secondScreenKey;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface engineSurface2;
    private BitmapBaseSurface bitmapSurface;
    private BitmapBaseSurface linkPkSurface = null;
    private PNGListBaseSurface pngListSurface;
    private PNGList2BaseSurface pngList2Surface;
    private VideoBaseSurface videoSurface2;
    private EngineSurfaceTextureBaseSurface auxSurfaceTexture;
    private EngineSurfaceTextureBaseSurface engineSurface4;
    private FramebufferBaseSurface framebufferSurface;
    private FramebufferBaseSurface framebufferSurface2;
    private GiftRenderBase giftRender;
    private FaceDetectionBaseSurface faceDetectionSurface;
    private FaceBrightnessDetector faceBrightnessDetector;
    private int brightnessSourceId;
    private BaseRender baseRender;
    private SingleBaseGlRenderer glRenderer = null;
    private boolean isRenderPaused = false;
    /**
     * SparseArray keeps keys sorted, so valueAt(i) walks items in ascending key order. Index 0 is
     * the smallest key.
     */
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private BitmapBaseSurface firstOverlaySurface = null;
    private BitmapBaseSurface secondOverlaySurface = null;
    private BaseEngineRenderer engineRenderer = null;
    private boolean liveMirror = false;
    private Runnable audioVolumeRunnable = null;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    int defaultHeight = 720;
    /**
     * volatile, so a write from one thread is seen by reads on others.
     */
    private volatile int renderState = 0;
    /**
     * Insertion-ordered maps from a string key to a surface. releaseCachedSurfaces releases and
     * clears both.
     */
    private LinkedHashMap<String,SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String,SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();

    private H264VideoBaseSurface mp4Surface;

    /**
     * Creates engineSurface2 once and draws it on the screen, local and live targets. Later calls
     * return the same instance. Returns null if either renderer is missing, if init fails, or if
     * any attach fails. On every failure the field is null again, so the next call retries.
     */
    private EngineSurfaceTextureBaseSurface createGesture3DSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createGesture3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface2 != null) {
            return engineSurface2;
        }

        // The engine image is 1280x720 when the view is wider than tall. Otherwise, including a
        // square view, it is 720x1280.
        engineSurface2 = new EngineSurfaceTextureBaseSurface(surfaceWidth > surfaceHeight ? 1280 : 720,
                surfaceWidth > surfaceHeight ? 720 : 1280, engineRenderer);
        int ret = engineSurface2.init(null, null);
        if (ret < 0) {
            engineSurface2 = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface2, glRenderer.getScreenBaseSurface(screenKey), true) != null
                && glRenderer.addBaseRender(engineSurface2, glRenderer.getLocalBaseSurface(), true) != null
                && glRenderer.addBaseRender(engineSurface2, glRenderer.getLiveBaseSurface(), true) != null) {
            BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
            int viewportScreenX = 0;
            int viewportScreenY = 0;
            int viewportScreenWidth = surfaceWidth;
            int viewportScreenHeight = surfaceHeight;
            // The viewport follows the first camera render item, in SparseArray key order. With no
            // camera item it covers the whole surface.
            if (renderItemSurfaces != null) {
                int nSize = renderItemSurfaces.size();
                for (int i = 0; i < nSize; i++) {
                    RenderItemBaseSurface  renderItemSurface = renderItemSurfaces.valueAt(i);
                    if (isCameraSurface(renderItemSurface)) {
                        viewportScreenX = renderItemSurface.getViewScreenX();
                        viewportScreenY = renderItemSurface.getViewScreenY();
                        viewportScreenWidth = renderItemSurface.getViewScreenWidth();
                        viewportScreenHeight = renderItemSurface.getViewScreenHeight();
                        break;
                    }
                }
            }

            engineSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode, viewportScreenX, viewportScreenY, viewportScreenWidth, viewportScreenHeight);
            // The local viewport is the screen viewport scaled to the record size. Example: a
            // 1080x1920 surface and 720x1280 record give a ratio of 1.5 on both axes, so a screen
            // viewport (0, 960, 540, 960) becomes (0, 640, 360, 640) locally. The int casts
            // truncate.
            float localRatioX = (float)surfaceWidth / (float)getRecordVideoWidth();
            float localRatioY = (float)surfaceHeight / (float)getRecordVideoHeight();
            int localViewportX = (int)((float)viewportScreenX / localRatioX);
            int localViewportY = (int)((float)viewportScreenY / localRatioY);
            int localViewportWidth = (int)((float)viewportScreenWidth / localRatioX);
            int localViewportHeight = (int)((float)viewportScreenHeight / localRatioY);
            engineSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, localViewportX, localViewportY, localViewportWidth, localViewportHeight);
            // On the live target the surface always spans the full live video size, whatever the
            // camera viewport is.
            engineSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), displayMode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
            // The gesture surface is updated, and all surfaces restacked, only after all three
            // viewports are set.
            updateGestureSurface();
            applyZOrderToSurfaces();
            return engineSurface2;
        } else {
            // The surface passed init but could not be attached everywhere, so it is handed back
            // to the renderer and the field cleared.
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface2;
            if (failedSurface != null) {
                glRenderer.releaseBaseSurface(failedSurface);
                engineSurface2 = null;
            }

            return null;
        }
    }

    /**
     * Calls here run from the bottom layer to the top, since each one moves its surface to the top
     * of the given target. Reordering the blocks changes what covers what. When rendering is
     * paused, the sorted per-item z-order is used instead. With no render items, nothing is
     * restacked at all, not even stickers or gifts.
     */
    final void applyZOrderToSurfaces() {
        if (isRenderPaused) {
            applyZOrderSorted();
        } else {
            int nSize = renderItemSurfaces.size();
            int i;
            RenderItemBaseSurface  renderItemSurface;

            if (nSize >= 1) {
                // Only the item at index 0 (the smallest SparseArray key) goes below the face
                // detection and brightness surfaces. Every other item is raised after them.
                for(i = 0; i < 1; ++i) {
                    renderItemSurface = renderItemSurfaces.valueAt(i);
                    if (renderItemSurface != null) {
                        renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                        renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        raiseSurfacesToTop(renderItemSurface);
                    }
                }

                if (faceDetectionSurface != null) {
                    faceDetectionSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(brightnessSourceId)));
                }

                if (faceBrightnessDetector != null) {
                    faceBrightnessDetector.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(brightnessSourceId)));
                }

                // Both layouts stack the remaining items and the shared surfaces in the same
                // sequence.
                if (!isAutoCalcLayout()) {
                    if (nSize > 1) {
                        for(i = 1; i < nSize; ++i) {
                            renderItemSurface = renderItemSurfaces.valueAt(i);
                            if (renderItemSurface != null) {
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                                raiseSurfacesToTop(renderItemSurface);
                            }
                        }
                    }

                    if (linkPkSurface != null) {
                        linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (engineSurface4 != null) {
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (auxSurfaceTexture != null) {
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (videoSurface2 != null) {
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (mp4Surface != null) {
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngListSurface != null) {
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    // This surface is raised on the active screen only. It gets no local target
                    // call, unlike its neighbours.
                    if (pngList2Surface != null) {
                        pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    }

                    if (engineSurface != null) {
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }
                } else {
                    if (nSize > 1) {
                        for(i = 1; i < nSize; ++i) {
                            renderItemSurface = renderItemSurfaces.valueAt(i);
                            if (renderItemSurface != null) {
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                                raiseSurfacesToTop(renderItemSurface);
                            }
                        }
                    }

                    if (linkPkSurface != null) {
                        linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (engineSurface4 != null) {
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (auxSurfaceTexture != null) {
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (videoSurface2 != null) {
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (mp4Surface != null) {
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngListSurface != null) {
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngList2Surface != null) {
                        pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    }

                    if (engineSurface != null) {
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }
                }

                if (framebufferSurface2 != null) {
                    framebufferSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    framebufferSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                // The framebuffer surface goes above the layers before it on the screen, local and
                // live targets. Only stickers, overlays, the bitmap and the gift can then cover
                // it.
                if (framebufferSurface != null) {
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                }

                // Both sticker surfaces are raised on live, screen and local, so they sit above
                // the framebuffer on all three.
                if (stickerInfos != null) {
                    for(i = 0; i < stickerInfos.size(); ++i) {
                        StickerInfo stickerInfo = stickerInfos.get(i);
                        if (stickerInfo != null && stickerInfo.primarySurface != null) {
                            stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                            stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                            stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        }

                        if (stickerInfo != null && stickerInfo.secondarySurface != null) {
                            stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                            stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                            stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        }
                    }
                }

                // The overlays and the bitmap are raised on the local target only, so they do not
                // cover anything on screen or live.
                if (firstOverlaySurface != null) {
                    firstOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (secondOverlaySurface != null) {
                    secondOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (bitmapSurface != null) {
                    bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                // The gift is raised last, so it ends on top of the active screen.
                if (giftRender != null) {
                    giftRender.setZOrderAtTop(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                }

            }
        }
    }

    /**
     * Like createGesture3DSurface, but it attaches only to the active screen and the local target.
     * The viewport is always the whole surface, never a camera item's area.
     */
    private EngineSurfaceTextureBaseSurface createPositive3DBuffSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositive3DBuffSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface4 != null) {
            return engineSurface4;
        }

        engineSurface4 = new EngineSurfaceTextureBaseSurface(surfaceWidth > surfaceHeight ? 1280 : 720,
                surfaceWidth > surfaceHeight ? 720 : 1280, engineRenderer);
        int ret = engineSurface4.init(null, null);
        if (ret < 0) {
            engineSurface4 = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface4, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) != null
                && glRenderer.addBaseRender(engineSurface4, glRenderer.getLocalBaseSurface(), true) != null) {
            BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
            int viewportScreenX = 0;
            int viewportScreenY = 0;
            int viewportScreenWidth = surfaceWidth;
            int viewportScreenHeight = surfaceHeight;
            // Screen viewport is the whole surface, and the local viewport is scaled by the record
            // size as in createGesture3DSurface.
            engineSurface4.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, viewportScreenX, viewportScreenY, viewportScreenWidth, viewportScreenHeight);
            float localRatioX = (float)surfaceWidth / (float)getRecordVideoWidth();
            float localRatioY = (float)surfaceHeight / (float)getRecordVideoHeight();
            int localViewportX = (int)((float)viewportScreenX / localRatioX);
            int localViewportY = (int)((float)viewportScreenY / localRatioY);
            int localViewportWidth = (int)((float)viewportScreenWidth / localRatioX);
            int localViewportHeight = (int)((float)viewportScreenHeight / localRatioY);
            engineSurface4.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, localViewportX, localViewportY, localViewportWidth, localViewportHeight);
            // Restacking runs after both viewports are set, so the new surface lands in its fixed
            // layer.
            applyZOrderToSurfaces();
            return engineSurface4;
        } else {
            // Same cleanup as createGesture3DSurface: release through the renderer and clear the
            // field so a later call retries.
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface4;
            if (failedSurface != null) {
                glRenderer.releaseBaseSurface(failedSurface);
                engineSurface4 = null;
            }

            return null;
        }
    }

    /**
     * Restacking used while rendering is paused. Render items go in z-order slot order, then the
     * same fixed sequence of other surfaces as in applyZOrderToSurfaces. If there are no render
     * items, this returns before raising any of them.
     */
    private void applyZOrderSorted() {
        int size = this.renderItemSurfaces.size();
        if (size < 1) {
            return;
        }

        // Ten z-order layers, indexed by each item's z-order.
        ArrayList<RenderItemBaseSurface> surfaceLayers = new ArrayList<RenderItemBaseSurface>(10);
        for (int i = 0; i < 10; i++) {
            surfaceLayers.add(null);
        }

        // Each item goes into the slot named by its z-order, so getZorder() must be 0 to 9 or
        // ArrayList.set throws. If two items share a z-order, the later index overwrites the
        // earlier one, and the earlier one is not raised here.
        for (int i = 0; i < size; i++) {
            RenderItemBaseSurface renderItemSurface;
            // The try skips entries whose lookup throws, so one bad entry does not stop the rest.
            try {
                renderItemSurface = renderItemSurfaces.valueAt(i);
                if (renderItemSurface == null) continue;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            surfaceLayers.set(renderItemSurface.getZorder(), renderItemSurface);
        }

        for (RenderItemBaseSurface renderItemSurface : surfaceLayers) {
            if (renderItemSurface == null) continue;
            // Sorted items always go to the screenKey screen, not to the screen of their own
            // screen index.
            renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
            renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            raiseSurfacesToTop(renderItemSurface);
        }


        if (linkPkSurface != null) {
            linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (engineSurface4 != null) {
            engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (auxSurfaceTexture != null) {
            auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (videoSurface2 != null) {
            videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (mp4Surface != null) {
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (pngListSurface != null) {
            pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (pngList2Surface != null) {
            pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
        }

        if (engineSurface != null) {
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (stickerInfos != null) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.primarySurface != null) {
                    stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    stickerInfo.primarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (stickerInfo != null && stickerInfo.secondarySurface != null) {
                    stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    stickerInfo.secondarySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

            }
        }

        if (firstOverlaySurface != null) {
            firstOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (secondOverlaySurface != null) {
            secondOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (bitmapSurface != null) {
            bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (giftRender != null) {
            giftRender.setZOrderAtTop(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
        }
    }

    /**
     * Attaches a single engine surface to the given target with FIT over the standard image size.
     * If one already exists, it is returned as is, even when baseSurface differs from the one it
     * was attached to.
     */
    private EngineSurfaceTextureBaseSurface createPositive3DSurface(BaseSurface baseSurface) {
        if (engineRenderer == null || baseSurface == null) {
            Log.e("VideoRenderSurface", "createPositive3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface != null) {
            return engineSurface;
        }

        int standardImageWidth = surfaceWidth > surfaceHeight ? 1280 : 720;
        int standardImageHeight = surfaceWidth > surfaceHeight ? 720 : 1280;

        engineSurface = new EngineSurfaceTextureBaseSurface(standardImageWidth, standardImageHeight, engineRenderer);
        int ret = engineSurface.init(null, null);
        if (ret < 0) {
            engineSurface = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface, baseSurface, true) != null) {
            engineSurface.setViewportOnTarget(baseSurface, BaseRender.DisplayMode.FIT, 0, 0, standardImageWidth, standardImageHeight);
            return engineSurface;
        } else {
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface;
            if (failedSurface != null && baseSurface != null) {
                failedSurface.release();
                engineSurface = null;
            }

            return null;
        }
    }

    /**
     * Releases every cached and bottom-video surface through the renderer, then empties both maps
     * so no surface is released twice. If glRenderer is null, the maps keep their entries
     * untouched.
     */
    private void releaseCachedSurfaces() {
        if (glRenderer == null) {
            return;
        }

        // The null checks let this run on partly set up state without throwing.
        if (cachedSurfaces != null) {
            // LinkedHashMap iterates in insertion order, so surfaces are released oldest first.
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : cachedSurfaces.entrySet()) {
                glRenderer.releaseBaseSurface(entry.getValue());
            }

            cachedSurfaces.clear();
        }


        if (bottomVideoSurfaces != null) {
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : bottomVideoSurfaces.entrySet()) {
                glRenderer.releaseBaseSurface(entry.getValue());
            }
            bottomVideoSurfaces.clear();
        }
    }
}
