package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import com.engine.logfile.LogManagerLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.video_render.gift.GiftListener;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.GiftRenderFactory;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTUtils;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.PNGListBaseSurface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceView that overlays gifts, 3D effects, lyrics and link-PK images. Most work is queued onto
 * the GL renderer's thread. Overlays usually go to both the on-screen surface and the local
 * (recorded) surface.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {
	private Object screenKey;
	private PNGListBaseSurface pngListSurface;
	private GiftRenderBase giftRender;
	private IVideoRenderListener renderListener;
	ICameraControlCallback cameraControlCallback;
	private MTOgreBaseLayer guardGiftLayer;
	private IGift3DBaseListener gift3DListenerMain;
	IGiftShowListener giftShowListener;
	private MTOgreBaseLayer giftEffectLayer;
	IGiftInfo giftInfo;
	private IGift3DBaseListener effectListener;
	private int pendingState;
	private MTOgreBaseLayer buffLayer;
	private IGift3DBaseListener buffListener;
	private boolean initialized = false;
	private boolean isLandscape = false;
	private boolean autoCalcLayoutEnabled = true;
	private int lastWidth = 0;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private List<IVideoRenderItem> renderItems = new ArrayList<IVideoRenderItem>(10);
	private AtomicLong appliedSeq = new AtomicLong(1L);
	Handler mainHandler = new Handler(Looper.getMainLooper());
	private SingleBaseGlRenderer glRenderer = null;
	private BitmapBaseSurface lyricsSurface = null;
	private BitmapBaseSurface linkPkSurface = null;

	/**
	 * 最佳时间
	 */
	private Runnable bestTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if(giftShowListener != null) {
				giftShowListener.onGiftBestTime();
			}
		}
		
	};
	private Bitmap lyricsBitmap = null;
	Bitmap linkPkBitmap = null;
	private IGiftShowListener mountsListener = null;
	int defaultHeight = 720;

	@Override
	public boolean showGift(final IGiftInfo giftInfo) {
		if(giftInfo == null)
			return false;
		
		if(!giftInfo.isPngGift()) {
			return false;
		}
		
		this.giftInfo = giftInfo;
		
		giftInfo.loadPng(new IGiftLoadListener() {

			@Override
			public void fail(IGiftInfo giftInfo) {
				LogManagerLite.getInstance().reportEvent("doanload Png gift fail. " + giftInfo);
				notifyDownloadFailed();
			}

			@Override
			public void success(final IGiftInfo giftInfo, final String gifpath) {
				final long screenshottime = giftInfo.getScreenShottime();
				glRenderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						// A newer showGift call may have replaced giftInfo while this PNG was
						// loading. In that case the stale result is dropped, so an older gift
						// never overwrites a newer one.
						if(VideoRenderSurfaceViewPlugin.this.giftInfo != giftInfo) {
							LogManagerLite.getInstance()
							.reportEvent("loadPng success but current giftinfo changed.  " + giftInfo);
							return;
						}
						
						// Only one PNG gift surface exists at a time. The previous one is released
						// before a new one is created.
						if(pngListSurface != null) {
							LogManagerLite.getInstance()
							.reportEvent("loadPng success but current is run png gift, stop it.  " + giftInfo);
							glRenderer.releaseBaseSurface(pngListSurface);
							pngListSurface = null;
						}
						pngListSurface = new PNGListBaseSurface();
						int error = pngListSurface.init(gifpath, 1, picturesSurfaceListener);
						boolean failed = false;
						// do/while(false) lets each failing step break to one shared cleanup path.
						// A null from addBaseRender is turned into error -1.
						do {
							if(error < 0) {
								failed = true;
								break;
							}
							if(glRenderer.addBaseRender(pngListSurface, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
								error = -1;
								failed = true;
								break;
							}
							if(glRenderer.addBaseRender(pngListSurface, glRenderer.getLocalBaseSurface(), true) == null) {
								error = -1;
								failed = true;
								break;
							}
						} while(false);
						
						if(failed) {
							glRenderer.releaseBaseSurface(pngListSurface);
							pngListSurface = null;
							picturesSurfaceListener.onPicturesStateChanged(null, -1, error);
							return;
						}
						
						BaseRender.DisplayMode displayMode;
						// Portrait only when width is strictly less than height, so a square
						// surface counts as landscape.
						if(surfaceWidth < surfaceHeight) {
							displayMode = BaseRender.DisplayMode.PORTRAIT;
						} else {
							displayMode = BaseRender.DisplayMode.LANDSCAPE;
						}
						
						// The screen uses the view size, while the local target below uses the
						// recording size.
						pngListSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, 0, 0, surfaceWidth, surfaceHeight);
						//自己推流的时候，主播端看到的效果按录制尺寸调节
						pngListSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
								displayMode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
						
						//显示礼物层
						applyZOrderToSurfaces();
						// This runnable executes on the GL thread, so listener callbacks are
						// posted to the main thread.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if(giftShowListener != null) {
									giftShowListener.onShowStart();
								}
							}
						});
						// onGiftBestTime fires screenshottime milliseconds after the show starts.
						mainHandler.postDelayed(bestTimeRunnable, screenshottime);
					}
					
				});
				
			}
			
		});

		return true;
	}

	@Override
	public boolean showGiftBuff3D(final String path,final IGift3DBaseListener listener,final boolean playBuff) {
		if(MTUtils.isValidString(path)) {
			// The renderer is read once so the null check and queueEvent use the same instance.
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				// The listener is stored before queueing. Layer callbacks read this field when
				// they fire, so they reach whichever listener was set most recently.
				this.buffListener = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createPositive3DBuffSurface();
						if(esf != null) {
							// An existing layer is destroyed through its own surface before the
							// new one replaces it.
							if(buffLayer != null) {
								buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffLayer);
								buffLayer = null;
							}
							buffLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(buffListener != null) {
										return buffListener.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(buffListener != null) {
										return buffListener.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							// 播放 buff 时先隐藏该层
							if(playBuff&&esf!=null) {
								esf.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), false);
								esf.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), false);
							}
							// A null layer is reported with the same 4096/-1 notification as a
							// missing surface.
							if(buffLayer == null) {
								if(buffListener != null) {
									buffListener.onNotify(4096, -1, "");
								}
							}
						} else {
							if(buffListener != null) {
								buffListener.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		// Reached when the path is invalid or there is no renderer. The listener is notified and
		// false is returned.
		if(buffListener != null) {
			buffListener.onNotify(4096, -1, "");
		}
		return false;
	}
	
	@Override
	public boolean showGiftEffect3D(final String path, final IGift3DBaseListener listener ) {
		if(MTUtils.isValidString(path)) {
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				this.effectListener = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createGiftEffect3DSurface(screenKey, false);
						if(esf != null) {
							if(giftEffectLayer != null) {
								giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftEffectLayer);
								giftEffectLayer = null;
							}
							giftEffectLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(effectListener != null) {
										return effectListener.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(effectListener != null) {
										return effectListener.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							
							if(giftEffectLayer == null) {
								if(effectListener != null) {
									effectListener.onNotify(4096, -1, "");
								}
							}
						} else {
							if(effectListener != null) {
								effectListener.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		if(effectListener != null) {
			effectListener.onNotify(4096, -1, "");
		}
		return false;
	}

	@Override
	public boolean showGuardGiftEffect3D(final String path, final IGift3DBaseListener listener) {
		if(MTUtils.isValidString(path)) {
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				this.gift3DListenerMain = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createGuardGift3DSurface();
						if(esf != null) {
							if(guardGiftLayer != null) {
								guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(guardGiftLayer);
								guardGiftLayer = null;
							}
							guardGiftLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(gift3DListenerMain != null) {
										return gift3DListenerMain.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(gift3DListenerMain != null) {
										return gift3DListenerMain.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							
							if(guardGiftLayer == null) {
								if(gift3DListenerMain != null) {
									gift3DListenerMain.onNotify(4096, -1, "");
								}
							}
						} else {
							if(gift3DListenerMain != null) {
								gift3DListenerMain.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		if(gift3DListenerMain != null) {
			gift3DListenerMain.onNotify(4096, -1, "");
		}
		return false;
	}

	@Override
	public boolean showLinkPk( Bitmap bitmap) {
		if(bitmap == null) {
			return false;
		}
		
		// Works on a mutable ARGB_8888 copy, so the caller keeps ownership of the original. copy()
		// can return null.
		linkPkBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if(linkPkBitmap == null || linkPkBitmap.isRecycled()) {
			LogManagerLite.getInstance().reportLink("VideoRenderSurface,showLinkPK mLinkPkBitmap == null?" + (linkPkBitmap == null) + "||mLinkPkBitmap.isRecycled()");
			return false;
		}
		glRenderer.queueEvent(new Runnable() {

			@Override
			public void run() {
				if(linkPkSurface != null) {
					glRenderer.releaseBaseSurface(linkPkSurface);
					linkPkSurface = null;
				}
				// Checked again on the GL thread, because a later showLinkPk call may have
				// replaced the field.
				if(linkPkBitmap == null || linkPkBitmap.isRecycled()) {
					LogManagerLite.getInstance().reportLink("VideoRenderSurface,showLinkPK mLinkPkBitmap == null||mLinkPkBitmap.isRecycled() ," + (linkPkBitmap == null));
					return;
				}
				
				linkPkSurface = new BitmapBaseSurface();
				linkPkSurface.init(linkPkBitmap, true);
				glRenderer.addBaseRender(linkPkSurface, glRenderer.getLocalBaseSurface(), true);
				
				// Scales the bitmap to the recording width. With width 720 and bitmap 360x100,
				// zoom is 2.0, so it is drawn 720x200 at y = height - 200, flush with the bottom.
				// It is added only to the local surface, so it appears only in the recording.
				float zoom = (float)getRecordVideoWidth()/linkPkBitmap.getWidth();
				
				//按录制宽度缩放，贴在录制画面底部
				linkPkSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
						BaseRender.DisplayMode.FULL, 0, getRecordVideoHeight()-(int)(linkPkBitmap.getHeight()*zoom), (int)(linkPkBitmap.getWidth()*zoom), (int)(linkPkBitmap.getHeight()*zoom));
				applyZOrderToSurfaces();
			}
			
		});

		return true;
	}

	@Override
	public void showLyricsString(final String strHint, final String typeface) {
		// Lyrics are drawn only on the local (recorded) surface, not on screen.
		glRenderer.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(lyricsSurface != null) {
					glRenderer.releaseBaseSurface(lyricsSurface);
					lyricsSurface = null;
				}
				
				if(lyricsBitmap != null) {
					lyricsBitmap.recycle();
					lyricsBitmap = null;
				}
		
				lyricsBitmap = BitmapUtilsLite.createTextBitmap(strHint, typeface, getRecordVideoWidth());
				// lyricsSurface is always null here. If no bitmap is produced, the previous lyrics
				// are just cleared.
				if(lyricsSurface == null && lyricsBitmap != null) {
					lyricsSurface = new BitmapBaseSurface();
					lyricsSurface.init(lyricsBitmap, false);
					glRenderer.addBaseRender(lyricsSurface, glRenderer.getLocalBaseSurface(), true);
					// The top edge is offset by half the bitmap height.
					int startY = lyricsBitmap.getHeight()/2;
					lyricsSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
							BaseRender.DisplayMode.FULL, 0, startY, lyricsBitmap.getWidth(), lyricsBitmap.getHeight());
				}
			}
		});
		
	}

	@Override
	public boolean showMounts(final String jsonPath, final IVideoRenderViewInterface.GiftRenderType renderType) {
		// Always returns true. Success or failure is reported later through mountsListener.
		runInRunderThread(new Runnable() {

			@Override
			public void run() {
				// Any previous mount renderer is released before a new one is created.
				if(giftRender != null) {
					giftRender.release();
					giftRender = null;
				}
				
				giftRender = GiftRenderFactory.create(renderType);
				giftRender.init(getContext(), new GiftListener() {

					@Override
					public void onRenderUpdate() {
						// Each render update reapplies layer ordering so mounts stay at their z
						// position.
						applyZOrderToSurfaces();
					}

					@Override
					public void onShowError() {
						if(mountsListener != null) {
							mountsListener.onShowGiftError(null);
						}
					}

					@Override
					public void onShowStart() {
						if(mountsListener != null) {
							mountsListener.onShowStart();
						}
					}

					@Override
					public void onShowSuccessed() {
						if(mountsListener != null) {
							mountsListener.onShowSuccessed();
						}
					}
					
				}, glRenderer, mainHandler, buildDestSurfaceInfos());
				
				giftRender.show(jsonPath, 1);
			}
			
		});
		
		return true;
	}
}
