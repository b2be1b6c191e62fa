package com.bralefen.live;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.lite.R;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.MusicManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkCountDownView;
import com.prinono.zego.lianmaipk.view.LianmaiPkStartPrepareView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Host-side live room fragment. It implements many callbacks and forwards most of them to
 * controlListener or onControlListener. Teardown is split across onDestroyView, onDestroy and
 * onDetach.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler,
        WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener,
        SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack,
        LargeSubtitleCallback, PLiveChooseBackgroundListener, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveCommonToolsDialog.Listener, LiveHostRankCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, BaseCameraPreviewFragment, GestureLayout.onItemClikListener {
    private boolean isLandscape = false;
    PopupWindow popupWindow;
    PopupTipsLive popupTips;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;

    public String roomId;

    int currentIndex;
    int pageSize;
    int currentPage;
    Timer timer;

    WeakHandler weakHandler;
    TimerTask timerTask;
    Runnable delayedTask;

    MsgSerialization msgSerialization;
    DialogUserProfileManager userProfileManager;

    private LiveAreaControllerSidebar areaControllerSidebar;
    private AreaControllerDialog areaControllerDialog;
    boolean isDestroyed;
    boolean isPkPending;

    private ViewGroup middleContainer;
    public ViewGroup rootView;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private ViewGroup bottomContainer2;

    private static boolean showFaceSidebarDialog;
    private ChooseFaceLayout chooseFaceLayout;
    private FlyManager flyManager;
    private ViewGroup hostContainer;

    MessagePopupManager messagePopupManager;
    private HandleMessageDispatchManager messageDispatchManager;
    private ILiveFaceu faceuManager;
    private int currentZoom;

    private IGiftShowListener giftShowListener;
    GiftGroup giftGroup;
    private AtomicBoolean bigGiftPlaying;
    private Bitmap blurBitmap;
    private Object lock;

    FlyView flyView;
    LiveNoticeView noticeView;
    private TuhaoEnterView tuhaoEnterView;
    public GradualLayout gradualLayout;
    RelativeLayout bottomLayout;
    private LinearLayout bannerLayout;

    MusicLiveMenu musicLiveMenu;
    /**
     * Holds integer IDs. blockedUserIds holds string IDs.
     */
    private Set<Integer> blockedUserIds2 = new HashSet<>();
    KMusicDialogFragment musicDialog;
    public MusicSelectedListener musicSelectedListener;

    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    private PopupWindow guidePopup;
    SecretLiveBean secretLiveBean;

    private LiveAudienceManager audienceManager;
    private LiveMoreMenu moreMenu;

    private LargeSubtitleManager largeSubtitleManager;

    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private Provider<Object, Notice> noticeProvider;

    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

    private ConversationChangedListener conversationListener;
    private LiveControlListener controlListener = null;
    private LiveAnnouncementManager announcementManager;

    private LiveUIHideControl uiHideControl;
    private LiveDisableFeatures disableFeatures;
    private LianmaiPkStartPrepareView pkStartPrepareView;

    private GuardPendantView guardPendantView;
    private GuardManager guardManager;
    private H5PluginManager h5PluginManager;
    private SharePopupMenu sharePopupMenu;
    private MultiSyncListener multiSyncListener;
    private LiveBattleReportBoardManager battleReportManager;
    HostBackpackView hostBackpackView;
    private LotterySettingManager lotterySettingManager;
    private LiveAudioCoverManangerLite audioCoverManager;
    private ChatManager chatManager;
    EditInputView inputView;
    CountdownFragNew countdownFragment;
    private LiveMonitorView monitorView;

    private boolean isPrepared = false;
    private boolean isStarted = false;
    private boolean isGuideShown;
    private boolean isPanelShown;
    private boolean isTipShown;
    private boolean isRecording;
    long lastClickTime;

    @Override
    public void onDestroy() {
        cancelTimers();
        PreferenceManager.clearLiveSettings();
        popTipsListener = null;
        VirtualPreLoadStateMachine.getInstance().setPaused(false);
        MaixuManager.getInstance().reset();
        if (popupTips != null) {
            popupTips.cancelPendingTips();
        }
        if (guardPendantView != null) {
            guardPendantView.resetAll();
        }
        QChatKitAgent.unregistConversationChangedListener(conversationListener);
        ChatJsonUtils.clearRoomCache(roomId);
        if (blockedStrings != null) {
            blockedStrings.clear();
        }
        if (messageDispatchManager != null) {
            messageDispatchManager.release();
        }
        // Pending handler messages and the delayed task are dropped so that none of them fires
        // after destroy.
        if (weakHandler != null) {
            weakHandler.removeMessages(101);
            weakHandler.removeMessages(104);
            if (delayedTask != null) {
                weakHandler.removeCallbacks(delayedTask);
            }
        }
        faceuManager = null;
        if (giftGroup != null) {
            giftGroup.destroy();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (noticeProvider != null) {
            noticeProvider.clear();
        }
        if (announcementManager != null) {
            announcementManager.release();
        }
        if (flyManager != null) {
            flyManager.release();
            // flyManager and largeSubtitleManager are nulled after release. The other managers are
            // released but keep their references.
            flyManager = null;
        }
        if (sharePopupMenu != null) {
            sharePopupMenu.release();
        }
        if (guardManager != null) {
            guardManager.release();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onDestroy();
        }
        MessageUtils.clearCache();
        // Music is stopped only when a music menu was created.
        if (musicLiveMenu != null) {
            musicLiveMenu.release();
            MusicManager.getInstance().stop();
        }
        if (largeSubtitleManager != null) {
            largeSubtitleManager.clearCallback();
            largeSubtitleManager = null;
        }
        LaShouBaseManager.getInstance().clearBitmapCaches();
        LaShouNoticeManager.getInstance().release();
        LashouSubscriptManager.getInstance().release();
        audiencesVersion = -1000L;
        // The base class teardown runs here. Everything below executes after it.
        super.onDestroy();
        // This must stay above the next assignment. isLiving copies showFaceSidebarDialog, so with
        // this order it is set to false.
        showFaceSidebarDialog = false;
        DialogDisturbWatcher.getInstance().setDisturbState(8, false);
        KnightLivingState.isLiving = showFaceSidebarDialog;
        buffGiftManager.release();
        MultiSyncPull.Companion.getInstance().stop();
        ActivitySubscriptSyncPull.Companion.getInstance().stop();
        MultiSyncPull.Companion.getInstance().removeListener(multiSyncListener);
        WorldRedPackageManager.getInstance().setRoomInfo("", null);
        // 释放资源
        battleReportManager.release();
        fansGroupIndicator.release();
        blinkerManager.release();
        // 释放背包资源
        if (hostBackpackView != null) {
            hostBackpackView.release();
        }
        ScreenShotListenManager.getInstance().release();
        // The listener is cleared because onResume registers this fragment with the shared
        // manager.
        ScreenShotListenManager.getInstance().setListener(null);
        QRCodeUtil.getInstance().release();
        if (lotterySettingManager != null) {
            lotterySettingManager.release();
        }
        StorePraiseManager.release();
        if (guardPendantView != null) {
            guardPendantView.releaseView();
        }
        if (audioCoverManager != null) {
            audioCoverManager.release(true);
        }

        AudioLiveStateGetter.getInstance().setAudioLive(false);
        CountDownManager.getInstance().cancelAll();
        LiveFinishReportManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        LogManager.getInstance().log("LiveFragment,#Fragment onDestroyView#");
        // Set first so that the delayed tip runnable posted in onResume returns early once the
        // view is gone. onStart clears it again.
        isDestroyed = true;
        if (noticeView != null && noticeView.getHandler() != null) {
            noticeView.getHandler().removeCallbacksAndMessages(null);
        }
        if (chooseFaceLayout != null) {
            chooseFaceLayout.release();
        }
        // These calls have no null checks. msgSerialization, timerTask and timer must all have
        // been created before the view is destroyed.
        msgSerialization.release();
        timerTask.cancel();
        timer.cancel();
        if (messagePopupManager != null) {
            messagePopupManager.release();
        }
        if (chatManager != null) {
            chatManager.release();
            chatManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregistration is guarded by isRegistered, so a fragment that never registered is not
        // unregistered.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        // String.valueOf turns a null roomId into the key "null".
        ChatRoomPushReceiver.get(String.valueOf(roomId)).release();
        super.onDetach();
    }

    private int audienceCount;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AreaControllerStateBean bean) {
        // Events are ignored while U3() is true and when the bean is null.
        if (U3()) {
            return;
        }
        if (bean != null) {
            // Type 0 sets the absolute count, 1 adds one and 2 subtracts one. Any other type is
            // ignored. The count is not clamped, so it follows the events exactly as they arrive.
            if (bean.type == 0) {
                audienceCount = bean.number;
            } else if (bean.type == 1) {
                audienceCount++;
            } else if (bean.type == 2) {
                audienceCount--;
            }
        }
    }

    boolean isAnchorLinked;

    @Override
    public void onPause() {
        super.onPause();
        // True from pause until the next resume.
        isAnchorLinked = true;
        hidePopupTips();
        FragmentActivity fragmentActivity = getActivity();
        // Pausing applies only when the activity supplies a music player. Any other activity is
        // left alone.
        if (fragmentActivity instanceof MusicPlayerDelegate) {
            KMusicPlayer player = ((MusicPlayerDelegate) fragmentActivity).getMusicPlayer();
            if (player != null) {
                player.setPaused(true);
            }
        }
        if (h5PluginManager != null) {
            h5PluginManager.onPause();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onHide();
        }
        ScreenShotListenManager.getInstance().stopListen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is resumed only if music was playing. Stored volumes and tone are applied
        // before unpausing, so playback restarts with the saved settings.
        if (MusicManager.isPlaying) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) fragmentActivity).getMusicPlayer();
                if (player != null) {
                    player.setMusicVolume(PreferenceManager.getMusicVolume());
                    player.setVoiceVolume(PreferenceManager.getVoiceVolume());
                    player.setMusicTone(PreferenceManager.getMusicTone());
                    player.setPaused(false);
                }
            }
        }
        isAnchorLinked = false;
        if (h5PluginManager != null) {
            h5PluginManager.onResume();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onShow();
        }
        // Runs 3 s after every resume. By then the fragment may be destroyed, PK may be pending,
        // or the large subtitle may be up. Each condition is re-checked inside the runnable, and
        // the tip queue starts only if none applies.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isLargeSubtitleShowing()){
                    return;
                }
                if (LiveFragment.this.isDestroyed) {
                    return;
                }
                if (popupTips == null) {
                    return;
                }
                if(isPkPending){
                    return;
                }
                if(isLargeSubtitleShowing()){
                    return;
                }

                popupTips.startTipQueue();
            }
        },3000);
        if (controlListener != null) {
            boolean isZoomSupported = controlListener.isZoomSupported();
            boolean isLive = controlListener.isLive();
            // A stored zoom is reapplied only when the camera supports zoom and no live stream is
            // running.
            if (isZoomSupported && !isLive) {
                controlListener.setZoom(currentZoom);
            }
        }

        if (onControlListener != null) {
            onControlListener.onNotifyRefresh();
        }
        ScreenShotListenManager.getInstance().startListen();
        ScreenShotListenManager.getInstance().setListener(this);
        // Bottom view flags are refreshed only when no PK is pending and the UI is not hidden.
        if(!isPkPending && !uiHideControl.isHidden()){
            updateBottomViewFlags();
        }
    }

    @Override
    public void onStart() {
        isDestroyed = false;
        if (controlListener != null) {
            controlListener.setCurrentIndex(currentIndex);
        }
        super.onStart();
        MaixuManager.getInstance().start(roomId, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenShotListenManager.getInstance().stopListen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.getInstance().log("LiveFragment,#Fragment onViewCreated#");
        if (getActivity() != null) {
            // The keyboard starts hidden. The resize and pan flags are combined into one soft
            // input mode.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onFenleiSelected(int position, FenleiArr item) {
        if (controlListener != null) {
            controlListener.onFenleiSelected(position, item);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Moves the live views onto the large subtitle view.
     */
    @Override
    public void restoreLiveLayout() {
        if (U3()) {
            return;
        }
        Utils.hideSoftInput(getActivity());
        // The live views are moved onto the large subtitle view. Each one is removed from its
        // current parent before it is added, because Android rejects adding a child that still has
        // a parent.
        clearScreen(true, false);
        hidePopupTips();
        Utils.dismissPopup(popupWindow);
        Utils.dismissPopup(guidePopup);
        //关闭分享面板
        if (null != sharePopupMenu && sharePopupMenu.isShowing()) {
            sharePopupMenu.dismissDialog();
        }

        //移除需要改变位置的view
        bottomContainer.removeView(flyView);
        // The order matters. If an add ran before its matching remove, the add would fail.
        topContainer.removeView(middleContainer);

        bottomContainer2.removeView(tuhaoEnterView);
        bottomLayout.removeView(gradualLayout);
        //增加到large subtitle view上
        LiveLargeSubtitleView subTitleView = (LiveLargeSubtitleView) rootView.findViewById(R.id.bcv);
        subTitleView.setListener(this);
        subTitleView.setTouchIntercepted(true);
        subTitleView.setBackgroundColor(getResources().getColor(R.color.wl));

        subTitleView.addTuhaoEnterView(tuhaoEnterView);
        subTitleView.addFlyView(flyView);
        subTitleView.addMiddleContainer(middleContainer);

        subTitleView.addGradualLayout(gradualLayout);
        // Refreshed after re-parenting, so the layout is computed against its new container.
        gradualLayout.refresh();

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onReloadRequested() {
        showJumpPreToast();
    }

    @Override
    public void onCaptureReady(Bitmap bitmap) {
        // Only one capture is kept. The previous bitmap is recycled before it is replaced, under
        // the same lock, so no other holder of the lock can see a recycled bitmap in blurBitmap. A
        // bitmap that is already recycled is not recycled twice.
        synchronized (lock) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = bitmap;
        }

        // The handler message depends on whether a big gift is playing when the capture arrives,
        // not when it was requested.
        if (bigGiftPlaying.get()) {
            LivingLog.log("wzt-gift", "------transCapture");
            weakHandler.sendEmptyMessage(2010);
        } else {
            weakHandler.sendEmptyMessage(2001);
        }
    }

    private LiveFinishShareDialog finishShareDialog;

    @Override
    public void showFinishShare(String type, String jid) {

        // Created once and reused. Share data, finished state and title are set again on every
        // call.
        if (finishShareDialog == null) {
            finishShareDialog = new LiveFinishShareDialog(getContext());
        }
        finishShareDialog.setShareData(type, jid);
        finishShareDialog.showDialog();
        finishShareDialog.setFinished(true);
        finishShareDialog.setTitleText(StringUtils.getString(R.string.aw7));
    }

    private Set<String> blockedUserIds;

    /**
     * Cleared in onDestroy.
     */
    private Set<String> blockedStrings = new HashSet<>();

    @Override
    public void onBeautyClicked() {
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_beauty");
        }
        onBeautyClick();
    }

    @Override
    public LianmaiPkCountDownView getPkCountDownView() {
        // pkStartPrepareView must be set before this call, since there is no null check.
        return pkStartPrepareView.getCountDownView();
    }

    boolean flag = false;

    public boolean cameraFlag = false;

    boolean eventReceived = false;

    private boolean isEffectShowing;

    /**
     * 更改镜像模式
     *
     * @param mirror
     */
    @Override
    public void setMirrorEnabled2(boolean mirror) {
        if (mirror) {
            flag = true;
            cameraFlag = true;
            eventReceived = true;
            // When mirroring is enabled, isEffectShowing follows the stored preference (default
            // false). When it is disabled, the flag is forced to false whatever the preference
            // says.
            isEffectShowing = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
        } else {
            flag = false;
            cameraFlag = false;
            eventReceived = false;
            isEffectShowing = false;
        }
    }

    @Override
    public void resetPkPrepare2() {
        pkStartPrepareView.resetPrepare();
    }


    public OnControlListener onControlListener;

    /**
     * Volatile, so a write is seen by other threads without locking. onDestroy resets it.
     */
    private volatile long audiencesVersion;

    @Override
    public void setGiftListener(IGiftShowListener listener) {
        // When onControlListener is set, the listener goes to it. Otherwise it is kept here so
        // that the show calls below can report failures to it.
        if (onControlListener != null) {
            onControlListener.setGiftListener(listener);
        } else {
            giftShowListener = listener;
        }
    }

    @Override
    public void setShowPngGift(boolean enabled) {
        // There is no fallback here. The request is dropped when onControlListener is null.
        if (onControlListener != null) {
            onControlListener.setShowPngGift(enabled);
        }
    }

    @Override
    public void showMp4Gift(IGiftInfo gift, String filePath, int type) {
        // Without onControlListener the gift cannot be shown. The stored listener, if any, is told
        // through onShowGiftError instead of the gift being dropped silently.
        if (onControlListener != null) {
            onControlListener.showMp4Gift(gift, filePath, type);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(gift);
            }
        }
    }

    @Override
    public void showPngGift(IGiftInfo giftInfo, String filePath) {
        if (onControlListener != null) {
            onControlListener.showPngGift(giftInfo, filePath);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(giftInfo);
            }
        }
    }

    @Override
    public void showVideoGift(IGiftInfo gift, String filePath, int type) {
        if (onControlListener != null) {
            onControlListener.showVideoGift(gift, filePath, type);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(gift);
            }
        }
    }

    @Override
    public void stopCurrentPngGift() {
        // Stops both the renderer's PNG gift and the current buff gift.
        if (controlListener != null) {
            controlListener.stopPngGift();
        }
        if (buffGiftManager != null) {
            buffGiftManager.stopCurrent();
        }
    }

    @Override
    public void setPlaybackEnabled(boolean play) {
        if (controlListener != null) {
            controlListener.setPlaybackEnabled(play);
        }
    }

    @Override
    public boolean isFeatureDisabled2() {
        // disableFeatures must be set before this call.
        return disableFeatures.isDisabled();
    }

    @Override
    public void fillInputText(BaseChatText chatText) {
        // chatText must be non-null whenever inputView exists. showEditInput runs even when
        // inputView is null.
        if (inputView != null) {
            inputView.setInputText(chatText.text);
            inputView.showKeyboard();
        }
        showEditInput();
    }

    @Override
    public void dismissPopups() {
        dismissDialogs();

        if (countdownFragment != null) {
            countdownFragment.cancelCountdown();
        }

        if (userProfileManager != null) {
            userProfileManager.onDestroy();
        }

        if (areaControllerDialog != null) {
            areaControllerDialog.dismissDialog();
        }

        if (areaControllerSidebar != null) {
            areaControllerSidebar.dismiss();
        }

        if (audienceManager != null) {
            audienceManager.dismissDialogs();
        }
        // The more menu is dismissed only if it is showing.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        hideLiveContainer();
    }

    public ViewGroup getHostContainer() {
        return hostContainer;
    }
}
