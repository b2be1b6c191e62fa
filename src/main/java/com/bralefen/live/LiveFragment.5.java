package com.bralefen.live;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewHelper;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.main.newuserhelper.NewUserActionListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.MusicManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.jetbrains.annotations.NotNull;

public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
		TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
		CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
		LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment,
		LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback,
		LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
		SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {

	private Set<Integer> blockedUserIds2 = new HashSet<>();

	private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();

	@NonNull
	private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();

	private LivingRoomRequestManager roomRequestManager = null;

	private CommentSetHelper commentSetHelper = null;

	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

	private LiveControlListener controlListener = null;

	public boolean cameraFlag = false;

	public static LiveFragment newInstance() {
		LiveFragment liveFragment = new LiveFragment();
		// The fragment is given an empty arguments bundle.
		Bundle args = new Bundle();
		liveFragment.setArguments(args);
		return liveFragment;
	}
	boolean eventReceived = false;
	View rootView2;

	private boolean isLandscape = false;

	private boolean isBuffPlaying = false;

	private boolean isMusicLive = false;

	boolean isDestroyed;

	public String roomId;

	WeakHandler weakHandler;

	Timer timer;

	private AtmosphereDragLayout atmosphereDragLayout;

	MusicLiveMenu musicLiveMenu;

	private long lastSwitchTime;

	private boolean hasLeftRoom;

	private LinearLayout bannerLayout;

	private boolean isGuardPendantShown;

	private PopupTipsLive.OnPopTipsLiveListener popTipsListener;

	private StickerGridAdapter.StickerListener stickerGridListener;

	boolean isPkPending;

	boolean isBackgroundMode;

	List<String> bannedUserIds;

	// Posts the stored new-anchor guide tips one by one, five minutes apart.
	@NotNull
	private Runnable createTipRunnable() {
		// Calling this also replaces delayedTask. The removeCallbacks below targets whichever
		// runnable was created last.
		return delayedTask = new Runnable() {
			@Override
			public void run() {
				// Checked only when the runnable fires, so a queued run after destruction ends the
				// chain without posting.
				if (isDestroyed) {
					return;
				}
				Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(PreferenceManager.getNewAnchorGuideTips(), new TypeToken<Map<String, String[]>>() {
				}.getType());
				if (map.isEmpty()) {
					return;
				}
				// Only the first entry in the parsed map's iteration order is used per run. The
				// placeholder array is always overwritten, because the map is not empty here.
				String firstKey = "";
				String[] firstValue = new String[2];
				for (Map.Entry<String, String[]> entry : map.entrySet()) {
					firstKey = entry.getKey();
					firstValue = entry.getValue();
					break;
				}
				BaseChat chat = new ChatNewAnchorGuide();
				chat.text = firstValue[0];
				chat.type = 196;
				EventBusManager.getInstance().getEventBus().post(chat);
				// The shown tip is removed and the rest are written back before rescheduling. A
				// run after a restart therefore continues with the next tip instead of repeating
				// it. The delay 5 * 60 * 1000 is 300000 ms.
				if (map.size() > 1) {
					map.remove(firstKey);
					PreferenceManager.setNewAnchorGuideTips(JSONUtils.toJson(map));
					weakHandler.postDelayed(this, 5 * 60 * 1000);
				} else {
					// The last tip clears the stored tips and drops any pending post, so the chain
					// stops.
					PreferenceManager.clearNewAnchorGuideTips();
					weakHandler.removeCallbacks(delayedTask);
				}
			}
		};
	}

	private boolean isAnchorPk;

	MessagePopupManager messagePopupManager;

	private boolean actionButtonsHidden;

	private boolean isAboveMarshmallow;

	Button firstActionButton;

	Button centerButton;

	Button actionButton;

	public ActiveNoticeView activeNotice;

	Runnable delayedTask;

	private int giftGroupOffset;

	private int activeTab;

	private int viewState;

	private LiveAreaControllerSidebar areaControllerSidebar;
	private LiveChooseBeautySidebar chooseBeautySidebar;

	private LiveUIHideControl uiHideControl;

	private boolean featureDisabled;

	private H5PluginManager h5PluginManager;

	private LiveCommonToolEnterView commonToolEnterView;

	private PopularityAnimView popularityAnimView;

	public static boolean updateLotteryDialog(LiveFragment liveFragment, CustomDialogNew customDialogNew,
							 String content) {
		// With no dialog nothing is shown and false is returned. A null fragment counts as not
		// lotterying.
		if (customDialogNew == null) return false;
		boolean needOpenLive = true;
		boolean isLotterying = liveFragment != null && liveFragment.isLotteryEnabled();
		if (isLotterying) {
			customDialogNew.setContentText(StringUtils.getString(R.string.bqk));
			customDialogNew.setSubText(StringUtils.getString(R.string.auv));
			needOpenLive = false;
		} else {
			customDialogNew.setContentText(content);
			customDialogNew.setSubText("");
		}
		// The dialog is shown in both cases. The return value tells the caller whether to go on
		// opening the live.
		customDialogNew.showDialog();
		return needOpenLive;
	}

	private boolean hasStarted;

	private void showFaceIdDialog() {
		final EditText input = new EditText(getActivity());
		input.setText(PreferenceManagerLite.getString("test_faceu_id"));
		new AlertDialog.Builder(getActivity())
				.setTitle("faceID")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(input)
				.setPositiveButton(StringUtils.getString(R.string.o3), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// An empty ID is rejected with a toast and is neither saved nor sent.
						if (value.equals("")) {
							ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.at1), true);
						} else {
							PreferenceManagerLite.putString("test_faceu_id", value);
							// The value is saved and then passed to the handler as message 9812.
							weakHandler.sendMessage(weakHandler.obtainMessage(9812, value));
						}
					}
				})
				.setNegativeButton(StringUtils.getString(R.string.ir), null)
				.show();
	}

	private PRoomBackgroundBean roomBackground;

	private LiveBottomView bottomView;

	CustomDialog customDialog;

	private LiveMoreMenu moreMenu;

	private SharePopupMenu sharePopupMenu;

	HostFocusView hostFocusView;

	private GuardPendantView guardPendantView;

	private LiveBattleReportBoardManager battleReportManager;

	private ILiveFaceu faceuManager;

	public LiveRoomSubscript roomSubscript;

	public LianmaiPkBgView pkBgView;

	public GradualLayout gradualLayout;

	public VoteSurface voteSurface;

	HorizontalUserListRecyclerView userListView;

	GiftGroup giftGroup;

	private LiveContainerLayout containerLayout;

	private ViewGroup topContainer;

	MsgSerialization msgSerialization;

	PopupTipsLive popupTips;

	private void refreshPopupTips() {
		// When the tip icon is not shown, the PK tip is scheduled with a null anchor.
		final ImageView ivTip = bottomView.isTipIconShown() ? bottomView.tipIcon : null;
		popupTips.setListener(popTipsListener);
		popupTips.schedulePkTip(ivTip, isLandscape);
	}

	SecretLiveBean secretLiveBean;


	UserListAdapter userListAdapter;

	private int indexOfUid(String uid, List<AuchorBean> authorBeans) {
		int index = -1;
		// Returns the first matching index, or -1 if none. Null entries and null uids are skipped,
		// and a null uid argument never matches.
		for (int i = 0; i < authorBeans.size(); i++) {
			AuchorBean authorBean = authorBeans.get(i);
			if (authorBean != null && authorBean.uid != null
					&& authorBean.uid.equals(uid)) {
				index = i;
				break;
			}
		}
		return index;
	}


	private PlayGameCallBack playGameCallback;

	private void adjustPkBgLayout() {
		int bottom = rootView2.getBottom();
		int height = ((View) pkBgView.getParent()).getHeight();
		// This is the space between the root view's bottom and the bottom of pkBgView's parent.
		int margin = height - bottom;
		if (pkBgView != null && pkBgView.getRightView() != null) {
			View pkBgRightView = pkBgView.getRightView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pkBgRightView.getLayoutParams();
			int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(BaseApplication.getContext(), R.dimen.su);
			// This uses the height before any width shrink below. The vertical check is therefore
			// based on the original height.
			int marginEnd = layoutParams.bottomMargin + layoutParams.height;
			boolean heightAdjusted = false;
			boolean widthAdjusted = false;
			// For example, a rightMargin of 20 plus a width of 750 gives 770. Against a
			// screenWidth of 700 that overflows by 70, so the width becomes 750 - 70 - 15dp.
			int pkBgRightViewRight = layoutParams.rightMargin + layoutParams.width;
			if (pkBgRightViewRight > screenWidth) {
				height = pkBgRightViewRight - screenWidth;
				layoutParams.width = layoutParams.width - height - DisplayUtils.dip2px(15f);
				// This keeps a 75:32 aspect, e.g. a width of 750 gives a height of 320.
				layoutParams.height = layoutParams.width * 32 / 75;
				heightAdjusted = true;
			}
			if (marginEnd > margin) {
				// This moves the view down by the excess plus 10dp.
				layoutParams.bottomMargin = layoutParams.bottomMargin - (marginEnd - margin) - DisplayUtils.dip2px(10f);
				widthAdjusted = true;
			}
			// The params are applied only if either adjustment happened.
			if (widthAdjusted || heightAdjusted) {
				pkBgRightView.setLayoutParams(layoutParams);
			}
		}
	}

	private void initMessagePopup() {
		if (messagePopupManager == null) {
			// Created once. The callback and secret-live bean are reapplied on every call.
			messagePopupManager = new MessagePopupManager(getActivity(), 2, isLandscape, isLandscape);
		}
		messagePopupManager.setCurrentChatCallBack(this);
		messagePopupManager.setSecretLiveBean(secretLiveBean);
	}

	private void shareScreenCapture() {
		startQrShare(false, "");
		EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "share_screen_capture_anchor");
	}

	private void showScreen(boolean isShow) {
		LivingLog.log("LiveFragment", "showScreen:fromLargeSubtitle:" + isShow);
		setPkBgEnabled(true);
		// Passing false for shouldToggle skips the gift clearing and the PK-view hiding in that
		// method.
		applyScreenVisibility(isShow, false);
		buffGiftManager.updateVisibility(true);
		if (roomSubscript != null && !isAnchorPk && !uiHideControl.isSubscriptHidden()) {
			roomSubscript.setSubscriptVisible(true);
			roomSubscript.subscriptView.setSubscriptShown(true);
		}
		if (!isShow) {
			setTuhaoEnterVisible(true);
		}
		if(!isShow) {
			setFlyManagerVisible(true);
		}
		if (!isShow && !uiHideControl.isNoticeHidden()) {
			setNoticeEnabled(true);
		}

		if (isShow) {
			bottomView.updateForLargeSubtitle(true);
		}
		if (bannerLayout != null && !isAnchorPk && !uiHideControl.isBannerHidden()) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		if(popularityAnimView.getVisibility() == View.INVISIBLE && !uiHideControl.isPopularityHidden()){
			popularityAnimView.setVisibility(View.VISIBLE);
		}
		updateH5PluginState(false);
		if (!uiHideControl.isIndicatorHidden()) {
			blinkerManager.showViews();
		}

		if (!uiHideControl.isIndicatorHidden()) {
			fansGroupIndicator.showIndicator();
		}

		if (commonToolEnterView != null) {
			commonToolEnterView.setShown(true);
		}
		// The atmosphere layout is shown again only once after leaving the room, because the flag
		// is reset here.
		if (atmosphereDragLayout != null && hasLeftRoom) {
			hasLeftRoom = false;
			atmosphereDragLayout.setVisibility(View.VISIBLE);
		}

		if (!isShow && moreMenu != null && moreMenu.isShowing()) {
			// The bottom view is refreshed only when showing the hidden state while the more menu
			// is open.
			updateBottomViewState(true);
		}
	}

	// Switches the room overlay between its shown and hidden states; isPkPending flips on every call.
	private void applyScreenVisibility(boolean isShow, boolean shouldToggle) {
		// The branch taken depends on isPkPending as it was before this call, not on isShow. Two
		// calls with the same isShow therefore run opposite branches, so callers must keep the
		// calls paired.
		isBackgroundMode = isShow;

		if (isPkPending) {
			voteSurface.setVisibility(View.VISIBLE);


			if (MusicManager.isMusicEnabled && !musicLiveMenu.isClosed()) {
				musicLiveMenu.setVisibility(View.VISIBLE);
			}

			if(!uiHideControl.isGradualHidden()) {
				gradualLayout.setVisibility(View.VISIBLE);
			}

			if (giftGroup != null && !uiHideControl.isGiftHidden())
				giftGroup.setGiftShown(true);

			if(eventReceived && !isBuffPlaying && UserUtils.isBadgeEnabled() && !uiHideControl.isMoreMenuHidden()){
				setMoreMenuBadge(true);
			}
			if(!uiHideControl.isHostFocusHidden()) {
				hostFocusView.setVisibility(View.VISIBLE);
			}

			if(!uiHideControl.isUserListHidden()) {
				userListView.setVisibility(View.VISIBLE);
			}

			if(bottomView!=null) {
				bottomView.setVisibility(View.VISIBLE);
			}

			firstActionButton.setVisibility(View.INVISIBLE);
			centerButton.setVisibility(View.INVISIBLE);
			actionButton.setVisibility(View.INVISIBLE);

			if(uiHideControl.isGiftHidden()) {
				setShowPngGift(true);
			}

			if(guardPendantView!=null) {
				guardPendantView.setShowEnabled(true);
			}

			if (isAnchorPk) {
				switchLianmaiPkMode(false);
				getLianmaiPkManager().setPkViewVisible(true);
			}
			updateLiveMenuState(isMusicLive, false);
		} else {
			if (!isShow) {
				gradualLayout.setVisibility(View.INVISIBLE);
				if(popularityAnimView!=null) {
					popularityAnimView.setVisibility(View.INVISIBLE);
				}
				if(guardPendantView!=null) {
					guardPendantView.setShowEnabled(false);
				}
			}
			voteSurface.setVisibility(View.INVISIBLE);

			userListView.setVisibility(View.INVISIBLE);


			if (MusicManager.isMusicEnabled) {
				musicLiveMenu.setVisibility(View.INVISIBLE);
			}

			if (giftGroup != null) {
				if (!isShow) {
					// The second argument is simply !shouldToggle.
					giftGroup.setGiftVisibility(false, shouldToggle ? false : true);
					giftGroup.clearCaches();
				}
				if (shouldToggle)
					giftGroup.clearAll();
			}
			setMoreMenuBadge(false);

			if(bottomView!=null) {
				bottomView.setVisibility(View.INVISIBLE);
			}

			if (!actionButtonsHidden) {
				firstActionButton.setVisibility(View.VISIBLE);
				centerButton.setVisibility(View.VISIBLE);
				if (isAboveMarshmallow && !uiHideControl.isActionButtonHidden() && actionButton != null && !isMusicLive) {
					actionButton.setVisibility(View.VISIBLE);
				}
			}

			// This must stay after the action-button block. With isShow it re-shows the host focus
			// view and the user list (hidden just above) and hides the buttons that were just made
			// visible.
			if (isShow) {
				hostFocusView.setVisibility(View.VISIBLE);
				userListView.setVisibility(View.VISIBLE);

				firstActionButton.setVisibility(View.INVISIBLE);
				centerButton.setVisibility(View.INVISIBLE);
				if (actionButton != null)
					actionButton.setVisibility(View.INVISIBLE);
			}

			if(!isShow && shouldToggle) {
				setShowPngGift(false);
			}
			if (isAnchorPk && shouldToggle) {
				getLianmaiPkManager().setPkViewVisible(false);
			}

			updateLiveMenuState(isMusicLive, true);
		}
		// The focus view gets the pre-flip value, so it matches the branch that just ran. Moving
		// the flip above this line would invert it.
		hostFocusView.setScreenShown(isPkPending, true);
		isPkPending = !isPkPending;
	}

	private void resetViewState() {
		updateBottomViewState(false);
		updateMoreMenuSettings(false);
		if(controlListener!=null)
			controlListener.onControlsReset();
	}

	private void resetBuffAndShowScreen() {
		isBuffPlaying = false;
		showScreen(false);
	}


	private boolean isCurrentLiveId(String liveId) {
		// This is null-tolerant: two null ids count as equal.
		return TextUtils.equals(liveId, roomId);
	}


	private void showSharePopup(String fromName) {
		showShareMenu(fromName, false);
	}

	private NewUserActionBean newUserActionBean;

	private void checkNewUserGuide() {
		if (newUserActionBean == null && PreferenceManager.isNewUserHelperEnabled()) {
			int score = PreferenceManager.hasNewUserFlag() ? 1 : 0;
			NewHelper.getInstance().requestNewUserAction(UserUtilsLite.getUid(), score, "live_room", new NewUserActionListener() {
				@Override
				public void onResult(NewUserActionBean data, int responseCode) {
					// The guide dialog is shown only when responseCode is not 1, with the fetched
					// bean cached for later calls.
					if (responseCode != 1) {
						newUserActionBean = data;
						showNewLiveActionDialog();
					}
				}
			});
		} else {
			// This is also reached when the helper is disabled, so newUserActionBean may still be
			// null here.
			showNewLiveActionDialog();
		}
	}

	private String lastRoomId;

	/**
	 * Saves the chosen room background; on failure falls back to the first locally saved background.
	 */
	private void loadRoomBackground() {
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
				ToastUtils.showMessage(getActivity(), msg);
				List<PRoomBackgroundBean> beans = ListDataSave.getBackgroundList(getActivity());
				// This expects at least one locally saved background. On failure, lastRoomId is
				// set to that background's image.
				roomBackground = beans.get(0);
				lastRoomId = roomBackground.getImage();
				updateAudioLiveState(isMusicLive, true, lastRoomId, true);
			}

			@Override
			public void onResponse(BaseBean baseBean) {
				if (roomBackground != null) {
					// The chosen background is stored locally only after the server accepts it.
					ListDataSave.saveBackground(getActivity(), roomBackground);
				}
			}

			@Override
			public void onAsyncResponse(BaseBean baseBean) {

			}
		};
		// roomBackground must be set before this call.
		LiveUtils.setRoomBackground(roomId, roomBackground.getId(), listener);
	}

	private void showShareMenu(String city, boolean needLoation) {
		// An empty or null city falls back to the current user's id as the share code.
		String shareCode = TextUtils.isEmpty(city) ? UserUtilsLite.getCurrentUserId() : city;
		setupSharePopup(shareCode, "", false, null);
		sharePopupMenu.setHidden(false);
		sharePopupMenu.showDialog(needLoation);
	}

	private void updateH5PluginState(boolean isVisible) {
		if (H5PluginManager.isEnabled() && h5PluginManager != null) {
			// In anchor PK mode the layout state is always set to true, whatever isVisible is.
			if (isAnchorPkMode()) {
				h5PluginManager.setLayoutState(true);
			} else {
				h5PluginManager.setLayoutState(isVisible);
			}
		}
	}

	private void applyH5PkType(int type) {
		LogManager.getLogManager().i("dy_layout", "live onH5SetPkType:" + type + ", liveid=" + roomId);
		// Only type 1 sets the flag. It also closes the music menu and resets music live before
		// the flag reaches the H5 plugin.
		featureDisabled = type == 1;
		if (featureDisabled) {
			if (musicLiveMenu != null) {
				musicLiveMenu.close();
			}
			resetMusicLive();
		}
		if (h5PluginManager != null)
			h5PluginManager.setPkTypeEnabled(featureDisabled);
	}

	private LiveStickerPannel stickerPanel;

	private void showStickerPanel() {
		try {
			if(stickerPanel==null) {
				stickerPanel = new LiveStickerPannel(stickerGridListener);
			}

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.a();
			// This runs only when the panel is already added, before show() is called again. Any
			// exception here or in show() is logged and swallowed.
			if (stickerPanel.isAdded()) {
				transaction.q(stickerPanel);
				transaction.h();
			}
			stickerPanel.show(fragmentManager, LiveStickerPannel.class.getName());
		} catch (Exception e) {
			LogManager.getLogManager().logException("liveStickerPannel", e);
		}
	}


	private Dialog tertiaryDialog;

	private ChooseBeautyView chooseBeautyView;

	private void showBeautyDialog(boolean isLand) {
		LivingLog.log("LiveFragment", "PopBeautyDlg:isLandscape:" + isLand);
		if (!isLand) {
			// The portrait dialog is built once and reused. Dismissing it restores the red-packet
			// view hidden below.
			if (tertiaryDialog == null) {
				tertiaryDialog = new Dialog(getActivity(), R.style.mf);
				tertiaryDialog.setCanceledOnTouchOutside(true);
				chooseBeautyView = new ChooseBeautyView(getActivity());
				chooseBeautyView.setHandler(weakHandler);
				tertiaryDialog.setContentView(chooseBeautyView);
				Window window = tertiaryDialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				window.setDimAmount(0.0f);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				tertiaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						toggleRedPacketView(true);
					}
				});
			}
			tertiaryDialog.show();
		} else {
			if (chooseBeautySidebar == null) {
				chooseBeautySidebar = new LiveChooseBeautySidebar(getActivity());
				chooseBeautySidebar.setHandler(weakHandler);
			}
			// In landscape the sidebar is used instead, sized to the screen height. The red-packet
			// view is left as is.
			chooseBeautySidebar.show(DisplayUtils.getScreenHeight(getActivity()));
		}
		if (!isLand) {
			toggleRedPacketView(false);
		}
	}

	private static boolean showFaceSidebarDialog;


}
