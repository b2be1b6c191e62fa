package com.bralefen.detail.refactor.livefeature;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardEntityMapperKt;
import com.bralefen.battle.NoBoard;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ButtonStatusBean;
import com.bralefen.bean.LotterySyncBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.guard.GuardManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardDisplayEntity;
import com.bralefen.pk.competition.BattleReportBoardItemPushEntity;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.LiveMode;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.GiftExtraConfig;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the watch-side room. It holds room and host identity, applies sync packets to UI
 * groups, and manages the guess-like dialog.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware,
		IPlayBottomAction, WatchMoreDialogListener,ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

	protected String roomId;

	protected LiveFeed liveFeed;

	protected AuchorBean author;

	private String pendingTag;

	/**
	 * Messages are delivered on the main looper through this object's IHandler callback.
	 */
	private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

	protected BuffGiftManager buffGiftManager;

	protected boolean buffAllowed;

	/**
	 * Created eagerly so sync updates can call it without a null check.
	 */
	@NonNull
	protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();

	protected GuardManager guardManager;

	protected RecorderGroup recorderGroup;
	protected RedPacketGroup redPacketGroup;

	protected ChipGiftAnimationContainer chipGiftContainer;
	protected LiveNoticeView liveNoticeView;

	private AddTagDialog addTagDialog;

	private CustomDialogNew customDialog;

	protected MultiPkGroup multiPkGroup;

	protected WatchBattleReportBoardManager battleReportBoardManager;

	private long lastUpdateTime = 0;

	private volatile boolean destroyed = false;

	protected PlayUIHideControl uiHideControl;

	private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
		@Override
		public void onInvisible() {
			exitNobleInvisible();
		}
	};
	private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
		@Override
		public void onLotteryEnd() {
			pollLotteryResult();
		}

		@Override
		public void onLotteryTime(long time) {
			if(lotteryDialog!=null){
				lotteryDialog.setLotteryTime(time);
			}
		}
	};

	LiveGusseDialog guessDialog;


	protected PlayView playView;
	protected HostFocusView hostFocusView;

	protected GiftView giftView;

	protected EditInputView inputView;

	protected PlayBottomActionManager bottomActionManager;

	protected FastGiftManager fastGiftManager;

	protected ExternalGiftSequenceManager externalGiftSequenceManager;

	protected ImageView actionImage;
	protected TextView countText;

	protected HorizontalUserListRecyclerView userListView;

	protected UserListAdapter userListAdapter;

	protected PopularityAnimView popularityAnimView;

	protected TuhaoEnterView tuhaoEnterView;

	protected WatchSubscriptViewGroup subscriptGroup;

	protected WatchProfileGroup profileGroup;

	protected H5WatchGroup h5WatchGroup;

	protected WatchShareGroup shareGroup;

	protected LiveStateBean liveState;

	protected boolean isPaused;

	/**
	 * Each method reads the current state at call time, so listeners never hold a stale snapshot.
	 * Profile-showing and layout-switching always report false here.
	 */
	protected LiveStateListener liveStateListener = new LiveStateListener() {
		@Override
		public boolean isHostLinking() {
			return LiveBase.this.isHostLinking();
		}

		@Override
		public boolean isSubscribed() {
			return LiveBase.this.isSubscribed();
		}

		@Override
		public boolean isPkRunning() {
			return LiveBase.this.isPkRunning();
		}

		@Override
		public boolean isMultiPk() {
			return liveState != null && liveState.isMultiPk;
		}

		@Override
		public GiftHalfBean getGiftHalfBean() {
			if (giftView != null) {
				return giftView.getGiftHalfBean();
			}
			return null;
		}

		@Override
		public boolean isPortraitLocked() {
			return LiveBase.this.isPortraitLocked();
		}

		@Override
		public boolean isWatchLand() {
			return liveState != null && liveState.watchLand;
		}

		@Override
		public boolean isRecordState() {
			return liveState != null && liveState.recordState;
		}

		@Override
		public boolean isProfileShowing() {
			return false;
		}

		@Override
		public boolean isRecordingSupported() {
			return LiveBase.this.isRecordingSupported();
		}

		@Override
		public boolean isPRoom() {
			return liveState != null && liveState.isPRoom;
		}

		@Override
		public boolean isUiHidden() {
			return  uiHideControl != null && uiHideControl.isHidden();
		}

		@Override
		public boolean isLayoutSwitching() {
			return false;
		}

		@Override
		public boolean isSimpleUI() {
			return liveState != null && liveState.isSimpleUI;
		}

		@Override
		public boolean isBuffAllowed() {
			return buffAllowed;
		}
	};

	/**
	 * At this point no subclass has assigned liveFeed and buffAllowed still holds its field
	 * default, so the mode is built from those defaults. The shared CountDownManager is reset so a
	 * new room does not inherit countdowns from the previous one.
	 */
	public LiveBase() {
		LiveMode liveMode = new LiveMode(DisplayUtils.isLandscape(),
				false, false, buffAllowed, false, false,
				liveFeed != null && liveFeed.isSpecial(),false);
		AudienceFileter.setLiveMode(liveMode);
		CountDownManager.getInstance().reset();
	}

	/**
	 * A missing author or feed is passed as empty strings rather than skipping the update.
	 */
	private void updateHostInfo(boolean enabled) {
		if (playView != null) {
			String uid = author != null ? author.getDisplayUidOrUid() : "";
			BaseFeed feed = liveFeed;
			String relateId = feed != null ? feed.relateid : "";
			String name = author != null ? author.getVerifiedName() : "";
			playView.setHostInfo(relateId, uid, name, enabled, false, "");
		}
	}

	/**
	 * With checkPortrait, isPortrait works as a one-shot flag: the first call sets it and later
	 * calls return early. isForce builds a fresh dialog even when one already exists but is
	 * hidden. liveState must be non-null by the time this runs.
	 */
	private void showGuessDialogIfAllowed(boolean isForce, boolean checkPortrait) {
		if (checkPortrait && playView.isPortrait) {
			return;
		}
		if (checkPortrait) {
			playView.isPortrait = true;
		}
		if (guessDialog != null && guessDialog.isShowing()) {
			return;
		}
		if (isForce) {
			createGuessDialog();
		} else if (guessDialog == null) {
			createGuessDialog();
		}
		guessDialog.setSpeechRoom(liveState.isPRoom);
		guessDialog.setCanceledOnTouchOutside(false);
		guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
			@Override
			public boolean isInLink() {
				//这里需要每次重新判断
				if (playView.getLinkWatchManager() != null && playView.getLinkWatchManager().isLinking()) {
					return true;
				}
				if (!(LiveBase.this instanceof LivePRoomNew) && playView.proomLinkGroup == null) {
					return false;
				}
				return playView.proomLinkGroup.isLinking();
			}
		});

		// The dialog is only shown while the switch preference is 0, which is also its default.
		// onGuessDialogShown still runs when it is not shown.
		if (PreferenceManagerLite.getInt("bralefen_voice_audit_switch", 0) == 0) {
			guessDialog.show();
		}
		onGuessDialogShown();
	}

	private void showGuessDialogNow() {
		showGuessDialogIfAllowed(true, false);
	}

	/**
	 * Needs author. The live id and uid are set before loadSequence so the load uses the current
	 * room.
	 */
	private void syncGiftSequence() {
		if (author != null && externalGiftSequenceManager != null) {
			externalGiftSequenceManager.setLiveId(roomId);
			externalGiftSequenceManager.setAuthorUid(author.uid);
			externalGiftSequenceManager.loadSequence(author.uid, roomId);
		}
	}

	/**
	 * Reports false until liveState exists.
	 */
	private boolean isPkOrMultiPk() {
		if (liveState == null) {
			return false;
		}
		return liveState.isPK() || liveState.isMultiPk;
	}

	private boolean isPRoom() {
		if (liveState == null) {
			return false;
		}
		return liveState.isPRoom;
	}

	/**
	 * These keys are host-scoped and only apply when they match the author's uid, which is the
	 * empty string when author is null. Each key is handled on its own, so a missing one does not
	 * block the others.
	 */
	private void applyBuffAndClubSync(MultiSyncData multiSyncData) {
		String authorUid = author != null ? author.getUid() : "";
		SyncValue syncValue = multiSyncData.get("buff_price");
		if (syncValue != null && syncValue.matches(authorUid)) {
			HostSyncPullBean.BuffPrice buffPrice = syncValue.getObject(HostSyncPullBean.BuffPrice.class);
			if (buffPrice != null && buffGiftManager != null) {
				buffGiftManager.updateBuffPrice(buffPrice, multiSyncData.getTime());
			}
		}
		SyncValue clubTask = multiSyncData.get("club_task_target");
		if (clubTask != null && clubTask.matches(authorUid)) {
			ClubMissionProgressBean bean = clubTask.getObject(ClubMissionProgressBean.class);
			if (bean != null) {
				fansGroupIndicator.updateProgress(bean);
			}
		}
		SyncValue syncGiftExtra = multiSyncData.get("gift_extra_config");
		if (syncGiftExtra != null && syncGiftExtra.matches(authorUid)) {
			GiftExtraConfig extraConfig = syncGiftExtra.getObject(GiftExtraConfig.class);
			if (extraConfig != null) {
				HostSpecifiedGiftListFilter.INSTANCE.applyExtraConfig(extraConfig);
			}
		}
	}

	/**
	 * Room-scoped sync keys apply only when they match roomId. The keys are independent and are
	 * handled in this order on every sync packet.
	 */
	private void applySyncData(MultiSyncData multiSyncData) {
		handleH5SyncData(multiSyncData);

		SyncValue lotteryValue = multiSyncData.get("lottery_v2");
		if (lotteryValue != null && lotteryValue.matches(roomId)) {
			LotterySyncBean bean = lotteryValue.getObject(LotterySyncBean.class);
			if (bean != null) {
				LotteryBean info = bean.info;
				if (info != null && info.status == 1) {
					// countdown is multiplied by 60 before being passed on, so a countdown of 5
					// becomes 300. The remaining time is measured against the sync packet's own
					// time, not the device clock. Only status 1 starts the countdown.
					hostFocusView.showLotteryCountdown(LotteryNetManager.getRemainingTime(multiSyncData.getTime(), info.lottery_time, info.countdown * 60L), false);
				}
			}
		}
		SyncValue syncCustom = multiSyncData.get("activity_icon");
		if (syncCustom != null && syncCustom.matches(roomId)) {
			// A JSON error is logged and the remaining keys are still applied.
			try {
				List<LashouSubscriptDefaultBean> list = LashouSubscriptManager.parseDefaultSubscripts(multiSyncData, syncCustom);
				ActivityIconBean bean = syncCustom.getObject(ActivityIconBean.class);
				if (bean != null && list != null) {
					subscriptGroup.setSubscripts(list, bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SyncValue syncNew = multiSyncData.get("activity_icon_new");
		if (syncNew !=null && syncNew.matches(roomId)){
			try {
				List<LashouSubscriptTangramBean> tangramList = LashouSubscriptManager.parseTangramSubscripts(multiSyncData, syncNew);
				ActivityIconBean asset = syncNew.getObject(ActivityIconBean.class);
				if (asset != null && tangramList!=null){
					subscriptGroup.setSubscripts(tangramList,asset);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		SyncValue syncBattleReport = multiSyncData.get("battle_report_update_rank_v2");
		if (syncBattleReport != null && syncBattleReport.matches(roomId)) {
			BattleReportBoardItemPushEntity push = syncBattleReport.getObject(BattleReportBoardItemPushEntity.class);
			if (push != null) {
				BattleReportBoardDisplayEntity info = push.getInfo();
				// A push without an activity id replaces the board with an empty NoBoard.
				if (info != null && info.getActivity_id() != null) {
					BattleReportBoard board = BattleReportBoardEntityMapperKt.toBattleReportBoard(info);
					battleReportBoardManager.showBoard(board);
				} else {
					battleReportBoardManager.showBoard(new NoBoard(""));
				}
			}
		}

		SyncValue syncRoomNotice = multiSyncData.get("room_notice");
		if (syncRoomNotice != null && syncRoomNotice.matches(roomId)) {
			showAnnouncementNotice(syncRoomNotice.getObject(LiveAnnouncement.class));
		}
		SyncValue syncButtonStatus = multiSyncData.get("buttonStatus");
		if (syncButtonStatus != null && syncButtonStatus.matches(roomId)) {
			ButtonStatusBean buttonStatus = syncButtonStatus.getObject(ButtonStatusBean.class);
			if (buttonStatus != null && buttonStatus.shopButton != null) {
				// The shop button is shown only for the exact string "1". Any other value hides
				// it.
				bottomActionManager.setShopButtonVisible(buttonStatus.shopButton.equals("1"));
			}
		}
		SyncValue imageOccupy = multiSyncData.get("imageOccupy");
		if (imageOccupy != null && imageOccupy.matches(roomId)) {
			// The value may already be a parsed Plugin. Otherwise it is parsed from the raw JSON
			// of the sync entry.
			VirtualPKInfo.Plugin plugin = imageOccupy.getValue() instanceof VirtualPKInfo.Plugin ? (VirtualPKInfo.Plugin) imageOccupy.getValue() : JSONUtils.fromJson(VirtualPKInfo.Plugin.class, imageOccupy.getJson().toString());
			if (plugin != null) {
				plugin.time = multiSyncData.getTime();
				// Converts the server-side seconds left into an elapsedRealtime deadline in
				// milliseconds. For example, endTime 1000 and time 940 give 60 s, so the deadline
				// is 60000 ms past now. elapsedRealtime does not jump when the wall clock is
				// changed.
				plugin.guardEndTime = (plugin.endTime - plugin.time) * 1000 + SystemClock.elapsedRealtime();
				if (plugin.expedition != null && plugin.expedition.numList != null) {
					for (VirtualPKInfo.ExpeditionTime et : plugin.expedition.numList) {
						// Same conversion for each invasion time, relative to the same sync time.
						et.localInvadeTime = (et.time - plugin.time) * 1000 + SystemClock.elapsedRealtime();
					}
				}
				guardManager.updateGuardInfo(false, plugin, author.getUid(),false, guardClickListener);
			}
		}
		// Gets every sync packet regardless of key, and filters by roomId on its own side.
		if (externalGiftSequenceManager != null) {
			externalGiftSequenceManager.onSyncData(multiSyncData, roomId);
		}
	}

	private void sendFansGroupNotice(String from) {
		FansGroupNoticeChat noticeChat = new FansGroupNoticeChat();
		noticeChat.setAvatar(from);
		noticeChat.type = -106;
		postChatText(noticeChat);
	}

	/**
	 * Replies only when the current user is the one who followed and the followed user is this
	 * room's host. Any missing id ends the method without posting.
	 */
	private void sendFollowReply(String messageFrom, UserBean user) {

		if (TextUtils.isEmpty(messageFrom)) {
			return;
		}
		if (!messageFrom.equals(UserUtilsLite.getUserId())) {
			return;
		}

		if (user == null || TextUtils.isEmpty(user.mUserId)) {
			return;
		}

		if (author == null || TextUtils.isEmpty(author.uid)) {
			return;
		}

		if (!author.uid.equals(user.mUserId)) {
			return;
		}

		//messageFrom是自己，并且被关注的人是主播，发送回复
		BaseChatText chatText = new BaseChatText() {
			@Override
			protected boolean parse(JSONObject json) {
				return true;
			}
		};

		String content = PreferenceManagerLite.getStringOrDefault("text_response_concern", "");
		String message = "";

		try {

			// The reply texts come from a preference holding a JSON array. A parse failure or an
			// empty pick falls back to the built-in text below.
			JSONArray jsonArray = new JSONArray(content);
			if (jsonArray.length() > 0) {
				int length = jsonArray.length();
				if (length > 0) {
					// Picks a random index from 0 to length-1. With 3 entries the index is 0, 1 or
					// 2, so it never runs past the array.
					int j = (int) (Math.random() * (length - 1 - 0 + 1)) + 0;
					message = jsonArray.optString(j);
				}
			}

		} catch (Exception e) {
			LivingLog.error("LiveBase", e.getLocalizedMessage());
		}

		if (TextUtils.isEmpty(message)) {
			message = "谢谢您关注我，记得要常来看我直播哦~";
		}

		String uname = UserUtilsLite.getUserName();

		// When invisibility info is present and the user is invisible, the real name is replaced
		// by the fixed alias.
		if (!TextUtils.isEmpty(UserUtils.getInvisibleInfo())) {
			if (UserUtils.isInvisible()) {
				uname = "神秘人";
			}
		}

		// Nothing is posted when no user name is available.
		if (!TextUtils.isEmpty(uname)) {
			chatText.type = -104;
			chatText.text = "@" + uname + " 您被我点名啦," + message;
			postChatText(chatText);
		}
	}
	private void sendLiveTitleTip(String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		ChatLocalTips localTips = ChatLocalTips.createLiveTitleTip(title);
		postChatText(localTips);
	}

	private void checkAndShowGuessLike() {
		// The guess-like panel is never offered while watching in landscape.
		if (liveState != null && liveState.watchLand) {
			return;
		}
		DispatchChannelInfo channelInfo = playView.getChannelInfo();
		boolean shouldShow = false;
		shouldShow = LiveGuessLikeShowManager.INSTANCE.shouldShow2(channelInfo != null ? channelInfo.getName() : null, UserUtilsLite.getUserId());
		LivingLog.debug("LiveBase", "checkAndShowLiveGuest,shouldShow:" + shouldShow);
		if (!shouldShow) {
			return;
		}
		// In P rooms the panel is skipped for party rooms and when the feed's server state is not
		// valid.
		if (isPRoom()) {
			if (isPartyRoom()) {
				return;
			}
			if (liveFeed == null || !liveFeed.isServerStValid()) {
				return;
			}
		}
		Dialog dlg = guessDialog;
		if (dlg != null && dlg.isShowing()) {
			return;
		}
		if (guessDialog == null) {
			createGuessDialog();
		}
		LiveGusseDialog guessDlg = guessDialog;
		if (guessDlg != null) {
			guessDlg.loadOnce();
		}
		// Removing first means repeated calls restart the 8 s delay instead of queueing several
		// messages.
		handler.removeMessages(102366);
		handler.sendEmptyMessageDelayed(102366, 8000);
	}

	private void createGuessDialog() {
		LiveChannelDataLoader.ChannelLoadHelper loadHelper = null;
		// A load helper is passed only when the hosting activity implements it, and null
		// otherwise.
		if (playView != null && playView.getActivity3() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
			loadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity3();
		}
		DispatchChannelInfo channelInfo = playView.getChannelInfo();
		guessDialog = new LiveGusseDialog(playView.getActivity3(), roomId,
				channelInfo, loadHelper);
		guessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog drops any pending message 100.
				handler.removeMessages(100);
			}
		});
	}


}
