package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.VideoBaseSurface;
import java.util.ArrayList;
import java.util.List;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private final static int MAX_RENDER_ITEMS_NUM = 10;

    private int lastWidth = 0;
    private int countA = 0;

    private IVideoRenderListener renderListener;

    //app display size
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    /**
     * The value 10 is only the initial capacity, not a limit on the number of items.
     */
    private List<IVideoRenderItem> renderItems = new ArrayList<>(MAX_RENDER_ITEMS_NUM);
    private Object screenKey;

    /**
     * This handler is bound to the main looper and carries gift notifications back to the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    private SingleBaseGlRenderer glRenderer = null;

    private BackgroundBaseRender backgroundRender3;//背景渲染逻辑
    private boolean encodeActive = false; // 是否在直播编码

    private EngineSurfaceTextureBaseSurface engineSurface;

    private GiftRenderBase giftRender;

    private VideoBaseSurface videoSurface2 = null;

    private PNGListBaseSurface pngListSurface = null;

    private BitmapBaseSurface bitmapSurfaceU = null;
    private BitmapBaseSurface bitmapSurfaceV = null;
    private BaseFilterBaseRender filterRender = null;

    AudioMixer audioMixer;

    private H264VideoBaseSurface mp4Surface = null;

    private MTOgreBaseLayer cartoonLayer;

    private MTOgreBaseLayer giftEffectLayer;//gift 3d render layer

    private MTOgreBaseLayer guardGiftLayer;//gift guard 3d render layer

    private MTOgreBaseLayer buffLayer;

    private BaseRender.DisplayMode displayMode = defaultDisplayMode;

    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);


    private RenderRecorderListener recorderListener;

    private IGift3DBaseListener gift3DListener;
    private IGift3DBaseListener buffListener;
    private IGift3DBaseListener effectListener;
    private IGift3DBaseListener gift3DListenerMain;
    private IGift3DBaseListener gift3DListenerQuinary;

    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Read the field once into a local so that a listener cleared between the null check
            // and the call cannot cause a NullPointerException.
            IGiftShowListener listener = giftShowListener;
            if (listener != null) {
                listener.onGiftBestTime();
            }
        }
    };
    private Bitmap bitmapCacheY = null;
    private Bitmap bitmapCacheZ = null;
    private String auxFilterPath = "";
    private int cameraState = 0;
    private String currentAuxImagePath = "";
    private int auxFilterType = 0;
    ICameraControlCallback cameraControlCallback;

    @Override
    public boolean snapScreen(final IScreenshotListener screenshotListener) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Zero means the surface size is not known yet. In that case no capture is made
                // and the listener is never called.
                if (surfaceWidth == 0 || surfaceHeight == 0) {
                    return;
                }

                // the shorter side is scaled to 720, keeping the surface aspect ratio
                int imgWidth = 720;
                int imgHeight = 720;
                // Worked example: a 1080x1920 portrait surface gives 720x1280, and a 1920x1080
                // landscape one gives 1280x720. Multiplying before dividing keeps integer
                // precision, and the result truncates, so 1080x2340 gives 720x1560.
                if (surfaceWidth > surfaceHeight) {
                    imgWidth = surfaceWidth * imgHeight / surfaceHeight;
                } else {
                    imgHeight = surfaceHeight * imgWidth / surfaceWidth;
                }

                int ret = glRenderer.getScreenshot(screenKey, 0, imgWidth, imgHeight, new BaseGLRenderer.CaptureListener() {
                    @Override
                    public boolean onCaptured(Bitmap bitmap) {
                        if (screenshotListener != null) {
                            screenshotListener.onScreenshot(bitmap);
                        }
                        return false;
                    }

                    @Override
                    public void onError(int i) {
                        if (screenshotListener != null) {
                            screenshotListener.onScreenshot(null);
                        }
                    }
                });
                // A non-zero return means the capture did not start, so the listener still gets
                // exactly one call, with null. onError also reports failure as null.
                if (ret != 0 && screenshotListener != null) {
                    screenshotListener.onScreenshot(null);
                }
            }
        });
        return true;
    }


    @Override
    public boolean snapVirtual3D(final IScreenshotListener screenshotListener) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceWidth == 0 || surfaceHeight == 0) {
                    return;
                }
                // The output size is fixed by orientation alone, 720x1280 or 1280x720, not scaled
                // from the surface. The listener hears only of successful captures, so a zero size
                // or an error produces no callback.
                int imgWidthh = 720;
                int imgHeightt = 1280;
                if (surfaceWidth > surfaceHeight) {
                    imgWidthh = 1280;
                    imgHeightt = 720;
                }
                glRenderer.captureSourceBaseSurface(engineSurface, 0, imgWidthh, imgHeightt, new BaseGLRenderer.CaptureListener() {
                    @Override
                    public boolean onCaptured(Bitmap bitmap) {
                        screenshotListener.onScreenshot(bitmap);
                        return false;
                    }

                    @Override
                    public void onError(int i) {
                    }
                });
            }
        });

        return true;
    }

    /**
     * Only a cartoon layer of type MTOgreCartoonLayer produces a thumbnail. The call returns true
     * whether or not anything was queued.
     */
    @Override
    public boolean snapVirtualOgre(String ogreId) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).thumbnail(ogreId);
                        }

                    }
                }
            });
        }
        return true;
    }

    @Override
    public void startLive(final IVideoRecordListener recordListener, final int width, final int height) {

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.openLiveEncode(new VideoRecordAdapter(recordListener), getLiveVideoWidth(), getLiveVideoHeight(), width, 15, 1, height);
            }
        });
        // This is set on the caller thread right away, before the queued encoder open has run on
        // the GL thread.
        encodeActive = true;
    }


    @Override
    public void startRecordAudio() {
        // The mixer is sized by renderItems.size(), which counts null slots too. It is built
        // before any item starts recording audio.
        synchronized (AudioMixer.lock) {
            audioMixer = new AudioMixer();
            audioMixer.startMixer(renderItems.size(), recorderListener);
        }

        if (renderItems != null) {
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    tempItem.startRecordAudio();
                }
            }
        }
    }

    @Override
    public void startRecordVideo(final int bitrate, final int iframe, final int bframe, final int encodermode, final int outptserver) {
        // The size is read on the caller thread, so the encoder uses the size in effect at the
        // moment of the call, not at the moment the GL task runs.
        final int temp_width = getRecordVideoWidth();
        final int temp_height = getRecordVideoHeight();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int ret = glRenderer.openLocalEncode(true, recordAdapter, temp_width, temp_height, bitrate, iframe, bframe, outptserver);
                if (ret < 0 && recordAdapter != null) {
                    recordAdapter.onErr(ret);
                }
                // The background is stretched to the full record size even when opening the
                // encoder returned an error.
                if (backgroundRender3 != null) {
                    backgroundRender3.setViewport(BaseRender.DisplayMode.FULL, 0, 0, temp_width, temp_height);
                }
            }
        });

    }


    @Override
    public void stopCamera() {
        // The camera and aux filter state is reset only when at least one non-null item exists. An
        // empty list leaves it untouched.
        for (IVideoRenderItem tempItem : renderItems) {
            if (tempItem != null) {
                tempItem.stopCamera();
                cameraState = 0;
                auxFilterPath = "";
                auxFilterType = 0;
                currentAuxImagePath = "";
            }
        }
    }


    @Override
    public void stopCurrentMp4Gift() {
        // Drop any pending best-time callback first so it cannot fire for a gift that is being
        // stopped.
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Success is posted to the main thread only when a surface was actually released.
                // A second stop call finds the field null and stays silent.
                if (mp4Surface != null) {
                    releaseH264Surface();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopCurrentPngGift() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    glRenderer.releaseBaseSurface(pngListSurface);
                    pngListSurface = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void stopCurrentVideoGift() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoSurface2 != null) {
                    glRenderer.releaseBaseSurface(videoSurface2);
                    videoSurface2 = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopGiftBuff3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (buffLayer != null) {
                        buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffLayer);
                        buffLayer = null;
                        if (d) {
                            if (buffListener != null) {
                                // When d is set, the listener is told of the stop with this code
                                // before the layer reference is dropped.
                                buffListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    // This runs on every call, even when no buff layer was active.
                    onGiftBuff3DStopped();
                }
            });
        }
        // This is cleared on the caller thread, which can be before the queued task above runs.
        buffListener = null;
    }

    @Override
    public void stopGiftEffect3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftEffectLayer != null) {
                        giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftEffectLayer);
                        giftEffectLayer = null;
                        if (d) {
                            if (effectListener != null) {
                                effectListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    onGiftEffect3DStopped();
                }
            });
        }
    }

    @Override
    public void stopGuardGiftEffect3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (guardGiftLayer != null) {
                        guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(guardGiftLayer);
                        guardGiftLayer = null;
                        if (d) {
                            if (gift3DListenerMain != null) {
                                gift3DListenerMain.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    onGuardGiftEffect3DStopped();
                }
            });
        }
    }

    @Override
    public void stopLive(final int streamType) {
        enableAudioVolumeIndication(false, null);
        if (renderItems != null) {
            // The index advances for null slots too, so it always matches the item's position in
            // the list.
            int index = 0;
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    updateLiveItem(streamType, index, tempItem, false, false);
                }
                index++;
            }
        }

        // Orientation, display mode and the width counters go back to their idle values once every
        // item has left live mode.
        isLandscape = false;
        displayMode = BaseRender.DisplayMode.CLIP;
        lastWidth = 0;
        countA = 0;
    }

    @Override
    public void stopMounts() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (giftRender != null) {
                    giftRender.release();
                    giftRender = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopRecordAAC() {
        // The items stop their AAC recording before the shared mixer is released.
        if (renderItems != null) {
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    tempItem.stopRecordAAC();
                }
            }
        }
        if (audioMixer != null) {
            audioMixer.releaseMixer();
        }
    }

    @Override
    public void stopRecordVideo(final boolean isFullVideo) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A full video asks the encoder to close, and a negative result is reported.
                // Otherwise the encoder is closed directly with no error check.
                if (isFullVideo) {
                    int ret = glRenderer.requestCloseLocalEncode();
                    if (ret < 0 && recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                } else {
                    glRenderer.closeLocalEncode();
                }

                if (bitmapSurfaceU != null) {
                    glRenderer.releaseBaseSurface(bitmapSurfaceU);
                    bitmapSurfaceU = null;
                }
                if (bitmapSurfaceV != null) {
                    glRenderer.releaseBaseSurface(bitmapSurfaceV);
                    bitmapSurfaceV = null;
                    // filterRender is dropped together with bitmapSurfaceV.
                    filterRender = null;
                }
                // The cached bitmaps are recycled on the GL thread after the surfaces are
                // released, so this task must be the last user of them.
                if (bitmapCacheY != null) {
                    bitmapCacheY.recycle();
                    bitmapCacheY = null;
                }
                if (bitmapCacheZ != null) {
                    bitmapCacheZ.recycle();
                    bitmapCacheZ = null;
                }
            }
        });
    }

    @Override
    public void stopVirtual3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                        if (d) {
                            if (gift3DListener != null) {
                                gift3DListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    onGiftEffect3DStopped();

                }
            });
        }

        buffListener = null;
    }

    private MTOgreBaseLayer liveCartoonLayer;

    @Override
    public void stopVirtualLive(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (liveCartoonLayer != null) {
                        // The layer is destroyed through the engine surface it belongs to, and the
                        // reference is then cleared so that a repeated stop does nothing.
                        liveCartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(liveCartoonLayer);
                        liveCartoonLayer = null;
                        if (d) {
                            if (gift3DListenerQuinary != null) {
                                gift3DListenerQuinary.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    onVirtualLiveStopped();
                }
            });
        }
    }

}
