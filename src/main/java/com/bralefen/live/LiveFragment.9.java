package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lite.R;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkStartPrepareView;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

/**
 * Host-side live room fragment. It receives callbacks from chat, fly items, gifts, subtitles,
 * link-mic PK, sharing and the background dialog, and routes them to the views and managers it
 * holds. Most handlers return early when the related manager or view is still null.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler,
		WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
		MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener,
		AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener,
		MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
		LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
		LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener,
		ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
		LiveCommonToolsDialog.Listener {

	public final String liveId;

	public String roomId;
	private String lastRoomId;

	public IncomeView incomeView;
	private Dialog dialog;
	private ViewGroup bottomContainer;
	private LargeSubtitleManager largeSubtitleManager;
	public ViewGroup rootView;
	private LiveContainerLayout containerLayout;
	private ViewGroup floatContainer;
	private boolean isDestroyed;
	private LiveAudienceManager audienceManager;
	private LianmaiPkManager lianmaiPkManager;
	public AuthorRankChangeView authorRankChangeView;
	private String extraMessage;
	private IGiftShowListener giftShowListener;
	RelativeLayout bottomLayout;
	private LotterySettingManager lotterySettingManager;
	FlyView flyView;
	private TextureView textureView;
	private boolean isPreviewing;
	private SharePopupMenu sharePopupMenu;
	EditInputView inputView;
	public VoteSurface voteSurface;
	private LiveCommentAreaBlockDialog commentAreaBlockDialog;
	private RecorderGroup recorderGroup;
	public PLiveChooseBackgroundListener chooseBackgroundListener;
	HorizontalUserListRecyclerView userListView;
	private PRoomBackgroundBean roomBackground;
	UserListAdapter userListAdapter;
	private LiveBattleReportBoardManager battleReportBoardManager;
	public GradualLayout gradualLayout;
	private ChatManager chatManager;
	MsgSerialization msgSerialization;
	RedPacketManager redPacketManager;
	private TuhaoEnterView tuhaoEnterView;
	private CountdownFragNew.OnCountdownEndCallback countdownEndCallback;
	private ViewGroup middleContainer;
	private ViewGroup bottomContainer2;
	private ViewGroup topContainer;
	private LiveBottomView bottomView;
	private ILiveFaceu faceuManager;
	private LianmaiPkStartPrepareView pkStartPrepareView;
	public LianmaiPkBgView pkBgView;
	public LiveRoomSubscript roomSubscript;
	private GuardManager guardManager;
	private boolean isPaused;
	private LivingRoomRequestManager requestManager = null;
	private CommentSetHelper commentSetHelper = null;
	private LiveControlListener liveControlListener = null;
	private boolean isLinking = false;
	private boolean isLandscape = false;
	private boolean isMusicLive = false;
	private boolean isOpenState = false;
	private boolean isActionReady;
	WeakHandler weakHandler;
	private AtmosphereDragLayout atmosphereDragLayout;
	MusicLiveMenu musicLiveMenu;
	final List<AuchorBean> audienceList;
	private AtomicInteger lock;
	private Set<String> sentIds;
	private AtomicInteger retryCount;
	private List<Long> timestamps;
	private LinearLayout tipLayout;
	private TextView tipText;
	private LinearLayout floatingLayout;
	private TextView floatingText;
	private AtomicBoolean bigGiftPlaying;
	private AtomicBoolean bigGiftReset;
	private Object syncLock;
	boolean isPkPending;
	boolean linkMicEnabled;
	int comboCount;
	long cachedGiftDay;
	private RedPacketManager.RedPacketSendCallBack redPacketCallback;
	private boolean isEffectShowing;
	private PLiveChooseBackgroundsDialog backgroundsDialog;
	public OnControlListener onControlListener;
	private boolean isAnchorPk;
	private int lastViewerCount;
	private int lastFansCount;
	boolean hasShop;
	private boolean showPkViewWhilePending;
	private boolean bottomMode;

	public boolean isLiveStarted() {
		return isMusicLive;
	}

	@Override
	public void pauseLargeSubtitle() {
		// Does nothing when the subtitle is already showing or its manager has not been created.
		if (isLargeSubtitleShowing()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}

		largeSubtitleManager.showLargeSubtitle();
	}

	@Override
	public void onPkTimeUpdate(long timeLeft) {
		pkBgView.setPkTime(timeLeft);
	}

	public boolean isPkPrepared() {
		return pkStartPrepareView.isCountDownRunning();
	}

	public void showFloatingText(String text, int x, int y) {
		if (floatingText != null && getResources() != null && floatingText.getPaint() != null) {
			floatingText.setText(text);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatingText.getLayoutParams();

			if (lastViewerCount == 0) {
				lastViewerCount = getResources().getDimensionPixelSize(R.dimen.sr);
			}

			if (lastFansCount == 0) {
				lastFansCount = getResources().getDimensionPixelSize(R.dimen.ss);
			}

			// Zero in lastViewerCount and lastFansCount means the dimension has not been loaded
			// yet, so each is read from resources once and then reused. When the view has no
			// layout params, new ones get wrap-content width and the cached height.
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lastViewerCount);
			}

			// centre the text horizontally on x and vertically on y
			layoutParams.setMargins(x - (int) floatingText.getPaint().measureText(text) / 2 - lastFansCount, y - lastViewerCount / 2, 0, 0);
			// With text measuring 101.7px, x=300, lastFansCount=8, y=500 and lastViewerCount=40:
			// the width is truncated to 101 and halved to 50, giving left 300-50-8=242 and top
			// 500-20=480.
			floatingText.setLayoutParams(layoutParams);
			floatingText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnControlListener(OnControlListener onControlListener) {
		this.onControlListener = onControlListener;
	}

	@Override
	public void onChatItemClick(BaseChatText mChatText) {
		if (mChatText == null) {
			return;
		}
		// Type 9 only acts on a ChatMsg. A positive song id in portrait goes to the song request;
		// anything else opens the sender's card. Type 200 opens the sharer for ShareComeClick 1
		// and the clicked user for 2, and does nothing for any other value.
		switch (mChatText.type) {
			case 9:
				if (mChatText instanceof ChatMsg) {
					ChatMsg chatMsg = (ChatMsg) mChatText;
					if (chatMsg.songid > 0 && !isLandscape) {
						boolean linkMicOn = liveControlListener != null ? liveControlListener.isLinkMicOn() : false;
						// && binds tighter than ||, so this reads (isLinking && linkMicOn) ||
						// isControlEnabled(). An enabled control blocks the song request even when
						// not linking.
						if (isLinking && linkMicOn || isControlEnabled()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aur));
							return;
						}
						if (isFeatureDisabled()) {
							return;
						}
						// During music live a song request is refused with a toast instead of
						// being sent.
						if (isMusicLive) {
							ToastUtils.showToastRes(getActivity(), R.string.azh);
							return;
						}
						requestSongDetail(chatMsg.mAuthorBean, chatMsg.songid);
					} else {
						if (mChatText.mAuthorBean != null) {
							openAnchorDialog(mChatText.mAuthorBean.getUid(),
									mChatText.mAuthorBean.getDisplayUid(),
									mChatText.mAuthorBean.getVerifiedName(),
									mChatText.mAuthorBean);
						}
					}
				}
				break;
			case 200:
				if (mChatText instanceof ChatShareJoin) {
					ChatShareJoin chatShareJoin = (ChatShareJoin) mChatText;
					if (chatShareJoin.ShareComeClick == 1) {
						openAnchorDialog(chatShareJoin.mAuthorBean.getUid(),
								chatShareJoin.mAuthorBean.getDisplayUid(),
								chatShareJoin.mAuthorBean.getVerifiedName(),
								chatShareJoin.mAuthorBean);
					} else if (chatShareJoin.ShareComeClick == 2) {
						openAnchorDialog(chatShareJoin.mClickUser.getUid(),
								chatShareJoin.mClickUser.getDisplayUid(),
								chatShareJoin.mClickUser.getVerifiedName(),
								chatShareJoin.mClickUser);
					}
				}
				break;
			default:
				if (mChatText.mAuthorBean != null) {
					openAnchorDialog(mChatText.mAuthorBean.getUid(),
							mChatText.mAuthorBean.getDisplayUid(),
							mChatText.mAuthorBean.getVerifiedName(), mChatText.mAuthorBean);
				}
				break;
		}
	}

	public boolean isLotteryEnabled() {
		if (lotterySettingManager != null) {
			return lotterySettingManager.isEnabled();
		}
		return false;
	}

	/**
	 * The manager is built once, with the roomId current at that first call, so later roomId
	 * changes do not reach it. The send callback is set again on every open, so a replaced
	 * redPacketCallback takes effect.
	 */
	@Override
	public void openRedPacket() {
		EventAgentWrapper.onEvent(getActivity(), Events.RED_PACKET_CLICK);
		if (redPacketManager == null) {
			redPacketManager = new RedPacketManager(getActivity(), String.valueOf(roomId));
		}
		redPacketManager.setSendCallBack(redPacketCallback);
		redPacketManager.show(2);
	}

	@Override
	public long getLiveStartTime() {
		return this.cachedGiftDay;
	}

	@Override
	public void updatePkScore(int hostScore, int guestScore) {
		pkStartPrepareView.updateScore(hostScore, guestScore);
	}

	@Override
	public void onAudienceClicked(AuchorBean auchorBean) {
		if (auchorBean != null) {
			openAnchorDialog(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(),
					auchorBean);
		}
	}

	@Override
	public void onCountdownEnd() {
		isActionReady = true;
		if (countdownEndCallback != null) {
			countdownEndCallback.onCountdownEnd();
		}
		// Posting defers the start request until after startLive() below has returned.
		// isActionReady and the external countdown callback are both set before either runs.
		weakHandler.post(new Runnable() {
			@Override
			public void run() {
				requestStartLive(isMusicLive, true, lastRoomId, true);
			}
		});
		startLive();
	}

	@Override
	public void showLianmaiPkView() {
		if (isFeatureDisabled2()) {
			return;
		}

		// Adds the enter, fly, middle and gradual views to their containers. A second call adds
		// the same children again, and ViewGroup.addView throws when a child already has a parent.
		// Inserting flyView at index 13 requires bottomContainer to already hold at least 13
		// children.
		setContainerVisible(true);
		LiveLargeSubtitleView subtitleView = (LiveLargeSubtitleView) rootView.findViewById(R.id.bcv);
		subtitleView.setTouchIntercepted(false);
		subtitleView.setBackgroundColor(getResources().getColor(R.color.ny));
		subtitleView.clearViews();

		ViewGroup.LayoutParams enterParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.ht));
		topContainer.addView(tuhaoEnterView, enterParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.di));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (isLandscape) {
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kp);
		} else {
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ko);
		}

		bottomContainer.addView(flyView, 13, params);

		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		middleContainer.addView(bottomContainer2, params1);

		RelativeLayout.LayoutParams gradualParams = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.su),
				getResources().getDimensionPixelSize(R.dimen.fp));
		gradualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Landscape keeps the gradual layout 10dp above the bottom edge, and portrait keeps it
		// 50dp above. The left margin is 10dp and the right margin 60dp in both.
		if (isLandscape) {
			gradualParams.setMargins(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(60), DisplayUtils.dip2px(10));
		} else {
			gradualParams.setMargins(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(60), DisplayUtils.dip2px(50));
		}

		bottomLayout.addView(gradualLayout, gradualParams);
		gradualLayout.start();
	}

	@Override
	public void onFlyItemClick(View fromView, AuchorBean auchorBean) {
		EventAgentWrapper.onFlyViewClick(getActivity(), 1, roomId, liveId, auchorBean.uid);
		if (auchorBean != null) {
			openAnchorDialog(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean);
		}
	}

	@Override
	public void onGiftDateSelected(String selectedDate, String amount) {
		if (incomeView != null && !TextUtils.isEmpty(amount)) {
			// The date is parsed as yyyyMMdd, falling back to GiftConstant.DEFAULT_TIME. An
			// unparsable amount becomes 0. An empty amount or a missing incomeView skips the save.
			saveGiftDay(NumberUtils.parseLong(TimeUtils.parseTime(selectedDate, "yyyyMMdd"), GiftConstant.DEFAULT_TIME),
					NumberUtils.parseInt(amount, 0));
		}
	}

	@Override
	public void showContainer() {
		if (containerLayout2 != null) {
			containerLayout2.setVisibility(View.VISIBLE);
			if (containerLayout != null) {
				containerLayout.refresh();
			}
		}
	}

	@Override
	public void resumePk() {
		pkBgView.resume();
	}

	@Override
	public void showCommentBlockDialog() {
		if (commentAreaBlockDialog == null) {
			// isLandscape is captured when the dialog is first created and is not updated on later
			// shows.
			commentAreaBlockDialog = new LiveCommentAreaBlockDialog(getContext(), isLandscape, true);
		}

		commentAreaBlockDialog.show();
	}

	public void sendChatText(BaseChatText baseChatText) {
		if (baseChatText == null) {
			return;
		}

		if (chatManager != null) {
			chatManager.addChat(baseChatText);
		}
	}

	public boolean isLotteryStarted() {
		return lotterySettingManager != null && lotterySettingManager.isStarted();
	}

	@Override
	public void refreshBottomView() {
		if (bottomView != null) {
			bottomView.updateLayout(getContext(), isLandscape);
			bottomView.setMoreEnabled(false);
		}
	}

	public boolean isCommentSetEnabled() {
		if (commentSetHelper == null) {
			return false;
		}

		return commentSetHelper.isEnabled();
	}

	@Override
	public void playGiftEffect(GiftEffectModel effectModel, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int component) {
		if (faceuManager != null) {
			faceuManager.playGiftEffect(effectModel, callback, captureCallback, component);
		}
	}

	SecretLiveBean secretLiveBean;

	@Override
	public void setSecretLiveBean(SecretLiveBean secretLiveBean) {
		this.secretLiveBean = secretLiveBean;
	}

	// 商品相关逻辑
	boolean hasShelfButton;
	boolean isAudioOnly ;
	String authorShopUrl;
	/**
	 * Shop fields change only on a successful response that carries a data object. Errors and
	 * empty bodies keep the previous values. A missing shelfButton or status reads as 0, so its
	 * flag becomes false.
	 */
	public void requestShopInfo() {
		HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.Shop.SHOP_INFO, new JsonRequestListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
					return;
				}

				JSONObject data = response.optJSONObject("data");
				if (data == null) {
					return;
				}
				hasShelfButton = data.optInt("shelfButton") == 1;
				isAudioOnly = data.optInt("status") == 1;
				authorShopUrl = data.optString("authorShopUrl");
			}

			@Override
			public void onError(HttpError error, int errno, String errstr, JSONObject response) {
			}
		});
		// The author id sent is liveId.
		request.addGetParameter("authorId", liveId);
		HttpClient.addRequest(request);
	}

	@Override
	public boolean isPlayingPk() {
		return isFeatureDisabled2();
	}

	@Override
	public void showEditInput() {
		inputView.setInputVisible(true);
		inputView.setLandscape(isLandscape);
	}

	public void cancelRecording() {
		if (recorderGroup != null) {
			LivingLog.d("LiveFragment", "cancelRecording ");
			recorderGroup.checkRecordAllowed(getString(R.string.cai));
			recorderGroup.pauseRecordView();
		}
	}

	RelativeLayout containerLayout2;

	@Override
	public void onDialogDismiss() {
		// The dialog reference is dropped so the next open builds a new one. The background is
		// reset only if the dialog was still in the open state.
		backgroundsDialog = null;
		if (roomBackground != null && isOpenState) {
			resetRoomBackground();
		}

		isOpenState = false;
	}

	@Override
	public void exitLianmaiPk(boolean isAnchor) {
		LivingLog.d("LianmaiPkController", "主播端:exitLianmaiPk");
		if (isFeatureDisabled2()) {
			return;
		}
		if (recorderGroup != null) {
			recorderGroup.dismissLinkPkView();
		}

		// This undoes switchToLianmaiPk: it clears the float container, restores a zero margin and
		// leaves PK mode. Leaving PK mode is skipped while a PK is pending. The controller is
		// reset before the host callback hears of the exit.
		isAnchorPk = false;
		floatContainer.removeAllViews();
		roomSubscript.resetLayout();
		applyOrientation(0);

		if (!isPkPending) {
			switchLianmaiPkMode(true);
		}
		pkBgView.hide();

		getLianmaiPkManager().getPkController().reset();
		if (getLianmaiPkManager().getHostCallback() != null) {
			getLianmaiPkManager().getHostCallback().onExitLianmaiPk(isAnchor);
		}
	}

	@Override
	public void onGestureMagicClick() {
		sendAnchorGuideChat("gesture_magic");
		showGestureDialog(isLandscape);
	}

	public void resetUiState() {
		updateMoreMenuSettings(false);
		updateBottomViewState(false);
	}

	public void requestLianmaiPk() {
		// Returns without capturing once lock reaches 4, or when isFeatureDisabled2() reports
		// true.
		if (lock.get() >= 4) {
			return;
		}

		if (isFeatureDisabled2()) {
			return;
		}

		// The capture below runs with bigGiftPlaying and bigGiftReset both true, whereas
		// startQrShare clears bigGiftPlaying before its own capture.
		if (!bigGiftPlaying.get()) {
			bigGiftPlaying.set(true);
		}
		bigGiftReset.set(true);

		if (liveControlListener != null) {
			liveControlListener.hideControls();
		}
		captureLiveScreen(false, false, "");
	}

	@Override
	public void onPkInfoReceived2(LinkPkGetPkInfoBean linkPkGetPkInfoBean) {
		pkStartPrepareView.setPkInfo(linkPkGetPkInfoBean);
	}

	public void startQrShare(boolean isHf, String path) {
		bigGiftPlaying.set(false);
		if (liveControlListener != null) {
			liveControlListener.hideControls();
		}
		// The QR info must be set before captureLiveScreen so the capture uses the current room
		// and user. The current user id fills both id slots.
		QRCodeUtil.getInstance().setQRCodeInfo(new QRCodeUtil.QRCodeInfo(roomId, UserUtilsLite.getUserId(), UserUtilsLite.getUserName(),
				UserUtilsLite.getUserId(), UserUtilsLite.getUserAvatar()));
		captureLiveScreen(true, isHf, path);
	}

	@Override
	public void stopPkPlayback() {
		pkBgView.stop();
	}

	@Override
	public void onMusicLiveMenuDismiss() {
		// Acts only while the large subtitle is showing and its manager exists.
		if (!isLargeSubtitleShowing()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}

		largeSubtitleManager.hideLargeSubtitle();
	}

	@Override
	public void onPreviewStart() {
		prepareForPreview();
	}

	public void setPkBgEnabled(boolean enabled) {
		// Only acts during an anchor PK, as set by switchToLianmaiPk and cleared by exitLianmaiPk.
		if (!isAnchorPk || pkBgView == null) {
			return;
		}
		pkBgView.setBgEnabled(enabled);
	}

	@Override
	public boolean isLiveBusy() {
		return canShowControl() || isControlEnabled();
	}

	@Override
	public void onFlyItemTap(FlyItemView focusFlyView) {
		if (isMusicLive) {
			ToastUtils.showToastRes(getActivity(), R.string.azh);
			return;
		}
		if (focusFlyView != null && focusFlyView.flyItem != null && focusFlyView.flyItem.author != null) {
			AuchorBean bean = focusFlyView.flyItem.author;
			EventAgentWrapper.onFlyViewClick(getActivity(), 2, roomId, liveId, bean.uid);
			// Type 84 items only show a toast. Song items in portrait pass the same link-mic,
			// control and feature checks as chat song clicks. Everything else opens the author's
			// card.
			if (focusFlyView.flyItem.type == 84) {
				ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.avx));
			} else if (focusFlyView.flyItem.songId > 0 && !isLandscape) {
				boolean linkMicOn = liveControlListener != null ? liveControlListener.isLinkMicOn() : false;
				if (isLinking && linkMicOn || isControlEnabled()) {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aur));
					return;
				}
				if (isFeatureDisabled()) {
					return;
				}
				requestSongDetail(bean, focusFlyView.flyItem.songId);
			} else {
				openAnchorDialog(bean.uid, bean.display_uid, bean.getVerifiedName(), bean);
			}
		}
	}

	@Override
	public void onPkBgRefresh() {
		pkBgView.refresh();
	}

	@Override
	public void onFaceBeautyChanged() {
		if (isLandscape) {
		}
	}

	public void setMirrorEnabled(boolean isChecked) {
		if (liveControlListener != null) {
			// Nothing is stored or applied when liveControlListener is null. Otherwise the choice
			// is persisted under live_more_mirror_switch and pushed to the listener.
			isEffectShowing = isChecked;
			PreferenceManagerLite.putBoolean("live_more_mirror_switch", isChecked);
			liveControlListener.setMirror(isEffectShowing);
		}
	}

	@Override
	public void stopGuard() {
		if (guardManager != null) {
			guardManager.stop();
		}
	}

	@Override
	public void switchToLianmaiPk(View view) {
		LivingLog.d("LianmaiPkController", "switchToLianmaiPk:m_n_total_num:" + comboCount);
		if (isFeatureDisabled2()) {
			return;
		}
		isAnchorPk = true;

		// The PK manager takes its total from comboCount before the PK view is shown.
		getLianmaiPkManager().setTotalNum(comboCount);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The float container holds only the current PK view. exitLianmaiPk clears it again and
		// sets the margin back to 0.
		floatContainer.removeAllViews();
		floatContainer.addView(view, layoutParams);

		int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.mj);
		applyOrientation(margin);

		switchLianmaiPkMode(false);
		// While a PK is pending, the view is added but kept hidden unless showPkViewWhilePending
		// is set.
		if (isPkPending && !showPkViewWhilePending) {
			view.setVisibility(View.GONE);
		}
	}

	public void showAudienceProfile(@NonNull AuchorBean bean, String from) {
		// The profile opens first and the audience list is dismissed after it. bean must be
		// non-null because its fields are read directly.
		openUserProfileDialog(bean.uid, bean.display_uid, bean.getVerifiedName(), from, bean, false);
		if (audienceManager != null) {
			audienceManager.dismiss();
		}
	}

	public void setBottomMode(boolean bottomMode) {
		this.bottomMode = bottomMode;
		// bottomView must already exist. Bottom mode turns sharing off and private mode on, and
		// leaving it reverses both.
		bottomView.setShareEnabled(!bottomMode);
		bottomView.setPrivateMode(bottomMode);
	}

	@Override
	public void onMoreToolsClick() {
		showMoreTools();
	}
}
