package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveBase implements View.OnClickListener,
        BattleReportBoardManager.LiveInfoAware,
        IPlayBottomAction, WatchMoreDialogListener,
        ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {

    /**
     * Messages are delivered on the main thread, so the callbacks may touch views. The handler
     * refers back to this object through WeakHandler.IHandler.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private long lastUpdateTime = 0;
    public ImageView coverImage;
    protected LiveStateBean liveState;
    protected AuchorBean author;
    protected LiveFeed liveFeed;
    protected String roomId;
    protected GiftGroup giftGroup;
    protected BuffGiftManager buffGiftManager;
    protected boolean isPaused;
    protected GuardManager guardManager;
    protected LiveNoticeView liveNoticeView;
    protected ChatManager chatManager;
    protected HostFocusView hostFocusView;
    protected GiftView giftView;
    protected EditInputView inputView;
    protected PlayUIHideControl uiHideControl;
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected TextView countText;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityAnimView;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected WatchProfileGroup profileGroup;
    protected WatchNoticeGroup noticeGroup;
    protected WatchSnaper snaper;
    protected RecorderGroup recorderGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected MultiPkGroup multiPkGroup;
    private CustomDialogNew customDialog;
    /**
     * Both callbacks dereference recorderGroup and playView, so these must be set before the
     * snaper calls them.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {

        @Override
        public boolean isRecordReady() {
            return recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return playView.getActivity();
        }
    };
    protected RedPacketGroup redPacketGroup;
    protected PlayView playView;
    protected boolean buffAllowed;

    /**
     * The invisible flag is cleared first and set again only when the user's nobility level allows
     * invisibility. The tip check below reads the flag, so it must run after the flag is set.
     */
    public void refreshNobleBadge() {
        if (coverImage == null) {
            return;
        }
        NobleInvisibleHelper.setInvisible(false);
        if (NobilityManager.getInstance().canBeInvisible(UserUtils.getNobilityLevel())) {
            boolean nobleHidden = UserUtils.isInvisibleEnabled();
            NobleInvisibleHelper.setInvisible(nobleHidden);
            if (nobleHidden) {
                coverImage.setImageResource(R.drawable.noble_invisible_on);
                coverImage.setVisibility(View.VISIBLE);
                // The badge hides itself after 5000 ms. Each call posts another hide; the extra
                // hides only set GONE again.
                coverImage.postDelayed(hideCoverRunnable, 5 * 1000);
            } else {
                coverImage.setImageResource(R.drawable.noble_invisible_off);
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // The "invisible available" tip is shown only while not invisible, only when the level
        // allows the tip, and only when the user setting asks for it.
        if (!NobleInvisibleHelper.isInvisible()
                && NobilityManager.getInstance().canShowInvisibleTip(UserUtils.getNobilityLevel())) {
            if (UserUtils.shouldShowInvisibleTip()) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageResource(R.drawable.noble_invisible_available);
                coverImage.postDelayed(hideCoverRunnable, 5 * 1000);
            }
        }
    }

    protected void openAuthorProfile(AuchorBean author, boolean followed, String from) {
        updateProfileCard(author.getUid(), author.getDisplayUid(),
                author.getVerifiedName(), from, author, followed);
    }

    public void sendLocalTaskTip() {
        ChatLocalTips tips = ChatLocalTips.createLocalTaskTag();
        sendChatText(tips);
    }

    private AddTagDialog addTagDialog;

    /**
     * An open dialog is always dismissed first, so only one is showing. A new one is created only
     * when the activity and author are known.
     */
    public void showAddTagDialog() {
        if (addTagDialog != null) {
            addTagDialog.dismiss();
        }
        if (playView != null && playView.getActivity() != null && author != null) {
            addTagDialog = new AddTagDialog(playView.getActivity(), author.getUid(), roomId);
            addTagDialog.show();
        }
    }

    /**
     * Returns true after a toast while in multi-PK. liveState must be non-null.
     */
    protected boolean isMultiPkBlocked() {
        if (liveState.isMultiPk) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.multi_pk_not_supported);
            return true;
        }
        return false;
    }

    public void showProfileCard(AuchorBean author) {
        if (profileGroup != null && author != null) {
            profileGroup.showProfile(author);
        }
    }

    /**
     * Does nothing until the room author has a uid. The author card is used when uid matches the
     * feed author; otherwise the user card is used. The location falls back to "" without a feed.
     */
    public void updateProfileCard(String uid, String userId, String mVerified,
                                     String from, AuchorBean author, boolean followed) {
        if (profileGroup != null) {
            if (this.author == null || TextUtils.isEmpty(this.author.uid)) {
                return;
            }
            boolean isHost = uid != null && liveFeed != null && uid.equals(liveFeed.getAuthorId());
            if (isHost) {
                String location = liveFeed != null ? liveFeed.location : "";
                profileGroup.showAuthorCard(uid, userId, mVerified, author, from, true, location);
            } else {
                profileGroup.showUserCard(uid, userId, mVerified, author, from);
            }
        }
    }

    public boolean isPartyRoom() {
        return liveFeed != null && liveFeed.isPartyRoom();
    }

    @Override
    public void sendRoomInvite(String uid) {
        boolean canInvite = true;
        // Only private rooms are checked. Without privacy info the invite is still allowed. A
        // missing author or feed is sent as empty strings.
        if (liveFeed != null && liveFeed.isPrivacy()) {
            PrivacyInfo privacy = liveFeed.privacy_info;
            if (privacy != null) {
                canInvite = privacy.isAuthorized();
            }
        }

        if (canInvite) {
            String authorId = author != null ? author.getDisplayUidOrUid() : "";
            String feedId = liveFeed != null ? liveFeed.relateid : "";
            String authorName = author != null ? author.getVerifiedName() : "";
            playView.showRoomInvite(uid, feedId, authorId, authorName);
        }
    }

    public void updateProfileWithPermission(String uid, final String userId, String mVerified,
        String session, AuchorBean author, PRoomPermission permission,
        String clubName, String clubBadge, String clubId, boolean canJoinClub) {
        if (profileGroup != null) {
            if (this.author == null || TextUtils.isEmpty(this.author.uid)) {
                return;
            }
            // The last argument is true whenever this is not a party room.
            profileGroup.showUserCardWithPermission(uid, userId, mVerified, author, session,
                    permission, clubName, clubBadge, clubId, canJoinClub, !isPartyRoom());
        }
    }

    /**
     * Null data is ignored. General sync is applied before the buff and club sync.
     */
    public void onMultiSyncData(MultiSyncData data) {
        if (data == null) {
            return;
        }
        applySyncData(data);
        applyBuffAndClubSync(data);
    }

    /**
     * The date is formatted as yyyyMMdd and parsed as a number. GiftConstant.DEFAULT_DAY is used
     * when parsing fails. daily must be non-null.
     */
    protected void updateDailyIncome(ChatAccessDay daily) {
        if (liveState != null) {
            long timestamp = NumberUtils.parseLong(TimeUtils.formatDate(daily.datetime, "yyyyMMdd"),
                    GiftConstant.DEFAULT_DAY);
            liveState.updateIncome(timestamp, daily.income_p_seven_days);
        }
    }

    public void sendJoinRequest() {
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.JOIN_NOTIFY, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUserId());

        // new_join_from takes precedence over join_from. Without a treeMap, only rid and uid are
        // posted.
        if (liveState != null && liveState.treeMap != null) {
            String joinFrom = liveState.treeMap.get("new_join_from");
            if (TextUtils.isEmpty(joinFrom)) {
                joinFrom = liveState.treeMap.get("join_from");
            }
            String distance = liveState.treeMap.get("distance");
            request.addPostParameter("join_from", joinFrom);
            request.addPostParameter("distance", distance);
        }
        HttpClient.send(request);
    }

    // Set while a delayed follow reply is pending, so only one is scheduled at a time.
    private volatile boolean followReplyPending = false;

    /**
     * Does nothing when the feed is null. liveState must already be set, since updateWatches is
     * called without a check.
     */
    protected void bindRoomData(String roomId, LiveFeed liveFeed, AuchorBean author) {
        LivingLog.debug("LiveBase", "adapterData - " + getClass().getSimpleName());

        if (liveFeed == null) {
            return;
        }

        liveState.updateWatches(liveFeed.watches);

        // The host focus view is bound only outside PRoom. It reads author.followed directly, so
        // author must be non-null here.
        if (hostFocusView != null && liveFeed != null && !liveFeed.isPRoom) {
            hostFocusView.bindFeed(liveFeed);
            hostFocusView.setFollowed(author.followed);
            // The view stays hidden while the play UI is hidden.
            if (!(uiHideControl != null && uiHideControl.isHidden())) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }

        if (guardManager != null) {
            guardManager.setLiveId(roomId);
            guardManager.onGuardIdle(liveFeed.tjdot);
            if (author != null) {
                guardManager.setRoomId(author.getUid());
            }
        }

        if (inputView != null) {
            // This reads author.uid without a null check.
            inputView.setRoomInfo(roomId, author.uid, UserUtilsLite.getUserId(),
                    liveFeed == null? "" : liveFeed.publicroom);
        }

        if (profileGroup != null) {
            profileGroup.setLiveFeed(liveFeed);
        }

        if (noticeGroup != null) {
            noticeGroup.setLiveId(roomId);
            String relateUid = author != null ? author.getUid() : "";
            noticeGroup.setAuthorId(relateUid);
        }

        if (snaper != null) {
            snaper.setLiveId(roomId);
            String relateUid = author != null ? author.getUid() : "";
            snaper.setAuthorId(relateUid);
        }

        if (buffGiftManager != null) {
            String buffKey = author == null ? "" : author.getUid();
            buffGiftManager.setBuffKey(buffKey);
            buffGiftManager.setBuffTag(roomId);
        }

        // bindGiftView runs before the gift group flags are set. Big gifts are enabled only for
        // FaceU feeds and auto-play only when the feed is rendered while watching.
        bindGiftView(liveFeed, author);
        if (giftGroup != null) {
            giftGroup.setBigGiftEnabled(liveFeed.isFaceU());
            giftGroup.setBigGiftAutoPlay(liveFeed.isWatchingRender());
        }

        if (recorderGroup != null) {
            recorderGroup.setStreamId(roomId);
            recorderGroup.setAnchor(author);
        }

        if (redPacketGroup != null) {
            redPacketGroup.setLiveId(roomId);
            redPacketGroup.setAuthor(author);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setLiveId(roomId);
            chipGiftContainer.setAuthorId(author != null ? author.getUid() : "");
        }
    }

    public void updatePkRender(String streamid, int type,
                               String roomId, RenderItemInfo.RenderType renderType) {
        if (multiPkGroup != null) {
            multiPkGroup.updateRender(streamid, type, roomId, renderType);
        }
    }

    /**
     * Requires non-null liveState and liveFeed when a gift view exists.
     */
    protected void bindGiftView(LiveFeed liveFeed, AuchorBean author) {
        if (giftView != null) {
            giftView.setGiftScene(697);
            giftView.init(liveState.getGiftPlatform(), "live", liveFeed.relateid);
            giftView.setAuthor(author);
            giftView.setSupport3DGift(liveFeed.isSupport3DGift());
            giftView.setSupportVirtualGift(liveFeed.isSupportVirtualGift());
            giftView.setTjdot(liveFeed.tjdot);
        }
    }

    /**
     * The host button is reset only when the unfollowed user is the room author. onFollowResult
     * then updates the gift view and PK state for any user.
     */
    protected void onUserUnfollowed(UserBean user) {
        if (author != null && TextUtils.equals(author.getUid(), user.mUserId)) {
            if (hostFocusView != null) {
                hostFocusView.setFollowed(false);
            }
        }
        onFollowResult(false, user);
    }

    public void sendChatText(BaseChatText text) {
        if (chatManager != null) {
            chatManager.addChat(text);
        }
    }

    /**
     * Returns the PK handler's result only outside PRoom mode and when a PK group exists;
     * otherwise it returns null.
     */
    protected JSONObject dispatchPkJson(JSONObject jsonMessage) throws JSONException {
        if (!ProomStateGetter.getInstance().isProomMode()) {
            if (multiPkGroup != null) {
                return multiPkGroup.getJsHandler().handleCall(jsonMessage);
            }
        }
        return null;
    }

    /**
     * The same heat value also drives onDurationTick.
     */
    protected void refreshHeat(long heat) {
        if (giftView != null) {
            giftView.setHeat(heat);
        }
        onDurationTick(heat);
    }

    public void sendCollectMessage(String msg) {
        ChatCollectPrommBean promBean = new ChatCollectPrommBean(-103, msg);
        if (chatManager != null) {
            chatManager.addChat(promBean);
        }
    }

    /**
     * For the room author, a non-zero errno shows the server message, or a default one, and
     * returns. The success toast and state updates below are then skipped. Errors for other users
     * are not checked here.
     */
    protected void onFollowResult(boolean follow, UserBean data) {
        if (follow) {
            if (author != null && TextUtils.equals(author.getUid(), data.mUserId)) {
                if (data.errno != 0) {
                    if (TextUtils.isEmpty(data.errmsg)) {
                        ToastUtils.showToast(BaseApplication.getContext(), R.string.follow_failed);
                    } else {
                        ToastUtils.showTextToast(BaseApplication.getContext(), data.errmsg);
                    }
                    return;
                }
                if (hostFocusView != null) {
                    hostFocusView.setFollowed(true);
                    boolean notInvisible = !NobilityManager.getInstance().canBeInvisible(UserUtils.getNobilityLevel()) ||
                            !UserUtils.isInvisibleEnabled();
                    // The follow reply is skipped while the user is invisible. The flag keeps a
                    // second one from being scheduled during the 5000 ms delay.
                    if (notInvisible && !followReplyPending) {
                        followReplyPending = true;
                        // The uid is captured now, so the reply is sent for the user who followed,
                        // even if the login changes during the delay.
                        final String uid = UserUtilsLite.getUserId();
                        hostFocusView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendFollowReply(uid, data);
                                // The flag is cleared only after the reply is sent, so another
                                // follow can schedule a new one.
                                followReplyPending = false;
                            }
                        }, 5 * 1000);
                    }
                }
            }
            // The success toast and follow-state updates run for any followed user, not only the
            // room author.
            ToastUtils.showToast(playView.getActivity(), R.string.follow_success);
            HashMap<String, Boolean> map = new HashMap<>(1);
            map.put(data.mUserId, true);
            if (giftView != null) {
                giftView.updateFollowStates(map);
            }
            if (redPacketGroup != null) {
                redPacketGroup.onAuthorFollowed();
            }
            if (multiPkGroup != null) {
                multiPkGroup.updateFollowState(data.mUserId, true);
            }
        } else {
            if (author != null && TextUtils.equals(author.getUid(), data.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.setFollowed(false);
                }
            }
            HashMap<String, Boolean> map = new HashMap<>(1);
            map.put(data.mUserId, false);
            if (giftView != null) {
                giftView.updateFollowStates(map);
            }
            if (multiPkGroup != null) {
                multiPkGroup.updateFollowState(data.mUserId, false);
            }
        }
    }

    /**
     * Every key in the message is handled independently, and unknown keys are ignored. The return
     * value is always null.
     */
    protected JSONObject handleJsonCommands(JSONObject jsonMessage) {
        Iterator iterator = jsonMessage.keys();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            if ("hideViews".equals(key)) {
                applyViewVisibility(jsonMessage.optJSONObject(key));
            } else if ("setGameStatus".equals(key)) {
                onPlayProgress(jsonMessage.optInt(key));
            } else if ("showGift".equals(key)) {
                JSONObject showGiftJson = jsonMessage.optJSONObject(key);
                String uid = null;
                // When "type" is absent the gift type defaults to 1. When "uid" is absent the uid
                // stays null.
                int giftType = 1;

                if (showGiftJson.has("uid")) {
                    uid = showGiftJson.optString("uid");
                }
                if (showGiftJson.has("type")) {
                    giftType = showGiftJson.optInt("type");
                }
                onPlayEvent(giftType, uid);
            } else if ("showMiniProfile".equals(key)) {
                JSONObject userJson = jsonMessage.optJSONObject(key);
                if (userJson.has("user")){
                    String user = userJson.optString("user");
                    if (!TextUtils.isEmpty(user)) {
                        // "user" holds a JSON string, not an object. It is parsed into an
                        // AuchorBean, and the card opens only when parsing yields a bean.
                        AuchorBean auchorBean = JSONUtils.fromJson(AuchorBean.class, user);
                        if (auchorBean != null) {
                            openProfileCard(auchorBean);
                        }
                    }
                }
            } else if ("showMediaOptionsView".equals(key)) {
                boolean t = jsonMessage.optBoolean(key);
                if (t) {
                    multiPkGroup.showMediaOptions(playView.getActivity());
                } else {
                    multiPkGroup.hideMediaOptions();
                }
            }
        }

        return null;
    }

    /**
     * There are three cases. A gift to the room author updates the income. A gift to the current
     * user updates the wallet and posts a successful ChargeResult carrying the new balance. A gift
     * to anyone else changes nothing.
     */
    protected void onGiftReceived(ChatGift gift) {
        boolean isHost = author != null &&
                TextUtils.equals(author.uid, gift.mReceiver.getUid());
        if (isHost) {
            long timestamp = NumberUtils.parseLong(TimeUtils.formatDate(
                    gift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
            if (liveState != null) {
                liveState.updateIncome(timestamp, gift.getIncome());
            }
        } else {
            boolean isSelf = TextUtils.equals(UserUtilsLite.getUserId(), gift.mReceiver.getUid());
            if (isSelf) {
                WalletManager.updateBalance(UserUtilsLite.getUserId(), gift.receiverBalance, isPRoom());
                ChargeResult result = new ChargeResult();
                result.success = true;
                result.amount = gift.receiverBalance;
                EventBusManager.getInstance().getEventBus().post(result);
            }
        }
    }

    /**
     * Null or invalid states are ignored and the previous state stays. A valid state must carry a
     * non-null mLiveFeed, because isSpecial() and isPartyRoom() are read from it without a check.
     */
    public void updateLiveState(LiveStateBean liveState) {
        if (liveState != null && liveState.isValid()) {
            LivingLog.debug("LiveBase", "updateData - " + getClass().getSimpleName());
            this.liveState = liveState;
            // The change listener is attached before any binding, so changes raised while binding
            // reach liveDataListener.
            this.liveState.setOnLiveDataChangeListener(liveDataListener);

            this.roomId = liveState.mRelateId;
            this.author = liveState.mAuthorBean;

            LogManagerLite.getInstance().addLog("LiveBase", "updateData mAuthorBean = " + author);
            // The Exception is never thrown. It only supplies a stack trace showing who replaced
            // the author.
            LivingLog.debugWithTrace("LiveBase", "mAuthorBean = " + author,
                    new Exception("applyJoinLog"));

            this.liveFeed = liveState.mLiveFeed;
            this.liveState.isSpecial = this.liveFeed.isSpecial();
            this.liveState.setPartyRoom(liveFeed.isPartyRoom());

            // roomId, author and liveFeed are assigned above first, because the user list and
            // bindRoomData both read them.
            refreshUserList();
            bindRoomData(roomId, liveFeed, author);

            if (liveFeed.hasShareRedpacket() && liveFeed.share_redpacket_info != null) {
                // The share red packet is not shown in LivePRoomNew rooms.
                if (redPacketGroup != null && !(this instanceof LivePRoomNew)) {
                    redPacketGroup.showShareRedPacket(liveFeed.share_redpacket_info);
                }
            }

            checkAndShowGuessLike();
        }
    }

    protected void openProfileCard(AuchorBean user) {
        updateProfileCard(user.getUid(), user.getDisplayUid(),
                user.getVerifiedName(), "", user, false);
    }

    protected void dispatchNotice(BaseChat chatMessage) {
        Provider<Object, Notice> provider = playView.noticeProvider;
        if (provider != null) {
            provider.add(chatMessage);
        }
    }

    /**
     * Forwards the message as a notification outside PRoom mode. The result is always null.
     */
    protected JSONObject sendPkJson(JSONObject jsonMessage) throws JSONException {
        if (!ProomStateGetter.getInstance().isProomMode()) {
            if (multiPkGroup != null) {
                multiPkGroup.getJsHandler().handleNotify(jsonMessage);
            }
        }

        return null;
    }

    public void updatePkProgress(PKActionItem.PKProgress progress) {
        if (guardManager != null) {
            guardManager.setPkProgress(progress);
        }
    }

    protected void updateHostFocusCount(long watching) {
        if (hostFocusView != null) {
            hostFocusView.setWatchCount("" + watching);
        }
    }

    public void setBottomActionVisible(boolean visible) {
        if (bottomActionManager != null) {
            bottomActionManager.setVisible(visible);
        }
    }

    /**
     * Does nothing unless currently invisible. After the flag is cleared and the cover is shown,
     * the join request is sent again.
     */
    public void exitNobleInvisible() {
        if (!NobleInvisibleHelper.isInvisible()) {
            return;
        }

        NobleInvisibleHelper.setInvisible(false);
        showCoverImage();

        sendJoinRequest();
    }

    public void setBottomActionEnabled(boolean enabled) {
        if (bottomActionManager != null) {
            bottomActionManager.setEnabled(enabled);
        }
    }

    /**
     * This runs after a delay, so coverImage is checked again when it fires.
     */
    private Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    };
}
