package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatBattleMessage;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatFansGroupTaskProgress;
import com.bralefen.bean.chat.ChatFollowMsg;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatH5PKUpdate;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatMusicSwitch;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lite.R;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.music.chooseasong.bean.CloseMusicFragmentBean;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.widgets.PopularityAnimView;

/**
 * Base for the watch-room features: holds the views and helper groups a live room uses and routes
 * incoming chat messages to them by type in dispatchOther.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware,
        IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener,
        WeakHandler.IHandler {
    protected PlayView playView;
    protected String roomId;
    protected AuchorBean author;
    protected LiveFeed liveFeed;
    protected LiveStateBean liveState;
    protected LiveNoticeView liveNoticeView;
    protected HostFocusView hostFocusView;
    protected boolean buffAllowed;
    protected TuhaoEnterView tuhaoEnterView;
    protected EditInputView inputView;
    protected GiftView giftView;
    protected GiftGroup giftGroup;
    protected RedPacketGroup redPacketGroup;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected WatchProfileGroup profileGroup;
    protected H5WatchGroup h5WatchGroup;
    protected WatchShareGroup shareGroup;
    protected WatchSnaper snaper;
    protected FlyManager flyManager;
    LiveGusseDialog guessDialog;
    protected PlayBottomActionManager bottomActionManager;
    protected WatchBattleReportBoardManager battleReportBoardManager;

    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();

    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityAnimView;

    // Hides the cover image once it runs
    private Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when the runnable runs, not when it is created, so it hides
            // whichever cover image is current then; the null check makes a late run harmless.
            ImageView view = LiveBase.this.coverImage;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Routes one chat message by its numeric type. The message must not be null, because chat.type
     * is read before any case runs. Several cases cast playView's activity to WatchesListActivity,
     * so this needs playView to be set and hosted by that activity. Unknown types are ignored.
     */
    public void dispatchOther(BaseChat chat) {
        // Every PK or link message is logged under the "pk_new" tag before dispatch, whatever its
        // type.
        if (chat instanceof ChatPk || chat instanceof ChatLink) {
            LogManager.getLogManager().i("pk_new", "LiveBase>dispatchOther>chat-pktype:" + chat.type);
        }

        switch (chat.type) {
            case 3: {
                if (null != snaper) {
                    snaper.onLiveFinished();
                }

                EventBusManager.getInstance().getBus().post(new CloseMusicFragmentBean(1));
                if (null != shareGroup) {
                    shareGroup.onLiveFinished();
                }
                // bean is the same object as author, so the charm values below are written into
                // author itself; author must be non-null when a ChatStatus arrives here. They are
                // set before the finish view is built so it shows the latest values.
                AuchorBean bean = author;
                if (chat instanceof ChatStatus) {
                    bean.charmlevel = ((ChatStatus) chat).charmlevel;
                    bean.charmexp = ((ChatStatus) chat).charmexp;
                }
                // In mode 1 the finish is posted as a MinisizeWatchInfo of type 4 instead of
                // showing the finish view.
                if (((WatchesListActivity) playView.getActivity3()).getCurrentMode() == 1) {
                    MinisizeWatchInfo info = new MinisizeWatchInfo();
                    info.setType(4);
                    EventBusManager.getInstance().getBus().post(info);
                } else {
                    playView.showFinishView(roomId, liveFeed, bean, true);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onFinished();
                }
                if (null != guessDialog) {
                    guessDialog.dismiss();
                }
                break;
            }
            case 31: {
                if (chat instanceof ChatGongmu) {
                    final ChatGongmu bean = (ChatGongmu) chat;
                    showNotice(bean.getTitle(), chat.text);
                }
                break;
            }
            case 37: {
                // Resources are released before the activity finishes; the toast uses the app
                // context, which stays valid after finish().
                release();
                playView.getActivity3().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.kick_out_tip));
                }
                break;
            }
            case 154: { // cdn 切换相关
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_STREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                // Once the activity's finishFlag is set, stream, link and PK messages are dropped
                // so they do not reach a player that is closing.
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatStream) {
                    ChatStream relay = (ChatStream) chat;
                    // A relay with an empty stream address is ignored and the current stream is
                    // kept.
                    if (playView.liveStateListener != null && !TextUtils.isEmpty(relay.stream)) {
                        playView.liveStateListener.onRelayUpdated(relay.streamType, relay.stream, relay.relay);
                    }
                }
                break;
            }

            case 55:
            case 103: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_APPLY_CONNECT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkChanged((ChatLink) chat);
                }
                break;
            }
            case 98: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_SWITCHSTREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkEnded((ChatLink) chat);
                }
                break;
            }
            case 57: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_KICK-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkStarted((ChatLink) chat);
                }
                break;
            }
            case 58: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_QUIT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkRemoved((ChatLink) chat);
                }
                break;
            }
            case 62: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_ZHUBO_OFFLINE-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                playView.onLinkFlowDismiss();
                break;
            }
            case 33: {
                if (null != liveFeed) {
                    liveFeed.setPause(true);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onStopped();
                }
                break;
            }
            case 34: {
                if (null != liveFeed) {
                    liveFeed.setPause(false);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onDestroyed();
                }
                break;
            }
            case 51: {
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onLiveStateChanged();
                }
                break;
            }
            case 217: {
                if (chat instanceof ChatLottery) {
                    final ChatLottery lottery = (ChatLottery) chat;
                    if (lottery.info != null && lottery.info.status == 1) {
                        // countdown is scaled by 60 in long arithmetic, so a countdown of 5 is
                        // passed as 300 without int overflow. Only a lottery with status 1 shows
                        // the countdown, and hostFocusView must be set.
                        final long leftTime = LotteryNetManager.getLeftTime(lottery.time, lottery.info.lottery_time,
                                60L * lottery.info.countdown);
                        hostFocusView.showLotteryCountdown(leftTime, false);
                    }
                }
                break;
            }
            case 107: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_READY-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatPk) {
                    if (playView.shouldInterceptPk((ChatPk) chat)) {
                        // The PK flag is set only when the play view takes over this PK message;
                        // otherwise state stays unchanged.
                        liveState.setPK(true);
                    }
                }
                break;
            }
            case 111: {
                // The bottom bar, PKing flag, tuhao view and gift skip setting are reset before
                // the finishFlag check, so they are cleared even while the activity is finishing;
                // only onPkChanged is skipped then. tuhaoEnterView must be set.
                if (null != bottomActionManager) {
                    bottomActionManager.updatePkState(liveState.isPK(), liveState.isShowBuff());
                    LivingLog.debug("GiftListBean", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER----mStateBean.isShowBuff()==" + liveState.isShowBuff());
                }
                liveState.setPKing(false);

                tuhaoEnterView.setPkMode(false);

                if (null != giftView) {
                    giftView.setPlatformSkipPk(liveState.getGiftPlatfromSkipPK());
                }

                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER-- currentCompatState==" + ((WatchesListActivity) playView.getActivity3()).finishFlag);
                if (((WatchesListActivity) playView.getActivity3()).finishFlag) {
                    return;
                }

                if (chat instanceof ChatPk) {
                    final ChatPk bean = (ChatPk) chat;
                    boolean isStop = bean.isStopPk();
                    playView.onPkChanged(bean, isStop);
                }
                break;
            }
            case 84: {
                // While watching in landscape the share-video fly is dropped.
                if (liveState != null && liveState.watchLand) {
                    return;
                }
                if (chat instanceof ChatShareVideo) {
                    if (null != flyManager) {
                        ((ChatShareVideo) chat).receiver = author;
                        flyManager.show((ChatShareVideo) chat);
                    }
                }
                break;
            }
            case 195: {
                if (chat instanceof ChatAccessDay) {
                    updateDailyIncome((ChatAccessDay) chat);
                }
                break;
            }
            case 220: {
                if (chat instanceof ChatFansGroupTaskProgress) {
                    ChatFansGroupTaskProgress progress = (ChatFansGroupTaskProgress) chat;
                    fansGroupIndicator.updateProgress(progress);
                }
                break;
            }
            case 278: {
                if (chat instanceof ChatFansGroupRemind) {
                    ChatFansGroupRemind remind = (ChatFansGroupRemind) chat;
                    String anchor = remind.anchor;
                    // A reminder is shown only for the anchor of this room; a missing anchor id on
                    // either side drops it.
                    if (anchor != null && author != null && anchor.equals(author.getUid())) {
                        showFansGroupRemind(remind);
                    }
                }
                break;
            }
            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remind = (ChatFansGroupSignRemind) chat;
                    String rsp = remind.anchor;
                    if (rsp != null && author != null && rsp.equals(author.getUid())) {
                        Activity activity = playView.getActivity3();
                        if (activity instanceof FragmentActivity) {
                            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            // If the dialog is already open it is refreshed rather than shown
                            // twice. A fragment with that tag of another type leaves everything as
                            // is.
                            if (fragment == null) {
                                // While dialogs are held back, queue the reminder instead of showing it
                                if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                    PushActiveDialogBean bean = new PushActiveDialogBean();
                                    bean.mAuthorId = rsp;
                                    bean.mType = 888888;
                                    if (remind.disturb != null) {
                                        bean.mode = remind.disturb.mode;
                                        // endtime is in epoch seconds: now divided by 1000 plus
                                        // the server's expire seconds. Without disturb settings it
                                        // is now plus 300 seconds, and mode stays unset.
                                        bean.endtime = (System.currentTimeMillis() / 1000) + remind.disturb.expire;
                                    } else {
                                        bean.endtime = (System.currentTimeMillis() / 1000) + 5 * 60;
                                    }
                                    DialogDisturbWatcher.getInstance().addPending(bean);
                                } else {
                                    FansGroupDialogFragment.showDialog(((FragmentActivity) activity), rsp);
                                }
                            } else if (fragment instanceof FansGroupDialogFragment) {
                                ((FansGroupDialogFragment) fragment).refresh();
                            }
                        }
                    }
                }
                break;
            case 279: {
                if (chat instanceof ChatFollowMsg) {
                    ChatFollowMsg msg = (ChatFollowMsg) chat;
                    // Only positive flags are applied; a message that is neither followed nor
                    // joined changes nothing.
                    if (msg.isFollowed()) {
                        hostFocusView.setFollowed(true);
                    }
                    if (msg.isJoined()) {
                        FansGroupManager.getInstance().onJoined(msg.anchor);
                    }
                }
                break;
            }
            case 282: {
                if (null != userListAdapter && chat instanceof ChatUpdataRank) {
                    // The list is rebuilt from the lists kept in liveState, not from the message,
                    // so liveState must already hold the new ranking.
                    userListAdapter.updateUsers(liveState.mUserList, liveState.mNamingList);
                }
                break;
            }
            case 290: {
                // The same heat values feed both the popularity view and the profile group's
                // online count; each is skipped on its own when unset.
                if (null != popularityAnimView) {
                    if (chat instanceof ChatUpdateHeat) {
                        final ChatUpdateHeat bean = (ChatUpdateHeat) chat;
                        popularityAnimView.updateHeat(bean.current_heat, bean.highest_heat);
                    }
                }
                if (null != profileGroup) {
                    if (chat instanceof ChatUpdateHeat) {
                        final ChatUpdateHeat bean = (ChatUpdateHeat) chat;
                        profileGroup.updateOnlineCount(bean.current_heat, bean.highest_heat);
                    }
                }
                break;
            }
            case 174: {
                if (chat instanceof ChatH5PKUpdate) {
                    if (battleReportBoardManager != null) {
                        battleReportBoardManager.updateCompetitionLevel((ChatH5PKUpdate) chat);
                    }
                }
                break;
            }
            case 267: {
                if (chat instanceof ChatBattleMessage) {
                    BattleReportBoard board = ((ChatBattleMessage) chat).board;
                    if (board != null) {
                        // Unlike the competition update above, this path does not check
                        // battleReportBoardManager for null, so it must be set before such
                        // messages arrive.
                        battleReportBoardManager.updateBoard(board);
                    }
                }
                break;
            }
            case 94: {
                if (chat instanceof ChatMusicSwitch) {
                    // 禁止点歌开关
                    if (liveState != null) {
                        // Stores the room's song-request switch from the message.
                        liveState.setDianGeStatus(((ChatMusicSwitch) chat).switch_allow);
                    }
                }
                break;
            }
            case 119: {
                if (chat == null) {
                    return;
                }
                dispatchNotice(chat);
                break;
            }
            case 104: {
                // h5WatchGroup must be set before this message type arrives; there is no null
                // check.
                h5WatchGroup.onChat(chat);
                break;
            }
            case 127: {
                // Types 127 and 270 go through the same handler; subscriptGroup must be set.
                subscriptGroup.handleActivity(chat);
                break;
            }
            case 270: {
                subscriptGroup.handleActivity(chat);
                break;
            }
            case 265: {
                if (chat instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean bean = (LiveCustomActivityBean) chat;
                    Icon_list script = bean.mScriptBean;
                    // A script is shown to visitors only when visitor_see is 1; otherwise the user
                    // must be logged in.
                    if (script != null && (script.visitor_see == 1 || UserUtilsLite.isLogin())) {
                        if (script.is_tangram) {
                            // A tangram script is wrapped as type 1004 and then fed as a
                            // LashouActivityBean, the same shape case 269 receives, so both paths
                            // reach handleActivity alike. The script is registered with the
                            // manager before the view group gets it.
                            LashouSubscriptTangramBean tangram = new LashouSubscriptTangramBean();
                            tangram.mScriptBean = script;
                            tangram.activity_id = script.activity_id;
                            tangram.type = 1004;
                            tangram.templateUrl = script.templateUrl;
                            tangram.iconData = script.iconData;
                            LashouSubscriptManager.getInstance().addScript(tangram.mScriptBean);
                            subscriptGroup.addTangram(tangram);
                            LashouActivityBean activityBean = new LashouActivityBean();
                            activityBean.mScriptBean = tangram;
                            subscriptGroup.handleActivity(activityBean);
                        } else {
                            LashouSubscriptManager.getInstance().addScript(bean.mScriptBean);
                            subscriptGroup.addCustomActivity(bean);
                        }
                    }
                }
                break;
            }
            case 269: {
                if (chat instanceof LashouActivityBean) {
                    LashouSubscriptDefaultBean script = ((LashouActivityBean) chat).mScriptBean;
                    if (script instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangram = (LashouSubscriptTangramBean) script;
                        // Same visibility rule as case 265; non-tangram scripts of this type are
                        // ignored.
                        if (tangram.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addScript(tangram.mScriptBean);
                            subscriptGroup.addTangram(tangram);
                            subscriptGroup.handleActivity(chat);
                        }
                    }
                }
                break;
            }
            case 73:
            case 80: {
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.add(chat);
                    LogManager.getLogManager().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            }
            case 123:
            case 131: {
                // In party rooms type 123 is dropped while 131 is still queued.
                if (chat.type == 123 && isPartyRoom()) {
                    return;
                }
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.add(chat);
                    LogManager.getLogManager().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            }
            case 68: {
                if (isPartyRoom()) {
                    return;
                }
                if (chat instanceof ChatGiftWorld) {
                    ChatGiftWorld gift = (ChatGiftWorld) chat;
                    // A world gift needs sender, receiver, gift data and a notice provider; if any
                    // is missing it is neither shown nor logged.
                    if (gift != null && gift.mAuthorBean != null && gift.mReceiver != null && gift.mGiftBean != null && playView.noticeProvider != null) {
                        showGiftWorld(chat);
                        LogManager.getLogManager().d("world-gift,play receive msg, sender:" + gift.mAuthorBean.getUid() + ", relateId:" + gift.getRelateid() + ", giftName:" + gift.mGiftBean.giftname);
                    }
                }
                break;
            }
            case 66: {
                if (chat instanceof ChatSimiPay) {
                    ChatSimiPay simi = (ChatSimiPay) chat;
                    if (simi != null && author != null && TextUtils.equals(author.getUid(), simi.mReceiver.getUid())) {
                        // The create time is formatted as an eight-digit yyyyMMdd number used as
                        // the income day key; if that cannot be parsed, GiftConstant.DEFAULT_DATE
                        // is used.
                        final String dayStr = TimeUtils.formatTime(simi.creatime, "yyyyMMdd");
                        final long day = NumberUtils.parseLong(dayStr, GiftConstant.DEFAULT_DATE);
                        // Payments sent by the current user are not added to the anchor's
                        // seven-day income. The message must carry a receiver and a sender, since
                        // neither is null-checked.
                        if (liveState != null && !UserUtilsLite.getUserId().equals((simi.mSender.getUid()))) {
                            liveState.updateIncome(day, simi.receiver_income_p_seven_days);
                        }
                    }
                }
                break;
            }
            case 110: {
                if (chat instanceof ChatGift) {
                    ChatGift bean = (ChatGift) chat;
                    // Only real gifts to this room's anchor count toward income; other receivers
                    // and non-gift items are skipped.
                    if (bean.mReceiver != null && bean.mGiftBean != null && bean.mGiftBean.isGift() && author != null && TextUtils.equals(author.uid, bean.mReceiver.uid)) {
                        final String dayStr = TimeUtils.formatTime(bean.creatime, "yyyyMMdd");
                        final long day = NumberUtils.parseLong(dayStr, GiftConstant.DEFAULT_DATE);
                        if (liveState != null) {
                            liveState.updateIncome(day, bean.getIncome());
                        }
                    }
                }
                break;
            }
            case 275: {
                if (chat instanceof ChatRenqiRedPacket) {
                    redPacketGroup.onRenqiRedPacket(chat);
                }
                break;
            }
            case 181: {
                if (chat instanceof ChatActiveDialog) {
                    showPushActiveDialog(((ChatActiveDialog) chat).pushActiveDialogBean);
                }
                break;
            }
            case 144: {
                if (chat instanceof ChatChipGift) {
                    final ChipGiftBean bean = ((ChatChipGift) chat).chipGiftBean;
                    if (null != author) {
                        // The chip gift is stamped in place with the anchor uid, when known, and
                        // this room id before the container adds it.
                        bean.uid = author.uid;
                    }
                    bean.roomid = roomId;
                    playView.chipGiftContainer.addGift(bean);
                }
                break;
            }
            case 81: {
                if (chat == null) {
                    return;
                }

                if (chat instanceof ChatGiftDelay) {
                    final ChatGiftDelay bean = (ChatGiftDelay) chat;
                    // The delay toast shows only when the gift group exists and its minute gate
                    // passes for this receiver and the current user.
                    if (null != giftGroup && giftGroup.checkMinuteGate(bean.receiverid, UserUtilsLite.getUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            }
            case 134: {
                Provider<Object, Notice> provider = playView.noticeProvider;
                if (provider != null) {
                    provider.add(chat);
                    LogManager.getLogManager().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            }
            case 105: {
                handleChatAnnouncement(chat);
                break;
            }
            case 1402: {
                if (author != null) {
                    // Scrolling follows the stored preference for this anchor and room; with no
                    // author nothing changes.
                    if (PreferenceManager.isScrollDisabled(author.uid, chat.roomId)) {
                        if (playView.scrollController != null) {
                            playView.scrollController.setScrollEnabled(false);
                        }
                    } else {
                        if (playView.scrollController != null) {
                            playView.scrollController.setScrollEnabled(true);
                        }
                    }
                }
                break;
            }
            case 10001: {
                // Only errno 1614 closes the room, with the same release-then-finish order as the
                // kick-out case; errmsg is toasted only when it is not empty.
                if (chat.errno == 1614) {
                    release();
                    playView.getActivity3().finish();
                    if (!TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.errmsg);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

}
