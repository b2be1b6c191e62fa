package com.bralefen.detail;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentTransaction;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.manager.top.title.GiftTitleManager;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkManager;
import com.bralefen.lite.R;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IPlayerNetStatsListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.VideoRenderSurfaceViewCallback;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.virtualimage.info.VirtualStateBean;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.wallet.bean.PocketBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.CombineSnBean;
import com.prinono.zego.bean.LinkCompatBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.shumei.ShumeiUtils;
import java.util.List;
import java.util.TimerTask;

import javax.annotation.Nullable;
import org.json.JSONObject;

/**
 * Full-screen live watching screen that pages through feeds with a vertical pager. It is the
 * listener for layout, link, sync, caption and gift callbacks, and onCreate wires every one of
 * them.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
		ActivityRotateHelper.RotateListener, MountsManager.MountCallBack,
		NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
		PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
		GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener,
		FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {

	/**
	 * Static flag that onCreate sets to true. A pocket failure reaches the layout dispatch only
	 * while it is true.
	 */
	public static boolean isForeground;
	private boolean needReconnect;
	private String relateId;
	private String liveTag;
	private PKViewsGroup pkViewsGroup;
	private String liveSource;
	private String relayChannel;
	private String relayUsign;
	public String enterSource;
	private boolean fromMainActivity;
	private DispatchChannelInfo dispatchChannelInfo;
	private TimerTask timerTask;
	private long enterTime;
	private SeiManager seiManager;
	private PlayView playView;
	private FaceuGameManager faceuGameManager;
	private long bufferStartTime;
	private long lastRenderElapsed;
	private InviteHelper inviteHelper;
	private int currentIndex;
	private VerticalViewPager viewPager;
	private WatchesPagerManager pagerManager;
	private WatchesListLoadMore loadMore;
	private int feedCount;
	private int lastIndex;
	private SeiBean seiBean;
	private boolean isLandscape;
	private long watchDuration;
	private String pageTag;
	private WatchTaskManager watchTaskManager;
	private String sessionId;
	private ActivityRotateHelper rotateHelper;
	private String roomFrom;
	private IVideoRenderViewInterface videoRenderView;
	private String backupSn;
	private RelativeLayout rootLayout;
	private String deviceId;
	private Button actionButton;
	private LiveLoadingView loadingView;
	private LiveFeed liveFeed;
	/**
	 * Volatile so that reads off the UI thread see the latest value. Once it is set, onPkDialog
	 * ignores PK dialogs.
	 */
	public volatile boolean finishFlag = false;
	/**
	 * Starts as an empty bean, not null, so the first-load failure path can pass an author before
	 * any feed info has arrived. A successful fetch replaces it with liveFeed.author.
	 */
	private AuchorBean anchorBean = new AuchorBean();
	private int pageNum = 1;
	private boolean inBackground = false;
	private boolean hasPaused = false;
	private DebugLookView debugLookView = null;
	private boolean isRefreshing = false;
	private WeakHandler handler = new WeakHandler(this);
	private boolean gameMode = false;
	private boolean isPrivacy = false;
	private boolean isLinkForced = false;
	private long lastEnterTime = 0L;
	private boolean isSwitchingRoom = false;
	private boolean exitPending = false;
	private boolean isShowingCaption = false;
	private LiveLayoutManager layoutManager = new LiveLayoutManager();
	private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
	private ModeDispatch modeDispatch = new ModeDispatch();
	private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
	private DataSupport dataSupport = new DataSupport();
	private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
	private boolean isFirstFeedLoad = true;
	private boolean isLinkMode = false;
	private int giftCount = 0;
	private int retryCount = 0;
	private Ogre3DController ogreController = new Ogre3DController();
	int exitType = 0;
	boolean isExiting = false;

	/**
	 * Process-wide state is reset and listeners are registered before any view is built, so the
	 * new room starts from defaults.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		GiftViewPlatFromState.reset();
		CommentAreaBlockManager.getInstance().reset();
		ProomStateGetter.getInstance().setProomLink(false);
		EventBusManager.getInstance().getBus().post(new VirtualStateBean());
		VirtualGiftManager.getInstance().setEnabled(false);
		DebugInfoManager.init();
		BuffGiftManager.getInstance().setActivity(this);
		NobleIdGlobalState.addListener(this);
		GiftExtraTitleManager.getInstance().addListener(this);
		isForeground = true;
		AppEnvLite.setWatchingLive(true);
		DialogDisturbWatcher.getInstance().setWatchingLive(true);
		mode = SnackBarBaseFragmentActivity.MODE_ONE;
		LaShouBorderMedalAuchorBeanHelper.getInstance().clear();
		// 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display awake
		// while watching.
		getWindow().addFlags(128);
		ShumeiUtils.init(getApplicationContext());
		backupSn = UserUtilsLite.getUserId();
		deviceId = AppEnvLite.getDeviceId();
		this.rotateHelper = new ActivityRotateHelper(this);
		this.rotateHelper.setRotateListener(this);
		setContentView(R.layout.akj);
		this.actionButton = ((Button) findViewById(R.id.bmb));
		// If the intent cannot be parsed, setup stops here. The content view exists, but there is
		// no renderer, no listeners and no playback.
		boolean bool = parseIntentData(getIntent());
		if (!bool)
			return;
		inviteHelper = new InviteHelper(this);
		inviteHelper.startObserve2();
		View renderView = findViewById(R.id.as7);
		videoRenderView = (IVideoRenderViewInterface) renderView;
		renderView.addOnLayoutChangeListener(layoutChangeListener);
		videoRenderView.init(this);
		videoRenderView.setRenderListener(videoRenderListener);
		videoRenderView.setWarningListener(this);
		// Only gift end and gift error are forwarded, to faceuController. The other render
		// callbacks do nothing here.
		videoRenderView.setVideoRenderSurfaceViewCallback(new VideoRenderSurfaceViewCallback() {
			@Override
			public void onAction(boolean doubleFacePressed, boolean seaDown, boolean touchVideoPressed, boolean lastTouchVideoPressed, boolean swipeEnabled) {

			}

			@Override
			public void onFrameAvailable() {

			}

			@Override
			public void onFaceUInfoCallback(String info) {

			}

			@Override
			public void onGetFace(boolean hasFace) {

			}

			@Override
			public void onFirstFrameAvailable() {

			}

			@Override
			public void onGiftEnd() {
				if (faceuController != null) {
					faceuController.onGiftEnd();
				}
			}

			@Override
			public void onGiftError() {
				if (faceuController != null) {
					faceuController.onGiftError();
				}
			}
		});

		// Runs after the surface callback is registered, so gift end and error can already reach
		// the controller.
		this.faceuController.init();
		this.linkWatchWrapper.setRenderView(videoRenderView);
		ogreController.setRenderView(videoRenderView);
		setVideoSize(false, false);
		this.watchTaskManager = new WatchTaskManager();
		// isPrivacy and isLinkForced hold whatever parseIntentData left. A private room without
		// forced link only schedules a refresh after 200 ms; every other case starts play after
		// 500 ms.
		if (isPrivacy) {
			if (isLinkForced) {
				startPlayDelayed(500, 0);
			} else {
				scheduleDelayedRefresh(200);
			}
		} else {
			startPlayDelayed(500, 0);
		}

		// Back/exit handling in strict order: linking state, group entry, one-time guide, exit
		// recommendation, then the actual exit. Each earlier step can consume the click.
		this.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!linkWatchWrapper.handleLinkingState(null))
					return;

				if (proomLinkCompat.enterGroup(false, null))
					return;

				// The guide is shown at most once, before leaving. It needs more than one feed, a
				// hidden loading view, the foreground, and no room switch in progress. exitPending
				// records that an exit was requested.
				if ((loadingView != null)
						&& (!loadingView.isShown())
						&& (feedCount > 1)
						&& (playView != null)
						&& (playView.guideView != null)
						&& (!playView.guideView.hasShown())
						&& (!inBackground)
						&& (!isSwitchingRoom)) {
					exitPending = true;
					playView.guideView.show();
					return;
				}
				if (shouldShowExitRecommend()) {
					showExitRecommend();
					return;
				}

				// With exitType 6 the user is sent back to MainActivity; any other value just
				// finishes this screen.
				if (exitType == 6) {
					getFragmentActivity();
					MainActivity.backToMain(WatchesListActivity.this);
				} else {
					getFragmentActivity();
					WatchesListActivity.this.finish();
				}
			}
		});
		LiveLayoutBase base = layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
		LiveLayoutDatas datas = new LiveLayoutDatas();
		datas.setRenderView(videoRenderView);
		base.setDatas(datas);
		layoutManager.setLayoutChangeListener(this);
		dataSupport.setOnGetFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
			@Override
			public void onGetFeedInfoFailed(int retCode, String relateId, boolean isUpDown) {
				getFragmentActivity();
				if (WatchesListActivity.this == null) {
					return;
				}
				getFragmentActivity();
				if (isFinishing()) {
					return;
				}
				if (playView != null) {
					playView.setH5WatchVisibility(false, gameMode);
				}
				LayoutDispatchBase base = modeDispatch.getLayoutDispatch();
				if (base != null) {
					base.setDispatchChannelInfo(dispatchChannelInfo);
				}
				LogManager.getInstance().i("proom", "watch getFeedInfo failed");
				// For these two codes, the first load still plays the stored feed, and later loads
				// remove the current page. Any other code replays the current feed, when all parts
				// are present, and shows a toast.
				if ((retCode == 1506) || (retCode == 1802)) {
					if (isFirstFeedLoad) {
						playFeedInView(liveFeed.relateid, liveFeed, anchorBean, true);
					} else {
						removeCurrentFeed(isUpDown);
					}
				} else {
					if ((liveFeed != null) && (anchorBean != null) && (playView != null)) {
						playFeedInView(liveFeed.relateid, liveFeed, anchorBean, isUpDown);
					}
					getFragmentActivity();
					ToastUtils.showToast(WatchesListActivity.this, StringUtils.getString(R.string.atm));
				}
				// Cleared after any failure, so later failures take the removal path.
				isFirstFeedLoad = false;
			}

			@Override
			public void start() {
				if (playView != null) {
					playView.h5Group.reset();
				}
			}

			@Override
			public void onGetFeedInfoSuccess(BaseFocusFeed feed, String requestRelateId, boolean isUpDown) {
				getFragmentActivity();
				if (WatchesListActivity.this == null) {
					return;
				}
				getFragmentActivity();
				if (isFinishing()) {
					return;
				}
				if ((feed instanceof LiveFeed)) {
					LiveFeed tempLiveFeed = (LiveFeed) feed;
					if (liveFeed != null) {
						LogManager.getInstance().i("proom", "watch getFeedInfo, success, mLiveFeed.relateid:" + ((BaseFeed) liveFeed).relateid + ", relateId:" + requestRelateId + ", isProom:" + liveFeed.isPRoom + ", tempId:" + tempLiveFeed.relateid + ", pr_layout:" + tempLiveFeed.isPRLayout());
						// Drops a response whose requested relateId no longer matches the held
						// feed, such as a stale reply after the user swiped to another room.
						if (!TextUtils.equals(((BaseFeed) liveFeed).relateid, requestRelateId)) {
							return;
						}
					}
					// Public-room fields come from the feed already held, so a fetched feed does
					// not clear them.
					if ((liveFeed != null) && (liveFeed.isPRoom)) {
						tempLiveFeed.publicroominfo = liveFeed.publicroominfo;
						tempLiveFeed.isPRoom = liveFeed.isPRoom;
						tempLiveFeed.fromWhere = liveFeed.fromWhere;
					}
					tempLiveFeed.is_flow_card = liveFeed.is_flow_card;
					tempLiveFeed.tjdot = liveFeed.tjdot;
					tempLiveFeed.setFromInvite(liveFeed.isFromInvite());
					tempLiveFeed.setInviteType(liveFeed.getInviteType());

					// The party-room flag is only ever switched on here, on the transition into a
					// party room.
					if (((liveFeed == null) || (!liveFeed.isPartyRoom())) && (tempLiveFeed.isPartyRoom())) {
						ProomStateGetter.getInstance().setPartyRoom(true);
					}

					// The fetched feed is accepted unless it moves from a non-PR layout to a PR
					// layout. That case goes to the else branch, which rebuilds the room as a
					// public room.
					if (((liveFeed != null) && (liveFeed.isPRLayout())) || (!tempLiveFeed.isPRLayout())) {
						liveFeed = tempLiveFeed;
						if (DebugInfoManager.isEnabled()) {
							// The debug view is created once and reused across later feeds.
							if (debugLookView == null) {
								debugLookView = new DebugLookView(WatchesListActivity.this);
								rootLayout.addView(debugLookView);
								videoRenderView.setOnPlayerNetStatsListener(new IPlayerNetStatsListener() {
									@Override
									public void onPlayerNetStats(int playerType, long uploadByte, long downloadByte, long videoBytes, long audioBytes, long rtt, long lossRate, long jitter, long fps, long bitrate) {
										// Stats are posted through handler before touching the
										// view. The traffic figure is in KB; for example, 3072
										// bytes up and 1024 down shows 4.
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (debugLookView != null) {
													debugLookView.updateNetStats(rtt, (uploadByte + downloadByte) / 1024L);
												}
											}
										});
									}
								});
								debugLookView.setOnInfoCallBack(new DebugLookView.OnInfoCallBack() {
									@Override
									public String getDebugInfo() {
										// Debug text is produced only for public rooms that have a
										// mic layout. Any exception yields an empty string.
										try {
											if (layoutManager != null && liveFeed.isPRoom) {
												LiveMicLayoutBean liveMicLayoutBean = layoutManager.getCurrentLayout().getDatas().getMicLayoutBean();
												if (liveMicLayoutBean != null && liveMicLayoutBean.getContents() != null) {
													StringBuffer stringBuffer = new StringBuffer(DebugInfoManager.formatKey("layout_mode:") + DebugInfoManager.formatValue(String.valueOf(liveMicLayoutBean.getLayout_mode())) + "\n");

													for (ContentsBean contentsBean : liveMicLayoutBean.getContents()) {
														stringBuffer.append(DebugInfoManager.formatKey(contentsBean.getLayout_index() + ":"))
																.append(DebugInfoManager.formatValue(contentsBean.getContent().getSn() + ","))
																.append(DebugInfoManager.formatValue(contentsBean.isHostRole() + ","))
																.append(DebugInfoManager.formatValue(contentsBean.getType() + ","))
																.append(DebugInfoManager.formatValue(contentsBean.getContent().getAuthor().getUid() + "\n"));
													}
													return stringBuffer.toString();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										return "";
									}
								});
							}
							debugLookView.setLiveFeed(liveFeed);
							if (debugLookView != null) {
								debugLookView.updateCounts(giftCount, retryCount);
							}
							viewPager.setDebugView(debugLookView);
						}
						if ((liveFeed != null) && (TextUtils.equals(((BaseFeed) liveFeed).relateid, requestRelateId))) {
							if (loadingView != null) {
								loadingView.hide();
							}
							if (liveFeed.isPRoom && viewPager != null) {
								viewPager.setProomMode(true);
							}
							relateId = feed.relateid;
							anchorBean = liveFeed.author;
							// Without an author, nothing below runs: no dispatch, no sync
							// registration, no playback.
							if (anchorBean == null) {
								return;
							}
							ActivityUtils.relateId = relateId;
							// Falls back to userid when uid is empty.
							ActivityUtils.anchorUid = (TextUtils.isEmpty(anchorBean.uid) ? anchorBean.userid : anchorBean.uid);
							// A feed whose type is not 1 is not set up as a room. The first load
							// plays it with scrolling locked; later loads remove the page.
							if (feed.type != 1) {
								if (isFirstFeedLoad) {
									playFeedInView(((BaseFeed) liveFeed).relateid, liveFeed, anchorBean, true);
									if (viewPager != null) {
										viewPager.setCanScroll(false);
									}
								} else {
									removeCurrentFeed(isUpDown);
								}
								return;
							}
							// The first-load flag is cleared only once a type 1 feed is accepted.
							isFirstFeedLoad = false;
							if ((modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
								modeDispatch.getLayoutDispatch().setDispatchChannelInfo(dispatchChannelInfo);
								modeDispatch.getLayoutDispatch().setLiveFeed(liveFeed);
							}
							dataSupport.requestPocket(anchorBean.getUid());
							FansGroupManager.getInstance().update(anchorBean.getUid());
							WatchHistoryManager.getInstance().addHistory(requestRelateId, anchorBean.getUid(), ((BaseFocusFeed) liveFeed).title);
							ChatJsonUtils.saveAuthor(requestRelateId, anchorBean);
							if (playView != null) {
								playView.setH5WatchVisibility(false, gameMode);
								playView.resetViews();
							}
							isPrivacy = liveFeed.isPrivacy();
							if (liveFeed.privacy_info != null) {
								isLinkForced = liveFeed.privacy_info.isAuthorized();
							}
							// A private room joins and starts chat push only when authorized;
							// otherwise the secret-live view is shown. Other rooms join only when
							// relay info exists.
							if (isPrivacy) {
								if (isLinkForced) {
									if (liveFeed.relay != null) {
										updateRoomState(isPrivacy, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, isUpDown, false);
									}

									if (chatPushSupport != null) {
										chatPushSupport.start();
									}
								} else {
									showSecretLive(liveFeed);
								}
							} else if (liveFeed.relay != null) {
								updateRoomState(isPrivacy, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, isUpDown, false);
							}

							// A paused live stops playback and shows the pause text, unless a room
							// switch is in progress. In portrait it also posts 21001 after one
							// second.
							if (liveFeed.isPaused()) {
								LogManager.getInstance().d("WatchesActivitygetFeedInfoSuccess() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
								if (playView != null) {
									playView.stopPlay();
								}
								if ((loadingView != null) && (!isSwitchingRoom)) {
									loadingView.showText(StringUtils.getString(R.string.as9));
									loadingView.isPauseShowing = true;
									if ((rotateHelper != null) && (!rotateHelper.isLandscape())) {
										handler.sendEmptyMessageDelayed(21001, 1000L);
									}
								}
							}
							applyFuncSwitch();
							// Sync keys are registered per relateId. Link and PK keys are
							// registered only outside public rooms.
							if (!TextUtils.isEmpty(relateId)) {
								MultiSyncPull.Companion companion = MultiSyncPull.Companion;
								companion.getInstance().register("h5_wan", relateId, 0L);
								companion.getInstance().register("room_notice", relateId, 0L);
								companion.getInstance().register("activity_icon", relateId, 0L);
								companion.getInstance().register("activity_icon_new", relateId, 0L);
								companion.getInstance().register("stream", relateId, 0L);
								companion.getInstance().register("lottery_v2", relateId, 0L);
								companion.getInstance().register("battle_report_update_rank_v2", relateId, 0L);
								companion.getInstance().register("buttonStatus", relateId, 0L);
								companion.getInstance().register("room_h5", relateId, 0L);
								companion.getInstance().register("live_info", relateId, 0L);
								companion.getInstance().register("outlayGift", relateId, 0L);
								if (!ProomStateGetter.getInstance().isProom()) {
									companion.getInstance().register("link_pk", relateId, 0L);
									companion.getInstance().register("link_pk_topic", relateId, 0L);
									companion.getInstance().register("link_pk_game", relateId, 0L);
									companion.getInstance().register("link", relateId, 0L);
									companion.getInstance().register("link_mic", relateId, 0L);
									companion.getInstance().register("compat", relateId, 0L);
									companion.getInstance().register("live_layout", relateId, 0L);
									companion.getInstance().register("live_link", relateId, 0L);
									companion.getInstance().register("live_game", relateId, 0L);
									companion.getInstance().register("imageOccupy", relateId, 0L);
								}
							}
							String currentUid = anchorBean != null ? anchorBean.getUid() : "";
							// Author-scoped keys use the anchor uid, not the relateId.
							if (!TextUtils.isEmpty(currentUid)) {
								MultiSyncPull.Companion companion = MultiSyncPull.Companion;
								companion.getInstance().register("buff_price", currentUid, 0L);
								companion.getInstance().register("club_task_target", currentUid, 0L);
								companion.getInstance().register("gift_extra_config", currentUid, 0L);
							}
							// Public-room keys use the public room id. p_naming is skipped for
							// party rooms.
							if (ProomStateGetter.getInstance().isProom()) {
								String publicRoomId = liveFeed.publicroom;
								if (!TextUtils.isEmpty(publicRoomId)) {
									MultiSyncPull.Companion companion = MultiSyncPull.Companion;
									companion.getInstance().register("p_room", publicRoomId, 0L);
									companion.getInstance().register("p_setting", publicRoomId, 0L);
									companion.getInstance().register("p_layout", publicRoomId, 0L);
									companion.getInstance().register("p_user", publicRoomId, 0L);
									companion.getInstance().register("p_game", publicRoomId, 0L);
									companion.getInstance().register("p_rank_user2author", publicRoomId, 0L);
									companion.getInstance().register("p_boss", publicRoomId, 0L);
									companion.getInstance().register("p_t_score_beans_day", publicRoomId, 0L);
									companion.getInstance().register("p_income", publicRoomId, 0L);
									companion.getInstance().register("p_avatar_frame", publicRoomId, 0L);
									if (liveFeed != null && !liveFeed.isPartyRoom()) {
										companion.getInstance().register("p_naming", publicRoomId, 0L);
									}
								}

							}
							// The first pull happens after every register call, so it covers all
							// keys before the loop starts.
							MultiSyncPull.Companion companion = MultiSyncPull.Companion;
							companion.getInstance().pull();
							companion.getInstance().startLoop();
							linkWatchWrapper.applyLinkFeed(liveFeed);
							if ((playView != null) && (playView.popularityView != null)) {
								playView.popularityView.updateHeat(feed.current_heat, feed.highest_heat);
							}
						} else {
							LogManager.getInstance().i("proom", "watch getFeedInfo, success, not same mLiveFeed.relateid:" + ((BaseFeed) liveFeed).relateid + ", relateId:" + requestRelateId + ", mLiveFeed.isPRoom:" + liveFeed.isPRoom);
						}
					} else {
						// Switching into a public-room layout: the current room is released before
						// liveFeed is replaced. Relay details are cached, and play restarts with
						// no delay.
						ProomStateGetter.getInstance().setProom(true);
						releaseCurrentRoom();
						liveFeed = tempLiveFeed;
						liveFeed.isPRoom = true;
						relateId = tempLiveFeed.relateid;
						if (liveFeed.relay != null) {
							relayChannel = liveFeed.relay.channel;
							relayUsign = liveFeed.relay.getUsign();
						}
						startPlayDelayed(0, 0);
					}
				} else {
					// A feed that is not a LiveFeed is played directly as a first load.
					playFeedInView(feed.relateid, feed, feed.author, true);
				}
			}
		});
		dataSupport.setOnGetPocketListener(new DataSupport.OnGetPocketListener() {
			@Override
			public void onPocketFailed(int result, String idx, String reason) {
				getFragmentActivity();
				if (WatchesListActivity.this == null) {
					return;
				}
				getFragmentActivity();
				if (isFinishing()) {
					return;
				}
				if ((modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null) && (isForeground)) {
					modeDispatch.getLayoutDispatch().onPocketResult(reason, null);
				}
			}

			@Override
			public void onPocketSuccess(String idx, JSONObject json) {
				getFragmentActivity();
				if (WatchesListActivity.this == null) {
					return;
				}
				getFragmentActivity();
				if (isFinishing()) {
					return;
				}
				PocketBean pocketBean = null;
				// If the account cannot be parsed, the error is logged, pocketBean stays null and
				// nothing is forwarded.
				if (json.has("account")) {
					try {
						pocketBean = JSONUtils.fromJson(PocketBean.class, json.optString("account"));
					} catch (Exception e) {
						LogUtils.logException(e);
					}
				}
				// Only a pocket for the current anchor is applied. Replies for an earlier anchor
				// are ignored.
				if ((pocketBean != null) && (anchorBean != null) && (
						TextUtils.equals(pocketBean.uid, anchorBean.getUid()))) {
					if ((modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
						// The datetime is formatted as yyyyMMdd and read as an eight-digit long.
						// If parsing fails, GiftConstant.DEFAULT_DATE_VALUE is used.
						long date = NumberUtils.parseLong(TimeUtils.convertDate(pocketBean.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_DATE_VALUE);
						modeDispatch.getLayoutDispatch().setIncome(date, pocketBean.getIncome());
						modeDispatch.getLayoutDispatch().onPocketResult(idx, json);
					}
				}
			}
		});
		dataSupport.setOnLiveRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {
			@Override
			public void onLiveRoomConfig(LiveRoomConfigBean bean) {
				getFragmentActivity();
				if (WatchesListActivity.this == null) {
					return;
				}
				getFragmentActivity();
				if (isFinishing()) {
					return;
				}
				// A null config is ignored. User icons are prepared before the layout receives the
				// config.
				if (bean == null) {
					return;
				}
				bean.handleUserIcon();
				if ((modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
					modeDispatch.getLayoutDispatch().setLiveRoomConfig(bean);
				}
			}

			@Override
			public void onLiveRoomConfigFailed() {
			}
		});


		dataSupport.setOnTakeTagListener(new DataSupport.OnTakeTagListener() {
			@Override
			public void onTakeTagResult(String content, RequestTakeTag tag) {
				if ((!tag.result) && (modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
					modeDispatch.getLayoutDispatch().onTakeTagFailed();
				}
			}

			@Override
			public void onTakeTagCompleted(String content, RequestTakeTag tag) {
				// A failed completion is not reported while a caption fragment is on screen.
				if ((!tag.result) && (!hasCaptionFragment()) && (modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
					modeDispatch.getLayoutDispatch().onTakeTagCompleteFailed();
				}
			}

			@Override
			public void onTakeTagStart() {
			}

			@Override
			public void onTakeTagEnd() {
			}
		});

		chatPushSupport.setListener(new ChatPushSupport.ChatPushSupportListener() {
			@Override
			public void onGiftEffect(GiftEffectModel model, int switch3DCarGift) {
				if (faceuController != null) {
					faceuController.playGiftEffect(model, switch3DCarGift);
				}
			}

			@Override
			public void onGiftStop() {
				if (faceuController != null) {
					faceuController.stopGiftEffect();
				}
			}

			@Override
			public void onPushMessage(BasePushMessage msg) {
				if ((playView != null) && (playView.h5Group != null)) {
					playView.h5Group.onPushMessage(msg);
				}
			}

			@Override
			public void onPictorialTitle(String sn, GiftPictorialBean bean) {
				GiftTitleManager.getInstance().showPictorialTitle(sn, bean, playView.primaryGiftSubject);
			}

			@Override
			public void onSyncData(final ChatSyncBean chatSyncBean) {
				// Live info is applied for every sync. When a compat value is present, the
				// multi-PK group and layout dispatch do not receive this sync.
				final MultiSyncData syncData = chatSyncBean.syncData;
				if (syncData != null) {
					applyLiveInfo(syncData);
					SyncValue syncValue = syncData.get("compat");
					if (syncValue != null) {
						// Compat stream switching is skipped in game and public rooms; those only
						// log.
						if (!isGameLive() && !isPRoomLive()) {
							final LinkCompatBean linkCompatBean = syncValue.getObject(LinkCompatBean.class);
							LinkManager linkManager = getLinkWatchManager();
							if (linkManager != null && linkManager.isLinkAnchor()) {
								LivingLog.info("updateSyncpullCompat", "收到切合流push消息--我是连麦主播");
							} else {
								LivingLog.info("updateSyncpullCompat", "收到切合流push消息--我是看播");
							}
							if (linkCompatBean != null) {
								LinkCompatBean.LinkCompatData data = linkCompatBean.data;
								if (data != null) {
									CombineSnBean combineSnBean = data.combineSn;
									if (combineSnBean != null) {
										// The version check runs on the calling thread, and the
										// switch itself runs on the main thread.
										final boolean versionMatched = Utils.checkVersion(combineSnBean.android, "7.7.8.1087");
										ThreadUtils.runOnMain(new Runnable() {
											@Override
											public void run() {
												CombineSnBean combineSnBean = linkCompatBean.data.combineSn;
												handleCompatSwitch(versionMatched, combineSnBean.sn, combineSnBean.usign, combineSnBean.channel, chatSyncBean.roomId);
											}
										});
									}

								}

							}

						} else {
							if (isGameLive()) {
								LivingLog.info("updateSyncpullCompat", "收到切合流push消息--当前直播间是游戏直播间");
							} else if (isPRoomLive()) {
								LivingLog.info("updateSyncpullCompat", "收到切合流push消息--当前直播间是公共房");
							}
						}

					} else {
						ThreadUtils.runOnMain(new Runnable() {
							@Override
							public void run() {
								if (playView != null && playView.multiPkGroup != null) {
									playView.multiPkGroup.onSyncData(syncData, WatchesListActivity.this);
								}
								if ((modeDispatch != null) && (modeDispatch.getLayoutDispatch() != null)) {
									modeDispatch.getLayoutDispatch().onSyncData(syncData);
								}
							}
						});
					}
				}
			}

			@Override
			public <T extends KnightGroupBusBeanGetter> void onKnightGroup(T bean) {
				playView.setKnightGroupDisplay(bean);
			}

			@Override
			public void onPlayViewVisible(boolean visible) {
				setPlayViewVisible(visible);
			}

			@Override
			public boolean onLianmaiLayout(LiveMicLayoutBean bean) {
				return switchToPublicRoom(bean);
			}

			@Override
			public void onPkDialog(LinkPkGetPkInfoBean bean) {
				if (finishFlag) {
					return;
				}
				if (!TextUtils.isEmpty(bean.dialog) && pkViewsGroup != null) {
					pkViewsGroup.showPkDialog(bean.dialog);
				}
			}

			@Override
			public void onGoodsDue(final GoodsDueBean dueBean) {
				// Only due notices for the current room and the signed-in user are shown.
				if (TextUtils.equals(dueBean.relateId, relateId) && TextUtils.equals(dueBean.uid, UserUtilsLite.getUserId())) {
					if ((playView == null) || (playView.popupTips == null)) {
						return;
					}

					int type = dueBean.type;
					switch (type) {
						case 1:
							playView.popupTips.showExpiringTip(playView, dueBean.text);
							break;
						case 2:
							// Orientation 2 is landscape. The expired tip appears only in
							// portrait, outside game mode.
							if ((getResources().getConfiguration().orientation != 2) && (!gameMode)) {
								playView.popupTips.showExpiredTip(playView, dueBean.text);
							}
							break;
						case 3:
							// The guard tip needs a quiet screen: no PK, no link layout, no popup,
							// no linking, and not a special feed.
							if ((!isPkMode()) && (modeDispatch != null) && (!modeDispatch.isLinkLayout())
									&& playView != null
									&& !playView.isShowingPopup() && !playView.isLinking()
									&& liveFeed != null && !liveFeed.isSpecial()) {
								JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
									@Override
									public void onComplete(Object o) {
										showGuardTips(dueBean.text);
									}
								});
							}
							break;
						default:
							break;
					}
				}
			}


			@Override
			public void onLinkMicLayoutChanged(LiveMicLayoutBean bean) {
				onLinkMicLayout(bean);
			}

			@Override
			public void onGiftExtraUpdate() {
				if (playView.primaryGiftSubject != null) {
					playView.primaryGiftSubject.post(GiftEvent.create(GiftEvent.TYPE.UPDATE_GIFT_EXTRA, "watchesListActivity-updateGiftExtra"));
				}
			}

			@Override
			public void onCaptionGroups(List<CaptionGroup> captionGroups) {
				// At most one caption fragment, found by its tag, and only for a feed that has a
				// relateId.
				if ((getSupportFragmentManager().findFragmentByTag("CaptionFragment") == null) && (liveFeed != null) && (
						!TextUtils.isEmpty(((BaseFeed) liveFeed).relateid))) {
					EventBusManager.getInstance().getBus().post(new CloseActivityEvent(true));
					if (playView != null) {
						playView.hideForCaption(gameMode);
					}
					CaptionFragment captionFragment = CaptionFragment.newInstance(((BaseFeed) liveFeed).relateid, captionGroups, true, true, false);

					FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
					localFragmentTransaction.add(captionFragment, "CaptionFragment");
					localFragmentTransaction.i();
				}
			}
		});
		dataSupport.setOnGetHistoryMessagesListener(new DataSupport.OnGetHistoryMessagesListener() {
			@Override
			public void onHistoryLoaded(String relateid, List<ChatMsg> chatMsgs) {
				// History for any room other than the current one is discarded.
				if ((TextUtils.equals(relateId, relateid)) && (chatPushSupport != null)) {
					chatPushSupport.addHistoryMessages(chatMsgs);
				}
			}
		});

		dataSupport.setOnShopOwnerListener(new DataSupport.OnShopOwnerListener() {

		});
		getContext();
		int networkState = HttpUtilsLite.getNetworkType(this);
		// A state of 0 also sets needReconnect; the other listed states only show a toast.
		if (networkState == 0) {
			needReconnect = true;
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.atm));
		} else if (networkState == 5) {
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.arf));
		} else if (networkState == 2) {
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.atm));
		} else if (networkState == 3) {
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.arf));
		}


		//监听网络
		NetworkStateManager.getInstance().register(this);
		PartyRoomOrderManager.Companion.getInstance().setLinkStatusGetter(linkStatusGetter);

		seiManager = SeiManager.getInstance();
		seiManager.setDispatchSei(new SeiManager.DispatchSei() {
			@Override
			public void onSeiDispatched(int type, @Nullable SeiBean baseSei) {
				// Only SEI type 1 is handled. It is stored in seiBean before it is processed.
				if (type == 1) {
					LivingLog.debug("sei", String.format("SeiConstant.SEI_TYPE_AUDIO"));
					seiBean = baseSei;
					handleAudioLiveSei(seiBean);

				}
			}
		});
		// Created last, once the render view and the SEI manager it depends on both exist.
		faceuGameManager = new FaceuGameManager();
		faceuGameManager.setRenderView(videoRenderView);
		faceuGameManager.setSeiManager(seiManager);
		faceuGameManager.setListener(faceuGameListener);
	}

}
