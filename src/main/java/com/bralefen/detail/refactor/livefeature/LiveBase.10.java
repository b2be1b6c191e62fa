package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Abstract base for a live watching mode. It borrows most of its views and managers from the
 * PlayView given to setRootLayout, so they stay null until then.
 */
public abstract class LiveBase
 implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    protected PlayView playView;
    /**
     * Messages run on the main thread. The handler holds this instance weakly.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    public ImageView coverImage;
    protected GradualLayout gradualLayout;
    protected ChatManager chatManager;
    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityAnimView;
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;

    protected ImageView actionImage;
    protected TextView countText;

    protected GiftView giftView;
    protected GiftGroup giftGroup;
    protected FlyManager flyManager;
    protected WatchNoticeGroup noticeGroup;
    protected GuardManager guardManager;
    protected EditInputView inputView;
    protected TuhaoEnterView tuhaoEnterView;
    protected BuffGiftManager buffGiftManager;
    protected LiveNoticeView liveNoticeView;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;
    protected VoteSurface voteSurface;
    protected WatchSnaper snaper;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected RecorderGroup recorderGroup;
    protected H5WatchGroup h5WatchGroup;
    protected WatchShareGroup shareGroup;
    protected RedPacketGroup redPacketGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected GuardPendantView guardPendantView;
    protected PlayUIHideControl uiHideControl;
    protected WatchBattleReportBoardManager battleReportBoardManager;
    protected MultiPkGroup multiPkGroup;
    private ModeListener modeListener;

    protected HostFocusView hostFocusView;
    protected WatchProfileGroup profileGroup;

    protected LiveStateBean liveState;
    protected AuchorBean author;
    protected LiveFeed liveFeed;
    protected String roomId;
    protected boolean buffAllowed;
    private String pendingTag;

    private AddTagDialog addTagDialog;
    private CustomDialogNew customDialog;
    LiveGusseDialog guessDialog;
    private volatile boolean released = false;

    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();

    private GuardManager.OnGuardManagerListener guardListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardChanged() {
            LiveBase.this.refreshUserState();
        }
    };

    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isH5Allowed() {
            return LiveBase.this.isH5Enabled();
        }

        @Override
        public void onH5PlayChanged(boolean playing) {
            // liveState is read once so a concurrent reset cannot clear it between the check and
            // the call.
            LiveStateBean bean = LiveBase.this.liveState;
            if (bean != null) {
                bean.setH5Play(playing);
            }
        }
    };

    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleChanged() {
            LiveBase.this.refreshUserState();
        }
    };

    public boolean isRecordingSupported() {
        return false;
    }

    public boolean isLinkMicEnabled() {
        return false;
    }

    public boolean isSubscribed() {
        return false;
    }

    public boolean isPkRunning() {
        return false;
    }

    @Override
    public void showFollowButton() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        // The share event is always reported, and a landscape event is added in landscape. The
        // panel opens only when a red packet group exists and is not showing.
        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        if (redPacketGroup == null || redPacketGroup.isShowing()) {
            return;
        }
        playView.showSharePanel(false);
    }

    /**
     * The guess panel opens only in portrait and when not blocked. Pending handler messages with
     * these two codes are dropped so they cannot fire after the panel is open.
     */
    public void onGuessEntryClick() {
        if (liveState != null && !liveState.watchLand && !isGuessBlocked()) {
            openGuessPanel();
            handler.removeMessages(102366);
            handler.removeMessages(100);
            // The guide flag is written once and never cleared here.
            if (!PreferenceManager.isGuessGuideShown()) {
                PreferenceManager.setGuessGuideShown(true);
            }
            if (liveState != null && liveState.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreClickEvent);
            }
            else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
            }
        }
    }

    @Override
    public void hideFollowButton() {
        if (author == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", roomId);
        map.put("pid", author.getUid());
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_cart_button_live", map);
        if (!UserUtilsLite.isLogin()) {
            playView.jumpToLogin();
        }
        else {
            HashMap<String, String> maps = new HashMap<String, String>();
            // The flag is inverted: a stored true sends "false", and a stored false or missing
            // value sends "true".
            maps.put("showExemption", PreferenceManagerLite.getBoolean("mokuai_shopping_exemption", false) ? "false" : "true");

            // do jump
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.CART_URL, maps);
            // The cart page opens as a half-screen subscript H5 at half the screen height, tied to
            // this anchor and room.
            JumpUtils.H5Inner inner2 = JumpUtils.SubscriptH5Inner.wrap(inner);
            inner2.setAuthorUid(author.getUid());
            inner2.setHalfScreen(true);
            inner2.setHeightRatio(0.5f);
            inner2.setLiveId(this.roomId);
            inner2.start();
        }
    }

    public void showLiveDetail() {
        if (liveState != null && !liveState.watchLand) {
            playView.showLiveInfo(roomId, author);
        }
    }

    public void setProfileUid(String authorUid) {
        // The uid is kept so that setRootLayout can apply it if the profile group is not bound
        // yet.
        pendingTag = authorUid;
        if (profileGroup != null) {
            profileGroup.setUid(authorUid);
        }
    }

    public View getAnchorView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bralefen.lite.R.id.bcr) {
            showRankEntry();
        }
        else if (id == com.bralefen.lite.R.id.bek) {
            // A second tap while the dialog is showing is ignored, so only one dialog exists at a
            // time.
            if (guessDialog != null && guessDialog.isShowing()) {
                return;
            }
            LiveGuessManagerKt.reportGuessEvent(AppEnvLite.getContext(), "click");
            LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = null;
            // The activity is passed as a channel loader only if it implements that interface.
            // Otherwise null is passed.
            if (playView != null && playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
                channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();
            }
            DispatchChannelInfo dispatchChannelInfo = playView.getDispatchChannelInfo();
            guessDialog = new LiveGusseDialog(playView.getActivity(), roomId, dispatchChannelInfo, channelLoadHelper);
            guessDialog.setPRoom(liveState.isPRoom);
            guessDialog.setCanceledOnTouchOutside(true);
            guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
                @Override
                public boolean isGuessAllowed() {
                    // Guessing is allowed whenever a link is active. Outside LivePRoomNew it is
                    // refused when there is no link group. Otherwise the link group's own linking
                    // state decides.
                    if (playView.getLinkManager() != null && playView.getLinkManager().isInLink()) {
                        return true;
                    }
                    else if (!(LiveBase.this instanceof LivePRoomNew) && playView.linkGroup == null) {
                        return false;
                    }
                    else {
                        return playView.linkGroup.isLinking();
                    }
                }
            });
            guessDialog.show();

            onGuessDialogShown();
            if (liveState != null && liveState.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreClickEvent);
            }
            else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
            }

            // These are the same two pending messages that onGuessEntryClick drops.
            handler.removeMessages(102366);
            handler.removeMessages(100);

            if (!PreferenceManager.isGuessGuideShown()) {
                PreferenceManager.setGuessGuideShown(true);
            }
        }
    }

    private void onGuessDialogShown() {
    }

    public abstract void openGiftPanel();

    @Override
    public void showMoreMenu() {
        EventAgentWrapper.onEvent(playView.getActivity(), "audience_gift_btn_click");
        openGiftPanel();
    }

    @Override
    public void showLikeAnimation() {
        // Opening the gift panel from this action reports the mode as off to the listener.
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    @Override
    public void showRankEntry() {
        // This enlarges the view. showCommentInput reverses it.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.setEnlarged(true);
    }

    @Override
    public void showCommentInput() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.setEnlarged(false);
    }

    @Override
    public void hideCommentInput() {

        // Recording starts only when the view allows it and no audio live is running. Each refusal
        // shows its own toast.
        if (playView.isRecordAvailable()) {
            if (playView.popupTips != null) {
                playView.popupTips.hideTips();
            }
            AudioLiveStateGetter audioLiveStateGetter = AudioLiveStateGetter.getInstance();
            if (!audioLiveStateGetter.isAudioLiving()) {
                playView.recorderGroup.startRecord();
            }
            else {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayp));
            }
        }
        else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayo));
        }
    }

    @Override
    public void refreshLikeState() {
        if (UserUtilsLite.isLogin()) {
            // The real-name dialog is shown only when the preference requires it, the room's
            // verification type is 0 and the user is not verified. Otherwise the input opens.
            if (PreferenceManager.isRealNameRequired() && liveState.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.showRealNameDialog();
            }
            else {
                if (liveState.watchLand) {
                    // In landscape, full screen is left first so the input can be shown.
                    DisplayUtils.setFullScreen(playView.getActivity(), false);
                }

                if (inputView != null) {
                    inputView.setInputVisible(true);
                    inputView.setInputMode(playView.getInputMode());
                    if (playView.popupTips != null) {
                        playView.popupTips.hideTips();
                    }
                }
                if (bottomActionManager != null) {
                    bottomActionManager.setPromptVisible(false);
                }

                // Having any fly cards marks them as used once the input opens.
                if (UserUtils.getFlyCardCount() > 0) {
                    PreferenceManager.setFlyCardUsed(true);
                }
                if (bottomActionManager != null) {
                    bottomActionManager.onInputShown();
                }
            }
        }
        else {
            // Logged-out users are sent to login, but the landscape chat event below is still
            // reported.
            ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
        }

        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    protected QHLiveCloudHostInEngine getHostInEngine() {
        if (playView == null) {
            return null;
        }
        return playView.getHostInEngine();
    }

    public void setRootLayout(View view) {
        LivingLog.debug("LiveBase", "setRootLayout - " + getClass().getSimpleName());
        // Binding happens only once. Later calls are ignored while playView is set, so
        // guardListener is added a single time per instance. The fields below are copied from the
        // PlayView, and each init call runs after the fields it depends on have been read.
        if (this.playView == null) {
            this.playView = (PlayView) view;
            battleReportBoardManager = playView.battleReportBoardManager;
            hostFocusView = playView.hostFocusView;
            profileGroup = playView.profileGroup;
            // The uid stored by setProfileUid before binding is applied here, once profileGroup is
            // known.
            if (!TextUtils.isEmpty(pendingTag)) {
                profileGroup.setUid(pendingTag);
            }
            proomGiftShowManager = new ProomQuanMaiGiftShowManager(playView.quanMaiGiftLayout1, playView.quanMaiGiftLayout2,
                    playView.quanMaiGiftLayout3, playView.quanMaiGiftLayout4);
            RelativeLayout rootLayout = playView.rootLayout;
            gradualLayout = playView.gradualLayout;
            chatManager = playView.chatManager;
            userListView = playView.userListView;
            userListAdapter = playView.userListAdapter;
            popularityAnimView = playView.popularityAnimView;
            bottomActionManager = playView.bottomActionManager;
            fastGiftManager = playView.fastGiftManager;
            externalGiftSequenceManager = playView.externalGiftSequenceManager;
            if (externalGiftSequenceManager != null) {
                externalGiftSequenceManager.bind(playView.giftSequenceLayout, externalGiftSequenceCallback);
            }
            actionImage = playView.actionImage;
            countText = playView.countText;
            playView.initActionViews();
            flyManager = playView.flyManager;
            noticeGroup = playView.noticeGroup;
            playView.initNoticeViews();
            giftGroup = playView.giftGroup;
            giftView = playView.giftView;
            guardManager = playView.guardManager;
            guardManager.addListener(guardListener);
            inputView = playView.editInputView;
            tuhaoEnterView = playView.tuhaoEnterView;
            buffGiftManager = playView.buffGiftManager;
            playView.initInputViews();
            snaper = playView.snaper;
            playView.initSnaper();
            voteSurface = playView.voteSurface;
            subscriptGroup = playView.subscriptGroup;
            recorderGroup = playView.recorderGroup;
            h5WatchGroup = playView.h5WatchGroup;
            playView.initH5Views(playView.getActivity(), false);
            shareGroup = playView.shareGroup;
            // The H5 plugin is set up only when enabled, and only then does the gift view get the
            // H5 group.
            if (H5PluginManager.isH5PluginEnabled()) {
                playView.initH5Plugin();
                if (giftView != null) {
                    giftView.setH5WatchGroup(h5WatchGroup);
                }
            }
            redPacketGroup = playView.redPacketGroup;
            coverImage = playView.coverImage;
            chipGiftContainer = playView.chipGiftContainer;
            liveNoticeView = playView.liveNoticeView;
            // This assumes the PlayView provides a battle report manager.
            battleReportBoardManager.setContainer(playView.battleReportContainer);
            guardPendantView = playView.guardPendantView;
            multiPkGroup = playView.multiPkGroup;
            uiHideControl = playView.uiHideControl;
        }
    }

    /**
     * Playback is stopped before the bottom bar is deactivated and gift resources are released.
     * Each step is skipped when its part is absent.
     */
    public void stopLivePlayback() {
        if (playView != null) {
            playView.stopPlay();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setActive(false);
        }
        if (this.giftGroup != null) {
            this.giftGroup.release();
        }
    }

    public abstract void onLiveLeave();

    public void onLiveRecover() {

    }

    public void onLivePause() {

    }

    public void onEnterBackground() {

    }

    public void onLiveResumed() {

    }

    public void onLiveEnd() {

    }

    public void onChatGiftSent(BaseChatText baseChatText, int code, String percent) {
        recordChatText(baseChatText);
        if (baseChatText instanceof ChatMsg) {
            ChatMsg chatMsg = (ChatMsg) baseChatText;
            // Only a result code of 250 with a fly manager present adds the fly comment and
            // charges the user. Any other code only records the chat text.
            if (flyManager != null && code == 250) {
                chatMsg.giftComment = FlyCommentManager.getInstance().getGiftComment();
                chatMsg.giftLevel = FlyCommentManager.getInstance().getGiftLevel();
                flyManager.addFly(chatMsg);

                // A percent of "2" means the fly was paid with cards. The card cost is subtracted
                // and clamped at zero: with 1 card and a cost of 3, the count becomes 0. Nothing
                // is charged when the count is already zero.
                if (TextUtils.equals("2", percent)) {
                    int num = UserUtils.getFlyCardCount();
                    if (num > 0) {
                        num -= FlyCommentManager.getInstance().getCardCost();
                        if (num < 0) {
                            num = 0;
                        }
                        UserUtils.setFlyCardCount(num);
                        if (playView != null) {
                            if (playView.editInputView != null) {
                                playView.editInputView.refreshFlyCardCount();
                            }
                        }
                    }
                }
                else {
                    // Any other percent deducts the coin cost from the locally held balance. The
                    // server is not queried here.
                    WalletManager.setBalance(UserUtilsLite.getUserId(), WalletManager.getBalance(UserUtilsLite.getUserId()) - FlyCommentManager.getInstance().getCoinCost(),
                            isPRoom());
                }
            }
        }
    }

    public void onRedPacketData(String userId, JSONObject jsonObject) {
        if (this.redPacketGroup != null) {
            this.redPacketGroup.setUserId(userId);
        }
        // With a world red packet in the payload, the parsed bean is set on the group first, then
        // the red packet is checked with its has_redpacket flag. Parse or access errors are logged
        // and swallowed.
        if (jsonObject != null && jsonObject.has("world_redpacket")) {
            try {
                GetPocketWorldRedPKGBean redPKGBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class,
                        jsonObject.optString("world_redpacket"));
                this.redPacketGroup.setWorldRedPacket(redPKGBean);
                if (redPKGBean != null) {
                    if (this.liveFeed != null && this.redPacketGroup != null) {
                        this.redPacketGroup.checkRedPacket(redPKGBean.has_redpacket, userId, this.liveFeed.relateid);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        else {
            // Without a world red packet, the check still runs with zero, but only when the feed
            // has a non-empty relateid.
            if (this.liveFeed != null && !TextUtils.isEmpty(this.liveFeed.relateid) && this.redPacketGroup != null) {
                this.redPacketGroup.checkRedPacket(0L, userId, this.liveFeed.relateid);
            }
        }
    }

    public void showNotice(String roomName, String roomNotice) {
        if (liveNoticeView != null) {
            liveNoticeView.setNotice(roomName, roomNotice);
            // The notice text is always updated, but it is kept hidden when buff is allowed or
            // recording is on. INVISIBLE keeps its layout space.
            if (buffAllowed || (liveState != null && liveState.recordState)) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void onRoomConfigReceived(JSONObject config) {
    }

    protected void onDurationTick(long duration) {
    }

    @Override
    public void onDurationChanged(long duration) {
        onDurationTick(duration);
    }

    protected void enableScrollController() {
        if (playView.scrollController != null) {
            playView.scrollController.setScrollEnabled(true);
        }
    }

    protected void forwardChatToH5(BaseChat baseChat) {
        if (h5WatchGroup != null) {
            h5WatchGroup.onChat(baseChat);
        }
    }

    protected void handleH5SyncData(MultiSyncData multiSyncData) {
        if (h5WatchGroup != null) {
            SyncValue syncValue = multiSyncData.get("room_h5");
            // Sync data is applied only when it matches this room. A matching room_h5 entry is
            // passed on even if its value parses to null, while a null h5_wan is skipped.
            if (syncValue != null && syncValue.matches(roomId)) {
                RoomH5Bean roomH5Bean = syncValue.getValue(RoomH5Bean.class);
                h5WatchGroup.setRoomH5(roomH5Bean);
            }

            SyncValue h5WanValue = multiSyncData.get("h5_wan");
            if (h5WanValue != null && h5WanValue.matches(roomId)) {
                H5WanBean h5WanBean = h5WanValue.getValue(H5WanBean.class);
                if (h5WanBean != null) {
                    h5WatchGroup.setH5Wan(h5WanBean);
                }
            }

        }
    }

    protected void showPushActiveDialog(PushActiveDialogBean bean) {
        // Push dialogs are never shown in a PRoom feed or while the app is in the background. A
        // null bean is ignored.
        if (liveFeed.isPRoom) {
            return;
        }
        BaseApplication application = BaseApplication.getInstance();
        if (application.isBackground()) {
            return;
        }
        if (bean != null) {
            handleActiveDialog(bean);
        }
    }

    protected void showWorldRedPacketNotice(WorldRedPacketItemBean bean) {
        Notice notice = NoticeProvider.createWorldRedPacketNotice(bean);
        this.playView.noticeProvider.add(notice);
        LogManager.getInstance().log("notice,play handle worldpacket");
    }

    protected void setNoticeEnabled(boolean enabled) {
        if (this.playView != null && this.playView.noticeProvider != null) {
            this.playView.noticeProvider.setEnabled(enabled);
        }

        // Both the notice provider and the notice group follow the same flag. Either may be
        // absent.
        if (this.noticeGroup != null)
            this.noticeGroup.setEnabled(enabled);
    }

    protected boolean isPortraitLocked() {
        return false;
    }

    protected void exitNoble() {

    }

    protected void showOrHideNoble(int nobleState) {

    }


    protected abstract void bindLiveViews();

    protected abstract void refreshLiveUi();

    protected abstract void onPlayerReady();

    protected void onLiveStart() {

    }

    protected void onTimeUpdate(long recorded) {

    }

    protected void onPlayEvent(int eventType, String msg) {

    }

    protected void onStreamReset() {

    }

    protected void onVirtualReceiveNotify(PushVirtualReceiveNotify notify) {

    }

    boolean isHostLinking() {
        return false;
    }

    public void onLiveStateUpdated(LiveStateBean liveState) {}

    public void onLandscapeChanged(boolean landscape) {}

    public void onMessageReceived(int msgType, String j) {}

    protected abstract void handleGiftAnimation(ChatGift lastGiftMsg);

    protected void onBindViews() {  }

    public void setChatMuted(boolean muted) {
        if (giftGroup != null) {
            // Muting chat switches both the gift group and the chat manager into PRoom mode.
            giftGroup.setProomMode(muted);
        }
        if (chatManager != null) {
            chatManager.setProomMode(muted);
        }
    }

    @Override
    public String getLiveTitle() {
        // The uid is used as the title, and it is empty when no author is set.
        return author != null ? author.uid : "";
    }

    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }
}
