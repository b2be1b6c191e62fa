package com.bralefen.detail.refactor.livefeature;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.guard.GuardManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Shared base for a live room screen on the viewer side. Its views and managers are optional
 * fields, so most steps check them for null, and release nulls many of them.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

    public ImageView coverImage;
    protected AuchorBean author;
    protected String roomId;
    protected boolean buffAllowed;

    protected boolean isPaused;

    /**
     * Null-checked because it may run after release has cleared coverImage.
     */
    private Runnable hideCoverRunnable = new Runnable() {

        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    };

    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();

    protected GuardManager guardManager;

    protected PlayUIHideControl uiHideControl;

    protected PlayView playView;
    protected GradualLayout gradualLayout;
    protected TextView countText;

    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityAnimView;

    protected VoteSurface voteSurface;
    protected PlayBottomActionManager bottomActionManager;
    protected ImageView actionImage;
    protected WatchSnaper snaper;
    protected RecorderGroup recorderGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected ChatManager chatManager;
    protected HostFocusView hostFocusView;
    protected FlyManager flyManager;
    protected GiftGroup giftGroup;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected H5WatchGroup h5WatchGroup;
    protected RedPacketGroup redPacketGroup;
    protected BuffGiftManager buffGiftManager;
    protected LiveNoticeView liveNoticeView;
    protected EditInputView editInputView;

    protected MultiPkGroup multiPkGroup;
    protected WatchBattleReportBoardManager battleReportBoardManager;


    protected LiveStateBean liveState;

    protected WatchShareGroup shareGroup;
    protected WatchNoticeGroup noticeGroup;

    /**
     * isPaused mirrors isHidden. Hiding is unconditional. Showing restores each view only if
     * uiHideControl does not hide it, and views tied to the cleared screen stay hidden while
     * buffAllowed is true. playView and battleReportBoardManager must be set before this is
     * called.
     */
    protected void setPanelsHidden(boolean isHidden) {
        isPaused = isHidden;
        if (isHidden) {
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }
            if (playView.guardPendantView != null) {
                playView.guardPendantView.setShowEnabled(false);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setActionsVisible(false);
            }
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
            }
            if (countText != null) {
                countText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setPanelVisible(false);
                giftGroup.clearPanelAnimations();
            }
            if (subscriptGroup != null) {
                subscriptGroup.setVisibility(View.INVISIBLE);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(true);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(false);
            }
        } else {
            // buffAllowed holds the last value passed to setScreenCleared. While it is true these
            // views stay hidden, and setScreenCleared(false) brings them back instead.
            if (!buffAllowed) {
                if (gradualLayout != null) {
                    if (uiHideControl == null || !uiHideControl.isChatHidden()) {
                        gradualLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (playView.guardPendantView != null) {
                    playView.guardPendantView.setShowEnabled(true);
                }
                if (countText != null) {
                    // The viewer count stays hidden in landscape, in party rooms and during PK or
                    // multi-PK, even when uiHideControl allows it.
                    if ((uiHideControl == null || !uiHideControl.isCountHidden())
                            && !(liveState != null && (liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk))) {
                        countText.setVisibility(View.VISIBLE);
                    }
                }
                if (userListView != null) {
                    if (uiHideControl == null || !uiHideControl.isUserListHidden()) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                }
                if (popularityAnimView != null) {
                    if (uiHideControl == null || !uiHideControl.isPopularityHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setEnterEnabled(true);
                }
                if (voteSurface != null) {
                    if (uiHideControl == null || !uiHideControl.isVoteHidden()) {
                        voteSurface.setVisibility(View.VISIBLE);
                    }
                }
                if (giftGroup != null) {
                    if (uiHideControl == null || !uiHideControl.isGiftHidden()) {
                        giftGroup.setPanelVisible(true);
                    }
                }
                // During PK the subscript visibility is left as it is. Outside PK, subscriptGroup
                // must be non-null here.
                if (liveState == null || !liveState.isPK()) {
                    boolean isNoChatFlag = uiHideControl != null && uiHideControl.isSubscriptHidden();
                    if (!isNoChatFlag) {
                        subscriptGroup.setSubscriptVisible(true);
                    } else {
                        subscriptGroup.setSubscriptVisible(false);
                    }
                }
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setActionsVisible(true);
            }
            if (hostFocusView != null) {
                if (uiHideControl == null || !uiHideControl.isHostFocusHidden()) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            // These follow the cleared-screen state rather than the panel state, so showing panels
            // on a cleared screen keeps the H5 group hidden and flying effects off.
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(buffAllowed);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(!buffAllowed);
            }
        }
        // This and the calls below run for both hide and show.
        if (redPacketGroup != null) {
            redPacketGroup.onPanelsHidden(isHidden);
        }
        fansGroupIndicator.refreshVisibility();
        battleReportBoardManager.refreshVisibility();

        if (bottomActionManager != null) {
            bottomActionManager.onPanelsHidden(isHidden);
        }
    }

    /**
     * Must not be called after release, which nulls h5WatchGroup.
     */
    @NotNull
    @Override
    public WatchMoreWanView getWatchMoreView() {
        return h5WatchGroup.getWatchMoreWanView();
    }

    /**
     * Stores clear in buffAllowed, which setPanelsHidden also reads. Clearing hides views
     * unconditionally. Restoring respects uiHideControl flags and room mode, so a view hidden by
     * configuration stays hidden.
     */
    public void setScreenCleared(boolean clear) {
        LivingLog.log("LiveBase", "clearScreen - " + this.getClass().getSimpleName());
        LogManager.getLogManager().d("clear screen");
        buffAllowed = clear;
        if (buffAllowed) {
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hostFocusView != null) {
                hostFocusView.setFocusVisible(false);
            }
            if (countText != null) {
                countText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (subscriptGroup != null) {
                subscriptGroup.setSubscriptVisible(false);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setScreenVisible(false);
                giftGroup.clearScreenAnimations();
            }
            // This clears the container owned by playView, not this class's chipGiftContainer
            // field.
            if (playView.chipGiftContainer != null) {
                playView.chipGiftContainer.clear();
            }
            if (liveNoticeView != null) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (gradualLayout != null) {
                if (uiHideControl == null || !uiHideControl.isChatHidden()) {
                    gradualLayout.setVisibility(View.VISIBLE);
                }
            }
            if (hostFocusView != null) {
                hostFocusView.setFocusVisible(true);
            }
            if (countText != null) {
                // These are the same count-text conditions as in setPanelsHidden: no landscape,
                // party room, PK or multi-PK.
                if ((uiHideControl == null || !uiHideControl.isCountHidden()) && !isPartyRoom()) {
                    if (liveState == null || !(liveState.watchLand || liveState.isPK() || liveState.isMultiPk)) {
                        countText.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (userListView != null) {
                if (uiHideControl == null || !uiHideControl.isUserListHidden()) {
                    userListView.setVisibility(View.VISIBLE);
                }
            }
            if (popularityAnimView != null) {
                if (uiHideControl == null || !uiHideControl.isPopularityHidden()) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
            // Restoring only ever shows the subscript; when it is flagged hidden or the room is in
            // PK, the current state is kept.
            if (subscriptGroup != null) {
                boolean isNoChatFlag = uiHideControl != null && uiHideControl.isSubscriptHidden();
                boolean isPk = liveState != null && liveState.isPK();
                if (!isNoChatFlag && !isPk) {
                    subscriptGroup.setSubscriptVisible(true);
                }
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(true);
            }
            if (voteSurface != null) {
                if (uiHideControl == null || !uiHideControl.isVoteHidden()) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
            if (giftGroup != null) {
                if (uiHideControl == null || !uiHideControl.isGiftHidden()) {
                    giftGroup.setScreenVisible(true);
                }
            }
        }
        if (snaper != null) {
            snaper.onScreenCleared(clear);
        }
        if (redPacketGroup != null) {
            redPacketGroup.onScreenCleared(buffAllowed);
        }
        if (flyManager != null) {
            flyManager.setFlyEnabled(!clear);
        }
        if (recorderGroup != null) {
            recorderGroup.setSuppressCapture(clear);
        }
        // Notices are enabled only when the screen is not cleared and uiHideControl does not hide
        // notices.
        boolean isNeedNoStopRedPacket = !buffAllowed && (uiHideControl == null || !uiHideControl.isNoticeHidden());

        setNoticeEnabled(isNeedNoStopRedPacket);

        if (playView != null) {
            // PNG gifts follow the same rule, using the gift-hidden flag.
            boolean isShow = !buffAllowed && (uiHideControl == null || !uiHideControl.isGiftHidden());
            playView.setShowPngGift(isShow);
        }

        // When the task indicator is configured hidden, neither indicator is refreshed, whatever
        // the clear state.
        if (uiHideControl == null || !uiHideControl.isTaskIndicatorHidden()) {
            fansGroupIndicator.refreshVisibility();
            if (battleReportBoardManager != null) {
                battleReportBoardManager.refreshVisibility();
            }
        }

        if (bottomActionManager != null) {
            bottomActionManager.onScreenCleared(buffAllowed);
        }
    }

    protected void handleChatAnnouncement(BaseChat msg) {
        if (msg instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement chat = (ChatLiveAnnouncement) msg;
            noticeGroup.onChatAnnouncement(chat);
            // Every announcement goes to noticeGroup. Only update-type ones with non-empty text
            // are also added to the chat.
            if (chat.liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(chat.liveAnnouncement.notice)) {
                this.addChatText(chat);
            }
        }
    }

    @Override
    public String getLiveId() {
        // The live id is the author's uid, or an empty string before an author is set.
        return author != null ? author.uid : "";
    }

    protected void showAnnouncementNotice(LiveAnnouncement data) {
        if (playView == null || playView.noticeGroup == null) {
            return;
        }
        playView.noticeGroup.showAnnouncement(data);
    }

    @Override
    @Nullable
    public String getRoomId() {
        return roomId;
    }

    protected void forwardPkMessage(JSONObject data) {
        // PK messages are ignored while in a proom.
        if (!ProomStateGetter.getInstance().isInProom()) {
            if (multiPkGroup != null) {
                multiPkGroup.getPkManager().onPkMessage(data);
            }
        }
    }

    /**
     * If the adapter was not scrolling when the list was replaced, the view returns to the head
     * after 500 ms. With no user list data, isScrolling stays false and the scroll still happens.
     */
    public void refreshUserList() {
        boolean isScrolling = false;

        if (userListAdapter != null && liveState != null && liveState.mUserList != null) {
            isScrolling = userListAdapter.isScrolling();
            userListAdapter.setUserList(liveState.mUserList, liveState.mNamingList);
        }

        if (!isScrolling && userListView != null) {
            userListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    userListView.scrollToPosition(0);
                }
            }, 500);
        }
    }

    @Override
    public void onWatchMoreDismiss() {
        LivingLog.e(WatchMoreWanView.Companion.getTag(), "弹窗弹起");
        h5WatchGroup.onWatchMoreShow();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. Messages 100 and 102366
     * are the only ones handled.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * Does nothing without a guard manager or author. For any phase, the animation state is
     * updated first. Phases 0 and 1 require gift.mGiftBean.relativeInfo.virtualFight and its
     * plugin to be non-null. Phases other than 0 to 2 only update the animation state.
     */
    protected void handleVirtualFight(ChatGift gift, int phase, boolean needNewToast) {
        if (guardManager == null || author == null) {
            return;
        }
        guardManager.updateAnimationState(phase, needNewToast);
        switch (phase) {
            case 0:
                // The sender counts as the current user if it matches either
                // UserUtilsLite.getUserId() or getUid(). Only the sender gets the timeout in phase
                // 0 and the result in phase 1.
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId()) || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    guardManager.startAnimTimeout(gift.mGiftBean.relativeInfo.virtualFight.duration);
                }
                break;
            case 1:
                updatePkProgress(null);
                guardManager.updateGuardInfo(false, gift.mGiftBean.relativeInfo.virtualFight.plugin, author.getUid(), true, guardClickListener);
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId())
                        || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    guardManager.showPkResult(gift.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }
                break;
            case 2:
                // Phase 2 changes guard info only when a previous plugin is present.
                if (gift.mGiftBean.relativeInfo.virtualFight.prePlugin != null) {
                    guardManager.updateGuardInfo(false, gift.mGiftBean.relativeInfo.virtualFight.prePlugin, author.getUid(), false, guardClickListener);
                }
                break;
            default:
        }
    }


    /**
     * Forwards to playView's close-live listener and does nothing when none is set.
     */
    @Override
    public void showGiftPanel() {
        PlayView.OnCloseLiveClickListener listener = playView.closeLiveClickListener;
        if (listener != null) {
            listener.onCloseLiveClick();
        }
    }

    /**
     * Order matters: the cover callback is removed while coverImage is still set, since nulling it
     * first would leave no view to remove the pending runnable from. Screenshot listening, the
     * countdown manager and the fans-group indicator are shared instances, so release stops and
     * clears them for every user of those instances.
     */
    public void release() {
        LivingLog.log("LiveBase", "destroy");

        if (liveState != null) {
            liveState.destroy();
        }

        if (coverImage != null) {
            coverImage.removeCallbacks(hideCoverRunnable);
        }
        buffGiftManager = null;
        coverImage = null;
        popularityAnimView = null;
        bottomActionManager = null;
        actionImage = null;
        snaper = null;
        recorderGroup = null;
        chipGiftContainer = null;
        chatManager = null;
        hostFocusView = null;
        flyManager = null;
        giftGroup = null;
        tuhaoEnterView = null;
        voteSurface = null;
        h5WatchGroup = null;
        redPacketGroup = null;
        guardManager = null;

        battleReportBoardManager.destroy();

        fansGroupIndicator.destroy();
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        CountDownManager.getInstance().clear();
        // Drops a pending auto-dismiss so the guess dialog is not dismissed by a message that
        // arrives after release.
        handler.removeMessages(100);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                // closes the guess-you-like dialog that was shown automatically
                if (guessDialog != null && !guessDialog.hasUserInteracted()) {
                    Utils.dismissDialog(guessDialog);
                }
                break;
            case 102366:
                // shows the guess-you-like dialog automatically, once per play view
                if (!playView.isDisplayRequested && !isPkOrMultiPk()) {
                    // The flag is set before the dialog is shown, so a repeated 102366 message for
                    // the same play view does nothing.
                    playView.isDisplayRequested = true;
                    LiveGuessManagerKt.sendLiveGuessShowEvent(AppEnvLite.getContext(), "auto");
                    showGuessDialogIfAllowed(false, true);
                    // Removing first keeps at most one dismiss pending and restarts the 8000 ms
                    // (1000 * 8) timer from this show.
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, 1000 * 8);
                    PreferenceManager.setGuessDialogAutoShown(true);
                }
                break;
        }
    }

    @Override
    public void showShareDialog() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
        if (playView != null) {
            playView.hidePopupTips();
        }
    }

    LiveGusseDialog guessDialog;

    /**
     * Appends to the channel's feed list, then hands the dialog the whole accumulated list rather
     * than only this page. Without channel info, neither step happens.
     */
    public void appendLiveFeeds(List<LiveFeed> list, boolean isRefresh, boolean isHasMore) {
        DispatchChannelInfo info = playView.getChannelInfo();
        if (info != null) {
            info.appendLiveList(list, isRefresh);
        }

        if (guessDialog != null && info != null) {
            List<LiveFeed> alllist = info.getDispatchFeeds();
            guessDialog.updateFeeds(alllist, info.getMore(), isHasMore);
        }
    }
}
