package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.music.LocalMusicSelectedListener;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.MusicManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkStartPrepareView;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Host-side live room screen. It implements every callback its child views and managers report to.
 * Server-pushed layout and feature switches go through applyHideViews and applyDisableFeatures,
 * and isClear records whether the user has cleared the screen. Views that the clear-screen mode
 * covers stay hidden while isClear is true, even when the server config allows them.
 */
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
    private static long delayMillis = 30000L;
    private ChooseFaceLayout chooseFaceLayout;
    private HandleMessageDispatchManager messageDispatchManager;
    public IncomeView incomeView;
    private Dialog dialog;
    private onBackgroupToSurfaceListener surfaceListener;
    private boolean paused;
    private ViewGroup captureContainer;
    private LargeSubtitleManager largeSubtitleManager;
    public ViewGroup rootView;
    private LiveContainerLayout liveContainerLayout;
    private int liveMode;
    CountdownFragNew countdownFragment;
    private ViewGroup topLayout;
    private LotterySettingManager lotterySettingManager;
    private BattleReportBoardView battleReportBoardView;
    Button leftButton;
    private PopupImageCapture popupImageCapture;
    Button middleButton;
    private boolean viewsReady;
    Button rightButton;
    EditInputView editInputView;
    private RecorderGroup recorderGroup;
    HorizontalUserListRecyclerView userListView;
    private LiveCommonToolEnterView commonToolEnterView;
    private GuardPendantView guardPendantView;
    private LiveBattleReportBoardManager battleReportBoardManager;
    HostFocusView hostFocusView;
    private LiveCommonToolsDialog commonToolsDialog;
    public GradualLayout commentLayout;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    private PlayGameCallBack playGameCallBack;
    private ViewGroup noticeContainer;
    private LiveBottomView liveBottomView;
    private LianmaiPkStartPrepareView pkStartPrepareView;
    public LianmaiPkBgView pkBgView;
    private PopularityAnimView popularityView;
    public LiveRoomSubscript roomSubscript;
    private LiveAnnouncementManager announcementManager;
    private GuardManager guardManager;
    private H5PluginManager h5PluginManager;
    private boolean stopped;
    private Set<Integer> shownIds = new HashSet<>();
    private LiveViewBlinkerManger viewBlinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener liveControlListener = null;
    public boolean anchorPkMode = false;
    boolean linkAvailable = false;
    private boolean landscape = false;
    private boolean isClear = false;
    private volatile long lastUpdateTime;
    boolean anchorLinked;
    public String liveId;
    private int firstRankPosition;
    Timer timer;
    TimerTask timerTask;
    private boolean countdownDone;
    MusicLiveMenu musicLiveMenu;
    private Provider<Object, Notice> noticeProvider;
    String pendingMessage;
    private LinearLayout liveTimeLayout;
    private GuardPendantView.GuardOnClickListener guardClickListener;
    private AtomicBoolean bigGiftPaused;
    private AtomicBoolean bigGiftPlaying;
    boolean recordIdle;
    private boolean mirrorEnabled;
    private LocalMusicSelectedListener localMusicSelectedListener;
    public OnControlListener controlListener;
    private boolean started;
    private boolean recording;
    private LiveUIHideControl uiHideControl;
    private boolean featureLocked;
    private LiveDisableFeatures disableFeatures;

    /**
     * Applies server-side feature switches. Only keys present in the object change state, so an
     * absent key keeps the earlier value. optBoolean yields false for a value that is not a
     * boolean. A null object is ignored.
     */
    private void applyDisableFeatures(JSONObject object) {
        if (object == null) {
            return;
        }
        LogManager.getInstance()
                .i("dy_layout",
                "live disableFeature liveid=" + liveId + ", clear=" + isClear + ", record=" + recording + ", data=" + object);
        if (object.has("bigFont")) {
            disableFeatures.setBigFontDisabled(object.optBoolean("bigFont"));
            if (disableFeatures.isBigFontDisabled()) {
                stopPkPlayback();
            }
        }
        if (object.has("clean")) {
            disableFeatures.setCleanDisabled(object.optBoolean("clean"));
            // Restoring is skipped while recording. The recorder listener's onRecordStateChanged
            // performs the restore later, once the clean switch is off and the screen is still
            // cleared.
            if (disableFeatures.isCleanDisabled() && isClear && !recording) {
                restoreClearScreen();
            }
        }
        if (object.has("record")) {
            disableFeatures.setRecordDisabled(object.optBoolean("record"));
            // Turning the switch on stops a recording in progress. Turning it off never restarts
            // one.
            if (recorderGroup != null && disableFeatures.isRecordDisabled()) {
                recorderGroup.stopRecord();
            }
        }
        if (object.has("audioLiving")) {
            disableFeatures.setAudioLivingDisabled(object.optBoolean("audioLiving"));
        }
    }

    /**
     * Applies server-side view hiding, key by key. Keys that are absent keep their earlier
     * setting. Visibility ints are Android View constants: 0 is VISIBLE, 4 is INVISIBLE (keeps its
     * space) and 8 is GONE.
     */
    private void applyHideViews(JSONObject object) {
        if (object == null) {
            return;
        }
        LogManager.getInstance().i("dy_layout", "live hideViews, liveid=" + liveId + ", data=" + object);
        boolean has = object.has("anchor");
        int invisible = 4;
        int visible = 0;
        if (has) {
            uiHideControl.setHideAnchor(object.optBoolean("anchor"));
            RelativeLayout hostFocusView = this.hostFocusView;
            if (hostFocusView != null) {
                hostFocusView.setVisibility(uiHideControl.isHideAnchor() ? 4 : 0);
            }
        }
        if (object.has("taskBoard")) {
            uiHideControl.setHideTaskBoard(object.optBoolean("taskBoard"));
            if (uiHideControl.isHideTaskBoard()) {
                BattleReportBoardManager battleReportBoardManager = this.battleReportBoardManager;
                if (battleReportBoardManager != null) {
                    battleReportBoardManager.setHidden(true);
                }
                FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = this.fansGroupTaskIndicator;
                if (fansGroupTaskIndicator != null) {
                    // The indicator is set GONE and marked hidden, so its own updateVisibility
                    // cannot bring it back until the flag is cleared below.
                    fansGroupTaskIndicator.setVisibility(8);
                    this.fansGroupTaskIndicator.setHidden(true);
                }
            } else {
                // The battle board is only un-hidden when the screen is not cleared. The
                // fans-group indicator is always re-evaluated by its own updateVisibility.
                if (!isClear) {
                    BattleReportBoardManager battleReportBoardManager = this.battleReportBoardManager;
                    if (battleReportBoardManager != null) {
                        battleReportBoardManager.setHidden(false);
                    }
                }
                FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = this.fansGroupTaskIndicator;
                if (fansGroupTaskIndicator != null) {
                    fansGroupTaskIndicator.setHidden(false);
                    this.fansGroupTaskIndicator.updateVisibility();
                }
            }
        }
        if (object.has("userList")) {
            uiHideControl.setHideUserList(object.optBoolean("userList"));
            ViewGroup userListView = this.userListView;
            if (userListView != null) {
                // Shown only when neither the server config nor the clear-screen mode hides it.
                // The same rule applies to user count, activity, messages and gift effects.
                userListView.setVisibility(!uiHideControl.isHideUserList() && !isClear ? 0 : 4);
            }
        }
        if (object.has("userCount")) {
            uiHideControl.setHideUserCount(object.optBoolean("userCount"));
            ViewGroup popularityView = this.popularityView;
            if (popularityView != null) {
                popularityView.setVisibility(!uiHideControl.isHideUserCount() && !isClear ? 0 : 4);
            }
        }
        // Only the flag is stored here. Nothing on screen changes when this key arrives.
        if (object.has("coin")) {
            uiHideControl.setHideCoin(object.optBoolean("coin"));
        }
        if (object.has("activity")) {
            uiHideControl.setHideActivity(object.optBoolean("activity"));
            LiveRoomSubscript roomSubscript = this.roomSubscript;
            if (roomSubscript != null) {
                roomSubscript.setShown(!uiHideControl.isHideActivity() && !isClear);
            }
        }
        if (object.has("msgs")) {
            uiHideControl.setHideMsgs(object.optBoolean("msgs"));
            GradualLayout commentLayout = this.commentLayout;
            if (commentLayout != null) {
                commentLayout.setVisibility(!uiHideControl.isHideMsgs() && !isClear ? 0 : 4);
            }
        }
        if (object.has("recordBtn")) {
            uiHideControl.setHideRecordBtn(object.optBoolean("recordBtn"));
            refreshBottomButtons(uiHideControl.isHideRecordBtn());
        }
        if (object.has("linkBtn")) {
            uiHideControl.setHideLinkBtn(object.optBoolean("linkBtn"));
            // The badge is only touched when linking is available. Otherwise the flag is just
            // stored.
            if (linkAvailable) {
                setMoreMenuBadge(!uiHideControl.isHideLinkBtn());
            }
        }
        if (object.has("anchorTaskBtn")) {
            uiHideControl.setHideAnchorTaskBtn(object.optBoolean("anchorTaskBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setAnchorTaskVisible(!uiHideControl.isHideAnchorTaskBtn());
            }
        }
        // Only the flag is stored, under the key spelled exactly as the server sends it.
        if (object.has("vitualProfileBtn")) {
            uiHideControl.setHideVirtualProfileBtn(object.optBoolean("vitualProfileBtn"));
        }
        if (object.has("moreBtn")) {
            uiHideControl.setHideMoreBtn(object.optBoolean("moreBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setMoreVisible(!uiHideControl.isHideMoreBtn());
            }
        }
        if (object.has("shareBtn")) {
            uiHideControl.setHideShareBtn(object.optBoolean("shareBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setShareVisible(!uiHideControl.isHideShareBtn());
            }
        }
        if (object.has("closeBtn")) {
            uiHideControl.setHideCloseBtn(object.optBoolean("closeBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setCloseVisible(!uiHideControl.isHideCloseBtn());
            }
        }
        if (object.has("privateMsgBtn")) {
            uiHideControl.setHidePrivateMsgBtn(object.optBoolean("privateMsgBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setPrivateMsgVisible(!uiHideControl.isHidePrivateMsgBtn());
            }
        }
        if (object.has("pkBtn")) {
            uiHideControl.setHidePkBtn(object.optBoolean("pkBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                // The PK button additionally requires linking to be available and portrait
                // orientation.
                liveBottomView.setPkVisible(linkAvailable && !landscape && !uiHideControl.isHidePkBtn(), false);
            }
        }
        if (object.has("giftEffect")) {
            uiHideControl.setHideGiftEffect(object.optBoolean("giftEffect"));
            GiftGroup giftGroup = this.giftGroup;
            if (giftGroup != null) {
                giftGroup.setEffectVisible(!uiHideControl.isHideGiftEffect() && !isClear);
            }
        }
        if (object.has("roomNotice")) {
            uiHideControl.setHideRoomNotice(object.optBoolean("roomNotice"));
            ViewGroup noticeContainer = this.noticeContainer;
            if (noticeContainer != null) {
                // The room notice ignores the clear-screen mode and follows only the server flag.
                noticeContainer.setVisibility(!uiHideControl.isHideRoomNotice() ? 0 : invisible);
            }
        }
        if (object.has("liveTime")) {
            uiHideControl.setHideLiveTime(object.optBoolean("liveTime"));
            LinearLayout layout = liveTimeLayout;
            if (layout != null) {
                // Uses GONE rather than INVISIBLE, so the surrounding layout collapses where the
                // live time was.
                layout.setVisibility(uiHideControl.isHideLiveTime() ? 8 : visible);
            }
        }
        if (object.has("pricebuff")) {
            uiHideControl.setHidePriceBuff(object.optBoolean("pricebuff"));
            BuffGiftManager buffGiftManager = this.buffGiftManager;
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(uiHideControl.isHidePriceBuff());
            }
        }
        if (object.has("guardPendant")) {
            uiHideControl.setHideGuardPendant(object.optBoolean("guardPendant"));
            GuardPendantView guardPendantView = this.guardPendantView;
            if (guardPendantView != null) {
                guardPendantView.setHidden(uiHideControl.isHideGuardPendant());
            }
            // Hiding also removes the pendant the guard manager is showing. Un-hiding only clears
            // the view flag and does not re-show that pendant.
            if (uiHideControl.isHideGuardPendant()) {
                GuardManager guardManager = this.guardManager;
                if (guardManager != null) {
                    guardManager.hidePendant();
                }
            }
        }
        if (object.has("seedToolsBtn")) {
            uiHideControl.setHideSeedToolsBtn(object.optBoolean("seedToolsBtn"));
            LiveCommonToolEnterView commonToolEnterView = this.commonToolEnterView;
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(!uiHideControl.isHideSeedToolsBtn());
            }
        }
    }

    /**
     * Switches the room between audio and video presentation. Does nothing while link-mic is
     * active. Any exception is logged and swallowed, so a failure midway can leave the cover set
     * without the global audio flag or menu being updated.
     */
    private void updateAudioLiveState(boolean isAudio, boolean showCover, String message, boolean notifyListener) {
        if (isLinkMicActive()) {
            return;
        }
        try {
            audioCoverManager.setup(isAudio, showCover, message, UserUtilsLite.getAvatar(), UserUtilsLite.getNickname());
            audioCoverManager.refresh();
            // Published globally so other components can read the audio state without a reference
            // to this fragment.
            AudioLiveStateGetter.getInstance().setAudioLiving(isAudio);
            updateLiveMenuState(isAudio, false);
            // The controller is told only when the caller asks for it, so changes that came from
            // the controller do not echo back.
            if (notifyListener) {
                OnControlListener listener = controlListener;
                if (listener != null) {
                    listener.onStateChanged(isAudio, message);
                }
            }
        } catch (Exception e) {
            LivingLog.error("LiveFragment", e.getLocalizedMessage());
        }
    }

    @Override
    public void onToolSwitchChanged(boolean checked, boolean animate) {
        LiveCommonToolsDialog commonToolsDialog = this.commonToolsDialog;
        if (commonToolsDialog != null) {
            commonToolsDialog.updateSwitch(checked, animate);
        }
    }

    public void setSurfaceListener(onBackgroupToSurfaceListener listener) {
        surfaceListener = listener;
    }

    public void forwardToH5Plugin(JSONObject object) {
        H5PluginManager h5PluginManager = this.h5PluginManager;
        if (h5PluginManager != null) {
            h5PluginManager.dispatchEvent(object);
        }
    }

    @Override
    public void onScreenshotShare() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_anchor_screenshot");
        startQrShare(false, "");
    }

    @Override
    public void onStickerClick() {
        // The guide chat and click event are sent before the permission checks, so they are
        // counted even when the sticker panel is then refused.
        sendAnchorGuideChat("sticker");
        EventAgentWrapper.onEvent(getContext(), "sticker_click");
        LiveControlListener liveControlListener = this.liveControlListener;
        if (liveControlListener != null && !liveControlListener.canUseSticker()) {
            ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.aut));
            return;
        }
        if (isFeatureDisabled()) {
            return;
        }
        showStickerPanel();
    }

    @Override
    public void onPkInfoReceived(LinkPkGetPkInfoBean bean) {
        pkStartPrepareView.onPkInfoReceived(bean);
    }

    /**
     * Flips and persists the mirror setting only when the controller allows mirroring. The
     * returned value is the state after the call, which is unchanged if mirroring was refused.
     */
    @Override
    public boolean toggleMirror() {
        LiveControlListener liveControlListener = this.liveControlListener;
        if (liveControlListener != null && liveControlListener.canMirror()) {
            // `^= true` flips the field in place, and the new value is what gets stored. For
            // example, false becomes true, "live_more_mirror_switch" is saved as true and the
            // camera is set mirrored.
            PreferenceManagerLite.setBoolean("live_more_mirror_switch", mirrorEnabled ^= true);
            this.liveControlListener.setMirror(mirrorEnabled);
            if (mirrorEnabled) {
                ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.av2));
            } else {
                ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.av3));
            }
        }
        return mirrorEnabled;
    }

    @Override
    public void onControlTrigger() {
        LiveControlListener liveControlListener = this.liveControlListener;
        if (liveControlListener != null) {
            liveControlListener.triggerControl();
        }
    }

    @Override
    public void onPkBgInfo(LinkPkGetPkInfoBean bean) {
        pkBgView.setPkInfo(bean);
    }

    /**
     * Binds the board view found in rootView and registers the manager for blinking. In landscape
     * the board is hidden and no report is loaded.
     */
    void initBattleReportBoard() {
        BattleReportBoardView view = battleReportBoardView =
                (BattleReportBoardView) rootView.findViewById(com.bralefen.lite.R.id.cdv);
        battleReportBoardManager.setBoardView(view);
        if (landscape) {
            battleReportBoardManager.setHidden(true);
        } else {
            battleReportBoardManager.loadReport(UserUtilsLite.getUid());
        }
        this.viewBlinkerManager.add(battleReportBoardManager);
    }

    public void setPlayGameCallback(PlayGameCallBack callback) {
        this.playGameCallBack = callback;
    }

    @Override
    public void resetPkPrepare() {
        pkStartPrepareView.resetPkPrepare();
    }

    /**
     * Also shows a toast whenever the lock is on, so callers should call it only in response to a
     * user action.
     */
    @Override
    public boolean isFeatureDisabled() {
        if (featureLocked) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.avt));
        }
        return featureLocked;
    }

    /**
     * Attaches the recorder, stamping it with the current liveId and anchor. Landscape mode is set
     * even when the group is null. The listener is only installed for a non-null group.
     */
    public void setRecorderGroup(RecorderGroup group) {
        recorderGroup = group;
        if (group != null) {
            group.setStreamId(liveId);
            recorderGroup.setAnchor(CreateAuthorBeanHelper.create(false));
        }
        setLandscapeMode(true);
        if (recorderGroup == null) {
            return;
        }
        recorderGroup.setListener(new RecorderGroupListener() {
            @Override
            public boolean isLivePKing() {
                return LiveFragment.this.controlListener.isCameraReady();
            }

            @Override
            public boolean isLiveStarted() {
                return LiveFragment.this.controlListener.isMicMuted();
            }

            @Override
            public View getCaptureView() {
                // The recorder captures from this container, so it must be set before a recording
                // starts.
                return LiveFragment.this.captureContainer;
            }

            @Override
            public void onRecordEnded() {
                LiveFragment.this.controlListener.stopRecorder();
            }

            @Override
            public void onRecordBegin() {
                LiveFragment.this.controlListener.onCloseLive();
            }

            @Override
            public void onRecordStateChanged(boolean isRecord) {
                LiveFragment.this.updateRecordState(isRecord);
                if (LiveFragment.this.h5PluginManager != null) {
                    LiveFragment.this.h5PluginManager.setRecording(isRecord);
                }
                // Deferred half of the clean-switch handling in applyDisableFeatures. Once
                // recording state changes, a cleared screen is restored if the server forbids
                // clearing.
                if (LiveFragment.this.disableFeatures.isCleanDisabled() && LiveFragment.this.isClear) {
                    LiveFragment.this.restoreClearScreen();
                }
            }

            @Override
            public void onShareRequested() {
                LiveFragment.this.onRecordShare();
            }

            @Override
            public void onRecordCancel(boolean isHorizon) {}
        });
    }

    public void setBottomEnabled(boolean enabled) {
        LiveBottomView liveBottomView = this.liveBottomView;
        if (liveBottomView != null) {
            liveBottomView.setBottomEnabled(enabled);
        }
    }

    /**
     * Hides the overlay while recording and brings it back afterwards. recordIdle is always the
     * negation of recording.
     */
    public void updateRecordState(boolean isRecord) {
        LivingLog.debug("LiveFragment", "updateRecordState isRecord=" + isRecord + " isClear=" + isClear);
        recordIdle = !isRecord;
        this.recording = isRecord;
        if (isRecord) {
            // isClear is forced to true only for the duration of clearScreen and then put back.
            // The user's own clear-screen flag therefore survives the recording, and its earlier
            // value is passed in the second argument.
            boolean cleared = isClear;
            isClear = true;
            clearScreen(false, cleared);
            isClear = cleared;
            hostFocusView.setVisibility(4);
            Button button = leftButton;
            if (button != null) {
                button.setVisibility(4);
            }
            Button button1 = middleButton;
            if (button1 != null) {
                button1.setVisibility(4);
            }
            Button button2 = rightButton;
            if (button2 != null) {
                button2.setVisibility(4);
            }
        } else {
            // Both branches restore the screen. A user-cleared screen additionally has its screen
            // state reset.
            if (isClear) {
                restoreClearScreen();
                resetScreenState();
            } else {
                restoreClearScreen();
            }
            // The anchor view is re-shown after recording only if the server config has not hidden
            // it.
            if (!uiHideControl.isHideAnchor()) {
                hostFocusView.setVisibility(0);
            }
        }
    }

    @Override
    public void insertMention(String name) {
        EditInputView view = editInputView;
        if (view != null) {
            // The trailing space separates the mention from whatever the user types next.
            view.insertText("@" + name + " ");
        }
        showEditInput();
    }

    @Override
    public void onAnchorSelected(@NonNull AuchorBean bean) {
        showUserProfile(bean, "");
    }

    @Override
    public int getPkRank() {
        return firstRankPosition;
    }

    public void updateGuard(int type, boolean enable) {
        GuardManager guardManager = this.guardManager;
        if (guardManager != null) {
            guardManager.updateState(type, enable);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public LottieAnimationView getPkAnimView() {
        return pkStartPrepareView.getPkAnimView();
    }

    @Override
    public boolean isAnchorPkMode() {
        return anchorPkMode;
    }

    /**
     * Pauses the big-gift effect and captures the screen when insertTopRank accepts the gift
     * amount. Skipped while the anchor is linked and for gifts addressed to someone else. With no
     * current gift bean, the amount stays 0 and is still offered to insertTopRank.
     */
    @Override
    public void onBigGiftPause() {
        LivingLog.debug("wzt-gift", "---onBigGiftPause");
        if (anchorLinked) {
            return;
        }
        long amount = 0L;
        GiftGroup giftGroup = this.giftGroup;
        if (giftGroup != null && giftGroup.getCurrentGift() != null && this.giftGroup.getCurrentGift().mGiftBean != null) {
            if (!this.giftGroup.getCurrentGift().isToMe()) {
                return;
            }
            amount = this.giftGroup.getCurrentGift().mGiftBean.amount;
        }
        if (insertTopRank(amount)) {
            // bigGiftPaused is only ever raised here, and playing is cleared, before the
            // controller and the capture are notified.
            if (!bigGiftPaused.get()) {
                bigGiftPaused.set(true);
            }
            bigGiftPlaying.set(false);
            LiveControlListener liveControlListener = this.liveControlListener;
            if (liveControlListener != null) {
                liveControlListener.onBigGiftPause();
            }
            captureLiveScreen(false, false, "");
        }
    }

    @Override
    public void onNoticeClick() {
        EventAgentWrapper.onEvent(getContext(), "notice_click");
        // Fallback order for the text: the structured announcement's notice, then the plain notice
        // text, then an empty string. Nothing happens without an input view.
        if (editInputView != null) {
            LiveAnnouncementManager announcementManager = this.announcementManager;
            String notice;
            if (announcementManager != null) {
                if (announcementManager.getAnnouncement() != null) {
                    notice = this.announcementManager.getAnnouncement().notice;
                } else if (!TextUtils.isEmpty(this.announcementManager.getNoticeText())) {
                    notice = this.announcementManager.getNoticeText();
                } else {
                    notice = "";
                }
            } else {
                notice = "";
            }
            editInputView.showNotice(notice);
            editInputView.setLandscape(landscape);
        }
    }

    /**
     * Applies a virtual-PK gift event. updateGuard runs for every type. Type 1 shows the fight
     * plugin and, only when the sender is the current user by either uid or userId, the result
     * message. Type 2 shows the pre-fight plugin if present. Other types only update the guard
     * state. The whole call is a no-op without a guard manager.
     */
    public void handleVirtualPkGift(ChatGift gift, int type, boolean keep) {
        if (guardManager != null) {
            updateGuard(type, keep);
            if (type != 1) {
                if (type == 2) {
                    VirtualPKInfo.Plugin prePlugin = gift.mGiftBean.relativeInfo.virtualFight.prePlugin;
                    if (prePlugin != null) {
                        guardManager.showPlugin(true, prePlugin, UserUtilsLite.getUid(), false, guardClickListener);
                    }
                }
            } else {
                // Clears the PK progress before the fight plugin is shown.
                onPkProgressUpdate(null);
                guardManager.showPlugin(true, gift.mGiftBean.relativeInfo.virtualFight.plugin, UserUtilsLite.getUid(), true,
                        guardClickListener);
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())
                        || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid,
                        UserUtilsLite.getUserId())) {
                    guardManager.showResult(gift.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }
            }
        }
    }

    @Override
    public void onSharePrompt(String s) {
        startQrShare(true, s);
    }

    @Override
    public void onPkInfoUpdate(LinkPkGetPkInfoBean bean) {
        pkStartPrepareView.onPkInfoUpdate(bean);
    }

    @Override
    public void scheduleRefresh() {
        // stopped is checked only when scheduling. A popup posted just before stop still runs
        // after the 2000 ms delay.
        if (!stopped) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveFragment.this.showBottomTipPopup();
                }
            }, 2000L);
        }
    }

    @Override
    public void onMusicMenuClick() {
        // The menu only opens while music is playing, so a click without music does nothing.
        if (MusicManager.isPlaying) {
            MusicLiveMenu menu = musicLiveMenu;
            if (menu != null) {
                menu.show();
            }
        }
    }
}
