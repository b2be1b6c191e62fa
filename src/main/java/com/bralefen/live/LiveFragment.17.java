package com.bralefen.live;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftPenalty;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives chat-room events for the live room and routes each one to the comment, gift, audience
 * or message area through messageDispatchManager, filtering by room, sender and type first.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization
        .MsgSerializeInterface,
        WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener,
        MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper
        .BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback,
        GestureLayout.onItemClikListener, ScreenShotListenManager
                .OnScreenShotListener, SharePopupMenu.ShareActionCallBack,
        PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener {
    public final String liveId;
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    public String roomId;
    WeakHandler weakHandler;
    MessagePopupManager messagePopupManager;
    String authorShopUrl;
    HostFocusView hostFocusView;
    HostBackpackView hostBackpackView;
    private TextureView textureView;
    private ViewGroup topContainer;
    private ViewGroup middleContainer;
    private ViewGroup bottomContainer2;
    private ILiveFaceu faceuManager;
    private LiveBattleReportBoardManager battleReportManager;
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private RecorderGroup recorderGroup;
    private LiveMusicEffectSidebar musicEffectSidebar;
    private PopularityAnimView popularityAnimView;
    private LinkPkGetPkInfoBean pkInfoBean;
    boolean flag = false;
    private String extraInfo;
    private int listCap;
    private HandleMessageDispatchManager messageDispatchManager;
    private boolean isLandscape = false;
    /**
     * blockedUserIds2 is not read by the event handler.
     */
    private Set<Integer> blockedUserIds2 = new HashSet<>();
    /**
     * Holds the repeatIds of repeated gifts already put into the comments. The handler only ever
     * adds to it.
     */
    private Set<String> blockedStrings = new HashSet<>();
    /**
     * Smallest positive position seen in type 73 tips, where 0 or less means none yet.
     */
    private int firstRankPosition;
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    /**
     * Written from event delivery threads; only a strictly larger incoming version replaces it.
     */
    private volatile long audiencesVersion;
    private LotterySettingManager lotterySettingManager;
    final List<AuchorBean> audienceList;
    private long lastActionTime;
    /**
     * Largest audience count seen so far, taken from watches and memberCount. The handler never
     * lowers it.
     */
    int comboCount;
    /**
     * Last memberCount received from join, quit, kick or audience messages.
     */
    int giftSeq;

    /**
     * Delivery is ThreadMode.BACKGROUND, so this can run off the main thread. Lottery view work is
     * therefore posted to weakHandler, and audienceList is locked wherever it is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(BaseChat baseChatSW) {
        // Everything is dropped once the fragment is no longer valid, including refreshes and
        // balance updates.
        if (isFragmentInvalid()) {
            return;
        }
        // Action 1 refreshes the room's push receiver before any type routing, even for types that
        // are later dropped.
        if (baseChatSW.action == 1) {
            ChatRoomPushReceiver.forRoom(String.valueOf(this.roomId)).refresh();
        }
        baseChatSW.eventtime = System.currentTimeMillis();
        // receiveDelay is a single shared value overwritten by every event, so it reflects only
        // the latest message. A prasetime of 1000 with an eventtime of 1250 gives 250.
        ChatMessageLossManager.receiveDelay = baseChatSW.eventtime - baseChatSW.prasetime;
        // The directed type must be replaced before type is read, so the switch routes on the
        // replaced value rather than the one received.
        baseChatSW.replaceDirectedMessageType();
        int i = baseChatSW.type;
        switch (i) {
            case 9:
                if (baseChatSW instanceof ChatMsg) {
                    ChatMsg chatMsg = (ChatMsg) baseChatSW;
                    if (chatMsg.business_push != 1) {
                        if (TextUtils.equals(chatMsg.mAuthorBean.getUid(), UserUtilsLite
                                .getUid()) || TextUtils
                                .equals
                                        (chatMsg.mAuthorBean.getUid(),
                                                UserUtilsLite.getSubUid())) {
                            // The current user's own comments (main or sub uid) are dropped unless
                            // setlabels is set. Business pushes skip this check.
                            if (!chatMsg.setlabels) {
                                return;
                            }
                        }
                    }
                }
                break;
            case 18:
            case 41:
            case 268:
                // handled as a plain comment below
                break;
            case 10:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = (ChatJoinQuit) baseChatSW;
                    AuchorBean authorBean = joinQuitSW.mAuthorBean;
                    if (authorBean == null) {
                        return;
                    }
                    if (authorBean.isYouke) {
                        return;
                    }
                    // Join messages are ignored for anonymous viewers, the host itself (uid equal
                    // to liveId) and users in the kick list, so none of them enter audienceList.
                    if (liveId.equals(authorBean.getUid())) {
                        return;
                    }
                    if (KickUserListManager.getInstance().isKicked(joinQuitSW.mAuthorBean.getUid())) {
                        return;
                    }
                    // keep the largest of the known audience counts
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    // audienceList is guarded by its own monitor because other code reads and
                    // rebuilds it.
                    synchronized (audienceList) {
                        addAudienceBean(joinQuitSW.mAuthorBean);
                    }
                    messageDispatchManager.dispatchComment(joinQuitSW);
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 16:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = ((ChatJoinQuit) baseChatSW);
                    if (joinQuitSW.mAuthorBean != null && !TextUtils.isEmpty(joinQuitSW
                            .mAuthorBean.getUid())) {
                        removeAudienceById(joinQuitSW.mAuthorBean.getUid());
                    }
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 193:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = (ChatJoinQuit) baseChatSW;
                    // Tourist joins count only when they carry a label. Their bean is added to
                    // audienceList without the anonymous, host or kick checks used for type 10.
                    if (joinQuitSW.mTouristUserLabel == null) {
                        return;
                    }
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    synchronized (audienceList) {
                        addAudienceBean(joinQuitSW.mAuthorBean);
                    }
                    messageDispatchManager.dispatchComment(joinQuitSW);
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 1401:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatAudiences) {
                    ChatAudiences audience = (ChatAudiences) baseChatSW;
                    // only newer audience lists replace the current one
                    if (this.audiencesVersion < audience.version) {
                        this.audiencesVersion = audience.version;
                        AudienceFileter.filter(audience);
                        if (this.comboCount <= audience.watches) {
                            this.comboCount = audience.watches;
                        }
                        this.giftSeq = audience.memberCount;
                        if (this.comboCount < this.giftSeq) {
                            this.comboCount = this.giftSeq;
                        }
                        listCap = audience.getListCap();
                        synchronized (audienceList) {
                            updateAudienceList(audience.audiences);
                        }
                    }
                    // maixuWaittime is scaled by 1000 in long arithmetic, so 30 becomes 30000
                    // without int overflow.
                    MaixuManager.getInstance().setWaitTime(roomId, audience.maixuWaittime * 1000L);
                    messageDispatchManager.dispatchAudience(audience);
                }
                return;
            case 217:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatLottery) {
                    final ChatLottery lotteryChat = (ChatLottery) baseChatSW;
                    if (lotteryChat.info == null) {
                        return;
                    }
                    // info was checked non-null before posting, and the runnable reads
                    // lotteryChat.info again later on the handler thread.
                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int i = lotteryChat.info.status;
                            // Status 5 ends the lottery and status 1 starts it; any other status
                            // is ignored.
                            if (i == 5) {
                                if (lotterySettingManager != null) {
                                    lotterySettingManager.onLotteryEnd(lotteryChat.info.instruction);
                                }
                            } else if (i == 1) {
                                HostFocusView e1 = hostFocusView;
                                if (e1 != null) {
                                    // The countdown argument is 60 times info.countdown, so 3
                                    // becomes 180.
                                    long offset = LotteryNetManager.getCountdown(lotteryChat
                                            .time, lotteryChat.info
                                            .lottery_time, 60L * lotteryChat.info.countdown);
                                    e1.startLotteryCountdown(offset, true);
                                }
                                if (lotterySettingManager != null) {
                                    lotterySettingManager.onLotteryStart();
                                }
                            }
                        }
                    });
                }
                return;
            case 29:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatEarnings) {
                    final ChatEarnings earningsChat = (ChatEarnings) baseChatSW;
                    // The balance is updated even when the text is empty and nothing is shown.
                    WalletManager.updateBalance(liveId, earningsChat.balance);
                    if (!TextUtils.isEmpty(earningsChat.text)) {
                        messageDispatchManager.dispatchComment(earningsChat);
                    }
                    // A share-earnings message also produces a share gift entry attributed to the
                    // current user.
                    if (earningsChat.isShareEarnings && earningsChat.mAuthorBean != null) {
                        messageDispatchManager.dispatchGift(TypeGiftHelper.createShareChat(earningsChat.mAuthorBean,
                                CreateAuthorBeanHelper
                                        .createCurrentUser(false)));
                    }
                }
                return;
            case 36:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatLevel) {
                    ChatLevel levelChat = (ChatLevel) baseChatSW;
                    final AuchorBean authorInfo = levelChat.mAuthorBean;
                    if (authorInfo == null) {
                        return;
                    }
                    // Rank type 1 is dropped, and rank type 2 is shown as a plain comment without
                    // touching the stored level.
                    if (levelChat.mRankType == 1) {
                        return;
                    }
                    if (levelChat.mRankType == 2) {
                        messageDispatchManager.dispatchComment((BaseChatText) baseChatSW);
                        return;
                    }
                    // Stored level and exp are only raised, never lowered, and only when the
                    // message is about the host (liveId).
                    if (liveId.equals(authorInfo.getUid())) {
                        int level = authorInfo.level;
                        if (UserUtilsLite.getLevel() < level) {
                            UserUtils.setLevel(level);
                        }
                        long l = authorInfo.exp;
                        if (UserUtilsLite.getExp() < l) {
                            UserUtils.setExp(l);
                        }
                    }
                    messageDispatchManager.dispatchComment(levelChat);
                }
                return;
            case 37:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatKickOut) {
                    ChatKickOut chatKickOut = (ChatKickOut) baseChatSW;
                    AuchorBean authorBean = chatKickOut.mAuthorBean;
                    if (authorBean != null && !TextUtils.isEmpty(authorBean.getUid())) {
                        removeAudienceById(chatKickOut.mAuthorBean.getUid());
                    }
                    // Unlike join and quit, a kick-out updates only from memberCount; watches is
                    // not consulted.
                    this.giftSeq = chatKickOut.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    messageDispatchManager.dispatchComment(chatKickOut);
                    messageDispatchManager.dispatchAudience(chatKickOut);
                }
                return;
            case 159:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel chat = (ChatFansGroupMemberLevel) baseChatSW;
                    messageDispatchManager.dispatchComment(chat);
                }
                return;
            case 17:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW != null && baseChatSW instanceof ChatFocus) {
                    ChatFocus baseChatFocus = (ChatFocus) baseChatSW;
                    AuchorBean focuservice = baseChatFocus.mAuthorBean;
                    AuchorBean beFocuser = baseChatFocus.mFollowing;
                    if (TextUtils.equals(focuservice.getUid(), liveId) || TextUtils.equals(beFocuser.getUid(), liveId)) {
                        messageDispatchManager.dispatchComment(baseChatFocus);
                    }
                }
                return;
            case 30:
                if (baseChatSW instanceof ChatGift) {
                    final ChatGift giftChatSW = (ChatGift) baseChatSW;
                    // Gifts are accepted for this room, for the PK room and for multi-PK, unlike
                    // most other types, which need the current room.
                    if ((isCurrentRoom(baseChatSW.roomId) || giftChatSW.isPKRoomInfo(roomId) || giftChatSW.isMultiPk())) {
                        GiftPenalty giftPenalty = GiftGroup.getPenalty(giftChatSW);
                        if (giftPenalty != null) {
                            boolean isGiftRecevie = GiftGroup.isReceiver(giftChatSW, liveId);
                            if (giftPenalty.isStart()) {
                                if (isGiftRecevie) {
                                    ILiveFaceu p = faceuManager;
                                    if (p != null) {
                                        // The penalty duration is multiplied by 1000 before
                                        // startPenalty, so 15 becomes 15000.
                                        p.startPenalty(giftPenalty.effectId, giftPenalty
                                                .duration * 1000);
                                    }
                                }
                                // A penalty-start gift returns here. It never reaches the comment,
                                // gift or audience dispatch below, while a penalty-end gift falls
                                // through to normal gift handling.
                                return;
                            }
                            if (giftPenalty.isEnd()) {
                                if (isGiftRecevie) {
                                    ILiveFaceu p = faceuManager;
                                    if (p != null) {
                                        p.stopPenalty();
                                    }
                                }
                            }
                        }
                        // The support player's anchor bean is copied from the cached PK info onto
                        // the gift, only when both the gift and pkInfoBean name that player.
                        if (giftChatSW.mPkInfo != null && giftChatSW.mPkInfo.hasSupportPlayer()) {
                            if (pkInfoBean != null) {
                                LinkPkGetPkInfoBean.ContextBean.PkinfoBean o =
                                        pkInfoBean.getSupportPkinfoBean
                                                (giftChatSW.mPkInfo
                                                .getSupport_player());
                                if (o != null) {
                                    giftChatSW.mPkInfo.getSupportPkinfoBean().setAuchorBean(o
                                            .getAuchorBean());
                                }
                            }
                        }
                        if (giftChatSW.mGiftBean != null) {
                            GiftRelativeInfo info = giftChatSW.mGiftBean.relativeInfo;
                            // a repeated send of the same gift is shown in the comments only once
                            if (info != null && info.isSupportRepeatSendGift()) {
                                if (!blockedStrings.contains(giftChatSW.mGiftBean.relativeInfo
                                        .repeatId)) {
                                    messageDispatchManager.dispatchComment(giftChatSW);
                                    if (!giftChatSW.isOnlyEffect()) {
                                        blockedStrings.add(giftChatSW.mGiftBean.relativeInfo
                                                .repeatId);
                                    }
                                }
                            } else {
                                // Effect-only gifts without repeat support are kept out of the
                                // comments but still reach dispatchGift below.
                                if (!giftChatSW.isOnlyEffect()) {
                                    messageDispatchManager.dispatchComment(giftChatSW);
                                }
                            }
                        }
                        messageDispatchManager.dispatchGift(giftChatSW);
                        // The audience list is refreshed only for senders already in audienceList
                        // who hold a positive rank.
                        if (audienceList.contains(giftChatSW.mAuthorBean)) {
                            if (giftChatSW.mAuthorBean.rank > 0) {
                                messageDispatchManager.dispatchAudience(giftChatSW);
                            }
                        }
                    }
                }
                return;
            case 3:
            case 31:
            case 91:
            case 119:
            case 275:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 73:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatTips) {
                    ChatTips tips = (ChatTips) baseChatSW;
                    // firstRankPosition keeps the smallest positive position, with 0 or less
                    // meaning unset. Positions 5, then 3, then 7 leave it at 3.
                    if (tips.position > 0) {
                        if (firstRankPosition <= 0 || firstRankPosition > tips.position) {
                            firstRankPosition = tips.position;
                        }
                    }
                    messageDispatchManager.dispatchMessage(baseChatSW);
                }
                return;
            case 80:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatTips) {
                    ChatTips tips = (ChatTips) baseChatSW;
                    // Only send_gift_rank values from 1 to 3 are shown.
                    if (tips.send_gift_rank <= 3 && tips.send_gift_rank >= 1) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    }
                }
                return;
            case 84:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                // This type is suppressed while the fragment is in landscape.
                if (isLandscape) {
                    return;
                }
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 14:
            case 51:
            case 68:
            case 104:
            case 105:
            case 110:
            case 127:
            case 134:
            case 174:
            case 195:
            case 209:
            case 220:
            case 250:
            case 265:
            case 266:
            case 267:
            case 269:
            case 270:
            case 282:
            case 290:
                // These types are dispatched without a room check, so messages for other rooms
                // pass through as well.
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 123:
            case 131:
                if (baseChatSW instanceof ChatActiveNotice) {
                    ChatActiveNotice chatActiveNotice = (ChatActiveNotice) baseChatSW;
                    // Type 123 always goes to the message area. Type 131 goes there for pos 1 and
                    // to the comments for pos 2, and other positions are dropped.
                    if (chatActiveNotice.pos == 1 || i == 123) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    } else if (chatActiveNotice.pos == 2) {
                        messageDispatchManager.dispatchComment(chatActiveNotice);
                    }
                }
                return;
            case 196:
                if (baseChatSW instanceof ChatNewAnchorGuide) {
                    messageDispatchManager.dispatchComment((ChatNewAnchorGuide) baseChatSW);
                }
                return;
            case 66:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatSimiPay) {
                    ChatSimiPay chatSimiPay = (ChatSimiPay) baseChatSW;
                    // Only payments received by the host update the balance and are shown.
                    if (TextUtils.equals(liveId, chatSimiPay.mReceiver.getUid())) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                        WalletManager.updateBalance(liveId, chatSimiPay
                                .receiverBalance);
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    }
                }
                return;
            case 43:
            case 199:
            case 200:
                if (!isCurrentRoom(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof BaseChatText) {
                    messageDispatchManager.dispatchComment((BaseChatText) baseChatSW);
                }
                return;
            // Refreshes the push receiver for this roomId whatever room the message names.
            case 10001:
                ChatRoomPushReceiver.forRoom(roomId).refresh();
                return;
            default:
                return;
        }
        // Only cases that break reach this point (9, 18, 41 and 268). Every other case returns
        // inside the switch.
        if (!isCurrentRoom(baseChatSW.roomId)) {
            return;
        }
        if (baseChatSW instanceof BaseChatText) {
            BaseChatText text = (BaseChatText) baseChatSW;
            // The kicked-user filter applies only to type 9. Types 18, 41 and 268 are shown
            // whoever sent them.
            if (9 == baseChatSW.type && text.mAuthorBean != null
                    && KickUserListManager.getInstance().isKicked(text.mAuthorBean.getUid())) {
                return;
            }
            messageDispatchManager.dispatchComment(text);
        }
    }
}
