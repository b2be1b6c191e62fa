package com.bralefen.live;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.focuslottery.WinnersListDialog;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.guard.GuardManager;
import com.bralefen.kmusic.bean.play.KMusicBean;
import com.bralefen.kmusic.bean.search.Singer;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.lashou.view.ActivitySubscriptView;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.music.LocalMusicBean;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.ui.WorldRedPacketCodeDialog;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live room fragment that serves as the callback target for its child views, dialogs and managers
 * through the interfaces it implements.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
    private TimerTask countdownTask;
    private WorldRedPacketItemBean worldRedPacketItem;
    private LianmaiPkManager lianmaiPkManager;
    private CustomDialogConfirm confirmDialog;
    RelativeLayout bottomLayout;
    private LotterySettingManager lotterySettingManager;
    private boolean captureFlag;
    HorizontalUserListRecyclerView userListView;
    private LiveCommonToolEnterView commonToolEnterView;
    private GuardPendantView guardPendantView;
    private LiveBattleReportBoardManager battleReportManager;
    HostFocusView hostFocusView;
    public GradualLayout gradualLayout;
    GiftGroup giftGroup;
    MsgSerialization msgSerialization;
    private PackageManager packageManager;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer2;
    private LiveBottomView bottomView;
    private PopularityAnimView popularityAnimView;
    public LiveRoomSubscript roomSubscript;
    /**
     * status 1 drives the countdown; status 2 or 20 routes taps to the share flow.
     */
    private RenqiRedPacketInfo renqiRedPacketInfo;
    private GuardManager guardManager;
    private Timer pollTimer;
    private Set<Integer> idSet = new HashSet<>();
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean liveStarted = false;
    public boolean cameraFlag = false;
    boolean eventReceived = false;
    RedPackageMessageView redPackageMessageView = null;
    private boolean isLandscape = false;
    private Set<String> blockedStrings = new HashSet<>();
    /**
     * While true, restoreHiddenViews leaves most overlay views hidden.
     */
    private boolean isBuffPlaying = false;
    public String roomId;
    private AtmosphereDragLayout atmosphereDragLayout;
    MusicLiveMenu musicLiveMenu;
    /**
     * Sorted in place by sortAnchorList.
     */
    final List<AuchorBean> audienceList;
    private ListComparator listComparator;
    private LinearLayout bannerLayout;
    int screenType;
    public MusicSelectedListener musicSelectedListener;
    public OnControlListener onControlListener;
    /**
     * Set from the server's record_video switch in requestLiveFuncSwitch.
     */
    boolean isFirstFrame;
    private LiveUIHideControl uiHideControl;
    private boolean featureDisabled;

    private void showWorldRedPacketCode(String guid, String tsid) {
        try {
            // Any confirm dialog still open is closed first so it does not sit over the code
            // dialog.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            String code = WorldRedPackageManager.buildCode(tsid, guid);
            LivingLog.debug("abc-packet", "showWorldRedCode, code:" + code + ", guid:" + guid);
            WorldRedPacketCodeDialog codeDialog = new WorldRedPacketCodeDialog(getActivity());
            codeDialog.setCode(code);
            codeDialog.show();
            WorldRedPackageManager.getInstance().markShown(tsid);
        } catch (Exception ignored) { }
        // The server lookup runs even when the local dialog failed. Its dialog appears only when
        // that ts_id has not been marked shown, so a code already shown above is not shown twice.
        WorldRedPackageManager.getInstance().requestInfo(tsid, new WorldRedPackageManager.WorldRedpacketInfoCallBack() {
            @Override
            public void onSuccess(WorldRedPacketItemBean itemBean) {
                LivingLog.debug("abc-packet", "live-request-info:" + itemBean);
                if (itemBean != null && !WorldRedPackageManager.getInstance().isShown(itemBean.ts_id)) {
                    try {
                        String code = WorldRedPackageManager.buildCode(itemBean.ts_id, itemBean.guid);
                        LivingLog.debug("abc-packet", "showWorldRedCode after requestServer, code:" + code + ", guid:" + itemBean.guid);
                        WorldRedPacketCodeDialog codeDialog = new WorldRedPacketCodeDialog(LiveFragment.this.getActivity());
                        codeDialog.setCode(code);
                        // Marked before show(), so a ts_id stays marked even if show() throws and
                        // the exception is swallowed.
                        WorldRedPackageManager.getInstance().markShown(itemBean.ts_id);

                        codeDialog.show();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(int errnO, String message) {
                LivingLog.debug("abc-packet", "live-request-info, failed, errno:" + errnO+", msg:"+message);
            }
        });
    }

    private LianmaiPkManager getLianmaiPkManager() {
        return lianmaiPkManager;
    }

    private void sortAnchorList() {
        // Sorts audienceList in place, so anyone holding this list sees the new order.
        Collections.sort(audienceList, listComparator);
    }

    private void requestLiveFuncSwitch() {
        HttpRequest request = new ModelRequest<>(HttpConstant.FEED.LIVE_FUNC_SWITCH,
                new ModelRequestListener<LiveFuncSwitchInfo>() {
                    @Override
                    public void onResponse(LiveFuncSwitchInfo response) {
                        // Only a successful response updates isFirstFrame; a failure keeps the
                        // previous value.
                        isFirstFrame = response.record_video;
                    }

                    @Override
                    public void onAsyncResponse(LiveFuncSwitchInfo response) {
                    }

                    @Override
                    public void onFailure(HttpError httpError, int e, String s, LiveFuncSwitchInfo response) {
                    }
                });
        HttpClient.addRequest(request);
    }

    //还原全部信息
    private void restoreHiddenViews() {
        // uiHideControl must be set before this runs; it is used without a null check.
        if (uiHideControl.isFocusViewHidden()) {
            uiHideControl.setFocusViewHidden(false);
            hostFocusView.setVisibility(View.VISIBLE);
        }
        if (uiHideControl.isFansGroupHidden()) {
            uiHideControl.setFansGroupHidden(false);
            if (fansGroupIndicator != null) {
                fansGroupIndicator.setHidden(false);
                fansGroupIndicator.refresh();
            }
            if (!isBuffPlaying && battleReportManager != null) {
                battleReportManager.updateVisibility(false);
            }
        }
        if (uiHideControl.isUserListHidden()) {
            uiHideControl.setUserListHidden(false);
            if (!isBuffPlaying && userListView != null) {
                userListView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isPopularityHidden()) {
            uiHideControl.setPopularityHidden(false);
            if (!isBuffPlaying && popularityAnimView != null) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
        }
        // The overlay and widget flags are only cleared; no view is changed here.
        if (uiHideControl.isOverlayHidden()) {
            uiHideControl.setOverlayHidden(false);
        }
        if (uiHideControl.isSubscriptHidden()) {
            uiHideControl.setSubscriptHidden(false);
            if (!isBuffPlaying) {
                if (roomSubscript != null) {
                    roomSubscript.setSubscriptShown(true);
                    roomSubscript.activitySubscriptView.setShown(true);
                }
            }
        }
        if (uiHideControl.isGradualHidden()) {
            uiHideControl.setGradualHidden(false);
            if (!isBuffPlaying && gradualLayout != null) {
                gradualLayout.setVisibility(View.VISIBLE);
            }

        }
        if (uiHideControl.isBottomButtonsHidden()) {
            uiHideControl.setBottomButtonsHidden(false);
            refreshBottomButtons(false);
        }
        if (uiHideControl.isMoreBadgeHidden()) {
            uiHideControl.setMoreBadgeHidden(false);
            // The badge is recomputed rather than just shown: it needs both no buff playing and
            // eventReceived.
            setMoreMenuBadge(!isBuffPlaying && eventReceived);
        }
        if (uiHideControl.isBottomBarHidden()) {
            uiHideControl.setBottomBarHidden(false);
            if (!isBuffPlaying && bottomView != null) {
                bottomView.setBottomBarShown(true);
            }
        }
        if (uiHideControl.isWidgetHidden()) {
            uiHideControl.setWidgetHidden(false);
        }
        if (uiHideControl.isLinkButtonHidden()) {
            uiHideControl.setLinkButtonHidden(false);
            if (bottomView != null) {
                bottomView.setLinkButtonShown(true);
            }
        }
        if (uiHideControl.isPkButtonHidden()) {
            uiHideControl.setPkButtonHidden(false);
            if (bottomView != null) {
                bottomView.setPkButtonShown(true);
            }
        }
        if (uiHideControl.isGiftButtonHidden()) {
            uiHideControl.setGiftButtonHidden(false);
            if (bottomView != null) {
                bottomView.setGiftButtonShown(true);
            }
        }
        if (uiHideControl.isMusicButtonHidden()) {
            uiHideControl.setMusicButtonHidden(false);
            if (bottomView != null) {
                bottomView.setMusicButtonShown(true);
            }
        }
        if (uiHideControl.isMessageButtonHidden()) {
            uiHideControl.setMessageButtonHidden(false);
            // The message button returns only after eventReceived and only in portrait.
            if (bottomView != null && eventReceived && !isLandscape) {
                bottomView.setMessageButtonShown(true, false);
            }
        }
        if (uiHideControl.isGiftGroupHidden()) {
            uiHideControl.setGiftGroupHidden(false);
            if (giftGroup != null && !isBuffPlaying) {
                giftGroup.setGiftShown(true);
            }
        }
        if (uiHideControl.isTopContainerHidden()) {
            uiHideControl.setTopContainerHidden(false);
            if (topContainer != null) {
                topContainer.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isBannerHidden()) {
            uiHideControl.setBannerHidden(false);
            if (!isBuffPlaying && bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }

        if (uiHideControl.isBuffHidden()) {
            uiHideControl.setBuffHidden(false);
            if (buffGiftManager != null) {
                buffGiftManager.setBuffPaused(false);
            }
        }
        if (uiHideControl.isGuardPendantHidden()) {
            uiHideControl.setGuardPendantHidden(false);
            if (guardPendantView != null) {
                guardPendantView.setHidden(false);
            }
        }
        if (uiHideControl.isToolEnterHidden()) {
            uiHideControl.setToolEnterHidden(false);
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(true);
            }
        }
        // featureDisabled is cleared unconditionally, even if nothing was hidden.
        featureDisabled = false;
    }

    private void pickPicture() {
        // A null controlListener allows adding a picture; only an explicit refusal blocks it with
        // a toast.
        if (controlListener != null && !controlListener.canAddPicture()) {
            ToastUtils.showToast(getActivity(), "\u8fde\u7ebf\u4e2d\u4e0d\u652f\u6301\u6dfb\u52a0\u56fe\u7247");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_pic_up_click");
        PhotoPickActivity.startForResult(getActivity(), 1, 289, "INTENT_SHOW_PIC", null, 0, false, null);
    }

    private void savePreferenceArray() {
        String[] mGlobal = getResources().getStringArray(com.bralefen.lite.R.array.config_entries);
        // LinkedHashMap keeps resource order. A duplicate key overwrites the earlier values but
        // keeps the first position.
        Map<String, String[]> mGMap = new LinkedHashMap<>();
        for (String substring : mGlobal) {
            // Each entry is split into at most three parts: "a|b|c|d" gives key "a" and values
            // {"b", "c|d"}. An entry with fewer than two '|' throws
            // ArrayIndexOutOfBoundsException.
            String[] temp = substring.split("\\|", 3);
            mGMap.put(temp[0], new String[]{temp[1], temp[2]});
        }
        PreferenceManager.saveConfigEntries(JSONUtils.toJson(mGMap));
    }

    private void notifyControlClosed() {
        if (onControlListener != null) {
            onControlListener.setFlag(2, false);
        }
    }

    private void playLocalMusic(LocalMusicBean musicBean) {
        KMusicBean song = new KMusicBean();
        song.musicid = musicBean.id;
        song.songname = musicBean.name;
        song.singerName = musicBean.singer;
        song.musicLocalPath = musicBean.path;
        song.isLocal = true;
        if (musicLiveMenu != null) {
            musicLiveMenu.setRoomId(roomId);
            // reset() runs before playMusic so the menu drops the previous track's state. The room
            // id is set first so playback is tied to this room.
            musicLiveMenu.reset();
            musicLiveMenu.playMusic(song, false);
        }
    }

    private void pollLotteryResult() {
        LotteryNetManager.requestResult(UserUtilsLite.getUserId(), new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onResponse(LotteryResultBean lotteryResultBean) {
                if (lotteryResultBean != null) {
                    boolean endLottery = lotteryResultBean.end;
                    // A finished lottery shows the winners and stops polling. A null response or a
                    // failure also stops polling, with no retry.
                    if (endLottery) {
                        WinnersListDialog dialog = new WinnersListDialog(getContext());
                        dialog.setData(lotteryResultBean);
                        dialog.show();
                        if (lotterySettingManager != null) {
                            lotterySettingManager.onLotteryEnd();
                        }
                    } else {
                        // poll again once the remaining time has passed, at least one second later
                        if (lotteryResultBean.left_time <= 0) {
                            lotteryResultBean.left_time = 1;
                        }
                        hostFocusView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollLotteryResult();
                            }
                        }, lotteryResultBean.left_time * 1000);
                    }
                }
            }

            @Override
            public void onAsyncResponse(LotteryResultBean lotteryResultBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int i, String s, LotteryResultBean lotteryResultBean) {

            }
        });
    }

    private void sendGiftThanks(final String mLiveRoomIdNow, final ChatGift chatgift, final int t) {
        String content = "";
        String receiver = "";
        String name = "";
        if (chatgift != null) {
            if (chatgift.mAuthorBean != null) {
                receiver = chatgift.mAuthorBean.getUid();
            }
            if (t == 0) {
                if (chatgift.mGiftBean != null) {
                    name = chatgift.mGiftBean.giftname;
                }
                content = StringUtils.getString(com.bralefen.lite.R.string.thanks_gift, name);
            } else {
                // Duration in minutes is 10 + 15 * t. t = 1 gives 25 and t = 3 gives 55, both
                // shown as minutes. t = 4 gives 70, shown as 70 / 60 = 1 hour, because integer
                // division drops the remainder.
                int time = 10 + t * 15;
                if (time < 60) {
                    name = StringUtils.getString(com.bralefen.lite.R.string.minutes_format, time);
                } else {
                    name = StringUtils.getString(com.bralefen.lite.R.string.hours_format, time / 60);
                }
                content = StringUtils.getString(com.bralefen.lite.R.string.thanks_duration, name);
            }
        }
        // Nothing is sent when the room id is empty or no receiver was found, which includes a
        // null chatgift. The response is ignored either way.
        if (!TextUtils.isEmpty(mLiveRoomIdNow) && !TextUtils.isEmpty(receiver)) {
            ModelRequestListener<BaseBean> requestListener =
                    new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onAsyncResponse(BaseBean bean) {
                        }

                        @Override
                        public void onResponse(BaseBean bean) {

                        }

                        @Override
                        public void onFailure(HttpError error, int errno,
                                              String message, BaseBean response) {
                        }
                    };
            ModelRequest request = new ModelRequest(1, HttpConstant.WALLET.THANKS_MESSAGE, requestListener);
            request.addPostParameter("roomid", mLiveRoomIdNow);
            request.addPostParameter("content", content);
            request.addPostParameter("receiver", receiver);
            HttpClient.addRequest(request);
        }
    }

    private void playSong(Songs songs, boolean play) {
        KMusicBean song = new KMusicBean();
        List<Singer> singerList = songs.singer;
        // Only the first singer is used. When songs.song is null, the bean is played without id,
        // name or lyrics.
        if (singerList != null && singerList.size() > 0) {
            Singer tempBean = songs.singer.get(0);
            if (tempBean != null) {
                song.singerName = tempBean.name;
            }
        }
        if (songs.song != null) {
            song.musicid = songs.song.musicid;
            song.songname = songs.song.songname;
            song.lyrics = songs.song.lyrics;
            song.accompaniment = songs.song.accompaniment;
        }
        if (musicLiveMenu != null) {
            musicLiveMenu.setRoomId(roomId);
            musicLiveMenu.reset();
            musicLiveMenu.playMusic(song, play);
        }
        // The listener is told about the song even when musicLiveMenu is null.
        if (onControlListener != null) {
            onControlListener.playSong(songs);
        }
    }

    private void startCountdownTimer() {
        cancelTimers();
        if (pollTimer == null) {
            // The timer and its task are built only when pollTimer is null, so this relies on
            // cancelTimers() having cleared pollTimer; otherwise the old countdownTask is
            // scheduled again, and a TimerTask can be scheduled only once.
            pollTimer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick hops to the UI thread, so renqiRedPacketInfo and the views are
                    // touched only on the main thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (renqiRedPacketInfo != null &&
                                    renqiRedPacketInfo.status == 1) {
                                // Counts down only while status is 1. For example, leftTime 3
                                // ticks to 2, 1 and 0, and onTimeUp fires on the tick that reaches
                                // 0; the next tick finds 0 and cancels the timers. A null info or
                                // another status leaves the timer running with nothing to do.
                                if (renqiRedPacketInfo.leftTime > 0) {
                                    renqiRedPacketInfo.leftTime -= 1;
                                    // roomSubscript is dereferenced without a null check, so it
                                    // must exist before the countdown starts.
                                    ActivitySubscriptView subscriptView = roomSubscript.activitySubscriptView;
                                    if (subscriptView != null) {
                                        subscriptView.updateLeftTime(renqiRedPacketInfo.leftTime);
                                    }
                                    if (packageManager != null) {
                                        packageManager.updateLeftTime(renqiRedPacketInfo.leftTime);
                                    }
                                    if (renqiRedPacketInfo.leftTime <= 0) {
                                        if (packageManager != null) {
                                            packageManager.onTimeUp();
                                        }
                                    }
                                } else {
                                    cancelTimers();
                                }
                            }
                        }
                    });
                }
            };
        }
        // Runs at once and then every 1000 ms, so leftTime is counted in seconds.
        pollTimer.schedule(countdownTask, 0, 1000);
    }

    private void onRedPacketClick() {
        if (renqiRedPacketInfo != null) {
            // Taps act only when the packet belongs to the current feed. Status 1 opens the
            // packet; status 2 or 20 goes to the share flow.
            if (isCurrentFeed(renqiRedPacketInfo.feedId)) {
                if (renqiRedPacketInfo.status == 1) {
                    openRenqiRedPacket(renqiRedPacketInfo);
                } else if (renqiRedPacketInfo.status == 2
                        || renqiRedPacketInfo.status == 20) {
                    EventAgentWrapper.onClickEvent(getActivity(), "LiveFragment", "share_redpacket");
                    // packageManager is used without a null check on this path.
                    packageManager.openShareRedPacket(renqiRedPacketInfo, UserUtilsLite.getUserId(),
                            this.roomId, new OpenShareRedPacketListener() {
                        @Override
                        public void onRedPacketFinished(String tsId) {
                            // The tsId check ignores callbacks for a packet that has since been
                            // replaced. Clearing the info makes later taps do nothing.
                            if (renqiRedPacketInfo != null && TextUtils.equals(tsId, renqiRedPacketInfo.tsId)) {
                                if (roomSubscript != null && roomSubscript.activitySubscriptView != null) {
                                    roomSubscript.activitySubscriptView.removeRedPacket();
                                }
                                renqiRedPacketInfo = null;
                            }
                        }

                        @Override
                        public void onOpenSuccessful(String tsId) {
                            if (renqiRedPacketInfo != null && TextUtils.equals(renqiRedPacketInfo.tsId, tsId)) {
                                // Moving to status 20 routes later taps to the share branch.
                                renqiRedPacketInfo.status = 20;
                                if (roomSubscript != null && roomSubscript.activitySubscriptView != null) {
                                    roomSubscript.activitySubscriptView.updateStatus(renqiRedPacketInfo.status);
                                }
                            }
                            LivingLog.info("tester", "redpacket---openSuccessful");
                        }
                    });
                }
            }
        }
    }

    private void adjustDragLayoutMargin() {
        // The layout is shown even when bottomLayout is null; in that case its margins are left
        // unchanged.
        atmosphereDragLayout.setVisibility(View.VISIBLE);
        if (bottomLayout != null) {
            // Posted so bottomLayout has been laid out and reports its real height. For example, a
            // 150 px bar at density 2 gives a bottom margin of 150 + 40 = 190 px.
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = bottomLayout.getHeight();

                    // The cast requires atmosphereDragLayout to sit in a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) atmosphereDragLayout.getLayoutParams();
                    params.bottomMargin = height + DisplayUtils.dpToPx(20.0F);
                    params.leftMargin = DisplayUtils.dpToPx(10.0F);
                    atmosphereDragLayout.setLayoutParams(params);
                }
            });
        }

    }
}
