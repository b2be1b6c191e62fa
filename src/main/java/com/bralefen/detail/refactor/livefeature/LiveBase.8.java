package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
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
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;

/**
 * 直播间基类
 */
public abstract class LiveBase implements View.OnClickListener,
        BattleReportBoardManager.LiveInfoAware, IPlayBottomAction, WatchMoreDialogListener,
        ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

    public ImageView coverImage;

    protected VoteSurface voteSurface;

    protected String roomId;
    protected LiveFeed liveFeed;
    protected AuchorBean author;
    protected LiveStateBean liveState;
    protected WatchSnaper snaper;
    protected RecorderGroup recorderGroup;
    protected FlyManager flyManager;
    protected GiftGroup giftGroup;
    protected RedPacketGroup redPacketGroup;

    // 筹码动画容器
    protected ChipGiftAnimationContainer chipGiftContainer;

    private CustomDialogNew customDialog;
    protected LiveNoticeView liveNoticeView;
    private LotteryDialog lotteryDialog;
    protected GuardPendantView guardPendantView;
    protected GuardManager guardManager;
    private AddTagDialog addTagDialog;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;
    protected WatchBattleReportBoardManager battleReportBoardManager;
    protected MultiPkGroup multiPkGroup;
    protected ChatManager chatManager;
    protected HostFocusView hostFocusView;
    // 礼物管理
    protected GiftView giftView;
    protected EditInputView inputView;
    protected ImageView actionImage;
    protected TextView countText;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;
    protected BuffGiftManager buffGiftManager;
    protected boolean buffAllowed;
    protected FastGiftManager fastGiftManager;
    protected PlayBottomActionManager bottomActionManager;

    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;

    protected PopularityAnimView popularityAnimView;

    protected TuhaoEnterView tuhaoEnterView;
    LiveGusseDialog guessDialog;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected WatchProfileGroup profileGroup;
    protected H5WatchGroup h5WatchGroup;
    protected WatchShareGroup shareGroup;
    protected WatchNoticeGroup noticeGroup;

    protected PlayView playView;

    /**
     * Bound to the main looper, so handler messages are delivered on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    // 任务指标管理器
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();

    /**
     * Only read and written by the type-29 check in handleGift.
     */
    private long lastUpdateTime = 0;

    /**
     * 退出房间时释放房间相关的状态和视图。
     */
    public void releaseRoom() {
        LivingLog.info("LiveBase", "releaseRoom - " + this.getClass().getSimpleName());
        restoreHiddenViews();
        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (coverImage != null) {
            // Drops a pending cover-hide so it cannot fire after the room is left.
            coverImage.removeCallbacks(hideCoverRunnable);
        }
        if (liveState != null) {
            liveState.releaseRoom();
        }
        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.release();
        }
        if (hostFocusView != null) {
            hostFocusView.release();
            hostFocusView.setVisibility(View.INVISIBLE);
        }

        // The audience list is cleared only while liveState is still present.
        if (userListAdapter != null && liveState != null) {
            userListAdapter.clear();
        }
        if (popularityAnimView != null) {
            popularityAnimView.setVisibility(View.INVISIBLE);
            popularityAnimView.clear();
        }
        if (flyManager != null) {
            flyManager.release();
        }
        if (giftGroup != null) {
            giftGroup.clearAll();
            giftGroup.releaseBigGift();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (playView.noticeProvider != null) {
            playView.noticeProvider.clear();
        }
        if (voteSurface != null) {
            voteSurface.release();
            voteSurface.setVisibility(View.GONE);
        }

        if (h5WatchGroup!=null){
            h5WatchGroup.release();
        }

        if (redPacketGroup != null) {
            redPacketGroup.release();
        }

        if (subscriptGroup != null) {
            subscriptGroup.clearRoom(roomId);
        }
        if (countText != null) {
            countText.setVisibility(View.GONE);
        }
        if (guessDialog != null) {
            guessDialog.dismiss();
        }
        if (giftView != null) {
            giftView.release();
        }

        if (profileGroup != null) {
            profileGroup.releaseDialogs();
        }
        if (lotteryDialog != null) {
            lotteryDialog.dismiss();
        }
        if (guardManager != null) {
            guardManager.reset();
        }
        if (bottomActionManager != null) {
            bottomActionManager.release();
            bottomActionManager.setShowing(false);
        }
        if (externalGiftSequenceManager != null) {
            externalGiftSequenceManager.release();
        }
        // Dialogs are dismissed only while showing.
        if (addTagDialog != null && addTagDialog.isShowing()) {
            addTagDialog.dismiss();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        // battleReportBoardManager must already be assigned, because it is not null-checked here.
        // fansGroupIndicator is created with the field and never null.
        battleReportBoardManager.hideBoard();
        fansGroupIndicator.release();
        author = null;
        // Logged after clearing, so the entry records null.
        LogManagerLite.getInstance().addLog("LiveBase", "releaseRoom mAuthorBean = " + author);
        // The Exception is only created to capture the call stack in the trace. It is not thrown.
        LivingLog.trace("LiveBase", "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;
        // 解除截屏 Listener
        ScreenShotListenManager.getInstance().stopListen();
        guessDialog = null;

        // Removes pending messages with what 102366 so they are not delivered after leaving the
        // room.
        handler.removeMessages(102366);
    }

    public void handleGift(ChatGift chatGift) {
        if (chatGift == null) {
            return;
        }
        if (chatGift.type == 29) {
            // Type-29 gifts are dropped when the room has more than 10000 watchers and more than
            // 300000 ms (5 minutes) have passed since lastUpdateTime; otherwise the timestamp is
            // stored and the gift continues.
            if (liveState.getWatches() > 10000 && System.currentTimeMillis() - lastUpdateTime > 300000) {
                return;
            }
            lastUpdateTime = -System.currentTimeMillis();
        } else if (chatGift.type == 30 && ChatGift.isPublic_room_type(chatGift.public_room_type)) {
            if (chatGift.mGiftBean != null && chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null) {
                // Shown only when repeatGift is 1 and the gift carries no linked room id. A null
                // link_room_id counts as empty.
                if (chatGift.mGiftBean.relativeInfo.property.repeatGift == 1 && TextUtils.isEmpty(chatGift.link_room_id)) {
                    proomGiftShowManager.showGift(chatGift);
                }
            }
        }

        // The animation runs for every non-null gift. The group and PK updates below also need a
        // sender, a receiver and a gift bean.
        handleGiftAnimation(chatGift);
        if (chatGift.mAuthorBean != null && chatGift.mReceiver != null) {
            if (chatGift.mGiftBean != null) {
                if (chatGift.mGiftBean.isGift()) {
                    // Only regular gifts trigger onGiftReceived. Sun gifts go straight into the
                    // gift group.
                    onGiftReceived(chatGift);
                    // initGiftGroup runs before giftGroup is checked, and the check guards the
                    // case where the group is still absent.
                    playView.initGiftGroup();
                    if (giftGroup != null) {
                        giftGroup.addGift(chatGift);
                    }
                } else if (chatGift.mGiftBean.isSunGift()) {
                    playView.initGiftGroup();
                    if (giftGroup != null) {
                        giftGroup.addGift(chatGift);
                    }
                }
                // When the buff manager consumes the gift, the gift panel leaves buff state and
                // guard dialogs are paused.
                if (buffGiftManager != null && buffGiftManager.handleBuffGift(chatGift)) {
                    if (giftView != null) {
                        giftView.setBuffState(false);
                    }
                    if (guardManager != null) {
                        guardManager.pauseDialogs();
                    }
                }
                // PK gift info is updated for every gift that has a bean, whatever its kind.
                playView.updatePkGiftInfo(chatGift);
            }
        }
    }

    /**
     * Binds this room's listeners to every component that exists and restarts the guard,
     * fans-group indicator and battle board. Each field is null-checked because not every room
     * creates every view.
     */
    public void reset() {
        LivingLog.verbose("LiveBase", "reset");
        if (hostFocusView != null) {
            hostFocusView.setOnHostFocusClickListener(hostFocusListener);
            hostFocusView.setOnLotteryTimeListener(lotteryTimeListener);
        }

        if (bottomActionManager != null) {
            bottomActionManager.setPlayBottomAction(this);
            bottomActionManager.setOnWatchMoreClickListener(watchMoreClickListener);
        }
        if (chatManager != null) {
            chatManager.setOnItemCommentClickListener(commentClickListener);
            chatManager.setChatBeanListener(chatBeanListener);
        }
        if (popularityAnimView != null) {
            popularityAnimView.setOnClickListener(clickListener);
        }
        if (actionImage != null) {
            actionImage.setOnClickListener(this);
        }
        if (countText != null) {
            countText.setOnClickListener(this);
        }
        // The viewer count is hidden in buff, landscape, party, PK and multi-PK rooms, and any
        // guess dialog is closed.
        if (liveState != null && (buffAllowed || liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk)) {
            // countText is not null-checked in this branch, so it must exist whenever liveState is
            // set.
            countText.setVisibility(View.INVISIBLE);
            if (guessDialog != null) {
                guessDialog.dismiss();
            }
        }
        if (flyManager != null) {
            flyManager.setPaused(false);
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (noticeGroup != null) {
            noticeGroup.setWatchNoticeGroupListener(noticeGroupListener);
        }
        if (inputView != null) {
            inputView.setInvisibleCallBack(invisibleCallBack);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setTuhaoEnterClickListener(tuhaoEnterClickListener);
            if (playView.getActivity() instanceof MountsManager.MountCallBack) {
                tuhaoEnterView.setMountCallBack((MountsManager.MountCallBack) playView.getActivity());
            }
        }
        if (buffGiftManager != null) {
            buffGiftManager.setOnBuffGiftListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallBack);
            snaper.setWatchSnaperListener(snaperListener);
        }
        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallBack(invisibleCallBack);
            recorderGroup.setRecorderGroupListener(recorderGroupListener);
        }
        if(h5WatchGroup!=null){
            h5WatchGroup.setH5StatusListener(h5StatusListener);
            h5WatchGroup.setH5WatchGroupListener(h5WatchGroupListener);
        }
        if (shareGroup != null) {
            shareGroup.setWatchShareGroupListener(shareListener);
            shareGroup.setInvisibleCallBack(invisibleCallBack);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setOnRedPacketListener(redPacketListener);
        }
        if (playView != null) {
            playView.setOnClickListener(redPacketClickListener);
            playView.setInvisibleCallBack(invisibleCallBack);
        }
        if (giftView != null) {
            giftView.setOnGiftCallBack(giftCallBack);
            giftView.setBackpackUseListener(backpackUseListener);
            giftView.setInvisibleCallBack(invisibleCallBack);
        }
        if (userListAdapter != null) {
            userListAdapter.setTagClickListener(tagClickListener);
        }
        if (guardManager != null) {
            guardManager.start();
            // subscriptGroup is used without a null check, so it must be set whenever guardManager
            // is.
            subscriptGroup.setLiveStateListener(liveStateListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setLiveStateListener(liveStateListener);
        }
        if (fansGroupIndicator != null) {
            fansGroupIndicator.setLiveStateListener(liveStateListener);
            fansGroupIndicator.start();
        }
        if (battleReportBoardManager != null) {
            battleReportBoardManager.setLiveStateListener(liveStateListener);
            battleReportBoardManager.refresh();
        }
        if (noticeGroup != null && liveState != null) {
            noticeGroup.setLandscape(liveState.watchLand);
        }
        if (chipGiftContainer != null) {
            // Chip animations are allowed when there is no live state. Otherwise they are allowed
            // only when buffs are off and no recording is in progress.
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {

                @Override
                public boolean hasPermission() {
                    if (liveState != null) {
                        return !buffAllowed && !liveState.recordState;
                    }
                    return true;
                }
            });
        }
        // The play view is reset last, after all listeners are bound.
        if (playView != null) {
            playView.onReset();
        }
        if (guardPendantView != null) {
            guardPendantView.refresh();
        }
    }

    @Override
    public void sendFastGift(FastGift gift) {
        // releaseRoom nulls author and liveFeed, so fast gifts sent after leaving a room are
        // ignored.
        if (author == null || liveFeed == null) {
            return;
        }
        if (fastGiftManager != null) {
            fastGiftManager.sendGift(playView.getActivity(), gift, author.getUid(), ((BaseFeed) liveFeed).relateid);
        }
    }

    /**
     * Only entry (10) and audience-list (1401) messages are handled. All other types are ignored.
     */
    public void handleJoinQuit(IJoinQuit iJoinQuit) {
        switch (iJoinQuit.getType()) {
            case 10://进场
                AuchorBean auchorBean = iJoinQuit.getAuchorBean();
                if (auchorBean == null) {
                    return;
                }
                // For the current user, vehicle_enable is recomputed: it is true only when the
                // equipped mount has a non-empty id.
                if (TextUtils.equals(auchorBean.uid, UserUtilsLite.getUserId())) {
                    EquipmentsBean equipments = auchorBean.equipments;
                    boolean vehicleExhibition = equipments != null
                            && equipments.activity != null
                            && equipments.activity.mounts != null
                            && !TextUtils.isEmpty(equipments.activity.mounts.id);
                    auchorBean.vehicle_enable = vehicleExhibition;
                }
                if (auchorBean != null && tuhaoEnterView != null) {
                    // Entry effects are checked in priority order: mount or medal above 1 for
                    // non-official users, then invite, then new noble, then the user's own newbie
                    // entry. Only the first match is shown.
                    if (auchorBean.isEquipmentMountEnable()
                            || (auchorBean.getTuHaoMedal() > 1 && !auchorBean.isOfficial())) {
                        // Clearing newbiew keeps the newbie entry from also showing. The log below
                        // therefore always prints newbie:false.
                        auchorBean.newbiew = false;
                        auchorBean.isNewNoble = false;
                        tuhaoEnterView.showTuhaoEnter(auchorBean);
                        LogManager log = LogManager.getLogManager();
                        log.write("play-土豪进场, roomId:" + iJoinQuit.getRelateid()
                                + ", medal:" + auchorBean.getTuHaoMedal()
                                + ",official:" + auchorBean.isOfficial()
                                + " uid:" + auchorBean.getUid()
                                + ", level:" + auchorBean.level
                                + ", name:" + auchorBean.getVerifiedName()
                                + ", newbie:" + auchorBean.newbiew);
                    } else if (auchorBean.isInvite) {
                        auchorBean.newbiew = false;
                        tuhaoEnterView.showInviteEnter(auchorBean, TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId()));
                    } else if (auchorBean.isNewNoble) {
                        auchorBean.newbiew = false;
                        tuhaoEnterView.showNobleEnter(auchorBean, TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId()));
                    } else if (auchorBean.newbiew && TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId())) {
                        auchorBean.newbiew = true;
                        tuhaoEnterView.showNewbieEnter(auchorBean, true);
                    }
                }
                break;
            case 1401:
                // 观众列表
                ChatAudiences audiences = (ChatAudiences) iJoinQuit;
                KnightGroupBusBean knightGroupBusBean = audiences.knightGroupBusBean;
                if (knightGroupBusBean != null && knightGroupBusBean.display) {
                    userListAdapter.setKnightGroupData(true, knightGroupBusBean);
                    LivingLog.debug("KnightGroupTag", "maixu setKnightGroupData");
                } else {
                    userListAdapter.setKnightGroupData(false, null);
                    LivingLog.debug("KnightGroupTag", "maixu knightGroupBusBean == null || !knightGroupBusBean.display");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showInputBar() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        pushRoomInfo(false);
    }

    /**
     * 处理聊天文本消息
     */
    public void handleChatText(BaseChatText chatText) {
        switch (chatText.type) {
            case 9:
                if (chatText instanceof ChatMsg) {
                    ChatMsg msg = (ChatMsg) chatText;
                    // Only messages with a positive gift level or gift comment fly.
                    if (msg.giftLevel > 0 || msg.giftComment > 0) {
                        flyManager.addChatMsg(msg);
                    }
                }
                break;
            case 36:
                if (chatText.mAuthorBean != null) {
                    // 等级达到飞屏门槛的用户消息进入飞屏
                    if (chatText.mAuthorBean.level >= PreferenceManager.getFlyScreenMinLevel()) {
                        FlyManager flyManager = this.flyManager;
                        if (flyManager != null) {
                            flyManager.addChatText(chatText);
                        }
                    }

                    // 如果是自己的等级升级了，需要更新等级
                    if (UserUtilsLite.getUserId().equals(chatText.mAuthorBean.getUid())) {
                        int level = chatText.mAuthorBean.level;
                        if (UserUtilsLite.getUserLevel() < level) {
                            UserUtils.setUserLevel(level);
                            bindLiveViews();
                        }
                    }
                }
                break;
            case 159:
                if (chatText instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel temp = (ChatFansGroupMemberLevel) chatText;
                    if (flyManager != null) {
                        flyManager.addFansGroupLevel(temp);
                    }
                }
                break;
            default:
                break;
        }
        dispatchChatText(chatText);
    }

    /**
     * A lighter teardown than releaseRoom: roomId, author and liveFeed are kept.
     */
    public void revert() {
        LivingLog.info("LiveBase", "revert - " + this.getClass().getSimpleName());
        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (liveNoticeView != null) {
            liveNoticeView.setVisibility(View.INVISIBLE);
        }
        if (playView != null && playView.getActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissDialog((FragmentActivity) playView.getActivity());
        }

        if (giftGroup != null) {
            // Detaches the broadcast listener so the gift group stops calling back into this room.
            giftGroup.setBroadcastListener(null);
        }

        boolean needKeepDialog = liveState != null && liveState.watchLand;
        // The guess dialog survives only when message 100 is pending and the room is not watched
        // in landscape. In every other case it is dismissed.
        if (guessDialog != null && (!handler.hasMessages(100) || needKeepDialog)) {
            guessDialog.dismiss();
        }
    }

    /**
     * isRecording assumes recorderGroup is set whenever the snapper asks.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return playView.getActivity();
        }
    };

    /**
     * Posted through coverImage and removed in releaseRoom.
     */
    private Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    };

    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean canPlay() {
            return canPlayH5();
        }

        @Override
        public void onH5PlayStateChanged(boolean b) {
            // H5 play state is mirrored into liveState only when one exists.
            if (liveState != null) {
                liveState.setH5Play(b);
            }
        }
    };
    /**
     * Shared by the input, snapper, recorder, share, play and gift views, so any of them refreshes
     * the invisible state.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleChanged() {
            refreshInvisibleState();
        }
    };

    private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
        @Override
        public void onLotteryEnd() {
            handleLotteryEnd();
        }

        @Override
        public void onLotteryTimeUpdate(long showTime) {
            // Time updates are dropped when no lottery dialog exists.
            if (lotteryDialog != null) {
                lotteryDialog.updateTime(showTime);
            }
        }
    };

}
