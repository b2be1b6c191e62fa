package com.bralefen.video_render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.SquareTexturesBaseRender;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements
		IVideoRenderViewInterface, IRenderItemBaseControler {
	private Object screenKey;
	private BrightnessListener brightnessListener;
	private BaseRender baseRender;
	private IVideoRenderListener videoRenderListener;
	private IPlayerNetStatsListener playerNetStatsListener;
	private RenderRecorderListener renderRecorderListener;
	private boolean initialized = false;
	private boolean released = false;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private SingleBaseGlRenderer glRenderer = null;
	SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
	private VideoRenderSurfaceViewCallback surfaceViewCallback = null;
	private String auxFilterPath = "";
	private int cameraState = 0;
	private BitmapBaseSurface auxBitmapSurface = null;

	@Override
	public boolean setAuxFilter(final String path, final int type) {
		if(path == null) return false;

		// The work runs later on the GL thread, so returning true only means the request was
		// queued, not that the filter was applied.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Types other than 0 and 1 leave filterType at 0, the same value as "no aux
				// filter", so they never trigger a rebuild below.
				int filterType = 0;
				if (type == 0) {
					filterType = 142;
				} else if (type == 1) {
					filterType = 204;
				}

				// Asking again for the current path is a no-op. auxFilterPath is reset to "" when
				// the filter is cleared, so a cleared filter can be set again.
				if(path.compareTo(auxFilterPath) == 0) {
					return;
				}

				RenderItemBaseSurface cameraItem = getCameraSurface();
				if(cameraItem == null) {
					return;
				}
				// The viewport and display mode of the current preview render are read before it
				// is released, so the rebuilt render can take the same place on screen.
				BaseSurface curPreviewScreenSurface = glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(cameraItem.getScreenIndex()));
				if(curPreviewScreenSurface != null) {
					BaseRender baseRender = cameraItem.getTargetRender(curPreviewScreenSurface);
					int viewportWidth = 0, viewportHeight = 0;
					int viewportX = 0, viewportY = 0;
					BaseRender.DisplayMode displayMode = null;
					if(baseRender != null) {
						displayMode = baseRender.getDisplayMode();
						viewportX = baseRender.getViewportX();
						viewportY = baseRender.getViewportY();
						viewportWidth = baseRender.getViewportWidth();
						viewportHeight = baseRender.getViewportHeight();
					}
					LivingLog.a("VideoRenderSurface", "setAuxFilter viewportWidth=" + viewportWidth +
							" viewportHeight=" + viewportHeight +
							" screenBaseRender=" + baseRender);
					BaseRender liveVideoBaseRender = cameraItem.getTargetRender(glRenderer.getLiveBaseSurface());
					BaseRender localVideoBaseRender = cameraItem.getTargetRender(glRenderer.getLocalBaseSurface());

					// An empty path removes the aux filter: each target that had a camera render
					// gets a plain one again, and cameraState returns to 0.
					if(TextUtils.isEmpty(path)) {
						if(baseRender != null) {
							baseRender.release();
							glRenderer.addBaseRender(cameraItem, curPreviewScreenSurface, false);
							cameraItem.setViewportOnTarget(curPreviewScreenSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
							cameraItem.setVisibleOnTarget(curPreviewScreenSurface,cameraItem.isVisableOnTarget(curPreviewScreenSurface));
						}

						if (liveVideoBaseRender != null) {
							liveVideoBaseRender.release();
							glRenderer.addBaseRender(cameraItem, glRenderer.getLiveBaseSurface(), false);
							// Live output is clipped to the live video size, while local output
							// below is stretched FULL to the record size. The filtered branch
							// keeps the same split.
							cameraItem.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
							cameraItem.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLiveBaseSurface()));
						}

						if (localVideoBaseRender != null) {
							localVideoBaseRender.release();
							glRenderer.addBaseRender(cameraItem, glRenderer.getLocalBaseSurface(), false);
							cameraItem.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
							cameraItem.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLocalBaseSurface()));
						}
						if(auxBitmapSurface != null) {
							glRenderer.releaseBaseSurface(auxBitmapSurface);
							auxBitmapSurface = null;
						}
						cameraState = 0;
						auxFilterPath = "";
						applyZOrderToSurfaces();
					} else {
						// If the file cannot be decoded, nothing changes and the previous filter
						// stays.
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if(bitmap != null && !bitmap.isRecycled()) {
							// The path is recorded before the type check, so a new image with the
							// same type only swaps the bitmap and keeps the existing renders.
							auxFilterPath = path;
							if (auxBitmapSurface != null) {
								auxBitmapSurface.setBitmap(bitmap, true);
							} else {
								auxBitmapSurface = new BitmapBaseSurface();
								auxBitmapSurface.init(bitmap, true);
							}

							if (cameraState != filterType) {
								cameraState = filterType;
								// The camera item comes first and the aux bitmap second in the
								// sources of each BaseFilterBaseRender.
								SourceBaseSurface[] surfaces = new SourceBaseSurface[]{cameraItem, auxBitmapSurface};
								if (baseRender != null) {
									baseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), curPreviewScreenSurface, false);
									cameraItem.setViewportOnTarget(curPreviewScreenSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
									cameraItem.setVisibleOnTarget(curPreviewScreenSurface, cameraItem.isVisableOnTarget(curPreviewScreenSurface));
								}

								if (liveVideoBaseRender != null) {
									liveVideoBaseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), glRenderer.getLiveBaseSurface(), false);
									cameraItem.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
									cameraItem.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLiveBaseSurface()));
								}

								if (localVideoBaseRender != null) {
									localVideoBaseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), glRenderer.getLocalBaseSurface(), false);
									cameraItem.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
									cameraItem.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLocalBaseSurface()));
								}
								applyZOrderToSurfaces();
							}
						}
					}
				}
			}
		});
		return true;
	}

	public interface BrightnessListener {
		void onFaceBrightness(int brightness);
		void onChangeBrightnessType(String type);
	}

	private BackgroundBaseRender backgroundRender2;
	private BackgroundBaseRender backgroundRender3;

	@Override
	public void setBackgroundGradient(int[] colors, float[] length) {
		// colors must have at least as many entries as length, because stop i reads the color at
		// rgbs[3 * i].
		float[]rgbs = new float[3 * colors.length];
		for(int i = 0; i < colors.length; i++) {
			fillColorRgb(colors[i], i, rgbs);
		}

		// Each stop adds two vertices of 6 floats (x, y, r, g, b, a), one at x = 1 and one at x =
		// -1, forming a horizontal band edge. y = 1 - length / 0.5 maps 0..1 to 1..-1; for
		// example, length 0.25 gives y = 0.5.
		float[] vertices = new float[12 * length.length];
		for(int i = 0; i < length.length; i++) {
			vertices[12 * i + 0] = 1;
			vertices[12 * i + 1] = 1 - length[i] / 0.5f;

			// Channels are divided by 255 so the shader gets values in 0..1. Alpha is always 1.
			vertices[12 * i + 2] = rgbs[3 * i + 0] / 255.0f;
			vertices[12 * i + 3] = rgbs[3 * i + 1] / 255.0f;
			vertices[12 * i + 4] = rgbs[3 * i + 2] / 255.0f;
			vertices[12 * i + 5] = 1;

			vertices[12 * i + 6] = - 1;
			vertices[12 * i + 7] = 1 - length[i] / 0.5f;

			vertices[12 * i + 8] = rgbs[3 * i + 0] / 255.0f;
			vertices[12 * i + 9] = rgbs[3 * i + 1] / 255.0f;
			vertices[12 * i + 10] = rgbs[3 * i + 2] / 255.0f;
			vertices[12 * i + 11] = 1;
		}
		if(glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Earlier gradient renders are released first, so repeated calls replace the
					// background instead of stacking it.
					releaseBackgroundRenders();
					BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(screenKey);
					backgroundRender2 = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(vertices), screenBaseSurface, false);
					if(backgroundRender2 != null) {
						// It is pushed to the bottom of the z-order so all other sources draw over
						// the gradient.
						screenBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender2);
						// The viewport is set only once the surface size is known. The local
						// surface gets no explicit viewport here.
						if(surfaceWidth > 0)
							backgroundRender2.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight);
					}
					BaseSurface localBaseSurface = glRenderer.getLocalBaseSurface();
					backgroundRender3 = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(vertices), localBaseSurface, false);
					if(backgroundRender3 != null) {
						localBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender3);
					}
				}
			});
		}
	}

	private BitmapBaseSurface backgroundImageSurface;
	private SquareTexturesBaseRender squareTexturesRender;

	@Override
	public void setBackgroundImage(final Bitmap bitmap) {
		if(glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Any previous image is released first, so a null bitmap just clears the
					// background.
					if(backgroundImageSurface != null) {
						glRenderer.releaseBaseSurface(backgroundImageSurface);
						backgroundImageSurface = null;
					}
					if(bitmap == null) return;
					backgroundImageSurface = new BitmapBaseSurface();
					if(backgroundImageSurface.init(bitmap, true) < 0) {
						return;
					}
					squareTexturesRender = (SquareTexturesBaseRender)glRenderer.addBaseRender(backgroundImageSurface, glRenderer.getScreenBaseSurface(screenKey), false);
					LivingLog.a("VideoRenderSurface", "setBackgroundImage addBaseRender=" + squareTexturesRender);
					if(squareTexturesRender != null) {
						backgroundImageSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0, 0, 0, 1.0F);
						glRenderer.getScreenBaseSurface(screenKey).setSourceRenderZOrderAtTheBottom(squareTexturesRender);
						if (surfaceWidth > 0) {
							// The viewport is shifted up by the view height minus the surface
							// height; for example, a view height of 1920 and a surface height of
							// 1080 give y = 840.
							squareTexturesRender.setViewport(BaseRender.DisplayMode.CLIP, 0, getHeight() - surfaceHeight, surfaceWidth, surfaceHeight);
						}
					}
				}
			});
		}
	}

	// Surface showing the camera preview image
	private BitmapBaseSurface bitmapSurfaceB;

	@Override
	public void setCameraPreviewImage(final Bitmap bitmap) {

		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// The previous preview image is always released, so a null bitmap only removes it.
				if(bitmapSurfaceB != null){
					glRenderer.releaseBaseSurface(bitmapSurfaceB);
					bitmapSurfaceB = null;
				}
				if(bitmap == null) return;
				bitmapSurfaceB = new BitmapBaseSurface();
				bitmapSurfaceB.init(bitmap, false);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0, 0, 0, 1.0F);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getLiveBaseSurface(), true, 0, 0, 0, 1.0F);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, 0, 0, 0, 1.0F);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getScreenBaseSurface(screenKey), false);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getLiveBaseSurface(), false);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getLocalBaseSurface(), false);

				BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
				// By default the image covers the whole screen surface. If a camera item exists,
				// the first one found supplies its screen rectangle instead.
				int viewportX = 0, viewportY = 0, viewportWidth = surfaceWidth, viewportHeight = surfaceHeight;
				if(renderItemSurfaces != null) {
					int count = renderItemSurfaces.size();
					for (int index = 0; index < count; index += 1) {
						RenderItemBaseSurface itemSurface = renderItemSurfaces.valueAt(index);
						if(isCameraSurface(itemSurface)) {
							viewportX = itemSurface.getViewScreenX();
							viewportY = itemSurface.getViewScreenY();
							viewportWidth = itemSurface.getViewScreenWidth();
							viewportHeight = itemSurface.getViewScreenHeight();

							break;
						}
					}
				}
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
				// The screen rectangle is converted to record coordinates; for example, a surface
				// of 1080x1920 and a record size of 540x960 give a scale of 2, so a width of 1080
				// becomes 540.
				float scaleXForScreenToRecord = (float)surfaceWidth / (float)getRecordVideoWidth();
				float scaleYForScreenToRecord = (float)surfaceHeight / (float)getRecordVideoHeight();
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int)(viewportX / scaleXForScreenToRecord), (int)(viewportY / scaleYForScreenToRecord), (int)(viewportWidth / scaleXForScreenToRecord), (int)(viewportHeight / scaleYForScreenToRecord));
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getLiveBaseSurface(), displayMode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
				applyZOrderToSurfaces();
				// Visibility is turned on only after viewports and z-order are applied.
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), true);
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
			}
		});
	}

	IBaseCameraControl cameraControl;
	ICameraControlCallback cameraControlCallback;
	private RenderManager renderManager;

	@Override
	public void setBeauty(float smooth, float whiten, float redden, float strength, float shrink, boolean isFrontCamera) {
		// A front camera maps to 0 and any other camera to 1.
		setBeauty(smooth, whiten, redden, strength, shrink, null, (isFrontCamera)?0:1);
	}

	public void setBrightnessListener(BrightnessListener listener) {
		this.brightnessListener = listener;
	}

	@Override
	public void setCameraControl(IBaseCameraControl control) {
		this.cameraControl = control;
		if(this.cameraControl != null) {
			// A callback stored before the control arrived is handed to it now.
			this.cameraControl.setCameraControlCallback(cameraControlCallback);
		}
	}

	@Override
	public void setCameraControlCallback(ICameraControlCallback callback) {
		IBaseCameraControl mCameraControl = getCameraControl();
		if(mCameraControl != null) {
			mCameraControl.setCameraControlCallback(callback);
		}
		// The callback is kept so a control set later also receives it.
		this.cameraControlCallback = callback;
	}

	@Override
	public void setFilter(final int index, final String path, final float value) {
		IBaseCameraControl mCameraControl = getCameraControl();
		if(mCameraControl != null) {
			// The control is updated on the calling thread, but the item's beauty type changes on
			// the GL thread. Without a control, neither happens.
			mCameraControl.setFilter(index, path, value);
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					int cameraIndex = findCameraItemIndex();
					if (cameraIndex >= 0) {
						RenderItemBaseSurface itemBaseSurface = renderItemSurfaces.get(cameraIndex);
						if (itemBaseSurface != null) {
							itemBaseSurface.setBeautyType(index);
						}
					}
				}
			});
		}
	}

	public boolean setComposeNodes(String[] paths) {
		int result = renderManager.setComposerNodes(paths);
		// A result of 0 from setComposerNodes is treated as success.
		return result == 0;
	}
}
