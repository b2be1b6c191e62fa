package com.bralefen.detail.refactor.livefeature;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.chooseasong.choose.ChooseDialogFragment;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a watched live room. It holds the shared room components as protected fields for
 * subclasses to fill, and wires them through the listener objects below. Most listeners check a
 * component for null before using it, because a subclass may leave it unset.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware,
        IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    // 缓存livefeed实体
    protected LiveFeed liveFeed;
    // host主播bean，作者信息
    protected AuchorBean author;
    protected String roomId;

    protected boolean buffAllowed;
    public ImageView coverImage;

    protected RecorderGroup recorderGroup;

    // 守护席位组件
    protected GuardManager guardManager;

    protected RedPacketGroup redPacketGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected VoteSurface voteSurface;
    protected LiveNoticeView liveNoticeView;

    protected BuffGiftManager buffGiftManager;
    protected GuardPendantView guardPendantView;

    private AddTagDialog addTagDialog;

    private CustomDialogNew customDialog;

    // 竞技组件
    protected MultiPkGroup multiPkGroup;
    // 结算组件
    protected WatchBattleReportBoardManager battleReportBoardManager;
    protected PlayUIHideControl uiHideControl;

    LiveGusseDialog guessDialog;

    protected PlayView playView;
    protected HostFocusView hostFocusView;
    // gift animation manager
    protected GiftGroup giftGroup;
    // 聊天组件
    protected ChatManager chatManager;
    protected GradualLayout gradualLayout;
    protected GiftView giftView;
    // 输入框
    protected EditInputView inputView;
    // 下方菜单组
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;
    protected ImageView actionImage;
    protected TextView countText;
    protected HorizontalUserListRecyclerView userListView;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;
    protected WatchSubscriptViewGroup subscriptGroup;
    // h5悬浮Group
    protected H5WatchGroup h5WatchGroup;
    //分享组
    protected WatchShareGroup shareGroup;
    protected WatchNoticeGroup noticeGroup;

    // 房间状态对象
    protected LiveStateBean liveState;

    /**
     * Bound to the main looper, so handled messages run on the UI thread whichever thread builds
     * this object.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();
    private long lastUpdateTime = 0L;
    /**
     * volatile makes a write from one thread visible to reads on others.
     */
    private volatile boolean destroyed = false;
    private LotteryDialog lotteryDialog;

    private HostFocusView.OnHostFocusClickListener hostFocusListener = new HostFocusView.OnHostFocusClickListener() {
        @Override
        public void onFollowClick() {
            if (liveState.watchLand) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
            }
        }

        @Override
        public void onAvatarClick() {
            showProfileCard(author);
        }

        @Override
        public void onLotteryClick(long time) {
            // Guests are sent to login first. The dialog is created once on first open and reused,
            // so countdown updates reach it only after that.
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            if (lotteryDialog == null) {
                lotteryDialog = new LotteryDialog(playView.getActivity());
            }
            // Falls back to an empty tjdot when there is no feed. Otherwise the feed's value is
            // passed as is.
            String tjdot = "";
            if (liveFeed != null) {
                tjdot = liveFeed.tjdot;
            }
            lotteryDialog.show(playView.getActivity(), roomId, author, time, tjdot);
        }
    };
    private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
        @Override
        public void onLotteryEnd() {
            pollLotteryResult();
        }

        @Override
        public void onLotteryTime(long lotteryTimeValue) {
            // Countdown ticks are dropped until the lottery dialog has been opened once.
            if (lotteryDialog != null) {
                lotteryDialog.updateTime(lotteryTimeValue);
            }

        }
    };

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views using this listener must carry an AuchorBean as their tag. Any other non-null
            // tag throws ClassCastException on the cast.
            if (v.getTag() == null) {
                return;
            }
            AuchorBean bean = (AuchorBean) v.getTag();
            if (bean != null) {
                updateProfileCard(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean, false);
            }
        }
    };

    private ChatManager.ChatBeanListener chatBeanListener = new ChatManager.ChatBeanListener() {
        @Override
        public void onChatBean(String msg) {
            // Chat effects are never shown while the video is landscape, and otherwise only while
            // the vote surface is showing.
            if (liveState != null && liveState.videoLand) {
                return;
            }
            if (voteSurface != null && voteSurface.isShowing) {
                giftGroup.showEffect(GiftUtil.parseEffect(msg));
            }
        }
    };
    private ChatManager.OnItemCommentClickListener commentClickListener = new ChatManager.OnItemCommentClickListener() {

        @Override
        public void onReplyClick(BaseChatText bean) {
            if (inputView == null || playView == null) {
                return;
            }
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
                return;
            }
            // Checks run in order: login, then phone binding. Binding is demanded only when the
            // preference requires it, realNameVerType is 0 and no phone is bound.
            if (PreferenceManager.isBindPhoneRequired() && liveState.realNameVerType == 0 && !UserUtilsLite.hasBindPhone()) {
                playView.showBindPhoneDialog();
                return;
            }

            // Full screen is left before the input takes focus. setFullScreenMode then asks
            // isFullScreen again, so it sees whatever state the call above left.
            if (playView.isFullScreen()) {
                DisplayUtils.setFullScreen(playView.getActivity(), false);
            }
            inputView.setInputText(bean.text);
            inputView.requestInputFocus();
            inputView.showKeyboard(true);
            inputView.setFullScreenMode(playView.isFullScreen());
        }

        @Override
        public void onFansGroupClick() {
            // Uses the feed's own author field rather than the author field of this class.
            FansGroupDialogFragment.show(playView.getActivity(), liveFeed.author);
        }

        @Override
        public void onItemClick(BaseChatText bean) {
            if (bean == null) {
                return;
            }
            // -104 is deliberately a no-op, and 29 and 199 share the tip handler. The early
            // returns leave the whole method, which matches break because nothing follows the
            // switch.
            switch (bean.type) {
                case -104:
                    break;
                case -103:
                    onChatNoticeClick();
                    break;
                case 29:
                case 199:
                    onChatTipClick();
                    break;
                case 99999:
                    // Opens the room video for this room's author.
                    playView.openRoomVideo(roomId, author.getUid());
                    break;
                case 200:
                    if (bean.mAuthorBean == null) {
                        return;
                    }
                    // Type 200 acts only on ChatShareJoin. ShareComeClick 1 opens the author's
                    // card, 2 opens the clicked user's card, and any other value hides sharing.
                    if (bean instanceof ChatShareJoin) {
                        ChatShareJoin item = (ChatShareJoin) bean;
                        if (item.ShareComeClick == 1) {
                            updateProfileCard(item.mAuthorBean.getUid(), item.mAuthorBean.getDisplayUid(), item.mAuthorBean.getVerifiedName(), "", item.mAuthorBean, false);
                        } else if (item.ShareComeClick == 2) {
                            updateProfileCard(item.mClickUser.uid, item.mClickUser.getDisplayUid(), item.mClickUser.getVerifiedName(), "", item.mClickUser, false);
                        } else {
                            playView.setShareVisible(false);
                        }
                    }

                    break;
                default:
                    // Messages without an author bean are ignored. Otherwise the author's profile
                    // card opens.
                    if (bean.mAuthorBean == null) {
                        return;
                    }
                    updateProfileCard(bean.mAuthorBean.getUid(), bean.mAuthorBean.getDisplayUid(), bean.mAuthorBean.getVerifiedName(), "", bean.mAuthorBean, false);
                    break;
            }

        }
    };

    private WatchShareGroupListener shareGroupListener = new WatchShareGroupListener() {
        @Override
        public void onScreenShotShare() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            // A screenshot share is counted as a share event before the room info is pushed.
            pushRoomInfo(false);
        }

        @Override
        public boolean isLandscape() {
            return liveState.watchLand;
        }

        @Override
        public LiveFeed getLiveFeed() {
            return liveFeed;
        }
    };

    private GuardManager.OnGuardManagerListener guardListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardAction() {
            // A guard action ends noble invisibility, as the invisible callback below does.
            exitNobleInvisible();
        }
    };

    private LiveStateBean.OnLiveDataChangeListener liveDataListener = new LiveStateBean.OnLiveDataChangeListener() {
        @Override
        public void onGiftHalfUpdate(GiftHalfBean bean) {
            LivingLog.log("GiftListBean","普通直播间");
            // The gift bean must match the room's gift platform. With no liveState only type 1 is
            // accepted, so a type 2 bean is then ignored.
            if (bean == null || bean.type != (liveState==null?1:liveState.getGiftPlatform())) {
                return;
            }
            LivingLog.log("GiftListBean","普通直播间--更新礼物按钮");
            if (bottomActionManager != null) {
                bottomActionManager.updateGiftButton(bean);
            }
        }

        @Override
        public void onPnumChange(long pnum) {
            refreshHeat(pnum);
        }

        @Override
        public void onPhotoAlbumChange(boolean hasPhotoAlbum) {
            if (bottomActionManager != null) {
                bottomActionManager.setHasPhotoAlbum(hasPhotoAlbum);
            }
        }

        @Override
        public void onShareChange(boolean hasShare) {

        }

        @Override
        public void onRoomConfig(LiveRoomConfigBean bean) {
            // Both the group and icon_list are required. Every accepted config restarts the
            // multi-sync pull for this room.
            if(subscriptGroup!=null&&bean.icon_list!=null){
                MultiSyncPull.Companion.getInstance().startPull(roomId);
                // A missing author is passed as an empty uid rather than null.
                subscriptGroup.setAuthorUid(author==null?"":author.getUid());
                subscriptGroup.setLiveId(roomId);
                // With no liveState the room counts as not PKing, so the subscripts are shown
                // unless buffAllowed is set.
                boolean showFlag = liveState==null? true: !liveState.isPKing();
                showFlag =  !buffAllowed?showFlag:false;   // hidden while PKing or when buffAllowed is set
                subscriptGroup.updateConfig(bean,showFlag);
            }
        }

        // socket codes toggling the watch list, landscape mode, the full watch list and the PK state
        @Override
        public void onSocketCode(Integer code) {
            // The Integer is unboxed by the switch, so a null code throws NullPointerException.
            // Codes not listed are ignored, and 11002 and 11003 both report onLinkPk(true).
            switch (code) {
                case 7001:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onWatchListShow(true);
                    }
                    break;
                case 7002:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onWatchListShow(false);
                    }
                    break;
                case 7501:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLandscapeMode(true);
                    }
                    break;
                case 7502:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLandscapeMode(false);
                    }
                    break;
                case 8501:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onWatchListFullShow(true);
                    }
                    break;
                case 8502:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onWatchListFullShow(false);
                    }
                    break;
                case 11001:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLinkPk(false);
                    }
                    break;
                case 11002:
                case 11003:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLinkPk(true);
                    }
                    break;
            }
        }

        @Override
        public void onGiftListRefresh() {
            if (giftView != null) {
                giftView.refreshGiftList();
            }
        }

        @Override
        public void onAuthorRefresh() {
            // Nothing is refreshed when no author is known.
            if (author == null) {
                return;
            }
            playView.updateAuthor(author.getUid());
        }

        @Override
        public void onFollowButtonChange(boolean enable) {
            if(bottomActionManager!=null){
                bottomActionManager.setFollowEnable(enable);
            }
        }

        @Override
        public void onReportChange(boolean enable) {
            if (bottomActionManager != null){
                bottomActionManager.setHasReport(enable);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHasReport(enable);
            }
        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean message) {
            // The activity is cast without a check, so this base only works inside
            // WatchesListActivity. In mode 1 the dialog is queued in preferences instead of shown:
            // it is skipped for a PRoom feed or while the app is in the background, and a null
            // message is dropped. Any other mode shows it at once.
            if(((WatchesListActivity) playView.getActivity()).getCurrentMode()==1) {
                if (liveFeed.isPRoom)return;
                if(BaseApplication.getInstance().isBackground())return;
                if (message != null) {
                    String data = PreferenceManager.getPushActiveDialogs();
                    // Read-modify-write of the whole stored list. An empty string starts a new
                    // list, and each push is appended even if an equal one is already queued, so
                    // the list only grows here.
                    List<PushActiveDialogBean> list = TextUtils.isEmpty(data) ? new ArrayList<>() : (List<PushActiveDialogBean>) JSONUtils.fromJson(data, new TypeToken<List<PushActiveDialogBean>>() {
                    }.getType());
                    list.add(message);
                    PreferenceManager.setPushActiveDialogs(JSONUtils.toJson(list));
                }
            }else {
                showPushActiveDialog(message);
            }
        }

        @Override
        public void onMessageDotChange(boolean enable) {
            if(bottomActionManager!=null){
                bottomActionManager.setMessageDot(enable);
            }
        }

        @Override
        public void onPushMessage(BasePushMessage basePushMessage) {
            if (basePushMessage instanceof PushVirtualReceiveNotify) {
                onVirtualReceiveNotify((PushVirtualReceiveNotify) basePushMessage);
            }
        }

        @Override
        public void onFollowChange(boolean success, UserBean message) {
            onFollowResult(success, message);
            if (success) {
                // The fans group notice is sent only for a successful follow with errno 0 whose
                // user is this room's author.
                if (author != null && message != null && message.errno == 0 && TextUtils.equals(author.getUid(), message.mUserId)) {
                    sendFansGroupNotice(author.avatar);
                }
            }
        }

        @Override
        public void onSimuMessage(PushSimuBean mPushSimuBean) {
            showNotice(mPushSimuBean.user.getVerifiedName(), mPushSimuBean.mText);
        }

        @Override
        public void onLianmaiPush(PushLianmaiBean mPushLianmaiBean) {
            // Types other than 54 and 74 are ignored.
            switch (mPushLianmaiBean.mType) {
                case 54://当前连麦状态
                    playView.onLianmaiState(mPushLianmaiBean);
                    break;
                case 74: //连麦观众pk邀请
                    playView.onLinkPkInvite(mPushLianmaiBean);
                    break;
            }
        }

        @Override
        public void onTotalPnumChange(long totalPnum) {
            updateHostFocusCount(totalPnum);
        }

        @Override
        public void onPkInfo(LinkPkGetPkInfoBean linkInfoBean) {
            // Only type 106 is forwarded to the play view.
            if (linkInfoBean.mType == 106) {
                playView.onPkInfo(linkInfoBean);
            }
        }

        @Override
        public void onUnfollow(UserBean message) {
            onUserUnfollowed(message);
        }

        @Override
        public void onUnreadNum(MessageUnReadNumBean bean) {
            if(bottomActionManager!=null){
                // When everything is read the dot is cleared. Otherwise it is set only if
                // PushDataManager reports unread items, and if not the count is refreshed through
                // playView.
                if(bean.isChatAllRead){
                    bottomActionManager.setMessageDot(false);
                }else{
                    if(PushDataManager.getInstance().hasUnread()) {
                        bottomActionManager.setMessageDot(true);
                    }else{
                        playView.refreshUnread();
                    }
                }

            }
        }

        @Override
        public void onLashouActivity(LashouPushActivityBean bean) {
            if(subscriptGroup!=null&&bean!=null){
                // Type 270 is added as an activity directly. Other types need a tangram script
                // bean, and are added only when visitors may see it or the user is logged in.
                if(bean.mType==270){
                    subscriptGroup.addActivity(bean);
                }else{
                    if(bean.mScriptBean!=null&&bean.mScriptBean instanceof LashouSubscriptTangramBean){
                        LashouSubscriptTangramBean sub = (LashouSubscriptTangramBean) bean.mScriptBean;
                        if(sub.mScriptBean.visitor_see==1||UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addSubscript(sub.mScriptBean);
                            subscriptGroup.addTangram(sub);
                            subscriptGroup.addActivity(bean);
                        }
                    }
                }
            }
        }
    };

    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onExitInvisible() {
            exitNobleInvisible();
        }

    };

    private ChooseDialogFragment.OnSeleteMusicCallBack musicSelectListener = new ChooseDialogFragment.OnSeleteMusicCallBack() {
        @Override
        public void onMusicSelected(final Songs sc, final boolean playNow) {
            if (liveState != null && liveState.isSupportDianGe()) {
                // A null song sends nothing and shows no toast. The toast below is only for rooms
                // without song requests.
                if (sc != null && sc.song != null) {
                    final String musicId = sc.song.musicid;
                    final String songName = sc.song.songname;
                    // 250 is sent when the song is to play now, otherwise 233.
                    final int requestType = playNow ? 250 : 233;
                    // Both continue paths send the same chat message, and only onExitAndContinue
                    // also leaves noble invisibility. Cancel sends nothing.
                    NobleInvisibleHelper.getInstance().checkInvisible(playView.getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {

                        @Override
                        public void onExitAndContinue() {
                            playView.sendChatMessage(requestType, musicId, AppEnvLite.getContext().getResources().getString(com.bralefen.lite.R.string.t1, songName));
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "k_listener_choosesong_barrage");
                            exitNobleInvisible();
                        }

                        @Override
                        public void onContinue() {
                            playView.sendChatMessage(requestType, musicId, AppEnvLite.getContext().getResources().getString(com.bralefen.lite.R.string.t1, songName));
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "k_listener_choosesong_barrage");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                ToastUtils.show(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.asf));
            }
        }
    };

}
