package com.bralefen.live;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.kmusic.view.JumpPreToast;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.landsidebar.LiveMoreSidebar;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.livetools.LiveCommonToolsDialogForAudioMode;
import com.bralefen.live.localfile.music.LocalMusicFragment;
import com.bralefen.live.localfile.music.LocalMusicSelectedListener;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live Broadcast Fragment handling live streaming logic
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler ,WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
        CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener
        , LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener
        , ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack
          , PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener{

    private ChatManager chatManager;         //主chat的聊天管理器

    private static final int MAX_AUDIENCE_SIZE = 200;//最多200个
    private static final int AUDIENCE_ROBOT_LIMIT = 40;//超过此限制后不再增加机器人
    private boolean isFirstFrame;
    private boolean isAudioOnly;
    private boolean hasShelfButton;
    String authorShopUrl;
    public String roomId;
    ViewGroup contentContainer;

    PopupTipsLive popupTips;
    private BattleReportBoardView battleReportBoard;
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();

    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private FlyManager flyManager;
    private PopularityAnimView popularityAnimView;

    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private LiveBottomView bottomView;

    private LiveCommonToolEnterView commonToolEnterView;
    private JumpPreToast jumpPreToast;

    private boolean captureFromFile;
    private Bitmap captureBitmap;

    private LiveControlListener controlListener = null;
    private TextureView textureView;

    private RecorderGroup recorderGroup;

    private GuardManager guardManager;
    private GuardPendantView guardPendantView;
    private LargeSubtitleManager largeSubtitleManager;
    private LiveBattleReportBoardManager battleReportManager;
    private LinkPkGetPkInfoBean pkInfoBean;

    HorizontalUserListRecyclerView userListView;
    UserListAdapter userListAdapter;
    //所有进入直播间可以显示的观众
    final List<AuchorBean> audienceList;
    private LivingRoomRequestManager roomRequestManager = null;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallBack;

    private PlayGameCallBack playGameCallback;

    public boolean cameraFlag = false;
    boolean flag = false;
    private boolean linkMicOpened = false;
    private boolean isLandscape = false;
    private HashMap<String, Boolean> stateMap = new HashMap<>();

    private LinearLayout pkInfoLayout;
    private boolean hasPendingState;
    private LinearLayout bannerLayout;
    private LianmaiPkManager lianmaiPkManager;
    MsgSerialization msgSerialization;
    MusicLiveMenu musicLiveMenu;
    private LocalMusicSelectedListener localMusicListener;
    public LiveRoomSubscript roomSubscript;
    public OnControlListener onControlListener;
    private LiveUIHideControl uiHideControl;

    WeakHandler weakHandler;
    Timer refreshTimer;

    private LotterySettingManager lotterySettingManager;
    private Dialog dialog;
    CustomDialog customDialog;
    SecretLiveBean secretLiveBean;
    LocalMusicFragment localMusicFragment;
    private H5PluginManager h5PluginManager;
    private View.OnClickListener clickListener;

    boolean isFirstFrame2;
    boolean isAudioOnly2;
    boolean isCleanMode;
    boolean isBackgroundMode;
    private int displayMode;
    private boolean featureDisabled;

    private void setFlyManagerVisible(boolean visible) {
        // The field is read once, so the null check and the call use the same instance.
        FlyManager flyManager = this.flyManager;
        if (flyManager != null) {
            flyManager.setVisible(visible);
        }
    }
    private void showJumpPreToast() {
        // The toast is created once and reused. Its button does nothing when musicLiveMenu is
        // null.
        if (jumpPreToast == null) {
            jumpPreToast = new JumpPreToast(getActivity(), new JumpPreToast.ToastBtnClickListener() {
                @Override
                public void onButtonClick() {
                    if (musicLiveMenu != null) {
                        musicLiveMenu.onJumpPre();
                    }
                }
            });
        }
        jumpPreToast.show(contentContainer);
    }

    private void switchLianmaiPkMode(boolean enable) {
        // Entering PK moves the banner, battle board and buff views into the PK layout and hides
        // the normal views and the guard pendant. Leaving restores them. battleReportManager and
        // guardPendantView are used without null checks, so both must be set before either branch
        // runs.
        if (enable) {
            LianmaiPkUtil.applyPkLayout(bannerLayout);
            // The badge is shown only when neither music live nor a buff is playing.
            if (!isMusicLive && !isBuffPlaying) {
                if (moreMenu != null) {
                    moreMenu.setBadgeVisible(true);
                }
            }
            // Auto refresh is off during PK. On exit the board is enabled again and refreshed
            // once.
            battleReportManager.setAutoRefresh(false);
            LianmaiPkUtil.applyPkLayout(battleReportBoard);
            if (roomSubscript != null) {
                // Subscript visibility still follows uiHideControl during PK.
                roomSubscript.setSubscriptVisible(!uiHideControl.isSubscriptHidden());
                roomSubscript.subscriptView.setPkMode(true);
            }
            LianmaiPkUtil.applyPkBuff(buffGiftManager);
            fansGroupIndicator.updateLayout();
            guardPendantView.setPendantVisible(false);
            setNormalViewsVisible(false);
            if(commonToolEnterView != null){
                // The tool entry sits one icon size from the top in PK and 400dp down otherwise.
                commonToolEnterView.setTopMargin(commonToolEnterView.getIconSize());
            }
        } else {
            if (commonToolEnterView != null) {
                commonToolEnterView.setTopMargin(DisplayUtils.dp2px(400.0F));
            }
            if (popupTips != null) {
                popupTips.hideAll();
            }
            LianmaiPkUtil.restoreLayout(bannerLayout);
            if (moreMenu != null) {
                // In landscape the badge is kept while the PK view is still showing. In portrait
                // it is always cleared.
                if(isLandscape) {
                    if(lianmaiPkManager == null || !lianmaiPkManager.isPkShowing()) {
                        moreMenu.setBadgeVisible(false);
                    }
                }else {
                    moreMenu.setBadgeVisible(false);
                }
            }
            if (roomSubscript != null) {
                roomSubscript.setSubscriptVisible(false);
                roomSubscript.reset();
            }
            LianmaiPkUtil.restoreBuff(buffGiftManager);
            LianmaiPkUtil.restoreLayout(battleReportBoard);
            battleReportManager.setShowEnabled(true);
            battleReportManager.refresh();
            fansGroupIndicator.updateLayout();
            if (guardManager != null) {
                guardManager.onPkEnd();
            }
            guardPendantView.setPendantVisible(true);
            setNormalViewsVisible(true);
        }
        if (enable) {
            boolean landscape = isLandscape;
        }
        // pkInfoLayout gets the PK layout only when entering PK with a pending state. Every other
        // call restores it.
        if (hasPendingState && enable) {
            LianmaiPkUtil.applyPkLayout(pkInfoLayout);
        } else {
            LianmaiPkUtil.restoreLayout(pkInfoLayout);
        }
    }

    private boolean isLargeSubtitleShowing() {
        // Reports false until the manager exists.
        if (largeSubtitleManager == null) {
            return false;
        }

        return largeSubtitleManager.isShowing();
    }
    private void setMoreMenuBadge(boolean withBadge) {
        if (moreMenu == null) {
            // With no menu yet, the badge request is kept in isLandscape2 and applied when
            // showMoreMenu creates the menu.
            isLandscape2 = withBadge;
        } else {
            if (withBadge) {
                // The badge is never shown in anchor PK mode. Hiding it always applies.
                if (!isAnchorPkMode())
                    moreMenu.setBadgeVisible(true);
            } else {
                moreMenu.setBadgeVisible(false);
            }
        }
    }
    private boolean canShowControl() {
        // False when no listener is set.
        return onControlListener != null && onControlListener.isStreaming();
    }


    private boolean isBuffPlaying = false;
    private boolean isMusicLive = false;
    private boolean isOpenState = false;
    /**
     * Update the "More" menu settings based on streaming state
     */
    private void updateMoreMenuSettings(boolean isStreaming) {
        if (moreMenu == null) {
            // With no menu yet, the state is kept in isBackgroundSet for showMoreMenu. bottomView
            // is used below without a null check.
            isBackgroundSet = isStreaming;
        } else {
            moreMenu.setStreamingState(isStreaming);
        }
        bottomView.setStreamingState(isStreaming);
    }

    /**
     * Returns the live flag
     */
    public static boolean isLiveFlagSet(){
        return liveFlag;
    }
    private static boolean liveFlag;

    private Set<Integer> blockedUserIds2 = new HashSet<>();
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();

    private void updateBottomViewState(boolean isStreaming){
        if(bottomView == null){
            return;
        }
        if(isStreaming){
            // While streaming, link mic is enabled only when allowed and not in anchor PK;
            // otherwise its current state is left as is. Not streaming always disables it.
            if(UserUtils.isLinkMicAllowed() && !isAnchorPkMode()){
                bottomView.setLinkMicEnabled(true);
            }
        }else{
            bottomView.setLinkMicEnabled(false);
        }

    }

    private LiveCommonToolsDialog commonToolsDialog;
    private LiveMusicEffectSidebar musicEffectSidebar;

    private void showCommonToolsDialog() {
        // The dialog kind is picked from isMusicLive on the first call only. Later calls reuse it
        // even if isMusicLive has changed.
        if (commonToolsDialog == null) {
            if (isMusicLive) {
                commonToolsDialog = new LiveCommonToolsDialogForAudioMode(getActivity(), this);
            } else {
                commonToolsDialog = new LiveCommonToolsDialog(getActivity(), this);
            }
        }
        boolean isMusicPaused = true;
        if (musicLiveMenu != null) {
            isMusicPaused = !musicLiveMenu.isPlaying();
        }
        // The camera option carries cameraFlag only when the listener allows closing the camera,
        // otherwise false. isMusicPaused stays true when there is no music menu.
        if (controlListener != null && controlListener.canCloseCamera()) {//显示关闭摄像头选项
            commonToolsDialog.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,cameraFlag,isEffectShowing, isCommentSetEnabled(), isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        } else {
            commonToolsDialog.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,false,isEffectShowing, isCommentSetEnabled(), isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        }
        commonToolsDialog.setPkPending(isPkPending);
        commonToolsDialog.showDialog();
        if (popupTips != null) {
            popupTips.hideAll();
        }
    }

    private int audienceCount;
    private boolean isLandscape2;
    private boolean isBackgroundSet;

    private void  sendSafeTips(){
        ChatLocalTips chatLocalTips = new ChatLocalTips();
        // A blank local tip goes in before the safe tip. Nothing is added when chatManager is
        // null.
        chatLocalTips.type = 0;
        chatLocalTips.text = "  ";
        if(chatManager != null){
            chatManager.addTips(chatLocalTips);
            chatManager.addTips(ChatLocalTips.createSafeTip());
        }

    }
    private void startPeriodicCheck() {
        // Nothing is started or scheduled when the preference turns stream server checks off.
        if (PreferenceManager.isStreamServerCheckEnabled()) {
            Thread musicListThread = new ShadowThread(new Runnable() {
                @Override
                public void run() {
                    // The server list is saved only when none is stored yet, so an existing list
                    // is not overwritten.
                    if (TextUtils.isEmpty(PreferenceManager.getStreamServers())) {
                        savePreferenceArray();
                    }
                    // Posted from the worker thread after the optional save. The next check runs
                    // through weakHandler 300000 ms (5 minutes) later.
                    weakHandler.postDelayed(getPeriodicCheckRunnable(), 300000L);
                }
            }, "\u200Bcom.bralefen.live.LiveFragment");
            ShadowThread.setThreadName(musicListThread, "\u200Bcom.bralefen.live.LiveFragment");
            musicListThread.start();
        }
    }

    private void queryDisturbUnreadCount(){
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                // The dot is updated on the main thread.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // bottomView may be gone by the time the posted runnable runs, in which
                        // case the update is skipped.
                        if(bottomView == null){
                            return;
                        }

                        // A positive count turns the message dot on. Zero or a negative count
                        // turns it off.
                        if(count.intValue() > 0){
                            bottomView.setMessageDot(true);
                        }else{
                            bottomView.setMessageDot(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
                bottomView.setMessageDot(false);
            }
        });
    }
    private void openLocalMusicPicker() {
        boolean isStreaming  = false;
        if(controlListener != null){
            isStreaming =  controlListener.isLinkMic();
        }
        // && binds tighter than ||, so this reads (linkMicOpened && isStreaming) ||
        // isControlEnabled(). Either case shows a toast and stops. isStreaming holds isLinkMic()
        // here and is false without a controlListener.
        if (linkMicOpened && isStreaming || isControlEnabled()) {
            ToastUtils.showToast(BaseApplication.getContext(),
                    "\u8fde\u9ea6\u4e2d\u4e0d\u652f\u6301\u672c\u5730\u97f3\u4e50\u64ad\u653e");
            return;
        }
        // Checked after the link-mic test, so the link-mic toast wins when both apply.
        if(featureDisabled) {
            ToastUtils.showToast(BaseApplication.getContext(), "PK\u4e2d\u4e0d\u652f\u6301\u672c\u5730\u97f3\u4e50\u64ad\u653e");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_music_up_click");
        localMusicFragment = LocalMusicFragment.show(getActivity(), localMusicListener);

    }

    private void hidePopupTips() {
        if (popupTips != null) {
            popupTips.hideMoreTips();
            popupTips.hideSettingTips();
        }
    }
    private Dialog dialog2;

    private boolean isPkPending;
    private void syncSubscriptStatus() {
       ActivitySubscriptSyncPull.Companion.getInstance().syncSubscript(UserUtilsLite.getUserId(), roomId, requestCallBack);
    }

    private void showLotterySettings() {
        // Created once and reused, and shown for the current roomId.
        if(lotterySettingManager == null) {
            lotterySettingManager = new LotterySettingManager(getActivity());
        }
        lotterySettingManager.show(roomId);
    }

    private void onBeautyClick() {
        showBeautyDialog(isLandscape);
        EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
    }
    private LiveMoreMenu moreMenu;

    private void addAudienceBean(AuchorBean auchorBean) {
        // Once more than 40 entries are held (AUDIENCE_ROBOT_LIMIT), new entries are dropped if
        // the uid is 8 characters starting with '1', the uid is shorter than 8 characters, or the
        // entry isYouke. uid must be non-null here.
        if (audienceList.size() > AUDIENCE_ROBOT_LIMIT && ((auchorBean.uid.length() == 8 && auchorBean.uid.charAt(0) == '1') || (auchorBean.uid.length() < 8) || auchorBean.isYouke)) {
            LivingLog.info("robot", "hit");
            return;
        }
        // Duplicates are found through AuchorBean's equals, so an entry already in the list is not
        // added again.
        if (!audienceList.contains(auchorBean)) {
            // At 200 entries the last one is removed first, so the list never exceeds
            // MAX_AUDIENCE_SIZE. The new entry is then appended at the end.
            if (audienceList.size() >= MAX_AUDIENCE_SIZE) {
                audienceList.remove(audienceList.size() - 1);
            }
            audienceList.add(auchorBean);

            // Only non-youke additions re-sort the list. A youke entry stays at the end until a
            // later sort.
            if (!auchorBean.isYouke) {
                sortAnchorList();
            }
        }
    }
    private void cancelTimers() {
        // Each timer is cancelled and cleared, so a second call does nothing.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void onImagePicked(String data) {
        LivingLog.info("dev_tag", "onActivityResult imagePath:" + data);
        addLocalSticker(data);
    }

    private synchronized void removeAudienceById(String uid) {
        int pos;
        pos = findAudienceIndex(uid, audienceList);
        // findAudienceIndex gives -1 when no entry has this uid, and the list is then left
        // unchanged.
        if (pos != -1) {
            audienceList.remove(pos);
        }
    }

    private void onMoreMenuToggle(boolean selected) {
        if (selected) {
            LiveBottomView liveBottomView = bottomView;
            if (liveBottomView != null) {
                liveBottomView.onMoreClicked();
            }
            showMoreMenu(isLandscape);
            sendAnchorGuideChat("setting");
            if (popupTips != null) {
                popupTips.hideMoreTips();
                popupTips.hideSettingTips();
            }

            if(isLandscape){
                EventAgentWrapper.onEvent(getActivity(),"horizontal_live_more");
            }
        } else {
            if (moreMenu != null) {
                moreMenu.dismiss();
            }
        }
    }
    private void showMoreMenu(final boolean isLandscape) {
        LivingLog.debug("LiveFragment", "showMoreMenu:isLandscape:" + isLandscape);
        // The menu kind is fixed by isLandscape at first creation and reused after orientation
        // changes. Badge and streaming state kept by setMoreMenuBadge and updateMoreMenuSettings
        // are applied only here.
        if (moreMenu == null) {
            if (!isLandscape) {
                moreMenu = new LiveMoreMenu(getActivity(), this);
                // Plugin items are added only to the portrait menu and only when the plugin list
                // is non-empty.
                if (h5PluginManager != null && h5PluginManager.getPluginList() != null && h5PluginManager.getPluginList().size() > 0) {
                    moreMenu.setPluginVisible(!isLandscape);
                    moreMenu.setPluginItems(h5PluginManager.getPluginList(), clickListener);
                }
            } else {
                moreMenu = new LiveMoreSidebar(getActivity(), this, flag);
            }
            moreMenu.setLiveId(roomId);
            moreMenu.setBadgeVisible(isLandscape2);
            moreMenu.setStreamingState(isBackgroundSet);
        }
        // bottomView must be set before the menu is shown.
        moreMenu.setMenuState(bottomView.getMenuState());
        boolean isMusicPaused = true;
        if (musicLiveMenu != null) {
            isMusicPaused = !musicLiveMenu.isPlaying();
        }
        if (controlListener != null && controlListener.canCloseCamera()) {//显示关闭摄像头选项
            moreMenu.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,cameraFlag,isEffectShowing,isCommentSetEnabled(),isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        } else {
            moreMenu.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,false,isEffectShowing,isCommentSetEnabled(),isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        }

        boolean isSecretLiving = secretLiveBean != null && secretLiveBean.isSecretLive();
        moreMenu.setSecretLive(isSecretLiving);
        if (!isLandscape) {
            // The PK entry is disabled while a PK is in progress.
            if (lianmaiPkManager != null && lianmaiPkManager.getPkController() != null && lianmaiPkManager.getPkController().isInPk()) {
                moreMenu.setPkEnabled(false);
            } else {
                moreMenu.setPkEnabled(true);
            }
            if (bottomView != null) {
                moreMenu.updateCameraState(cameraFlag,false,isMusicLive);
            }
            moreMenu.showMenu();
        } else {
            moreMenu.showMenu();
        }
        // In portrait the red packet view is hidden and the more button deselected after the menu
        // opens.
        if (!isLandscape) {
            toggleRedPacketView(false);
            bottomView.setMoreSelected(false);
        }
        LiveMoreMenu.setNoNew();
    }

    private void dismissDialogs() {
        // Only dialogs that are showing get dismissed. Null or hidden ones are skipped.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Captures the live screen, scaling the shorter side down to 720 pixels
    private void captureLiveScreen(boolean isTexture, boolean fromFile, String data) {
        captureFromFile = fromFile;
        try {
            // Nothing is captured without bottomContainer, and captureBitmap keeps its previous
            // value.
            if (bottomContainer != null) {
                // Blinking stops for the capture and restarts below unless uiHideControl hides the
                // blinker.
                blinkerManager.stopBlink();
                Bitmap bitmap;
                // In the non-texture path the user list, bottom bar and popularity animation are
                // hidden before the drawing cache is read, so they do not appear in the
                // screenshot.
                if (!isTexture) {
                    if (userListView != null) {
                        userListView.setVisibility(View.INVISIBLE);
                    }

                    if (bottomView != null) {
                        bottomView.setVisibility(View.INVISIBLE);
                    }
                    if (popularityAnimView != null) {
                        popularityAnimView.setVisibility(View.INVISIBLE);
                    }

                    // The drawing cache is enabled before getDrawingCache is called, so the call
                    // returns the rendered container.
                    bottomContainer.setDrawingCacheEnabled(true);
                    if (fromFile) {
                        bitmap = BitmapUtils.decodeFile(data);
                    } else {
                        bitmap = bottomContainer.getDrawingCache();
                    }
                }else{
                    if(fromFile){
                        bitmap = BitmapUtils.decodeFile(data);
                    }else {
                        //获得画屏截图
                        bitmap = BitmapUtilsLite.captureView(bottomContainer);
                    }
                }
                Bitmap bitmap_camera;
                if (bitmap != null) {
                    // 720 is the target for the shorter side. The portrait branch below keeps this
                    // value as the width.
                    int scaledWidth = 720;
                    if (captureFromFile) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Only images whose shorter side exceeds 720 are scaled, and the aspect
                        // ratio is kept. For 1920x1080 the width becomes 1920*720/1080 = 1280 and
                        // the height 720. For 1080x1920 the width stays at 720 and the height
                        // becomes 1280. Smaller images keep their own size.
                        if (Math.min(w, h) > 720) {
                            int scaledHeight;
                            if (w > h) {
                                scaledWidth = (int) (w * 720.0F / h);
                                scaledHeight = 720;
                            } else {
                                scaledHeight = (int) (h * 720.0F / w);
                            }
                            captureBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        } else {
                            captureBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        }
                    } else {
                        bitmap_camera = null;
                        // The camera frame is read inside its own try, so a failure only leaves
                        // bitmap_camera null. The merge below then gets null for the camera layer.
                        try {
                            if (textureView != null) {
                                bitmap_camera = textureView.getBitmap();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Same rule as the file branch. The overlay and the camera frame are
                        // merged at the scaled size when the shorter side exceeds 720, otherwise
                        // at the overlay's own size.
                        if (Math.min(w, h) > 720) {
                            int scaledHeight;
                            if (w > h) {
                                scaledWidth = (int) (w * 720.0F / h);
                                scaledHeight = 720;
                            } else {
                                scaledHeight = (int) (h * 720.0F / w);
                            }
                            captureBitmap = BitmapShaderUtils.mergeScaled(bitmap, bitmap_camera, scaledWidth, scaledHeight);
                        } else {
                            captureBitmap = BitmapShaderUtils.merge(bitmap, bitmap_camera, w, h);
                        }
                    }
                }


                // Turned off only after the cached bitmap has been scaled or merged into
                // captureBitmap.
                bottomContainer.setDrawingCacheEnabled(false);
                // Views come back only outside clean mode or in background mode. Each one comes
                // back only when uiHideControl does not hide it.
                if (!isCleanMode || isBackgroundMode) {
                    if (userListView != null && !uiHideControl.isUserListHidden()) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                    if (popularityAnimView != null && !uiHideControl.isPopularityHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                // bottomView is shown again only in the non-texture path and only outside clean
                // mode.
                if (!isTexture) {
                    if (bottomView != null && !isCleanMode) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
                if (!uiHideControl.isBlinkerHidden()) {
                    blinkerManager.startBlink();
                }
            }
        } catch (Exception e) {
        }
    }

    private Timer pollTimer;
    private TimerTask countdownTask;
    private void showMusicEffectDialog(boolean isLandscape){
        LivingLog.debug("LiveFragment", "showMusicEffectDialog:isLandscape:" + isLandscape);
        boolean isMusicPlaying = false;
        if(musicLiveMenu != null){
            isMusicPlaying = musicLiveMenu.isPlaying();
        }
        // Portrait uses a menu and landscape a sidebar. Each is created once and not reopened
        // while already showing.
        if(!isLandscape){
            if(musicEffectMenu == null){
                musicEffectMenu = new MusicLiveEffectMenu(getActivity());
            }
            if(!musicEffectMenu.isShowing()){
                musicEffectMenu.showMenu(isMusicPlaying, cameraFlag);
            }
        }else{
            if(musicEffectSidebar == null){
                musicEffectSidebar = new LiveMusicEffectSidebar(getActivity());
            }
            if(!musicEffectSidebar.isShowing()){
                musicEffectSidebar.showSidebar(isMusicPlaying, cameraFlag);
            }
        }
    }

    private boolean isEffectShowing;
    private MusicLiveEffectMenu musicEffectMenu;

}
