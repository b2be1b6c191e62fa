package com.bralefen.live;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomBottomDialog;
import com.bralefen.dialog.ktv.DiangeSaveDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.widgets.PopularityAnimView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
	ViewGroup contentContainer;
	public ViewGroup rootView;
	private boolean stateFlag;
	private String extraText;
	private int stateCode;
	private int currentZoom;
	private Set<Integer> blockedUserIds2 = new HashSet<>();
	/**
	 * 视图闪烁管理
	 */
	private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
	/**
	 * 直播房间请求管理
	 */
	private LivingRoomRequestManager roomRequestManager = null;
	/**
	 * 弹幕帮助类
	 */
	private CommentSetHelper commentSetHelper = null;
	/**
	 * BUFF礼物管理类
	 */
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

	private LiveControlListener controlListener = null;

	HorizontalUserListRecyclerView userListView;

	/**
	 * 礼物管理器
	 */
	GiftGroup giftGroup;

	public OnControlListener onControlListener;

	private LiveAnnouncementManager announcementManager;
	private Provider<Object, Notice> noticeProvider;

	public HotTipNoticeView hotTipNotice;
	public AuthorRankChangeView authorRankChangeView;
	public ActiveNoticeView activeNotice;
	public ExceedRankNoticeView exceedRankNotice;
	public LiveAnnouncementView announcementView;

	private LargeSubtitleManager largeSubtitleManager;

	private LiveContainerLayout containerLayout;
	boolean flag = false;

	public boolean cameraFlag = false;

	RedPackageMessageView redPackageMessageView = null;

	private WorldGiftMessageView worldGiftMessageView = null;

	private WorldRedPacketItemBean worldRedPacketItem = null;
	private boolean isLandscape = false;
	HostFocusView hostFocusView;
	LiveNoticeView liveNoticeView;
	HostBackpackView hostBackpackView;
	private LiveBottomView bottomView;
	private LiveBattleReportBoardManager battleReportBoardManager;
	private ILiveFaceu liveFaceu;
	private PopularityAnimView popularityAnimView;
	private SharePopupMenu sharePopupMenu;
	public VoteSurface voteSurface;
	private GestureDetector gestureDetector;

	private Set<String> blockedStrings = new HashSet<>();
	private LiveMonitorView monitorView;

	private RenqiRedPacketInfo renqiRedPacketInfo;
	public LiveRoomSubscript roomSubscript;
	private LiveUIHideControl uiHideControl;
	RelativeLayout bottomLayout;
	private boolean isBuffPlaying = false;
	private ViewGroup topContainer;
	private ViewGroup middleContainer;
	private ViewGroup bottomContainer;

	private GuardManager guardManager;
	private GuardPendantView guardPendantView;
	private Animation inAnimation;
	private Animation hideAnimation;
	public final String liveId;
	public String roomId;
	final List<AuchorBean> audienceList;

	Button actionButton;
	private BackpackView.BackpackUseListener backpackUseListener;
	private ListComparator listComparator;
	private boolean isMusicLive = false;
	private List<Long> timestampList;
	private boolean isDestroyed;
	private boolean isOpenState = false;
	private boolean isGuardPendantShown;
	private boolean isAboveMarshmallow;
	private boolean actionButtonHidden;
	int pendingCount;
	long cachedGiftDay;
	public MusicSelectedListener musicSelectedListener;

	private void refreshBottomButtons(boolean pressed) {
		// This is recomputed on every call and is true only when not pressed and running on API 23
		// or higher.
		isAboveMarshmallow = !pressed && (Build.VERSION.SDK_INT >= 23);
		if (pressed) {
			bottomView.setAltButtonVisible(false);
			bottomView.setMainButtonVisible(false);
			if (actionButton != null) {
				actionButton.setVisibility(View.GONE);
			}
		} else {
			if (isLandscape) {
				if (bottomView != null) {
					bottomView.setMainButtonVisible(true);
					bottomView.setAltButtonVisible(false);
				}
			} else {
				// In portrait, when neither a buff nor anchor PK is running, API 23+ shows the
				// alternate button and older devices show the main one. Otherwise both keep their
				// current state.
				if (!isBuffPlaying && !isAnchorPkMode()) {
					if (isAboveMarshmallow) {
						bottomView.setAltButtonVisible(true);
						bottomView.setMainButtonVisible(false);
					} else {
						bottomView.setAltButtonVisible(false);
						bottomView.setMainButtonVisible(true);
					}
				}
				// The action button is only made visible here, while a buff plays, it has not been
				// hidden, on API 23+, and outside music live. It is never hidden on this path.
				if (isBuffPlaying && !actionButtonHidden) {
					if (isAboveMarshmallow) {
						if (actionButton != null && (!isMusicLive)) {
							actionButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	MusicLiveMenu musicLiveMenu;
	Timer timer;

	private void saveGiftDay(long day, long tsOffset) {
		// A newer day replaces the cached value even when it is smaller, which resets the running
		// total. On the same day the value only grows, and an older day is ignored. Example:
		// cached day 5 with 300, then day 5 with 200 keeps 300, and day 6 with 10 shows 10.
		if (day > GiftConstant.giftDay) {
			GiftConstant.giftDay = day;
			LogManager.getInstance().writeLog("gift day = today:" + day + " - cacheday:" + GiftConstant.giftDay);
			cachedGiftDay = tsOffset;
			hostFocusView.setGiftValue("" + cachedGiftDay);
		} else if (day == GiftConstant.giftDay) {
			if (tsOffset >= cachedGiftDay) {
				cachedGiftDay = tsOffset;
				hostFocusView.setGiftValue("" + cachedGiftDay);
			}
		}
	}


	private void updateAudienceList(List<AuchorBean> list) {
		// Guests (isYouke) and the host, whose uid equals liveId, are left out. Duplicates are
		// dropped through AuchorBean equality. The list argument must not be null.
		audienceList.clear();
		for (AuchorBean auchorBean : list) {

			if (auchorBean.isYouke) {
				continue;
			}
			if (TextUtils.equals(auchorBean.getUid(), liveId)) {
				continue;
			}
			if (!audienceList.contains(auchorBean)) {
				audienceList.add(auchorBean);
			}
		}
		sortAnchorList();
	}

	private void initGestureAndTouch() {
		// The fling threshold is 15% of the screen width, e.g. 162 px on a 1080 px wide screen.
		final int distances = (int) (DisplayUtils.getScreenWidth() * 0.15f);
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (isBuffPlaying) {
					return false;
				}
				if (uiHideControl.isLocked()) {
					return false;
				}
				if (e1 != null && e2 != null) {
					int mWidth = (int) (e2.getX() - e1.getX());
					// The horizontal travel must pass the threshold and the horizontal speed must
					// outweigh the vertical one. The direction comes from velocityX, so only a
					// right-to-left fling opens the tools dialog.
					if (Math.abs(mWidth) > distances && Math.abs(velocityX) > Math.abs(velocityY)) {
						if (velocityX <= 0) {
							showCommonToolsDialog();
							return true;
						}
					}
				}
				return false;
			}
		});
		contentContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While controls can be shown, the event is passed through untouched.
				if(canShowControl()){
					return false;
				}
				int action = event.getActionMasked();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A second finger clears this flag, so the rest of that gesture is kept
						// from the detector even after it drops back to one finger. Only the next
						// ACTION_DOWN sets it again.
						isGuardPendantShown = true;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						isGuardPendantShown = false;

						break;
				}

				if (event.getPointerCount() == 1) {
					if (isGuardPendantShown) {
						gestureDetector.onTouchEvent(event);
						return true;
					}
				} else if (event.getPointerCount() == 2) {
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Inserts the value into the descending list when it lands among the first five.
	 */
	private boolean insertTopRank(long temp) {
		// The index becomes the first position holding a smaller value, or the list size when none
		// is smaller, so equal values keep their place ahead of the new one. An empty list gives
		// index 0 and always inserts. Example: [9, 7, 4] with 8 gives index 1 and [9, 8, 7, 4];
		// six entries all at least as large give index 6 and return false. The list is never
		// trimmed, so entries pushed past the fifth place stay in it.
		int index = 0;
		int len = timestampList.size();
		for (int i = 0; i < len; i++) {
			if (timestampList.get(i) < temp) {
				index = i;
				break;
			} else {
				index = len;
			}
		}
		if (index < 5) {
			timestampList.add(index, temp);
			return true;
		}
		return false;
	}

	private void initGiftGroup() {
		giftGroup = new GiftGroup(true, rootView, voteSurface, this);

		giftGroup.setCaptureCallback(this);

		giftGroup.setBigGiftEnabled(true);
		giftGroup.setBigGiftAutoPlay(true);
		// The wrapper listener is attached only if controlListener is already set at this point,
		// so it must be assigned before this runs.
		if (controlListener != null) {
			giftGroup.setBigGiftWrapperListener(this);
		}

		giftGroup.setBroadcastListener(new GiftBroadcastListener() {
			@Override
			public void getRootLocation(int[] location) {
				ViewGroup root = rootView;
				if (root != null) {
					root.getLocationOnScreen(location);
				}
			}

			@Override
			public Rect getViewRect(String keyname) {
				return onControlListener != null
						? onControlListener.getViewRect(keyname) : null;
			}
		});
		// isDestroyed takes the gift switch preference here.
		isDestroyed = PreferenceManager.isGiftSwitchOn();
		if (isLandscape) {
			giftGroup.updateLayout(isLandscape, false, isLandscape, false);
			giftGroup.setBigGiftRunning(isLandscape);
		}
		guardManager = new GuardManager(getActivity(), guardPendantView);
		guardManager.setRoomId(UserUtilsLite.getUserId());
		guardManager.setLiveId(roomId);
	}

	private void setNoticeEnabled(boolean enabled) {
		// Both targets may still be null before setup, so each is checked separately.
		if (noticeProvider != null) {
			noticeProvider.setEnabled(enabled);
		}
		if (announcementManager != null) {
			announcementManager.setEnabled(enabled);
		}
	}

	private void initLiveContainer() {
		containerLayout = (LiveContainerLayout) rootView.findViewById(R.id.cu1);
		if (isLandscape) {
			containerLayout.setLandscape(true);
			containerLayout.updateLayout();
		}


		containerLayout.setMode(0);
		containerLayout.setTopOffset(getResources().getDimensionPixelSize(R.dimen.tq));

		largeSubtitleManager = new LargeSubtitleManager(this);

		containerLayout.setZoomListener(new LiveContainerLayout.ZoomListener() {
			@Override
			public void onZoom(double rate) {

				LivingLog.debug("LiveFragment", "onZoom:rate:" + rate + "m_delegate:" + String.valueOf(controlListener));

				if (controlListener != null) {
					if (isZoomBlocked()) {
						return;
					}

					boolean zoomable = controlListener.isZoomSupported();
					boolean isUseFrontCamera = controlListener.isFrontCamera();
					LivingLog.debug("LiveFragment", "isZoomSupported:" + zoomable + "isUseFrontCamera:" + isUseFrontCamera);

					// Zoom only applies to a camera that supports it and is not the front one.
					// Each callback moves one step, whatever the size of the rate.
					if (zoomable && !isUseFrontCamera) {
						int curZoom = controlListener.getZoom();
						int maxZoom = controlListener.getMaxZoom();
						LivingLog.debug("LiveFragment", "onZoom:maxZoom:" + maxZoom + "curZoom:" + curZoom);

						// A rate of exactly 1.0 counts as zooming out.
						if (rate > 1.0) {//放大
							LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + "放大");
							if (curZoom >= maxZoom) {
								return;
							}
							curZoom++;
						} else {//缩小
							LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + "缩小");
							// The zoom is held in the range 1 to maxZoom. currentZoom changes only
							// when the camera accepts the new value.
							if (curZoom <= 1) {
								return;
							}
							curZoom--;
						}

						boolean zoomSuccess = controlListener.setZoom(curZoom);
						if (zoomSuccess) {
							currentZoom = curZoom;
						}
						LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + zoomSuccess);
					}

				}
			}
		});

	}

	private void toggleRedPacketView(boolean show) {
		if (bottomLayout != null) {
			if (show) {
				// Any running in or out animation is cleared first so the new one starts from a
				// known state.
				bottomLayout.clearAnimation();
				bottomLayout.startAnimation(inAnimation);
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.clearAnimation();
				bottomLayout.startAnimation(hideAnimation);
				bottomLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateRedPacket(WorldRedPacketItemBean item) {
		worldRedPacketItem = item;
		// A missing or expired packet, or any status other than 1, hides the subscript and clears
		// the stored item.
		if (item == null || item.isExpire() || item.status != 1) {
			worldRedPacketItem = null;
			roomSubscript.hide();
		} else {
			roomSubscript.show();
			roomSubscript.setContentVisible(!uiHideControl.isHidden());
			// The amount is divided by 10000 with integer division, e.g. 25000 shows as 2.
			roomSubscript.redPacketView.setTitle(StringUtils.getString(R.string.bw6, String.valueOf(item.amount / 10000L)));
			roomSubscript.redPacketView.setTitle(StringUtils.getString(R.string.bw6, String.valueOf(item.amount / 10000L)));
			long time = item.getOpenTimeOffset();
			// A non-positive offset means the packet is open now. The code is shown only once per
			// ts_id, while WorldRedPackageManager does not report it as opened.
			if (time <= 0) {
				roomSubscript.redPacketView.setStatusText(StringUtils.getString(R.string.bw4));
				if (!WorldRedPackageManager.getInstance().isOpened(item.ts_id)) {
					showWorldRedPacketCode(item.guid, item.ts_id);
				}
			} else {
				roomSubscript.redPacketView.setStatusText(StringUtils.getString(R.string.bw8, String.valueOf(time)));
			}
		}
	}

	private void showMonitorView(String message) {
		try {
			if (TextUtils.isEmpty(message)) {
				return;
			}
			// The monitor appears only when the preference equals 1. Any earlier monitor view is
			// removed first, so at most one is attached.
			if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LIVE_MONITOR, 0) == 1) {
				if (monitorView != null && rootView != null) {
					rootView.removeView(monitorView);
				}
				if (getActivity() == null || rootView == null) {
					return;
				}
				monitorView = new LiveMonitorView(getActivity());
				monitorView.setMessage(message);
				monitorView.startMonitor();
				rootView.addView(monitorView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showChooseBackgroundDialog() {
		// The fragment is the default listener when none was assigned.
		if (backgroundListener == null) {
			backgroundListener = this;
		}
		if (roomId == null) {
			return;
		}
		// The dialog is built once, with the roomId and roomBackground current at that time. Later
		// calls reuse it.
		if (backgroundsDialog == null) {
			backgroundsDialog = PLiveChooseBackgroundsDialog.Companion.newInstance(getActivity(), roomId,
					backgroundListener, roomBackground);
		}
		backgroundsDialog.show();
	}

	private PRoomBackgroundBean roomBackground;
	private PLiveChooseBackgroundsDialog backgroundsDialog;
	public PLiveChooseBackgroundListener backgroundListener;

	private void initNoticeViews(View root) {
		hotTipNotice = (HotTipNoticeView) root.findViewById(R.id.c5r);
		authorRankChangeView = (AuthorRankChangeView) root.findViewById(R.id.c5m);
		worldGiftMessageView = (WorldGiftMessageView) root.findViewById(R.id.c65);
		announcementView = (LiveAnnouncementView) root.findViewById(R.id.c5t);
		redPackageMessageView = (RedPackageMessageView) root.findViewById(R.id.c5w);
		activeNotice = (ActiveNoticeView) root.findViewById(R.id.de);
		exceedRankNotice = (ExceedRankNoticeView) root.findViewById(R.id.aea);
		authorRankChangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authorRankChangeView.currentNotice != null && authorRankChangeView.currentNotice.sender != null) {
					openAuthorProfile(authorRankChangeView.currentNotice.sender);
				}
			}
		});
		worldGiftMessageView.setLandscape(isLandscape);
		redPackageMessageView.setLandscape(isLandscape);
		hotTipNotice.setLandscape(isLandscape);
		authorRankChangeView.setLandscape(isLandscape);
		announcementView.setLandscape(isLandscape);
		activeNotice.setLandscape(isLandscape);
		exceedRankNotice.setLandscape(isLandscape);
		List noticeViews = new ArrayList<>();
		noticeViews.add(hotTipNotice);
		noticeViews.add(authorRankChangeView);
		noticeViews.add(worldGiftMessageView);
		noticeViews.add(redPackageMessageView);
		noticeViews.add(announcementView);
		noticeViews.add(activeNotice);
		noticeViews.add(exceedRankNotice);
		// noticeProvider must already exist here, because it is used without a null check. All
		// notice views get their orientation before being handed to the consumer.
		AnimatorConsumer consumer = new AnimatorConsumer<>(noticeViews, noticeProvider);
		noticeProvider.setConsumer(consumer);

		announcementManager = new LiveAnnouncementManager(noticeProvider);
		announcementManager.setActive(true);
		announcementView.setAnnouncementManager(announcementManager);
	}

	private void refreshComments(boolean force) {
		commentSetHelper.refresh();
	}

	private void setupSharePopup(String shareId,String defaultRedPkgDeclaration,boolean forceNotRedPkg,WorldRedPacketItemBean redPacket) {
		// The menu and its listeners are created only once. Later calls only reconfigure it.
		if (sharePopupMenu == null) {
			sharePopupMenu = new SharePopupMenu(getActivity());
			sharePopupMenu.setDismissListener(this);
			sharePopupMenu.setActionCallBack(this);
		}

		// Nothing is configured without a controlListener. The menu then keeps its previous
		// settings.
		if (controlListener != null) {
			if (TextUtils.isEmpty(shareId)) {
				shareId = controlListener.getShareId();
			}
			String shareData = "";
			String shareDesc = controlListener.getShareDesc();
			if(!TextUtils.isEmpty(shareDesc)){
				shareDesc=StringUtils.formatShareText(shareDesc);
			}
			shareData = shareDesc;
			sharePopupMenu.setFrom(true, 0);
			sharePopupMenu.setGroupShare(roomId);
			sharePopupMenu.setLiveShare(liveId, roomId, shareDesc, null,
					shareId, true, UserUtilsLite.getUserName(), shareData, CreateAuthorBeanHelper.create(false));
			sharePopupMenu.setAuthorInfo(liveId, "live_play_anchor", "live");
			sharePopupMenu.setLandscapeFlag(isLandscape);
			// Priority: a world red packet (the stored item before the argument) unless
			// forceNotRedPkg is set, then a renqi packet, otherwise an empty tsId. redPacket is
			// non-null whenever the stored item is null in this branch.
			if (!forceNotRedPkg&& (worldRedPacketItem != null||redPacket!=null)) {
				String titleText = StringUtils.getString(R.string.aua);
				// A non-empty caller text replaces the default title.
				if (!TextUtils.isEmpty(defaultRedPkgDeclaration)) {
					titleText=defaultRedPkgDeclaration;
				}
				String text = StringUtils.getString(R.string.ayl);
				if(worldRedPacketItem!=null){
					sharePopupMenu.setTsId(worldRedPacketItem.ts_id);
				}else{
					sharePopupMenu.setTsId(redPacket.ts_id);
				}
				sharePopupMenu.setYearbagShare(titleText, text, liveId, worldRedPacketItem != null ? worldRedPacketItem.ts_id : redPacket.ts_id);
			} else if (renqiRedPacketInfo != null) {
				String title = renqiRedPacketInfo.amount + StringUtils.getString(R.string.az8);
				String text = StringUtils.getString(R.string.aym, String.valueOf(renqiRedPacketInfo.amount));
				sharePopupMenu.setTsId(renqiRedPacketInfo.tsId);
				sharePopupMenu.setRedPacketShare(title, text);
			} else {
				sharePopupMenu.setTsId("");
			}
		}
	}

	/**
	 * 点歌开始
	 */
	private void requestSongDetail(AuchorBean anchor, int songid) {
		stopPkPlayback();
		// Both dialogs are created lazily once. The save listener is bound at creation time.
		if (bottomDialog == null) {
			bottomDialog = new CustomBottomDialog(getActivity());
			dianGeDialogListener = new DianGeDialogListener();
			bottomDialog.setDismissListener(dianGeDialogListener);
			bottomDialog.setConfirmText(StringUtils.getString(R.string.aw8));
			bottomDialog.setCancelText(StringUtils.getString(R.string.ax6));
		}
		if (diangeSaveDialog == null) {
			diangeSaveDialog = new DiangeSaveDialog(getActivity());
			diangeSaveDialog.setSaveListener(diangeSaveListener);
		}

		ModelRequestListener<Songs> request = new ModelRequestListener<Songs>() {
			@Override
			public void onFailure(HttpError error, int errno, String error2, Songs response) {
				// A failed lookup shows nothing to the user.
				if (getActivity() != null) {
					if (getActivity().isFinishing()) {
						return;
					}
				}
			}

			@Override
			public void onResponse(Songs response) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (response == null) {
					return;
				}
				if (response != null && response.song != null) {
					// With the music menu active, the song is offered for saving. Otherwise the
					// confirm dialog shows the anchor, singer and song name.
					if (musicLiveMenu != null && musicLiveMenu.isActive()) {
						diangeSaveDialog.setContent(StringUtils.getString(R.string.at3, anchor.getVerifiedName(), response.song.songname));
						diangeSaveListener.setSongs(response);
						diangeSaveDialog.show();
					} else {
						bottomDialog.setContent(StringUtils.getString(R.string.auj, anchor.getVerifiedName(), response.getFirstSingerName(), response.song.songname));
						dianGeDialogListener.setSong(response);
						bottomDialog.show();
					}
				}
			}

			@Override
			public void onAsyncResponse(Songs response) {

			}
		};
		HashMap parameters = new HashMap();
		// The song id is sent as the decimal string parameter musicid.
		parameters.put("musicid", songid + "");
		String reqUrl = HttpUtils.buildUrl(HttpConstant.MUSIC.SONG_DETAIL, parameters);
		ModelRequest request1 = new ModelRequest(0, reqUrl, request);
		HttpClient.addRequest(request1);
	}

	private DianGeDialogListener dianGeDialogListener;
	private CustomBottomDialog bottomDialog;
	private DiangeSaveDialog diangeSaveDialog;
	private DiangeSaveDialog.DiangeSaveListener diangeSaveListener;

}
