package com.bralefen.detail;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lite.R;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.HjGT;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverManager;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watch screen that pages through live rooms on a vertical pager and receives callbacks for
 * rotation, layout, link, PK, fans-group and caption events.
 */
public class WatchesListActivity extends BaseFragmentActivity implements
		WeakHandler.IHandler, ActivityRotateHelper.RotateListener,
		MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener,
		LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
		PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
		MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
		LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
		LiveChannelDataLoader.ChannelLoadHelper {

	private String relateId;
	private String channelName;
	private PKViewsGroup pkViewsGroup;
	public String exitEventRoomId;
	private LianmaiPkVideoCoverManager videoCoverManager;
	private String relayUsign;
	private int currentPage;
	private boolean isLandscape;
	private Timer timer;
	private long recordedTime;
	private long lastRenderElapsed;
	private PlayView playView;
	private FaceuGameManager faceuGameManager;
	private long startWatchTime;
	private String backgroundUrl;
	private int lastScrollPosition;
	private String sourcePage;
	private VerticalViewPager viewPager;
	private WatchesPagerManager pagerManager;
	private WatchesListLoadMore loadMore;
	private int feedCount;
	private int currentPosition;
	private boolean hasStarted;
	private String cachedBackgroundUrl;
	private WatchTaskManager watchTaskManager;
	private ActivityRotateHelper rotateHelper;
	private String sourceLiveId;
	private IVideoRenderViewInterface videoRenderView;
	private RelativeLayout rootLayout;
	private Button actionButton;
	private EditInputView inputView;
	private LiveLoadingView loadingView;
	private LiveFeed liveFeed;
	public String playFromTag;

	private AuchorBean anchorBean = new AuchorBean();

	private boolean inBackground = false;

	private AtomicBoolean finishedOnce = new AtomicBoolean(false);

	private DebugLookView debugLookView = null;

	private WeakHandler handler = new WeakHandler(this);

	private boolean gameMode = false;

	private boolean isPrivacy = false;
	private boolean isLinkForced = false;
	private boolean autoRefresh = true;

	private long lastEnterTime = 0;

	private boolean isSwitchingRoom = false;
	private boolean exitPending = false;

	private boolean isShowingCaption = false;

	private LiveLayoutManager layoutManager = new LiveLayoutManager();
	private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
	private ModeDispatch modeDispatch = new ModeDispatch();
	private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);

	private int roomSwitchCount = 0;

	int exitType = 0;
	private String subTag = "";

	ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();

	boolean autoInviteEnabled = false;

	private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();

	private String lastRoomId = null;


	/**
	 * Wires playView into the pager, loading view, link groups and input view, then adds it to the
	 * root layout. playView, viewPager and playView.guideView are used without null checks, so
	 * they must be set before this runs.
	 */
	private void initPlayView2() {
		playView.setScrollController(viewPager);
		playView.setLoadingView(loadingView);
		playView.setLiveStateListener(liveStateListener);
		playView.setPlayGameCallback(faceuGameManager);
		pkViewsGroup = playView.getPKViewsGroup();
		videoCoverManager = pkViewsGroup.getVideoCoverManager();
		linkWatchWrapper.setViewGroups(playView.linkViewsGroup, playView.pkViewsGroup);
		// Only the faceu calls reach faceuController, and only when it exists. The gift and effect
		// calls do nothing here, and isEffectPlaying always reports false.
		playView.linkViewsGroup.setLiveFaceu(new ILiveFaceu() {
			@Override
			public void clearFaceu() {
				if (faceuController != null) {
					faceuController.clearFaceu();
				}
			}

			@Override
			public void applyFaceu(String s) {
				if (faceuController != null) {
					faceuController.setFaceu(s);
				}
			}

			@Override
			public void playNormalGift(RenderGiftInfo h, EffectAnimCallback j, AnimCaptureCallback k) {

			}

			@Override
			public void playGiftAnim(RenderGiftInfo h, EffectAnimCallback j, AnimCaptureCallback k) {

			}

			@Override
			public boolean isEffectPlaying() {
				return false;
			}

			@Override
			public void playRenderGift(RenderGiftInfo h, EffectAnimCallback j, AnimCaptureCallback k) {

			}

			@Override
			public void stopEffects() {

			}

			@Override
			public void playEffectWithCapture(GiftEffectModel g, EffectAnimCallback j, AnimCaptureCallback k, int i) {

			}

			@Override
			public void playGiftEffect(GiftEffectModel g, int i) {

			}
		});
		linkWatchWrapper.setLayoutManager(layoutManager);
		// An empty URL uses the bundled drawable at once. Otherwise the image is loaded with
		// Fresco, and the same drawable is used if that load fails. Either way the live view at
		// position 0 is hidden behind the image.
		playView.setBackgroundSurfaceListener(new PlayView.onBackgroupToSurfaceListener() {
			@Override
			public void onBackgroundSurfaceChanged(String bgUrl) {
				if (TextUtils.isEmpty(bgUrl)) {
					Bitmap bitmap = BitmapUtilsLite.decodeResource(WatchesListActivity.this, R.drawable.bvl);
					if (bitmap != null) {
						if (videoRenderView != null) {
							videoRenderView.setBackgroundImage(bitmap);
							videoRenderView.setLiveVisibleByPos(0, false);
						}
					}
				} else {
					FrescoImageLoader.getInstance().loadBitmap(bgUrl, WatchesListActivity.this, new BaseBitmapDataSubscriber() {
						@Override
						protected void onNewResultImpl(Bitmap bitmap) {
							if (bitmap != null) {
								if (videoRenderView != null) {
									// Fresco may release the delivered bitmap once this callback
									// returns, so the render view is handed a bitmap created from
									// it rather than the delivered one.
									Bitmap bg = Bitmap.createBitmap(bitmap);
									videoRenderView.setBackgroundImage(bg);
									videoRenderView.setLiveVisibleByPos(0, false);
								}
							}
						}

						@Override
						protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
							Bitmap bitmap = BitmapUtilsLite.decodeResource(WatchesListActivity.this, R.drawable.bvl);
							if (bitmap != null) {
								if (videoRenderView != null) {
									videoRenderView.setBackgroundImage(bitmap);
									videoRenderView.setLiveVisibleByPos(0, false);
								}
							}
						}

					}, "voice_background");
				}
			}

			// The visible flag is ignored: any state change clears the image and shows position 0
			// again.
			@Override
			public void onBackgroundStateChanged(boolean visible) {
				if (videoRenderView != null) {
					videoRenderView.setBackgroundImage(null);
					videoRenderView.removeBackgroundImage();
					videoRenderView.setLiveVisibleByPos(0, true);
				}
			}
		});
		// Close checks run in this order, and each one can stop the exit: link state, proom group,
		// one-time exit guide, exit recommendation. Only then does the activity leave.
		playView.setCloseLiveClickListener(new PlayView.OnCloseLiveClickListener() {
			@Override
			public void onCloseLiveClick() {
				// A false result keeps the user in the room.
				if (!linkWatchWrapper.handleLinkingState(null)) {
					return;
				}
				if (proomLinkCompat.enterGroup(false, null)) {
					return;
				}
				// show the guide once before leaving when more rooms can be swiped to
				if (loadingView != null && !loadingView.isShown()
						&& feedCount > 1 && playView != null
						&& playView.guideView != null && !playView.guideView.isShowing()
						&& !inBackground && !isSwitchingRoom) {
					// Records that a close was asked for while the exit guide is showing.
					exitPending = true;
					playView.guideView.showExitGuide();
					return;
				}
				if (shouldShowExitRecommend()) {
					showExitRecommend();
					return;
				}
				// Exit type 6 returns to the main activity instead of only finishing this one.
				if (exitType == 6) {
					MainActivity.backToMain(getFragmentActivity());
				} else {
					getFragmentActivity().finish();
				}
			}

			@Override
			public void onCloseLiveWithMessage(String toastMessage) {
				if (!linkWatchWrapper.handleLinkingState(toastMessage)) {
					return;
				}
				if (proomLinkCompat.enterGroup(false, toastMessage)) {
					return;
				}
				// With an empty message nothing happens, so the room stays open even after the
				// link and proom checks pass.
				if (!TextUtils.isEmpty(toastMessage)) {
					HjGT.showMessage(getFragmentActivity(), toastMessage);
					finish();
				}
			}
		});
		playView.setLiveId(playFromTag);
		playView.setRenderView(videoRenderView);
		playView.setRotateHelper(rotateHelper);
		proomLinkCompat.setGroup(playView.proomLinkGroup);
		initProomLink();
		initMultiPk();
		// The first-use guide is skipped in privacy mode and for proom feeds, and is never shown
		// twice.
		if (!playView.guideView.hasShown() && !isPrivacy && (liveFeed == null || !liveFeed.isPRoom)) {
			playView.guideView.showGuide();
		}
		// Orientation value 2 is treated as landscape, so the view starts in landscape full mode.
		if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
			playView.onOrientationChanged(true);
			if (modeDispatch != null) {
				modeDispatch.setLandscape(true);
				modeDispatch.setFullMode(true);
			}
		}
		LivingLog.d("wzt-watch", "=========playview init-----------------");
		if (rootLayout != null) {
			// Index 1 places playView above the child at index 0. -1 is MATCH_PARENT for both
			// width and height.
			rootLayout.addView(playView, 1, new ViewGroup.LayoutParams(-1, -1));
			ViewCompat.n0(playView);
		}
		// Game mode takes precedence: caption display turns full mode off only when game mode is
		// off.
		if (gameMode) {
			if (modeDispatch != null) {
				modeDispatch.setFullMode(true);
			}
			updateRotateState();
		} else if (isShowingCaption) {
			if (modeDispatch != null) {
				modeDispatch.setFullMode(false);
			}
		}
		if (linkWatchWrapper != null) {
			linkWatchWrapper.updateLayout();
		}

		inputView = (EditInputView) findViewById(R.id.anc);
		if (inputView != null) {
			viewPager.addTouchView(inputView);
			inputView.setOuterTouchListener(viewPager);

			inputView.setHandler(handler, null);
		}
		viewPager.addTouchView(playView);
		if (anchorBean != null) {
			inputView.setLiveInfo(relateId, anchorBean.uid, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
		}

		playView.setEditInputView(inputView);

		inputView.setKeyboardCallback(new LiveRoomKeyBroadCallBack() {
			// -1 means no keyboard height has been applied yet. Both keyboard callbacks share this
			// value, so each height is applied once.
			private int lastKeyboardHeight = -1;

			@Override
			public void onInput(String str) {}

			@Override
			public void keyBroadOnClick(View view) {}

			@Override
			public void onSwitchAccountClick() {
				if (!isUserOnLinkMic() && !isProomLinked() && !hasPkSession()) {
					AccountSwitchActivity.start(getFragmentActivity(), true);
				} else {
					ToastUtils.showToast(getFragmentActivity(), "你当前处于连麦中，不可以切换账号哦~");
				}
			}

			@Override
			public void OnSoftKeyboardStateChangedForViewMeasure(final boolean open, int realHeight) {
				// nothing to undo while the keyboard has never been shown
				if (!open && realHeight == 0 && lastKeyboardHeight == -1) {
					return;
				}
				
				int inputViewHeight = 0;
				if (inputView != null && inputView.isTopBarShown()) { 
					inputViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.nf); 
				} 

				if (inputView != null) {
					inputView.onKeyboardStateChanged(open, realHeight);
				}
				
				// The shift is the keyboard height minus 45dp plus the top-bar height, unless
				// input is full screen. Example: 800 px keyboard, 45dp = 135 px at density 3, no
				// top bar, gives a 665 px shift. A height of 0 stays 0.
				int formatHeight = realHeight;
				if (!isFullScreenInput()) {
					if (realHeight == 0) {
						formatHeight = 0;
					} else {
						formatHeight = realHeight - DisplayUtils.dp2px(45.0F) + inputViewHeight;
					}
				}

				// Views move only when the shift changes, so repeated reports of the same height
				// cause no new animation.
				if (lastKeyboardHeight != formatHeight) {
					lastKeyboardHeight = formatHeight;
					if (playView != null) {
						playView.h5Group.notifyKeyboardState(open ? "show" : "hide", 0, formatHeight);
						// The captured height decides, when the animation ends, whether the input
						// state is reset (only at 0).
						final int height = formatHeight;
						playView.backgroundLayout.animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						playView.backgroundLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Skips the reset when the activity is finishing.
								if (isFinishing()) {
									return;
								}
								if (inputView != null && height == 0) {
									inputView.resetInputState(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						}).translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						playView.tuhaoEnterView.animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						// Side views are moved only when there are exactly two of them.
						if (playView.sideViewsGroup != null && playView.sideViewsGroup.views != null && playView.sideViewsGroup.views.size() == 2) {
							playView.sideViewsGroup.views.get(0).animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
							playView.sideViewsGroup.views.get(1).animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						}
						if (playView.sideViewsGroup != null) {
							playView.giftGroup.onKeyboardStateChanged(open, formatHeight);
						}
						// The bottom bar is hidden while the layout is shifted up and shown again
						// at 0.
						if (formatHeight == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void OnSoftKeyboardStateChangedForOther(boolean open, int realHeight) {
				if (!open && realHeight == 0 && lastKeyboardHeight == -1) {
					return;
				}
				
				if (inputView != null) {
					inputView.onKeyboardStateChanged(open, realHeight);
				}
				int inputViewHeight = 0;
				if (inputView != null && inputView.isTopBarShown()) { 
					inputViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.nf); 
				} 
				
				int formatHeight = realHeight;
				if (!isFullScreenInput()) {
					if (realHeight == 0) {
						formatHeight = 0;
					} else {
						formatHeight = realHeight - DisplayUtils.dp2px(45.0F) + inputViewHeight;
					}
				}

				if (lastKeyboardHeight != formatHeight) {
					lastKeyboardHeight = formatHeight;
					if (playView != null) {
						playView.h5Group.notifyKeyboardState(open ? "show" : "hide", 0, formatHeight);
						final int height = formatHeight;
						playView.backgroundLayout.animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						playView.backgroundLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								if (isFinishing()) {
									return;
								}
								if (inputView != null && height == 0) {
									inputView.resetInputState(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						}).translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						playView.tuhaoEnterView.animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						if (playView.sideViewsGroup != null && playView.sideViewsGroup.views != null && playView.sideViewsGroup.views.size() == 2) {
							playView.sideViewsGroup.views.get(0).animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
							playView.sideViewsGroup.views.get(1).animate().translationY(-formatHeight).setInterpolator(new InterJ()).setDuration(300).start();
						}
						if (playView.sideViewsGroup != null) {
							playView.giftGroup.onKeyboardStateChanged(open, formatHeight);
						}
						if (formatHeight == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds "from=<cachedBackgroundUrl>,tag=<playFromTag>,". A null field appends "null", for
	 * example "from=null,tag=null,". Returns "" if building throws.
	 */
	private String buildTagInfo() {
		String result = "";
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("from=").append(cachedBackgroundUrl).append(",");
			buffer.append("tag=").append(playFromTag).append(",");
			result = buffer.toString();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Passes new proom info to the current live state. A null bean, or no state yet, is ignored.
	 */
	private void onProomInfoUpdated(PRoomBean bean) {
		if (bean == null) {
			return;
		}
		LiveStateBean state = getProomState();
		if (state == null) {
			return;
		}
		state.onProomInfoChanged(bean);
	}
}
