package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;
import com.engine.logfile.LogManagerLite;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FloatHeartSourcesManager;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceView that forwards preview, live-push, gift-layer and camera settings to a shared GL
 * renderer. Anything that touches GL surfaces is queued onto the renderer thread rather than run
 * on the caller's thread.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {
	private BaseRender baseRender;
	private List<IVideoRenderItem> renderItems = new ArrayList<IVideoRenderItem>(10);
	private SingleBaseGlRenderer glRenderer = null;
	private String modelPath;
	private String currentTag;
	private String activeTag;
	private Object screenKey;
	private Object frontScreenSurface;
	private boolean stateFlag = false;
	private Object auxScreenTarget;
	private Object extraScreenSurface;
	private Object fourthScreenSurface;
	SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<RenderItemBaseSurface>();
	private MTOgreBaseLayer buffLayer;
	private MTOgreBaseLayer cartoonLayer;
	private MTOgreBaseLayer guardGiftLayer;
	private MTOgreBaseLayer giftEffectLayer;
	private SurfaceHolderCallback leftTextureCallback;
	private SurfaceHolderCallback rightTextureCallback;
	private BaseFilterBaseRender filterRender = null;
	private FaceURenderBaseSurface faceRenderSurface;
	private FaceURenderBaseSurface faceUEffectSurface;
	private FramebufferBaseSurface framebufferSurface;
	private FramebufferBaseSurface framebufferSurface2;
	private boolean initFlag = false;
	private boolean liveMirror = false;
	private int liveVideoWidth = 360;
	private int liveVideoHeight = 640;
	private int cropWidth = 0;
	private int cropHeight = 0;
	private SurfaceHolderCallback otherRenderCallback;
	private QHLiveCloudHostInEngine hostInEngine;
	private IPlayerNetStatsListener netStatsListener;
	private IVideoRenderListener renderListener;
	private RenderRecorderListener recorderListener;
	private FloatHeartSourcesManager floatHeartManager = null;
	IGiftShowListener giftShowListener;
	ICameraControlCallback cameraControlCallback;
	IBaseCameraControl cameraControl;
	private IGiftShowListener mountsListener = null;
	private String currentAuxImagePath = "";
	private int auxFilterType = 0;
	private BitmapBaseSurface bitmapSurfaceV2 = null;
	private IH5PlayVideoListener h5PlayVideoListener = null;
	@Override
	public void setFocusTouch(int left, int top, boolean isFullScreen) {
		IBaseCameraControl cameraControl = getCameraControl();
		if (cameraControl != null) {
			int previewWidth, previewHeight;
			// Outside full screen the preview dimensions are swapped, so width and height are
			// compared in the view's orientation.
			if (isFullScreen) {
				previewWidth = getCameraPreviewWidth();
				previewHeight = getCameraPreviewHeight();
			} else {
				previewWidth = getCameraPreviewHeight();
				previewHeight = getCameraPreviewWidth();
			}
			int w = cropWidth;
			int h = cropHeight;
			if (h != 0 && w != 0 && previewHeight != 0 && previewWidth != 0) {
				// Integer division is used only to decide which axis overflows the crop. Example:
				// a 1280x720 preview with a 360x640 crop gives scaleX 3 and scaleY 1.
				int iScaleX = previewWidth / w;
				int iScaleY = previewHeight / h;
				int offsetX = 0;
				int offsetY = 0;
				// Centres the preview's aspect inside the crop. With the numbers above, fFocusW =
				// 640*1280/720 ≈ 1137.8 and offsetX = (int)(360-1137.8)/2 = -388. The offset can
				// be negative.
				if (iScaleX > iScaleY) {
					float fFocusW = 1.0f * h * previewWidth / previewHeight;
					offsetX = (int) (w - fFocusW) / 2;
				} else {
					float fFocusH = 1.0f * w * previewHeight / previewWidth;
					offsetY = (int) (h - fFocusH) / 2;
				}
				cameraControl.setFocusTouch(left + offsetX, top + offsetY, w, h);
			}
		}
	}

	@Override
	public void setForceCameraFaceFindSwitch(boolean open){
		if (cameraControl != null) {
			cameraControl.setFaceFind(65536, open);
		}
	}
	public void setGestureFind(boolean open){
		IBaseCameraControl cameraControl = getCameraControl();
		if (cameraControl != null) {
			cameraControl.setGestureFind(open);
		}
	}
	/**
	 * The 3D gift toggles below all change visibility on the active screen and the local surface
	 * only, never on the live surface. The work is queued so that the layer's surface is read on
	 * the GL thread.
	 */
	@Override
	public void setGiftBuff3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (buffLayer != null) {
						SourceBaseSurface buff3DSurface = buffLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGiftEffect3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (giftEffectLayer != null) {
						SourceBaseSurface buff3DSurface = giftEffectLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGiftListener(IGiftShowListener giftListener) {
		this.giftShowListener = giftListener;
	}

	@Override
	public void setGiftVirtual3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (cartoonLayer != null) {
						SourceBaseSurface buff3DSurface = cartoonLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGuardGiftEffect3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (guardGiftLayer != null) {
						SourceBaseSurface buff3DSurface = guardGiftLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setH5PlayVideoCallBack(IH5PlayVideoListener h5PlayVideoListener) {
		this.h5PlayVideoListener = h5PlayVideoListener;
	}

	@Override
	public void setH5TextureView(TextureView textureView, TextureView renderTextureView) {
		// A null view clears that side's callback. A non-null view is made non-opaque so the
		// rendered layer composites over what lies beneath.
		if (textureView != null) {
			leftTextureCallback = new SurfaceHolderCallback(glRenderer, fourthScreenSurface);
			textureView.setOpaque(false);
			textureView.setSurfaceTextureListener(leftTextureCallback);
		} else {
			leftTextureCallback = null;
		}
		if (renderTextureView != null) {
			rightTextureCallback = new SurfaceHolderCallback(glRenderer, extraScreenSurface);
			renderTextureView.setOpaque(false);
			renderTextureView.setSurfaceTextureListener(rightTextureCallback);
		} else {
			rightTextureCallback = null;
		}
	}

	@Override
	public void setHardLiveBitrate(final int liveBitrate) {
		// Unlike the gift toggles, this and the other unguarded calls to glRenderer need it to be
		// set already.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				glRenderer.setLiveBitrate(liveBitrate);
			}
		});
	}

	@Override
	public void setInBackground(boolean inBackground) {
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setInBackground(inBackground);
				}
			}
		}
	}

	public void setLicensePath(String licensePath) {
		currentTag = licensePath;
	}

	@Override
	public void setLinkHostInEngine(Object engine) {
		// The cast requires a QHLiveCloudHostInEngine or null. Items added later do not receive
		// this engine from this method.
		hostInEngine = (QHLiveCloudHostInEngine) engine;
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setLinkEngine(hostInEngine);
				}
			}
		}
	}

	// 直播镜像
	@Override
	public void setLiveMirror(boolean mirror) {
		// The field is written on the caller's thread and read inside the queued task. The task
		// therefore applies the latest value when it runs, not necessarily this call's value.
		liveMirror = mirror;
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				RenderItemBaseSurface cameraSurface = getCameraSurface();
				if (cameraSurface != null){
					cameraSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					cameraSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (faceRenderSurface != null){
					faceRenderSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					faceRenderSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (faceUEffectSurface != null){
					faceUEffectSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					faceUEffectSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (framebufferSurface2 != null){
					framebufferSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					framebufferSurface2.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (framebufferSurface !=null){
					framebufferSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					framebufferSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				applyMirrorState();
			}
		});
	}

	@Override
	public int setLiveSurface(SurfaceTexture surface, int liveWidth, int liveHeight, int liveFps) {
		// Sizes of 10 or less are not stored. The buffer, viewport and renderer still receive the
		// raw values.
		if (liveWidth > 10 && liveHeight > 10) {
			liveVideoWidth = liveWidth;
			liveVideoHeight = liveHeight;
		}
		if (surface != null) {
			surface.setDefaultBufferSize(liveWidth, liveHeight);
			setLiveViewport(liveWidth, liveHeight);
		}
		return glRenderer.setLiveSurfaceTexture(surface, liveWidth, liveHeight, liveFps);
	}

	@Override
	public void setLiveVideoSize(int width, int height) {
		liveVideoWidth = width;
		liveVideoHeight = height;
		setLiveViewport(width, height);
	}

	@Override
	public void setLiveVisibleByPos(final int pos, final boolean visible) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				RenderItemBaseSurface surface = renderItemSurfaces.get(pos);
				setSurfaceLiveVisible(surface, visible);
			}
		});
	}

	@Override
	public void setLiveVisibleByUid(String uid, boolean visible) {
		// A negative index means the uid was not found, and the call is skipped.
		int pos = findItemIndexByUid(uid);
		if (pos >= 0) {
			setLiveVisibleByPos(pos, visible);
		}
	}

	public void setMakeupPath(String activeTag) {
		this.activeTag = activeTag;
	}

	public void setModelPath(String path) {
		modelPath = path;
	}

	@Override
	public void setMountsListener(IGiftShowListener listener) {
		mountsListener = listener;
	}

	@Override
	public void setMusicTitileAlpha(final float alpha) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (filterRender != null) {
					// Alpha is expected in 0..1 and truncated to a percentage, e.g. 0.5 gives 50
					// and 0.999 gives 99.
					filterRender.setPercentage((int) (alpha * 100));
				}
			}
		});
	}

	@Override
	public void setMute(final boolean mute) {
		// initFlag holds the last applied mute state. Repeating the same value returns early, so
		// items and the engine are not told again.
		LogManagerLite.getInstance().d("setMute:mMuteLocalAudioStream:" + initFlag + "mute:" + mute);
		if (initFlag == mute) {
			return;
		}
		initFlag = mute;
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setMute(mute);
				}
			}
		}
		if (hostInEngine != null) {
			hostInEngine.muteLocalAudioStream(mute);
		}
	}

	@Override
	public void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener) {
		netStatsListener = listener;
	}

	@Override
	public void setOtherRenderView(TextureView renderTextureView, ISurfaceHolderCallBack c) {
		// A null view leaves any earlier callback in place.
		if (renderTextureView != null) {
			otherRenderCallback = new SurfaceHolderCallback(glRenderer, auxScreenTarget);
			otherRenderCallback.setCallBack(c);
			renderTextureView.setOpaque(false);
			renderTextureView.setSurfaceTextureListener(otherRenderCallback);
		}
	}

	@Override
	public boolean setPreViewAuxFilter(Rect auxFilterSize, final String auxImagePath, final int filterType) {
		boolean result = false;
		if (auxImagePath == null) {
			return result;
		}
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Filter types other than 0 and 1 map to 0.
				int myFilterType = 0;
				if (filterType == 0) {
					myFilterType = 142;
				} else if (filterType == 1) {
					myFilterType = 204;
				}
				// A path equal to the one already applied changes nothing.
				if (auxImagePath.compareTo(currentAuxImagePath) == 0) {
					return;
				}
				RenderItemBaseSurface cameraSurface = getCameraSurface();
				if (cameraSurface == null) {
					return;
				}
				BaseSurface surface = glRenderer.getScreenBaseSurface(auxScreenTarget);
				if (surface == null) {
					return;
				}
				BaseRender.DisplayMode model = BaseRender.DisplayMode.CLIP;
				int viewportWidth = surface.getSurfaceWidth();
				int viewportHeight = surface.getSurfaceHeight();
				LivingLog.debug("VideoRenderSurface", "setPreviewAuxFilter viewportWidth=" + viewportWidth + " viewportHeight=" + viewportHeight + " mPreviewRender=" + baseRender);
				// An empty path removes the overlay. The camera is rendered straight to the aux
				// screen again and the bitmap surface is released.
				if (TextUtils.isEmpty(auxImagePath)) {
					// The old render is released before a new one is added, so only one render
					// draws the camera to this surface.
					if (baseRender != null) {
						baseRender.release();
						baseRender = null;
					}
					baseRender = glRenderer.addBaseRender(cameraSurface, surface, false);
					cameraSurface.setViewportOnTarget(surface, model, 0, 0, viewportWidth, viewportHeight);
					if (bitmapSurfaceV2 != null) {
						glRenderer.releaseBaseSurface(bitmapSurfaceV2);
						bitmapSurfaceV2 = null;
					}
					auxFilterType = 0;
					currentAuxImagePath = "";
				} else {
					// An unreadable file leaves the current overlay and path unchanged.
					Bitmap bitmap = BitmapFactory.decodeFile(auxImagePath);
					if (bitmap == null) {
						return;
					}
					if (bitmap.isRecycled()) {
						return;
					}
					currentAuxImagePath = auxImagePath;
					// The bitmap surface is reused when it exists, so a new image with the same
					// filter type only swaps pixels.
					if (bitmapSurfaceV2 != null) {
						bitmapSurfaceV2.setBitmap(bitmap, true);
					} else {
						bitmapSurfaceV2 = new BitmapBaseSurface();
						bitmapSurfaceV2.init(bitmap, true);
					}
					// The render is rebuilt only when the filter type changes. Its two sources are
					// the camera and the bitmap, in that order.
					if (auxFilterType != myFilterType) {
						auxFilterType = myFilterType;
						SourceBaseSurface[] sources = { cameraSurface, bitmapSurfaceV2 };
						if (baseRender != null) {
							baseRender.release();
							baseRender = null;
						}
						BaseFilterBaseRender render = new BaseFilterBaseRender(auxFilterType);
						baseRender = glRenderer.addBaseRender(sources, render, surface, false);
						cameraSurface.setViewportOnTarget(surface, model, 0, 0, viewportWidth, viewportHeight);
					}
				}
			}
		});
		return true;
	}

	@Override
	public void setPreviewVisibleByPos(final int pos, final boolean visible, final boolean liveVisible) {
		// The live target follows liveVisible. All screen and local targets follow visible.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// A position with no surface is ignored.
				RenderItemBaseSurface surface = renderItemSurfaces.get(pos);
				if (surface != null) {
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), visible);
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(frontScreenSurface), visible);
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(auxScreenTarget), visible);
					surface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), liveVisible);
					surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), visible);
				}
			}
		});
	}

	@Override
	public void setRenderListener(IVideoRenderListener listener) {
		renderListener = listener;
	}

	public void setRenderRecorderListener(RenderRecorderListener listener) {
		recorderListener = listener;
	}

	@Override
	public void setShowFloatHeart(final boolean show) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (floatHeartManager != null) {
					// The heart overlay is toggled only on the screenKey screen.
					floatHeartManager.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), show);
				}
			}
		});
	}
}
