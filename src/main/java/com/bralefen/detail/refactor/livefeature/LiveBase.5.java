package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotteryResultDialog;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Base for a live room's UI. It binds room data, applies server-driven hide flags, drives lottery
 * polling and handles bottom-bar actions. Subclasses supply the views and the binding hooks.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

    protected LiveStateBean mStateBean;

    protected boolean mIsPaused;

    protected PlayUIHideControl mPlayUIHideControl;

    protected HorizontalUserListRecyclerView mPlayerListViewNew;

    protected UserListAdapter userListAdapt;

    protected PopularityAnimView popularityAnimView;

    protected GiftGroup mGiftGroup;

    protected WatchSubscriptViewGroup subscriptViewGroup;

    protected VoteSurface mVoteSurface;

    protected H5WatchGroup h5WatchGroup;
    protected BuffGiftManager mBuffGiftManager;

    protected GuardManager mGuardManager;

    protected WatchBattleReportBoardManager battleReportBoardManager;

    protected String mRoomId;

    protected AuchorBean mAuthorBean;

    protected PlayBottomActionManager bottomActionManager;

    protected ChipGiftAnimationContainer mChipGiftAnimationContainer;

    protected ExternalGiftSequenceManager externalGiftSequenceManager;

    protected RedPacketGroup redPacketGroup;

    protected FastGiftManager fastGiftManager;

    protected WatchNoticeGroup noticeGroup;

    private LotteryDialog lotteryDialog;

    protected GuardPendantView guardPendantView;

    protected LiveFeed mLiveFeed;

    protected GradualLayout gradualLayout;

    protected EditInputView inputView;

    /**
     * The handler posts to the main looper, so its messages can touch views.
     */
    private WeakHandler mHandler = new WeakHandler(this, Looper.getMainLooper());

    protected boolean mBuffAllow;

    protected TextView countText;

    protected PlayView playView;

    protected ChatManager chatManager;
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    LiveGusseDialog guessDialog;
    private Runnable mRunnableHideCover = new Runnable() {
        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    };
    private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
        @Override
        public void onLotteryTimeUp() {
            // Polling starts only when the host countdown reaches zero. Each tick before that just
            // updates the open lottery dialog.
            pollLotteryResult();
        }

        @Override
        public void onLotteryTimeTick(long millisecond) {
            if (lotteryDialog != null) {
                lotteryDialog.updateLeftTime(millisecond);
            }
        }
    };
    public ImageView coverImage;

    /**
     * Undoes every flag that applyViewVisibility can set, clearing each one in mPlayUIHideControl.
     * Views gated by mBuffAllow are left hidden while it is true. Button flags are batched into
     * one onBindViews call.
     */
    private void restoreHiddenViews() {
        if (mPlayUIHideControl == null) {
            return;
        }
        boolean needRebind = false;
        if (mPlayUIHideControl.isAnchorHidden()) {
            mPlayUIHideControl.setAnchorHidden(false);
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayUIHideControl.isTaskBoardHidden()) {
            mPlayUIHideControl.setTaskBoardHidden(false);
            if (battleReportBoardManager != null) {
                battleReportBoardManager.setLiveStateListener(liveStateListener);
                battleReportBoardManager.setHiddenByLayout(false);
                if (!mBuffAllow) {
                    battleReportBoardManager.updateVisibility(false);
                } else {
                    battleReportBoardManager.setHidden(false);
                }
            }
            if (fansGroupIndicator != null) {
                fansGroupIndicator.setLiveStateListener(liveStateListener);
                fansGroupIndicator.setHidden(false);
                fansGroupIndicator.refresh();
            }
        }
        if (mPlayUIHideControl.isUserListHidden()) {
            mPlayUIHideControl.setUserListHidden(false);
            if (mPlayerListViewNew != null && !mBuffAllow) {
                mPlayerListViewNew.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayUIHideControl.isUserCountHidden()) {
            mPlayUIHideControl.setUserCountHidden(false);
            if (popularityAnimView != null && !mBuffAllow) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayUIHideControl.isActivityHidden()) {
            mPlayUIHideControl.setActivityHidden(false);
            if (subscriptViewGroup != null && !mBuffAllow) {
                subscriptViewGroup.setSubscriptShown(true);
            }
        }
        if (mPlayUIHideControl.isMsgsHidden()) {
            mPlayUIHideControl.setMsgsHidden(false);
            if (gradualLayout != null && !mBuffAllow) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayUIHideControl.isMsgBtnHidden()) {
            mPlayUIHideControl.setMsgBtnHidden(false);
            needRebind = true;
        }
        if (mPlayUIHideControl.isFastGiftBtnHidden()) {
            mPlayUIHideControl.setFastGiftBtnHidden(false);
            needRebind = true;
        }
        if (mPlayUIHideControl.isGiftBtnHidden()) {
            mPlayUIHideControl.setGiftBtnHidden(false);
            needRebind = true;
        }

        if (mPlayUIHideControl.isMoreBtnHidden()) {
            mPlayUIHideControl.setMoreBtnHidden(false);
            needRebind = true;
        }

        if (mPlayUIHideControl.isShareBtnHidden()) {
            mPlayUIHideControl.setShareBtnHidden(false);
            needRebind = true;
        }

        if (mPlayUIHideControl.isCloseBtnHidden()) {
            mPlayUIHideControl.setCloseBtnHidden(false);
            needRebind = true;
        }
        if (mPlayUIHideControl.isRecordBtnHidden()) {
            mPlayUIHideControl.setRecordBtnHidden(false);
            needRebind = true;
        }
        if (needRebind) {
            onBindViews();
        }

        if (mPlayUIHideControl.isGiftEffectHidden()) {
            mPlayUIHideControl.setGiftEffectHidden(false);
            if (mGiftGroup != null && !mBuffAllow) {
                mGiftGroup.setGiftShown(true);
            }
        }

        if (mPlayUIHideControl.isRoomNoticeHidden()) {
            mPlayUIHideControl.setRoomNoticeHidden(false);
            if (noticeGroup != null) {
                noticeGroup.setNoticeShown(true);
            }
        }
        if (mPlayUIHideControl.isHeartEmitterHidden()) {
            mPlayUIHideControl.setHeartEmitterHidden(false);
            if (mVoteSurface != null && !mBuffAllow) {
                mVoteSurface.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayUIHideControl.isPriceBuffHidden()) {
            mPlayUIHideControl.setPriceBuffHidden(false);
            if (mBuffGiftManager != null) {
                mBuffGiftManager.setBuffPaused(false);
            }
        }

        if (mPlayUIHideControl.isGuardPendantHidden()) {
            mPlayUIHideControl.setGuardPendantHidden(false);
            // This reaches the pendant through playView.guardPendantView, while
            // applyViewVisibility uses the guardPendantView field.
            if (playView != null && playView.guardPendantView != null) {
                playView.guardPendantView.setHidden(false);
            }
        }
        // Runs on every restore, after all flags are cleared.
        onPlayProgress(0);
    }

    private void loadFastGift() {
        //快捷礼物配置
        if (mAuthorBean != null && fastGiftManager != null) {
            String proomId = mStateBean == null ? "" : mStateBean.getProomId();
            // The result is applied only if the manager's isSameRoom check passes against mRoomId
            // as it is at callback time. An empty proomId is sent when there is no state bean.
            fastGiftManager.requestFastGift(mAuthorBean.uid, mRoomId, proomId, new FastGiftManager.FastGiftRequestCallback() {
                @Override
                public boolean isSameRoom(String roomId) {
                    return TextUtils.equals(mRoomId, roomId);
                }

                @Override
                public void onFastGiftLoaded(@Nullable FastGift fastGift) {
                    // A null result leaves the current fast gift in place.
                    if (bottomActionManager != null && fastGift != null) {
                        bottomActionManager.setFastGift(fastGift);
                    }
                }
            });
        }
    }

    private void pollLotteryResult() {
        if (mAuthorBean == null) {
            return;
        }
        LotteryNetManager.getLotteryResult(mAuthorBean.getUid(), new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onResponse(LotteryResultBean result) {
                // The result is dropped once the activity is gone or finishing, so no dialog is
                // shown on a dead window and no close event is posted.
                if (playView == null || playView.getActivity3() == null || playView.getActivity3().isFinishing() || result == null) {
                    return;
                }
                // Order on end: dismiss the countdown dialog, show the result dialog, then post
                // CloseActivityEvent to leave the room.
                if (result.end) {
                    //已经结束，弹中奖或者未中奖提示
                    if (lotteryDialog != null) {
                        lotteryDialog.dismiss();
                    }

                    LotteryResultDialog dialog = new LotteryResultDialog(playView.getActivity3());
                    dialog.setResult(result);
                    dialog.show();
                    //关闭直播间
                    EventBusManager.getInstance().getBus().post(new CloseActivityEvent());
                } else {
                    //没有结束，等left_time秒再去获取中奖结果
                    if (result.left_time <= 0) {
                        // A zero or negative wait is raised to one second, so an unfinished draw
                        // is never re-polled in a tight loop. The wait is in seconds: left_time 3
                        // reposts after 3 × 1000 = 3000 ms.
                        result.left_time = 1;
                    }
                    // Polling repeats until the server reports end. onFailure does nothing, so one
                    // failed request ends the chain.
                    hostFocusView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollLotteryResult();
                        }
                    }, result.left_time * 1000);
                }
            }

            @Override
            public void onAsyncResponse(LotteryResultBean lotteryResultBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, LotteryResultBean errData) {

            }
        });
    }

    protected HostFocusView hostFocusView;

    /**
     * Binds this instance to a room. Room fields are set only for a valid state bean. The
     * fans-group, noble badge, screenshot and dialog-watcher steps after the check run on every
     * call.
     */
    public void initData(LiveStateBean stateBean) {
        if (stateBean != null && stateBean.isValid()) {
            LivingLog.debug("LiveBase", "initData - " + this.getClass().getSimpleName());
            LivingLog.info("LiveBase", "initData");
            mStateBean = stateBean;
            mStateBean.setOnLiveDataChangeListener(mDataChangeListener);
            mRoomId = mStateBean.mRelateId;
            mAuthorBean = mStateBean.mAuthorBean;
            LogManagerLite.getInstance().addLog("LiveBase", "initData mAuthorBean = " + mAuthorBean);
            LivingLog.debugWithStack("LiveBase", "mAuthorBean = " + mAuthorBean, new Exception("applyJoinLog"));
            mLiveFeed = mStateBean.mLiveFeed;
            stateBean.isSpecial = stateBean.mLiveFeed.isSpecial();
            if (userListAdapt != null) {
                userListAdapt.setRoomInfo(mAuthorBean.getUid(), mRoomId);
            }
            // Landscape, party and PK rooms hide the viewer count and close any open guess dialog.
            if (countText != null && (mStateBean.watchLand || isPartyRoom() || mStateBean.isPK() || mStateBean.isMultiPk)) {
                countText.setVisibility(View.INVISIBLE);
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
            }
            SnackBarHelper.getInstance().onEnterRoom(mRoomId);
            if (mAuthorBean != null) {
                WatchHistoryManager.getInstance().addWatchHistory(mRoomId, mAuthorBean.uid, ((BaseFocusFeed) mLiveFeed).title);
            }
            if (chatManager != null) {
                chatManager.bindRoom(mAuthorBean, ((BaseFeed) mLiveFeed).relateid);
                sendLiveTitleTip(((BaseFocusFeed) mLiveFeed).title);
                if (gradualLayout != null && gradualLayout.getRecyclerView() != null) {
                    // After the chat is bound to the new room, the list is scrolled back to the
                    // newest position.
                    gradualLayout.getRecyclerView().scrollToPosition(0);
                }
            }
            if (userListAdapt != null) {
                userListAdapt.setUserList(mStateBean.mUserList, mStateBean.mNamingList);
            }
            if (mAuthorBean != null && PreferenceManager.isScrollDisabled(mAuthorBean.uid, mRoomId)) {
                ScrollController controller = playView.scrollController;
                if (controller != null) {
                    controller.setScrollEnabled(false);
                }
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setRoomInfo(UserUtils.getUserId(), mAuthorBean, mRoomId);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRoomId(mRoomId);
                if (mAuthorBean != null) {
                    bottomActionManager.setAuthorInfo(mAuthorBean.uid, mRoomId);
                }
                LivingLog.debug("GiftListBean", "livebase---initData---mStateBean.isShowBuff()==" + mStateBean.isShowBuff());
                bottomActionManager.updatePkBuffState(mStateBean.isPK(), mStateBean.isShowBuff());
                bottomActionManager.setPlayBottomAction(this);
            }
            // Runs after the bottom bar has the room and author, so subclasses see those values
            // set.
            bindRoomData(mRoomId, mLiveFeed, mAuthorBean);
            // With no author, the filter is requested with an empty uid.
            HostSpecifiedGiftListFilter.INSTANCE.requestFilter(mAuthorBean==null?"":mAuthorBean.getUid());
            loadFastGift();
            syncGiftSequence();
        }
        fansGroupIndicator.bindData(mAuthorBean, mLiveFeed.relateid, mLiveFeed.tjdot);
        fansGroupIndicator.refresh();
        refreshNobleBadge();
        // Old listeners are cleared first, so only this instance receives screenshot callbacks.
        ScreenShotListenManager.getInstance().clearListeners();
        ScreenShotListenManager.getInstance().addListener(this);
        if (h5WatchGroup != null) {
            h5WatchGroup.setHidden(false);
        }
        // Unblocks queued dialogs once the room is bound.
        DialogDisturbWatcher.getInstance().setBlocked(false);
    }

    /**
     * The cover shows for 5000 ms, then mRunnableHideCover hides it. The runnable checks
     * coverImage for null when it fires.
     */
    private void showCoverImage() {
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageResource(R.drawable.bgn);
        coverImage.postDelayed(mRunnableHideCover, 5000);
    }

    /**
     * Only a non-empty, valid URL scheme opens an H5 dialog. In disturb mode, the push is stored
     * with this room's author and relate id so it can be shown for the right room later.
     */
    private void handleActiveDialog(PushActiveDialogBean data) {
        if (!DialogDisturbWatcher.getInstance().isDisturbMode()) {
            if (!TextUtils.isEmpty(data.scheme) && (StringUtils.isValidUrl(data.scheme))) {
                JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(data.scheme);
                dialog.setFullScreen(true);
                dialog.setAuthorId(mAuthorBean.getUid());
                dialog.setRelateId(mLiveFeed.relateid);
                dialog.show();
            }
        } else {
            LogManager.getLogManager().addLog(DialogDisturbWatcher.TAG, "LiveBase TYPE_ACTIVE_LIVE_DIALOG_ACTIVITY 178 处于免打扰模式");
            data.mAuthorId = mAuthorBean.getUid();
            data.mRelateId = mLiveFeed.relateid;
            DialogDisturbWatcher.getInstance().addPendingDialog(data);
        }
    }

    /**
     * Applies a layout message of per-view hide flags. Only keys present in the JSON change state;
     * missing keys keep their previous value. optBoolean reads any value that is not a boolean or
     * "true"/"false" as false, i.e. shown.
     */
    private void applyViewVisibility(JSONObject data) {
        if (data == null || mPlayUIHideControl == null) {
            return;
        }

        LogManager.getLogManager().addLog("dy_layout", "play hideViews liveid=" + mRoomId + ", data=" + data);

        // Button flags are collected first, so onBindViews runs at most once however many button
        // keys arrive.
        boolean needRebind = false;
        if (data.has("anchor")) {
            mPlayUIHideControl.setAnchorHidden(data.optBoolean("anchor"));
            if (hostFocusView != null) {
                hostFocusView.setVisibility(mPlayUIHideControl.isAnchorHidden() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (data.has("taskBoard")) {
            mPlayUIHideControl.setTaskBoardHidden(data.optBoolean("taskBoard"));
            // When hidden, the live-state listener is detached before hiding, so state callbacks
            // cannot bring the board back. It is reattached when shown.
            if (mPlayUIHideControl.isTaskBoardHidden()) {
                if (battleReportBoardManager != null) {
                    battleReportBoardManager.setLiveStateListener(null);
                    battleReportBoardManager.updateVisibility(true);
                    battleReportBoardManager.setHiddenByLayout(true);
                }
                if (fansGroupIndicator != null) {
                    fansGroupIndicator.setLiveStateListener(null);
                    fansGroupIndicator.setHidden(true);
                    fansGroupIndicator.setVisibility(View.GONE);
                }
            } else {
                if (battleReportBoardManager != null) {
                    battleReportBoardManager.setLiveStateListener(liveStateListener);
                    battleReportBoardManager.setHiddenByLayout(false);
                    if (!mBuffAllow) {
                        battleReportBoardManager.updateVisibility(false);
                    } else {
                        battleReportBoardManager.setHidden(false);
                    }
                }
                if (fansGroupIndicator != null) {
                    fansGroupIndicator.setHidden(false);
                    fansGroupIndicator.setLiveStateListener(liveStateListener);
                    fansGroupIndicator.refresh();
                }
            }
        }

        if (data.has("userList")) {
            mPlayUIHideControl.setUserListHidden(data.optBoolean("userList"));
            if (mPlayerListViewNew != null) {
                // Views gated by mBuffAllow stay hidden while it is true, even if the layout asks
                // to show them.
                mPlayerListViewNew.setVisibility(!mPlayUIHideControl.isUserListHidden() && !mBuffAllow ? View.VISIBLE : View.GONE);
            }
        }

        if (data.has("userCount")) {
            mPlayUIHideControl.setUserCountHidden(data.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(!mPlayUIHideControl.isUserCountHidden() && !mBuffAllow ? View.VISIBLE : View.GONE);
            }
        }
        if (data.has("activity")) {
            mPlayUIHideControl.setActivityHidden(data.optBoolean("activity"));
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setSubscriptShown(!mPlayUIHideControl.isActivityHidden() && !mBuffAllow);
            }
        }
        if (data.has("msgs")) {
            mPlayUIHideControl.setMsgsHidden(data.optBoolean("msgs"));
            if (gradualLayout != null) {
                // The message list uses INVISIBLE, not GONE, so it keeps its layout space while
                // hidden.
                gradualLayout.setVisibility(!mPlayUIHideControl.isMsgsHidden() && !mBuffAllow ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("msgBtn")) {
            mPlayUIHideControl.setMsgBtnHidden(data.optBoolean("msgBtn"));
            needRebind = true;
        }
        if (data.has("fastGiftBtn")) {
            mPlayUIHideControl.setFastGiftBtnHidden(data.optBoolean("fastGiftBtn"));
            needRebind = true;
        }
        if (data.has("giftBtn")) {
            mPlayUIHideControl.setGiftBtnHidden(data.optBoolean("giftBtn"));
            needRebind = true;
        }
        if (data.has("moreBtn")) {
            mPlayUIHideControl.setMoreBtnHidden(data.optBoolean("moreBtn"));
            needRebind = true;
        }
        if (data.has("shareBtn")) {
            mPlayUIHideControl.setShareBtnHidden(data.optBoolean("shareBtn"));
            needRebind = true;
        }
        if (data.has("closeBtn")) {
            mPlayUIHideControl.setCloseBtnHidden(data.optBoolean("closeBtn"));
            needRebind = true;
        }
        if (data.has("recordBtn")) {
            mPlayUIHideControl.setRecordBtnHidden(data.optBoolean("recordBtn"));
            needRebind = true;
        }
        if (needRebind) {
            onBindViews();
        }
        if (data.has("giftEffect")) {
            mPlayUIHideControl.setGiftEffectHidden(data.optBoolean("giftEffect"));
            if (mGiftGroup != null) {
                if (!mPlayUIHideControl.isGiftEffectHidden() && !mBuffAllow) {
                    mGiftGroup.setGiftShown(true);
                } else {
                    // Hiding also clears queued effects, so they do not all play at once when
                    // shown again.
                    mGiftGroup.setGiftShown(false);
                    mGiftGroup.clearAll();
                }
            }
        }
        if (data.has("roomNotice")) {
            mPlayUIHideControl.setRoomNoticeHidden(data.optBoolean("roomNotice"));
            if (noticeGroup != null) {
                noticeGroup.setNoticeShown(!mPlayUIHideControl.isRoomNoticeHidden());
            }
        }
        if (data.has("heartEmitter")) {
            mPlayUIHideControl.setHeartEmitterHidden(data.optBoolean("heartEmitter"));
            if (mVoteSurface != null) {
                mVoteSurface.setVisibility(!mPlayUIHideControl.isHeartEmitterHidden() && !mBuffAllow ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("pricebuff")) {
            mPlayUIHideControl.setPriceBuffHidden(data.optBoolean("pricebuff"));
            if (mBuffGiftManager != null) {
                mBuffGiftManager.setBuffPaused(mPlayUIHideControl.isPriceBuffHidden());
            }
        }
        if (data.has("guardPendant")) {
            mPlayUIHideControl.setGuardPendantHidden(data.optBoolean("guardPendant"));
            if (guardPendantView != null) {
                guardPendantView.setHidden(mPlayUIHideControl.isGuardPendantHidden());
            }
            // Guard info is refreshed only when the pendant becomes hidden.
            if (mPlayUIHideControl.isGuardPendantHidden() && mGuardManager != null) {
                mGuardManager.refreshGuardInfo();
            }
        }
        if (data.has("moreLiveBtn")) {
            mPlayUIHideControl.setMoreLiveBtnHidden(data.optBoolean("moreLiveBtn"));
            if (playView != null && playView.titleTextView != null) {
                // 横屏、派对、PK 房间不处理，直接结束
                if (mStateBean != null && (mStateBean.watchLand || isPartyRoom() || mStateBean.isPK() || mStateBean.isMultiPk)) {
                    // This return leaves the whole method, not just this branch. For landscape,
                    // party and PK rooms, playView.notifyUiHidden() below is skipped. Any key
                    // handled after this block would be skipped too, so new keys belong above it.
                    return;
                }
                playView.titleTextView.setVisibility(!mPlayUIHideControl.isMoreLiveBtnHidden() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (playView != null) {
            playView.notifyUiHidden();
        }
    }

    //粉丝团提醒弹窗，已显示时不重复添加
    private void showRemindDialog(final ChatFansGroupRemind remind) {
        final Activity activity=playView.getActivity3();
        // Nothing is shown when the host activity is not a FragmentActivity.
        if (activity instanceof FragmentActivity) {
            final FragmentActivity activity2 = (FragmentActivity) activity;
            if (activity2.getSupportFragmentManager().findFragmentByTag("RemindDialogFragment") == null) {
                RemindDialogFragment fragment = RemindDialogFragment.newInstance(new RemindDialogFragment.Remind(remind.headimg, remind.name, remind.text, remind.anchor));
                FragmentTransaction transaction = activity2.getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "RemindDialogFragment");
                transaction.i();
            }
        }
    }

    @Override
    public void onGiftSequenceClick() {
        // All four are needed to open the sequence. Any one missing makes the click a no-op.
        if (externalGiftSequenceManager == null || playView == null || mStateBean == null || mAuthorBean == null) {
            return;
        }
        String proomId = mStateBean.getProomId();
        externalGiftSequenceManager.showGiftSequence(playView.getActivity3(), mAuthorBean.uid, mStateBean.getGiftPlatform(), mRoomId, proomId);
    }

    /**
     * Undoes a raised bottom layout: restores the live layout, shows the bar and lowers the gift
     * group margin.
     */
    public void restoreBottomLayout() {
        if (playView != null) {
            playView.restoreLiveLayout();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setBottomBarVisible(true);
        }
        if (mGiftGroup != null) {
            mGiftGroup.lowerBottomMargin();
        }
    }

    public void setSendEnabled(boolean send) {
        if (bottomActionManager != null) {
            bottomActionManager.setSendEnabled(send);
        }
    }

    @Override
    public void onBottomActionRefresh() {
        refreshLiveUi();
    }

}
