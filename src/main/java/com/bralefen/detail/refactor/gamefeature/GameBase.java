/*
 * Runs the viewer overlay of a live room, binding one room at a time onto widgets owned by a
 * PlayView. setRootLayout copies the PlayView's views and managers into fields once, reset
 * registers this object's listeners on them, initData or updateData bind a room through
 * bindLiveData, and releaseRoom tears it down. Pushed events arrive through handleChat,
 * handleChatText, handleGift, handleJoin and onSyncData and are routed to the notice, gift,
 * fly-screen, subscript and chat components. Listeners read stateBean, roomId, anchorBean,
 * liveFeed and screenCleared when called, so they act on the room bound at that moment. A
 * main-looper WeakHandler times the automatic guess-like dialog.
 */
package com.bralefen.detail.refactor.gamefeature;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ButtonStatusBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayGameAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.DanmakuManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.view.VirtualGiveSuccessDialog;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.LiveMode;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.GiftExtraConfig;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click, bottom-bar, game-action, screenshot and handler interfaces itself: reset
 * hands this object to bottomActionManager as both the play-bottom action and the game action and
 * sets it as the click listener of clickImage and countText, initData registers it with the
 * screenshot manager, and handleMessage receives the guess-dialog timer messages posted on
 * handler.
 */
public class GameBase implements View.OnClickListener, IPlayBottomAction, IPlayGameAction, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler
{
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views. Two
     * message codes are used: checkGuessDialog posts 102366 to auto-show the guess dialog, whose
     * handling posts 100 to dismiss it later; destroy and the dialog's dismiss listener remove
     * 100, releaseRoom removes 102366, and the manual openers remove both.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * anchorBean, liveFeed and roomId are set together by initData and updateData from the state
     * bean and set back to null at the end of releaseRoom, so callbacks that can fire between
     * rooms test them for null before use.
     */
    private AuchorBean anchorBean;
    private LiveFeed liveFeed;
    private String roomId;
    /**
     * Room state handed in by initData or updateData, which also attach dataChangeListener to it;
     * releaseRoom calls its releaseRoom but keeps the reference. Listeners such as
     * buffGiftListener, shareListener and popularityClickListener read it without a null test, so
     * they assume a room has been bound.
     */
    protected GameStateBean stateBean;
    //profileGroup创建前设置的文本，待profileGroup初始化后再应用
    private String pendingText;
    /**
     * Written only by clearScreen; read at call time by buffGiftListener, giftCallBack,
     * liveStateListener, the chip gift permission check, showLiveNotice and updateRecordState, so
     * toggling it changes their answers without re-registering anything.
     */
    protected boolean screenCleared=false;
    //关注成功后延迟发送点名回复期间为true，避免重复发送
    private volatile boolean dataRefreshing=false;

    /**
     * Most fields from here down stay null until setRootLayout copies them from the PlayView, and
     * many methods below test them before use for that reason.
     */
    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityView;
    protected HostFocusView hostFocusView;
    protected TuhaoEnterView tuhaoEnterView;
    /**
     * The bottom bar: reset hands it this object plus the more-dialog and live-state listeners,
     * initData gives it the room and activates it, and releaseRoom releases and deactivates it.
     */
    protected PlayBottomActionManager bottomActionManager;
    protected EditInputView inputView;
    /**
     * Built by createGuessDialog or openGuessDialog rather than taken from the PlayView;
     * releaseRoom drops the reference, and message 100 dismisses whatever dialog this field holds
     * when it fires.
     */
    protected LiveGusseDialog guessDialog;
    protected GiftView giftView;
    protected GiftGroup giftGroup;
    protected WatchNoticeGroup noticeGroup;
    protected WatchShareGroup shareGroup;
    protected BuffGiftManager buffGiftManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected FlyManager flyManager;
    protected ChatManager chatManager;
    protected TextView countText;
    protected ImageView clickImage;
    private ChipGiftAnimationContainer chipGiftContainer;
    protected WatchProfileGroup profileGroup;
    protected GradualLayout gradualLayout;
    protected RecorderGroup recorderGroup;
    protected GuardManager guardManager;
    protected GuardPendantView guardPendantView;
    protected WatchSnaper watchSnaper;
    public ImageView noticeImage;
    protected DanmakuManager danmakuManager;
    protected LiveNoticeView liveNoticeView;
    protected H5WatchGroup h5WatchGroup;
    protected PlayView playView;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected RedPacketGroup redPacketGroup;
    protected VoteSurface voteSurface;
    /**
     * Set through setModeListener; onGameClick is its only caller here and reports
     * onModeChanged(false).
     */
    private ModeListener modeListener;
    /**************************监听事件start*******************************/
    /*
     *BuffGift事件监听
     */
    private BuffGiftManager.OnBuffGiftListener buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {
        @Override
        public boolean isBlocked() {
            return false;
        }

        // Answers with screenCleared, so the buff manager's busy check follows whether the overlay
        // is cleared; isBlocked above never reports a block.
        @Override
        public boolean isPkBusy() {
            return screenCleared;
        }

        @Override
        public void onBuffEnded() {
            stateBean.setShowBuff(false);
            bottomActionManager.updateBuffState(false, false);
            playView.showBuffEffect(false, null, null);
        }

        @Override
        public void onPriceText(String price) {
            bottomActionManager.setBuffPrice(price);
        }

        @Override
        public void onBuffCleared() {

        }

        // Mirror of onBuffEnded: the price is pushed first, then showBuff is recorded as true, the
        // bar shows the buff and PlayView plays effectModel with animCallback passed through
        // unchanged.
        @Override
        public void playBuffEffect(String price, GiftEffectModel effectModel, EffectAnimCallback animCallback) {
            bottomActionManager.setBuffPrice(price);
            stateBean.setShowBuff(true);
            bottomActionManager.updateBuffState(false, true);
            playView.showBuffEffect(true, effectModel, animCallback);
        }
    };

    /*
     *Fly点击事件监听
     */
    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {

        @Override
        public void onFlyEnd() {

        }

        @Override
        public void onFlyItemClick(FlyItemView web_video) {
            // Both statistics calls run before the item is checked, so taps on fly items lacking
            // item data or a user are still counted; the anchor-specific event is sent only while
            // a room is bound.
            if (anchorBean != null) {
                EventAgentWrapper.onFlyViewClick(AppEnvLite.getContext(), 2, roomId, anchorBean.uid, UserUtilsLite.getUserId());
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_fly_screen");
            if (web_video == null || web_video.flyItem == null || web_video.flyItem.user == null) {
                return;
            }
            if (web_video.flyItem.type == 84) {//录播视频飞屏
                // Builds the preview payload from the fly item; originAuthor and origin_nickname
                // come from the current anchor and stay unset when no anchor is bound, in which
                // case the click event below also reports an unset originAuthor.
                VideoPreviewActivity.FlyVideoData data = new VideoPreviewActivity.FlyVideoData();
                data.roomId = roomId;
                data.url = web_video.flyItem.url;
                data.coverUrl = web_video.flyItem.coverUrl;
                data.videoId = web_video.flyItem.videoId;
                data.author = web_video.flyItem.user.getUid();
                data.nickname = web_video.flyItem.user.getVerifiedName();
                if (anchorBean != null) {
                    data.originAuthor = anchorBean.uid;
                    data.origin_nickname = anchorBean.getVerifiedName();
                }
                EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), roomId, data.originAuthor, data.author, data.videoId);
                // The network check comes after the statistics event, so an offline tap is still
                // recorded, shows the a6z toast and opens nothing.
                if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.a6z));
                    return;
                }
                VideoPreviewActivity.startFlyVideo(playView.getActivity(), data);
            } else {//普通飞屏
                // Any other fly type opens the sender's profile; with no profileGroup the tap does
                // nothing beyond the statistics above.
                if (profileGroup != null) {
                    profileGroup.showProfile(web_video.flyItem.user.uid, web_video.flyItem.user.display_uid, web_video.flyItem.user.getVerifiedName(), web_video.flyItem.user, "");
                }
            }
        }
    };

    /**
     * Lets the snapper ask whether the recorder is ready and which activity to use; recorderGroup
     * and playView must already be captured by setRootLayout when these run.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return recorderGroup.isRecordReady();
        }

        @Override
        public Activity getActivity() {
            return playView.getActivity();
        }
    };

    /**
     * Opens the profile of the user whose tuhao entry was tapped; null beans and a missing
     * profileGroup are ignored.
     */
    private TuhaoEnterView.TuhaoEnterClickListener tuhaoClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onTuhaoClick(AuchorBean bean) {
            if (bean != null) {
                if (profileGroup != null) {
                    profileGroup.showProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), bean, "");
                }
            }
        }
    };

    private View.OnClickListener popularityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (profileGroup != null) {
                // Heat values default to 0 when no popularity view exists; the panel also gets
                // watchLand and maiXuListCap from stateBean, so a room must be bound before the
                // view is tapped.
                long currentHeat = 0;
                long highestHeat = 0;
                if (popularityView != null) {
                    currentHeat = popularityView.getCurrentHeat();
                    highestHeat = popularityView.getHighestHeat();
                }
                profileGroup.showPopularity(stateBean.watchLand, stateBean.maiXuListCap, false, currentHeat, highestHeat);
            }
        }
    };

    /**
     * Registered on chatManager in reset; routes a tap on a chat line by the line's type.
     */
    private ChatManager.OnItemCommentClickListener commentClickListener = new ChatManager.OnItemCommentClickListener() {

        @Override
        public void onItemClick(BaseChatText baseChatText) {
            if (baseChatText == null) {
                return;
            }
            // Types 29 and 199 open the share panel, 99999 calls openRoomVideo with the room and
            // anchor uid, 200 goes through the share-join branch below, and every other type falls
            // through to the speaker's profile. A null line is ignored.
            int type = baseChatText.type;
            if (type == 29 || type == 199) {
                playView.showSharePanel(true);
                return;
            } else if (type == 99999) {
                playView.openRoomVideo(roomId,anchorBean.getUid());
                return;
            }
            if (type == 200) {
                if (baseChatText.mAuthorBean == null) {
                    return;
                }
                // For share-join lines ShareComeClick picks the target: 1 opens the author's
                // profile, 2 opens mClickUser's profile, any other value opens the share panel. A
                // type 200 line that is not a ChatShareJoin, or has no author, does nothing.
                if (baseChatText instanceof ChatShareJoin) {
                    ChatShareJoin chatShareJoinBean = (ChatShareJoin) baseChatText;
                    if (chatShareJoinBean.ShareComeClick == 1) {
                        openUserProfile(chatShareJoinBean.mAuthorBean.getUid(), chatShareJoinBean.mAuthorBean.getDisplayUid(), chatShareJoinBean.mAuthorBean.getVerifiedName(),
                                "", chatShareJoinBean.mAuthorBean);
                    } else if (chatShareJoinBean.ShareComeClick == 2) {
                        openUserProfile(chatShareJoinBean.mClickUser.uid, chatShareJoinBean.mClickUser.getDisplayUid(), chatShareJoinBean.mClickUser.getVerifiedName(),
                                "", chatShareJoinBean.mClickUser);
                    } else {
                        playView.showSharePanel(true);
                    }
                }
                return;
            }

            // Generic path: lines without an author are ignored, and openUserProfile itself only
            // acts while a room with an anchor uid is bound.
            AuchorBean mAuthorBean = baseChatText.mAuthorBean;
            if (mAuthorBean == null) {
                return;
            }
            openUserProfile(mAuthorBean.getUid(), baseChatText.mAuthorBean.getDisplayUid(), baseChatText.mAuthorBean.getVerifiedName(), "", baseChatText.mAuthorBean);
        }

        @Override
        public void onReplyClick(BaseChatText baseChatText) {
            // Reply needs both the input view and PlayView. Logged-out users go to login;
            // logged-in users pass the real-name gate, are turned back to portrait if rotated, and
            // get the input opened with the tapped line's text prefilled.
            if (inputView!=null&&playView!=null) {

                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
                } else {
                    // The real-name gate applies only when the global switch is on, the room's
                    // realNameVerType is 0 and the user is not verified; onInputClick uses the
                    // same three conditions.
                    if (PreferenceManager.isRealNameVerifyOn() && stateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                        playView.showRealNameDialog();
                        return;
                    }
                    if (playView.isRotated()) {
                        DisplayUtils.setLandscape(playView.getActivity(), false);
                    }
                    inputView.setText(baseChatText.text);
                    inputView.requestInput();
                    inputView.setShown(true);
                    inputView.setLand(playView.isRotated());
                }
            }
        }

        // Reads liveFeed.author directly, so it relies on a bound room.
        @Override
        public void onFansGroupClick() {
            FansGroupDialogFragment.show(playView.getActivity(), liveFeed.author);
        }
    };


    /**
     * Registered on hostFocusView in reset. The follow tap only records a landscape statistic
     * here; the follow button's state is updated in dataChangeListener.onFollowResult and
     * onUnfollow.
     */
    private HostFocusView.OnHostFocusClickListener hostFocusListener = new HostFocusView.OnHostFocusClickListener() {

        @Override
        public void onAvatarClick() {
            showAnchorProfile(anchorBean);
        }

        @Override
        public void onFollowClick() {
            if (stateBean.watchLand) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
            }
        }

        @Override
        public void onLotteryClick(long count) {

        }
    };


    /**
     * Bound to externalGiftManager together with the bottom view in setRootLayout. resetSequence
     * leaves noble invisibility through cancelInvisible, showSequence forwards to the bottom bar
     * when one exists, and createSequenceTips returns null when PlayView or its popup tips are
     * missing.
     */
    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void resetSequence() {
            GameBase.this.cancelInvisible();
        }

        @Override
        public boolean isSequenceShowing() {
            if (playView == null || playView.getActivity() == null) {
                return false;
            }
            // Reports a sequence as showing only when the host activity is a WatchesListActivity
            // whose loading view is shown; any other activity, or none, answers false.
            if (!(playView.getActivity() instanceof WatchesListActivity)) {
                return false;
            }
            return ((WatchesListActivity) playView.getActivity()).isLoadingShown();
        }

        @Override
        public void showSequence(@Nullable ExternalGiftSequenceBean bean) {
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.setGiftSequence(bean);
        }

        @Override
        public PopupExternalGiftSequenceTips createSequenceTips(@Nullable String itemId) {
            if (playView == null || playView.popupTips == null) {
                return null;
            }
            return playView.popupTips.createExternalGiftTips(playView, itemId);
        }
    };

    /**
     * Registered on h5WatchGroup in reset.
     */
    private H5WatchGroupListener h5Listener = new H5WatchGroupListener() {
        @Override
        public void onExitInvisible() {
            GameBase.this.cancelInvisible();
        }

        @Override
        public boolean isLinking() {
            // Worked cases: with no PlayView or no loading view the answer is true; otherwise it
            // is true exactly while the loading view is hidden, so a showing loading view makes it
            // false.
            return playView != null&&playView.loadingView!=null?!playView.loadingView.isShowing():true;
        }

        @Override
        public void pause() {
            // pause and destroy forward stateBean's orientation flags to PlayView's playback-state
            // methods, and updateStreamInfo hands the H5 layout box plus the current anchor to
            // setRenderViewLayout; all three expect playView to be set.
            playView.onPlayResumed(stateBean.videoLand, false);
        }

        @Override
        public void resume() {
            if (playView != null && playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
        }

        @Override
        public void destroy() {
            playView.onPlayPausedState(stateBean.videoLand, stateBean.watchLand);
        }

        @Override
        public void updateStreamInfo(String type, int x, int y, int width, int height) {
            playView.setRenderViewLayout(type, x, y, width, height, anchorBean);
        }

        // Every hook from here to the end of this listener returns null or false or does nothing,
        // so an H5 group driven from this room gets no engine handle, is told nothing is playing
        // and gets no JSON or JS messages handled.
        @Override
        public QHLiveCloudHostInEngine getEngine() {
            return null;
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void release() {

        }

        @Override
        public void notifyH5(JSONObject obj) {

        }

        @Override
        public void dispatchEvent(JSONObject obj) {

        }

        @Override
        public void reportError(String callbackId, String err) {

        }

        @Override
        public void sendToH5(String id, String data) {

        }

        @Override
        public void handleCommand(JSONObject obj) {

        }

        @Override
        public JSONObject queryStatus(JSONObject obj) {
            return null;
        }

        @Override
        public void callJs(String callbackId, String data) {

        }

        @Override
        public void sendJson(JSONObject obj) {

        }

        @Override
        public JSONObject parseRequest(JSONObject request) {
            return null;
        }

        @Override
        public JSONObject buildResponse(JSONObject result) {
            return null;
        }

        @Override
        public void onLinkStateChanged(int type, boolean status) {

        }
    };

    /**
     * Registered on noticeGroup in reset. Notice gift taps go through handleGift, so they get the
     * same income, wallet and gift-layer handling as pushed gifts.
     */
    private WatchNoticeGroupListener noticeListener = new WatchNoticeGroupListener() {
        @Override
        public String getInputText() {
            // Returns an empty string when no input view exists so callers can use the result
            // without a null test.
            if (inputView == null) {
                return "";
            }
            return inputView.getText();
        }

        @Override
        public void onGiftClick(ChatGift chatGift) {
            handleGift(chatGift);
        }

        // Argument order changes on the way through: relateId and source fill profileGroup's
        // second and third slots, and type goes last, after the bean.
        @Override
        public void showUserProfile(String uid, String relateId, String source, String type, AuchorBean bean) {
            if (profileGroup != null) {
                profileGroup.showProfile(uid, relateId, source, bean, type);
            }
        }
    };
    /**
     * Answers mode queries for the bottom bar and subscript group, to which reset hands it. Only
     * isGameState returns true unconditionally; watchLand and recordState come from stateBean
     * (false with none), isScreenCleared mirrors screenCleared, the other mode checks answer
     * false, and getPkInfo returns the gift view's half bean or null.
     */
    protected LiveStateListener liveStateListener = new LiveStateListener() {

        @Override
        public boolean isGameState() {
            return true;
        }

        @Override
        public boolean isWatchLand() {
            return stateBean != null ? stateBean.watchLand : false;
        }

        @Override
        public boolean isRecordState() {
            return stateBean != null ? stateBean.recordState : false;
        }

        @Override
        public boolean isMultiLinkMode() {
            return false;
        }

        @Override
        public boolean isScreenCleared() {
            return screenCleared;
        }

        @Override
        public boolean isHostSide() {
            return false;
        }

        @Override
        public boolean isKtvMode() {
            return false;
        }

        @Override
        public boolean isLinkMode() {
            return false;
        }

        @Override
        public boolean isAudioLive() {
            return false;
        }

        @Override
        public boolean isBlindDateMode() {
            return false;
        }

        @Override
        public boolean isPkRunning() {
            return false;
        }

        @Override
        public boolean isPRoom() {
            return false;
        }

        @Override
        public boolean isVirtualLive() {
            return false;
        }

        @Override
        public boolean isVoteMode() {
            return false;
        }

        @Override
        public GiftHalfBean getPkInfo() {
            return giftView != null ? giftView.getGiftHalfBean() : null;
        }
    };
    /**
     * Attached to each bound stateBean by initData and updateData, so state-bean events for the
     * current room reach the views held here.
     */
    private BaseStateBean.OnDataChangeListener dataChangeListener = new BaseStateBean.OnDataChangeListener() {

        @Override
        public void onGiftDataChanged() {
            if (giftView != null) {
                giftView.refresh();
            }
        }

        @Override
        public void onAnchorInfoChanged() {
            // Ignored before a room is bound; otherwise PlayView is told the anchor uid.
            if (anchorBean == null) {
                return;
            }
            playView.updateAuthor(anchorBean.getUid());
        }

        @Override
        public void onGiftHalfLoaded(GiftHalfBean bean) {
            LivingLog.info("GiftListBean", "游戏直播间");
            // Only half beans of type 15, the room type this class passes to giftView.setRoomInfo
            // and setType, update the gift button.
            if (bean != null && bean.type == 15) {
                LivingLog.info("GiftListBean", "游戏直播间--更新礼物按钮");
                if (bottomActionManager != null) {
                    bottomActionManager.updateGiftButton(bean);
                }
            }
        }

        @Override
        public void onUnreadDotChanged(boolean show) {
            if (bottomActionManager != null) {
                bottomActionManager.showUnreadDot(show);
            }
        }

        @Override
        public void onUnfollow(UserBean bean) {
            // Only an unfollow of the current anchor resets the follow button; other users are
            // ignored.
            if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), bean.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.setFollowed(false);
                }
            }
        }

        @Override
        public void onBatchState(Integer stat) {
            // Maps batch status codes to paired PlayView callbacks: 7001/7002 mute on/off,
            // 7501/7502 visibility, 8501/8502 cover visibility, 11001 landscape off, 11002 and
            // 11003 landscape on. Unknown codes, and any code while PlayView has no
            // liveStateListener, change nothing.
            switch (stat) {
                case 7001:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onMuteChanged(true);
                    break;
                case 7002:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onMuteChanged(false);
                    break;
                case 7501:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onVisibilityChanged(true);
                    break;
                case 7502:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onVisibilityChanged(false);
                    break;
                case 8501:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onCoverVisibilityChanged(true);
                    break;
                case 8502:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onCoverVisibilityChanged(false);
                    break;
                case 11001:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onLandscapeChanged(false);
                    break;
                case 11002:
                case 11003:
                    if (null != playView.liveStateListener)
                        playView.liveStateListener.onLandscapeChanged(true);
                    break;
                default:
                    break;
            }

        }


        @Override
        public void onPushMessage(BasePushMessage bpm) {
            // Only virtual-receive notifications for this room with msgType "user" produce the
            // confirmation dialog and its statistic; the cancel button is hidden, leaving a single
            // confirm button.
            if (bpm instanceof PushVirtualReceiveNotify) {
                PushVirtualReceiveNotify pvn = (PushVirtualReceiveNotify) bpm;
                if (TextUtils.equals(pvn.liveId, roomId)) {
                    if (TextUtils.equals(pvn.msgType, "user")) {
                        VirtualGiveSuccessDialog dialog = new VirtualGiveSuccessDialog(playView.getActivity());
                        dialog.titleView.setText("主播成功换装");
                        dialog.contentView.setText(pvn.title);
                        dialog.cancelView.setVisibility(View.GONE);
                        dialog.confirmView.setText("好的");
                        dialog.show();
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SuccessWearPopup");
                    }
                }
            }
        }

        @Override
        public void onSimuPush(PushSimuBean mPushData) {
            // Shows a simulated push as a live notice, with the pushing user's verified name as
            // the title.
            showLiveNotice(mPushData.user.getVerifiedName(), mPushData.mText);
        }

        @Override
        public void onRoomConfig(LiveRoomConfigBean mLiveConfigBean) {
            // Acts only when the config carries an icon list: it triggers a multi-sync pull, then
            // gives the subscript group the anchor uid (empty when none), the room id and the
            // config, with !screenCleared as the second argument.
            if (subscriptGroup != null) {
                if (mLiveConfigBean.icon_list != null) {
                    MultiSyncPull.Companion.getInstance().pull();
                    subscriptGroup.setAuthorUid(anchorBean == null ? "" : anchorBean.getUid());
                    subscriptGroup.setLiveId(roomId);
                    subscriptGroup.updateConfig(mLiveConfigBean, !screenCleared);
                }
            }
        }

        @Override
        public void onIncomeChanged(long count) {
            // Shows the new income as its decimal text on the host view.
            if (hostFocusView != null) {
                hostFocusView.setIncome("" + count);
            }
        }

        @Override
        public void onActivityPush(LashouPushActivityBean mLiveConfigBean) {
            // Type 270 pushes are added as activities directly. Other pushes are kept only when
            // they carry a tangram script bean whose visitor_see is 1 or the user is logged in;
            // the script is registered with LashouSubscriptManager before the group adds both the
            // tangram and the activity. handleChat types 265 and 269 use the same visibility rule.
            if (subscriptGroup != null && mLiveConfigBean != null) {
                if (mLiveConfigBean.mType == 270) {
                    subscriptGroup.addActivity(mLiveConfigBean);
                } else {
                    if (mLiveConfigBean.mScriptBean != null) {
                        if (mLiveConfigBean.mScriptBean instanceof LashouSubscriptTangramBean) {
                            LashouSubscriptTangramBean bean = (LashouSubscriptTangramBean) mLiveConfigBean.mScriptBean;
                            if (bean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin()) {
                                LashouSubscriptManager.getInstance().addScript(bean.mScriptBean);
                                subscriptGroup.addTangram(bean);
                                subscriptGroup.addActivity(mLiveConfigBean);
                            }
                        }
                    }
                }

            }
        }


        @Override
        public void onViewerCountChanged(long count) {

        }

        @Override
        public void onUnreadNum(MessageUnReadNumBean mLiveConfigBean) {
            // Unread badge: all chats read clears the dot; otherwise a pending push shows it, and
            // with neither PlayView recomputes its disturb badge. Nothing happens without a bottom
            // bar.
            if (bottomActionManager != null) {
                if (mLiveConfigBean.isChatAllRead) {
                    bottomActionManager.showUnreadDot(false);
                } else {
                    if (PushDataManager.getInstance().hasUnreadPush()) {
                        bottomActionManager.showUnreadDot(true);
                    } else {
                        playView.refreshDisturbBadge();
                    }
                }
            }
        }

        @Override
        public void onFollowResult(boolean success, final UserBean r) {
            // Worked path for a successful follow of the current anchor with errno 0 and no noble
            // invisibility: the button turns followed, a reply is scheduled five seconds later and
            // the success toast shows. A nonzero errno shows errmsg (or cah when empty) and
            // returns before that toast; a follow of another uid goes straight to the toast.
            if (success) {
                if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), r.mUserId)) {
                    if (r.errno != 0) {
                        if (TextUtils.isEmpty(r.errmsg)) {
                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.cah);
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), r.errmsg);
                        }
                        return;
                    } else {
                        if (hostFocusView != null) {
                            hostFocusView.setFollowed(true);
                            // An invisible noble returns here, before the reply is scheduled and
                            // before the success toast at the end.
                            if (NobilityManager.getInstance().canInvisible(UserUtils.getNobilityId()) && UserUtils.isNobleInvisible()) {
                                return;
                            }
                            if (!dataRefreshing) {
                                dataRefreshing = true;
                                // The uid is captured now and compared with the current user in
                                // sendConcernReply, so a reply scheduled before an account switch
                                // is dropped when the five seconds run out.
                                final String uid = UserUtilsLite.getUserId();
                                hostFocusView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendConcernReply(uid, r);
                                        dataRefreshing = false;
                                    }
                                }, 5000L);
                            }
                        }
                    }
                }
                ToastUtils.showToastRes(playView.getActivity(), R.string.cac);
            } else {
                // A failed follow of the current anchor resets the button; failures for other
                // users change nothing.
                if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), r.mUserId)) {
                    if (hostFocusView != null) {
                        hostFocusView.setFollowed(false);
                    }
                }
            }
        }

        // Builds a chat line locally and posts it through addChat with type -104, after checking
        // that the same user is still logged in and the followed uid is still the bound anchor.
        // The anonymous BaseChatText accepts any parse because its fields are filled in here.
        private void sendConcernReply(String uid, UserBean r) {
            if (!TextUtils.isEmpty(uid) && uid.equals(UserUtilsLite.getUserId())) {
                if (r == null || TextUtils.isEmpty(r.mUserId)) {
                    return;
                }
                // Comparing with anchorBean at run time means a room switched during the delay
                // gets no reply, because the followed uid no longer matches the new anchor.
                if (anchorBean != null && !TextUtils.isEmpty(anchorBean.uid) && anchorBean.uid.equals(r.mUserId)) {
                    BaseChatText chatText = new BaseChatText() {
                        @Override
                        protected boolean parse(JSONObject obj) {
                            return true;
                        }
                    };
                    String concernReply = "";

                    String text = PreferenceManagerLite.getStringOrDefault("text_response_concern", "");
                    try {
                        JSONArray array = new JSONArray(text);
                        if (array.length() > 0) {
                            // The preference holds a JSON array of replies, and the index is the
                            // floor of random times length: with three entries a random of 0.7
                            // gives 2.1 and picks index 2. A malformed value is caught and logged,
                            // and whenever concernReply ends up empty the built-in reply below is
                            // used.
                            concernReply = array.optString((int) (Math.random() * array.length()));
                        }
                    } catch (Exception e) {
                        LivingLog.info("GameBase", e.getLocalizedMessage());
                    }
                    if (TextUtils.isEmpty(concernReply)) {
                        concernReply = "谢谢您关注我，记得要常来看我直播哦~";
                    }

                    String name = UserUtilsLite.getNickname();
                    // A user with a nobility id in ghost mode is named with a fixed placeholder
                    // instead of the nickname; with an empty name nothing is posted.
                    if(!TextUtils.isEmpty(UserUtils.getNobilityId())){
                        if(UserUtils.isGhostMode()) {
                            name = "神秘人";
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        chatText.type = -104;
                        chatText.text = "@" + name + " 您被我点名啦," + concernReply;
                        addChat(chatText);
                    }

                }
            }
        }

        @Override
        public void onActiveDialog(PushActiveDialogBean bean) {


        }
    };
    /**
     * Registered on shareGroup in reset; a screenshot share opens the ordinary share dialog with
     * fromRecord false.
     */
    private WatchShareGroupListener shareListener = new WatchShareGroupListener() {
        @Override
        public void onScreenShotShare() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            openShareDialog(false);
        }

        @Override
        public boolean isLandscape() {
            return stateBean.watchLand;
        }

        @Override
        public LiveFeed getLiveFeed() {
            return liveFeed;
        }
    };


    /**
     * Registered on giftView in reset.
     */
    private OnGiftCallBack giftCallBack = new OnGiftCallBack() {
        @Override
        public void onPanelStateChanged(boolean is) {
            // Each panel toggle re-applies the buff state from stateBean, which buffGiftListener
            // keeps current.
            if (bottomActionManager != null) {
                bottomActionManager.setGiftPanelShown(is);
                bottomActionManager.updateBuffState(false, stateBean.isShowBuff());
            }
        }

        @Override
        public boolean isScreenCleared() {
            return screenCleared;
        }

        @Override
        public void onPanelInit() {

        }

        @Override
        public void onGiftSent(ChatGift chatGift, GiftModel model) {
            // Needs the sent gift, its model, sender and receiver; otherwise neither the wait tip
            // nor the success report happens.
            if (chatGift == null || model == null || chatGift.mAuthorBean == null || chatGift.mReceiver == null) {
                return;
            }
            playView.ensureGiftEffect();
            if (giftGroup != null) {
                boolean is = false;
                if(liveFeed!=null){
                    is=liveFeed.isFaceU();
                }
                // The wait tip is considered only for effect gifts, and is skipped only when both
                // liveFeed.isFaceU() and model.isFaceU() are true; a room or gift without that
                // flag still goes through.
                if (model.isEffectGift() && (!is || !model.isFaceU())) {
                    int hangUpTime = giftGroup.getBigGiftCount();
                    if (hangUpTime > 0 && giftGroup.checkMinuteGate(chatGift.mReceiver.getUid(), UserUtilsLite.getUserId(), false)) {
                        // Each queued big gift counts 15 plus a fixed 10: two queued give 40,
                        // shown with string a72; four queued give 70, which is 60 or more, so it
                        // shows 70 / 60 = 1 with string a70 by integer division. The tip needs a
                        // positive count and checkMinuteGate to pass.
                        hangUpTime =hangUpTime*15+10;
                        String time;
                        if (hangUpTime < 60) {
                            time = hangUpTime + StringUtils.getString(R.string.a72);
                        } else {
                            time = hangUpTime / 60 + StringUtils.getString(R.string.a70);
                        }
                        String tips = StringUtils.getString(R.string.a6x, time);
                        ToastUtils.showToast(playView.getActivity(), tips);
                    }
                }
            }
            // The success report runs whenever the arguments are valid, whether or not a gift
            // group exists.
            playView.reportGiftSendSuccess(chatGift, model, liveFeed);
        }

        @Override
        public void onGiftSelected(GiftModel model) {

        }

        @Override
        public void onShowProfile(ShowProfileBean bean) {

        }

        @Override
        public void show() {
            // While the panel is open, PlayView's controls are hidden and rotation is disabled;
            // dismiss restores both, so the two handlers must stay paired.
            if (null != playView.liveStateListener) {
                playView.liveStateListener.onStateChanged(false);
            }
            playView.setControlsVisible(false);
            playView.onRotateDisabled(stateBean.videoLand);
        }

        @Override
        public void dismiss() {
            playView.setControlsVisible(true);
            playView.onRotateEnabled(stateBean.videoLand);
        }

        @Override
        public void onFollowRequest(String uid, String type) {
            UserNetHelper.follow(uid, type);
        }

        @Override
        public void animateGift(GiftModel gift, View anchor) {
            // ensureVoteSurface runs first so PlayView's surface exists, but the animation uses
            // the voteSurface field captured in setRootLayout.
            playView.ensureVoteSurface();
            if (voteSurface != null) {
                voteSurface.showGiftVote(gift.icon, anchor);
            }
        }
    };


    /**
     * Registered on recorderGroup in reset.
     */
    private RecorderGroupListener recorderListener = new RecorderGroupListener() {
        @Override
        public void onRecordStateChanged(boolean recording) {
            // The record flag is stored before the views react, because the chip gift permission
            // check and showLiveNotice read stateBean.recordState.
            stateBean.setRecordState(recording);
            playView.onRecordStateChanged(recording, screenCleared);
            updateRecordState(recording);
        }

        @Override
        public void onRecordBegin() {

        }

        @Override
        public void onRecordEnded() {

        }

        @Override
        public void onRecordCancel(boolean upToWarn) {
            // Cancelling a recording only resets PlayView's recorder; upToWarn is not used here.
            if (playView != null) {
                playView.resetRecorder();
            }
        }

        // The recorder is told there is no link PK, no capture view and no live start in this
        // room.
        @Override
        public boolean isLinkPking() {
            return false;
        }

        @Override
        public void onShareRequested() {
            // Shares with fromRecord true, the same path the more dialog's record action takes
            // when replay is false.
            openShareDialog(true);
        }

        @Override
        public View getCaptureView() {
            return null;
        }

        @Override
        public boolean isLiveStarted() {
            return false;
        }
    };

    private void createGuessDialog() {
        // The activity doubles as the channel loader only when it implements ChannelLoadHelper;
        // otherwise the dialog gets null.
        LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = null;
        if (playView != null) {
            if (playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
                channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();
            }
        }
        guessDialog = new LiveGusseDialog(this.playView.getActivity(),roomId,this.playView.getChannelInfo(),channelLoadHelper);
        // Removing message 100 on dismiss stops a pending auto-dismiss from firing after this
        // dialog already closed, where it would act on whatever dialog the field then holds.
        guessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeMessages(100);
            }
        });
    }

    /**
     * Only world red packets do anything here; they become notices through showWorldRedPacket.
     */
    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onWorldRedPacket(WorldRedPacketItemBean bean) {
            showWorldRedPacket(bean);
        }

        @Override
        public void onRedPacketOpened(boolean is, String packetID, WorldRedPacketItemBean showtype, RenqiRedPacketInfo renqi, boolean isAnchor) {
        }

        @Override
        public void onRedPacketClosed() {

        }

        @Override
        public void onUserClick(AuchorBean bean) {
        }

        @Override
        public void onBigRedPacketShow() {
        }

        @Override
        public void onRedPacketShow() {
        }
    };


    private ChatManager.ChatBeanListener chatBeanListener=new ChatManager.ChatBeanListener(){

        @Override
        public void onChatBean(String chatbeanid) {
            // Gift ids from chat beans are ignored while the video is landscape; otherwise they
            // are parsed with GiftUtil and queued on giftGroup, which must exist.
            if(stateBean!=null&&stateBean.videoLand){
                return;
            }
            giftGroup.addGift(GiftUtil.parseGift(chatbeanid));
        }
    };

    /**
     * Actions from the more dialog, registered on the bottom bar in reset.
     */
    private WatchMoreDialog.OnWatchMoreClickListener watchMoreListener=new WatchMoreDialog.OnWatchMoreClickListener(){

        @Override
        public void onNobleInvisibleSelected() {
            // Selecting noble invisibility here ends it through cancelInvisible, which does
            // nothing unless invisibility is on.
            cancelInvisible();
        }

        @Override
        public void onAddFansClick() {

        }

        @Override
        public void onTaskClick() {
            // The more dialog is closed before the task page or login opens; the bottom bar's
            // onTaskClick reuses this method.
            if (bottomActionManager != null)
                bottomActionManager.dismissMoreDialog();
            if (UserUtilsLite.isLogin()) {
                MyTaskDialogActivity.start(BaseApplication.getContext(), false, true, false);
            } else {
                playView.jumpLogin();
            }
        }

        @Override
        public void onDailyStarClick() {

        }

        @Override
        public void onSettingsClick() {
            playView.openMoreAction();
        }

        @Override
        public void onRecordClick(boolean replay) {
            // replay true starts a recording and false shares the current one; both need the
            // recorder running, and each failure shows its own toast (ayo or ayq).
            if (replay == true) {
                if (playView.isRecorderRunning()) {
                    GameBase.this.onRecordClick();
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.ayo));
                }
            } else {
                if (playView.isRecorderRunning()) {
                    openShareDialog(true);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.ayq));
                }
            }
        }

        @Override
        public void onReportClick() {

        }

        @Override
        public void onHeatRankClick() {

        }

        @Override
        public void onPrivateMessageClick() {
            onMessageClick();
        }

        // Assumes the host activity is a WatchesListActivity; the cast is not checked.
        @Override
        public void onMinimizeClick() {
            ((WatchesListActivity) playView.getActivity()).enterMinisizeMode();
        }
    };


    private BackpackView.BackpackUseListener backpackListener = new BackpackView.BackpackUseListener() {
        @Override
        public void onUse(BackpackItem backpackItem, View view) {
            // Using an item animates its icon from the tapped view on PlayView's vote surface,
            // created on demand; a null item or view is ignored, and dismiss closes the gift
            // panel.
            if (view != null && backpackItem != null) {
                playView.ensureVoteSurface();
                if (playView.voteSurface != null) {
                    playView.voteSurface.showBackpackVote(backpackItem.icon, view);
                }
            }
        }

        @Override
        public void dismiss() {
            if (giftView != null) {
                giftView.setPanelShown(false);
            }
        }
    };

    /**
     * One callback shared by giftView, inputView, watchSnaper, recorderGroup, shareGroup and
     * PlayView, all registered in reset; any of them leaving invisibility runs cancelInvisible.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallback = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onExitInvisible() {
            GameBase.this.cancelInvisible();

        }
    };

    /**************************监听事件end*******************************/

    public GameBase() {
        // Builds the audience LiveMode before any room is bound, so screenCleared is still false
        // and liveFeed is null, which makes the special-room flag false; orientation comes from
        // the current display. Also starts the shared countdown timer that destroy stops.
        AudienceFileter.setLiveMode(new LiveMode(DisplayUtils.isPortrait(), true, false, screenCleared, false, false, liveFeed != null ? liveFeed.isSpecial() : false, false));
        CountDownManager.getInstance().start();// 初始化定时器
    }


    /**
     * 直播间基础values数据初始化
     */
    public void initData(GameStateBean baseStateBean) {
        LivingLog.info("GameBase", "initData");
        // A bean without feed or author leaves the previous room fields untouched and skips all
        // binding, but screenshot listening below still starts.
        if (baseStateBean != null && baseStateBean.mLiveFeed != null && baseStateBean.mAuthorBean != null) {
            this.stateBean = baseStateBean;
            this.stateBean.setOnDataChangeListener(dataChangeListener);
            roomId = stateBean.mLiveFeed.relateid;
            anchorBean = stateBean.mAuthorBean;
            LogManagerLite.getInstance().addLog("GameBase", "initData mAuthorBean = " + anchorBean);
            LivingLog.d("GameBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
            liveFeed = stateBean.mLiveFeed;


            if (hostFocusView != null) {
                // Income is shown as its decimal text.
                hostFocusView.setIncome("" + stateBean.mIncome);
            }
            if (userListAdapter != null) {
                userListAdapter.setData(stateBean.mUserList, stateBean.mNamingList);
                userListAdapter.setRoomInfo(anchorBean.getUid(), roomId);
            }

            // bindLiveData receives the fields just assigned and reads stateBean, so it must
            // follow those assignments.
            bindLiveData(roomId, liveFeed, anchorBean);
            // the heat, which the room before hid as it was left
            if (popularityView != null) {
                popularityView.setVisibility(View.VISIBLE);
            }
            if (chatManager != null) {
                // The room title is posted as a local tip only when a chat manager exists, right
                // after it is bound to this room.
                chatManager.bindRoom(anchorBean, liveFeed.relateid);
                showLiveTitle(liveFeed.title);
            }
            if (bottomActionManager != null) {
                // The bar learns the room and anchor, restores the buff state kept in stateBean
                // and is activated; releaseRoom deactivates it.
                bottomActionManager.setRoomId(roomId);
                bottomActionManager.updateBuffState(false, stateBean.isShowBuff());
                if(anchorBean!=null){
                    bottomActionManager.setAnchor(anchorBean.uid,roomId);
                }
                bottomActionManager.setActive(true);
            }
            // Requests the anchor-specific gift filter; handleBuffSync later applies the anchor's
            // extra gift config to the same filter.
            HostSpecifiedGiftListFilter.INSTANCE.requestFilter(anchorBean != null ? anchorBean.getUid() : "");
            // 加载快捷礼物列表
            loadFastGifts();
            // 加载自定义礼物列表
            initExternalGifts();
        }
        // Listening starts on every call, even for an invalid bean; releaseRoom and destroy stop
        // it.
        ScreenShotListenManager.getInstance().startListen();
        ScreenShotListenManager.getInstance().setListener(this);
    }

    /**
     * 打开用户资料页
     */
    public void openUserProfile(String userid, String relateid, String verifyName, String auth_icon, AuchorBean bean) {
        // Opens only while a room with an anchor uid is bound. The arguments are reordered for
        // showProfile: verifyName third, the bean fourth and auth_icon last.
        if (profileGroup != null && anchorBean != null && !TextUtils.isEmpty(anchorBean.uid)) {
            profileGroup.showProfile(userid, relateid, verifyName, bean,auth_icon);
        }
    }



    /**
     * 直播间业务基础data更新数据
     */
    public void updateData(GameStateBean baseStateBean) {
        LivingLog.info("GameBase", "updateData");
        // Unlike initData, an invalid bean returns before anything changes. A valid one rebinds
        // the room but skips the bottom bar, gift filter, fast and external gift loading and
        // screenshot listening, then refreshes the user list and checks whether the guess dialog
        // should auto-show.
        if (baseStateBean == null || baseStateBean.mLiveFeed == null || baseStateBean.mAuthorBean == null) {
            return;
        }
        stateBean = baseStateBean;
        stateBean.setOnDataChangeListener(dataChangeListener);
        roomId = stateBean.mLiveFeed.relateid;
        anchorBean = stateBean.mAuthorBean;
        LogManagerLite.getInstance().addLog("GameBase", "updateData mAuthorBean = " + anchorBean);
        LivingLog.d("GameBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
        liveFeed = stateBean.mLiveFeed;
        refreshUserList();
        bindLiveData(roomId, liveFeed, anchorBean);
        checkGuessDialog();
    }

    /**
     * 直播间业务基础data数据绑定
     */
    private void bindLiveData(String streamId, LiveFeed feed, AuchorBean bean) {
        // Both callers pass the feed and anchor they just validated, and several steps read feed
        // and bean without tests, so neither may be null here. The watch count goes to stateBean
        // first.
        stateBean.updateWatches(feed.watches);
        if (hostFocusView != null) {
            hostFocusView.bindFeed(feed);
            hostFocusView.setFollowed(bean.followed);
            hostFocusView.setVisibility(View.VISIBLE);
        }
        // The anchor is set before the stored danmaku flag is applied; setDanmakuShown also drives
        // the fly, PNG gift and gift layers, and the bottom bar button is synced to the same flag.
        if (danmakuManager != null) {
            danmakuManager.setAnchor(bean);
            setDanmakuShown(stateBean.showDamu);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setDanmakuShown(stateBean.showDamu);
        }
        if (noticeGroup != null) {
            noticeGroup.setRoomId(streamId);
            noticeGroup.setAnchorUid(bean != null ? bean.getUid() : "");
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.bindRoom(UserUtils.getUserBean(), bean, streamId);
        }
        if (giftView != null) {
            // The gift view gets from value 697 and room type 15, the type onGiftClick and
            // onSequenceClick also use, with 3D and virtual gift support taken from the feed.
            giftView.setFrom(697);
            giftView.setRoomInfo(15, "live", feed.relateid);
            giftView.setAnchor(bean);
            giftView.setSupport3DGift(feed.isSupport3DGift());
            giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
        }
        if (giftGroup != null) {
            // Big gifts are enabled from the feed's isFaceU flag and auto-played from its
            // isWatchingRender flag.
            giftGroup.setBigGiftEnabled(feed.isFaceU());
            giftGroup.setBigGiftAutoPlay(feed.isWatchingRender());
        }
        if (buffGiftManager != null) {
            buffGiftManager.setBuffKey(bean.getUid());
            buffGiftManager.setBuffTag(streamId);
        }

        if (profileGroup != null) {
            profileGroup.setFeed(feed);
        }

        if (null != inputView) {
            inputView.bindRoom(streamId, bean.uid,UserUtilsLite.getUserId(), feed == null ? "" : feed.publicroom);
        }
        if (null != watchSnaper) {
            watchSnaper.setRoomId(streamId);
            watchSnaper.setAnchorUid(bean != null ? bean.getUid() : "");
        }
        if (null != recorderGroup) {
            recorderGroup.setStreamId(streamId);
            recorderGroup.setAnchor(bean);
        }
        if (null != redPacketGroup) {
            redPacketGroup.setRoomId(streamId);
            redPacketGroup.setAnchor(bean);
        }
        if (null != chipGiftContainer) {
            chipGiftContainer.setLiveId(streamId);
            chipGiftContainer.setAuthorId(bean != null ? bean.getUid() : "");
        }
    }

    public void destroy() {
        // Stops what outlives a room: danmaku, screenshot listening, the shared countdown timer
        // started in the constructor and a pending auto-dismiss (message 100). handleChat calls it
        // before finishing the activity on type 37 and on errno 1614.
        LivingLog.info("GameBase", "destroy");
        if (danmakuManager != null) {
            danmakuManager.destroy();
        }
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        CountDownManager.getInstance().stop();
        handler.removeMessages(100);
    }

    public void appendLiveList(List<LiveFeed> list, boolean isAppend, boolean isLoadMore) {
        // Merges the new page into PlayView's channel info, then refreshes an existing guess
        // dialog with the channel's dispatch feeds and more flag, passing isLoadMore through.
        DispatchChannelInfo channelInfo = playView.getChannelInfo();
        if (channelInfo != null) {
            channelInfo.appendLiveList(list, isAppend);
        }
        if (guessDialog != null && channelInfo != null) {
            List<LiveFeed> dispatchFeeds = channelInfo.getDispatchFeeds();
            guessDialog.updateFeeds(dispatchFeeds, channelInfo.getMore(), isLoadMore);
        }
    }

    /**
     * 直播间页面恢复
     */
    public void reset() {
        // Must follow setRootLayout, since every step tests or uses the captured fields. It
        // re-registers this object's listeners on the components and restores view state from
        // stateBean, and may run before a room is bound, so stateBean is tested wherever it is
        // read.
        LivingLog.info("GameBase", "reset = ");
        if (null != hostFocusView) {
            hostFocusView.setOnHostFocusClickListener(hostFocusListener);
            hostFocusView.setExtraListener(null);
        }

        // Any open guess dialog is closed on reset.
        if (guessDialog!=null&&guessDialog.isShowing()){
            guessDialog.dismiss();
        }
        if (null != countText) {
            // The viewer count is hidden while watching landscape and shown otherwise; clearScreen
            // and revert apply the same rule.
            if (stateBean != null && stateBean.watchLand) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
            }
        }

        if (chatManager != null) {
            chatManager.setOnItemCommentClickListener(commentClickListener);
            chatManager.setChatBeanListener(chatBeanListener);
        }
        if (popularityView != null) {
            popularityView.setOnClickListener(popularityClickListener);
        }

        if (null != bottomActionManager) {
            // The bar gets this object as both bottom action and game action; revert later
            // detaches the game action only.
            bottomActionManager.setPlayBottomAction(this);
            bottomActionManager.setGameAction(this);
            bottomActionManager.setOnWatchMoreClickListener(watchMoreListener);
            bottomActionManager.setLiveStateListener(liveStateListener);
        }
        if (subscriptGroup != null) {
            subscriptGroup.setLiveStateListener(liveStateListener);
        }
        if (clickImage != null) {
            clickImage.setOnClickListener(this);
        }
        if (countText != null) {
            countText.setOnClickListener(this);
        }

        if (flyManager != null) {
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (null != noticeGroup) {
            noticeGroup.setListener(noticeListener);
        }
        if (null != giftView) {
            giftView.setGiftCallBack(giftCallBack);
            giftView.setBackpackListener(backpackListener);
            giftView.setInvisibleCallback(invisibleCallback);
        }

        if (null != userListAdapter) {
            userListAdapter.setOnItemClickListener(userClickListener);
        }
        if (null != inputView) {
            inputView.setInvisibleCallback(invisibleCallback);
        }

        if (null != tuhaoEnterView) {
            tuhaoEnterView.setTuhaoEnterClickListener(tuhaoClickListener);
        }
        if (null != buffGiftManager) {
            buffGiftManager.setListener(buffGiftListener);
        }
        if (watchSnaper != null) {
            watchSnaper.setInvisibleCallback(invisibleCallback);
            watchSnaper.setListener(snaperListener);
        }

        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallback(invisibleCallback);
            recorderGroup.setListener(recorderListener);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setListener(h5Listener);
        }
        if (shareGroup != null) {
            shareGroup.setListener(shareListener);
            shareGroup.setInvisibleCallback(invisibleCallback);
        }
        if (playView != null) {
            // Clears any click listener on the PlayView root before the invisibility callback is
            // registered.
            playView.setOnClickListener(null);
            playView.setNobleInvisibleCallback(invisibleCallback);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {
                @Override
                public boolean hasPermission() {
                    // Chip gift animations are allowed before a room is bound, and blocked while
                    // the screen is cleared or a recording runs.
                    if (stateBean == null) {
                        return true;
                    }
                    if (screenCleared || stateBean.recordState) {
                        return false;
                    }
                    return true;
                }
            });
        }
        if (danmakuManager != null) {
            danmakuManager.reset();
        }
        if (guardManager != null) {
            guardManager.reset();
        }
        if (null != giftGroup) {
            giftGroup.setProomMode(false);
        }

        if (null != redPacketGroup) {
            redPacketGroup.setListener(redPacketListener);
        }
        if (null != noticeGroup&&stateBean!=null) {
            noticeGroup.setLand(stateBean.watchLand);
        }

        // Runs after the watchLand rule above, so while the video itself is landscape the viewer
        // count ends up INVISIBLE and any guess dialog is closed.
        if (stateBean!=null&&stateBean.videoLand){
            countText.setVisibility(View.INVISIBLE);
            if (guessDialog!=null){
                guessDialog.dismiss();
            }
        }
        if (playView != null) {
            // PlayView's own reset runs last, after every listener above is in place.
            playView.onReset();
        }
    }

    /**
     * 直播间页面销毁
     */
    public void releaseRoom() {
        // Components are released first while roomId, anchorBean and liveFeed are still set,
        // because subscriptGroup.clearRoom below still needs roomId; the identity fields are
        // nulled near the end. stateBean is released but the reference is kept.
        LivingLog.info("GameBase", "releaseRoom");
        if (null != danmakuManager) {
            danmakuManager.release();
        }

        if (null != buffGiftManager) {
            buffGiftManager.release();
        }
        if (watchSnaper != null) {
            watchSnaper.release();
        }

        if (recorderGroup != null) {
            recorderGroup.release();
        }

        if (stateBean != null) {
            stateBean.releaseRoom();
        }
        if (null != chipGiftContainer) {
            chipGiftContainer.release();
        }

        if (popularityView != null) {
            // The heat view is hidden and emptied; initData makes it visible again for the next
            // room.
            popularityView.setVisibility(View.INVISIBLE);
            popularityView.clear();
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.release();
        }
        if (hostFocusView != null) {
            hostFocusView.reset();
            hostFocusView.setVisibility(View.INVISIBLE);
        }
        if (null != userListAdapter) {
            // The user list is cleared only when a state bean exists.
            if (null != stateBean) {
                userListAdapter.clear();
            }
        }
        if (null != flyManager) {
            flyManager.clear();
        }
        if (null != giftGroup) {
            // The gift group is emptied and destroyed, and PlayView's reference to it is dropped.
            giftGroup.clearAll();
            giftGroup.destroy();
            // (the next room's mode makes its own)
            playView.giftGroup = null;
        }
        if (null != tuhaoEnterView) {
            tuhaoEnterView.release();
        }
        if (null != playView.noticeProvider) {
            playView.noticeProvider.clear();
        }
        if (subscriptGroup != null) {
            subscriptGroup.clearRoom(roomId);
        }

        if (null != countText) {
            countText.setVisibility(View.GONE);
        }
        if (profileGroup != null) {
            profileGroup.releaseDialogs();
        }


        if (bottomActionManager != null) {
            // The bar is released, its gift-panel flag cleared and it is deactivated until
            // initData activates it again.
            bottomActionManager.release();
            bottomActionManager.setGiftPanelShown(false);
            bottomActionManager.setActive(false);
        }

        if (externalGiftManager != null) {
            externalGiftManager.release();
            externalGiftManager.reset();
        }
        anchorBean = null;
        LogManagerLite.getInstance().addLog("GameBase", "releaseRoom mAuthorBean = " + anchorBean);
        LivingLog.d("GameBase", "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;

        // Stops screenshot listening, drops the dialog reference and cancels a pending auto-show
        // (message 102366), so a dialog queued for this room cannot open after leaving it.
        ScreenShotListenManager.getInstance().stopListen();
        guessDialog = null;
        handler.removeMessages(102366);
    }

    private void initExternalGifts() {
        // Needs a bound anchor and a manager; the manager learns feed and author before requesting
        // the anchor's gift sequence for this room.
        if (anchorBean == null) {
            return;
        }
        if (externalGiftManager == null) {
            return;
        }
        externalGiftManager.setFeedId(roomId);
        externalGiftManager.setAuthor(anchorBean.uid);
        externalGiftManager.requestSequence(anchorBean.uid, roomId);
    }

    private void loadFastGifts() {
        if (anchorBean == null) {
            return;
        }
        if (fastGiftManager == null) {
            return;
        }
        // isCurrentRoom reads roomId when the manager asks, not when the request was made, so
        // after a room switch or releaseRoom it compares the response's relateId against the newly
        // bound room or null. A null fast gift or a missing bar is ignored.
        fastGiftManager.requestFastGift(anchorBean.uid, roomId, "", new FastGiftManager.FastGiftRequestCallback() {
            @Override
            public boolean isCurrentRoom(String relateId) {
                return TextUtils.equals(roomId, relateId);
            }

            @Override
            public void onFastGiftLoaded(@Nullable FastGift fastGift) {
                if (bottomActionManager == null) {
                    return;
                }
                if (fastGift == null) {
                    return;
                }
                bottomActionManager.setFastGift(fastGift);
            }
        });
    }

    protected void showWorldRedPacket(WorldRedPacketItemBean bean) {
        // Adds a world red packet notice; PlayView's noticeProvider must exist.
        playView.noticeProvider.add(NoticeProvider.createWorldRedPacketNotice(bean));
        LogManager.getLogManager().d("notice,play handle worldpacket");
    }

    public void refreshPlay() {
        if (playView != null) {
            playView.refreshPlay();
        }
    }

    public void updateInvisibleState() {
        // Starts from visible, then mirrors the user's setting only when the nobility level allows
        // invisibility. Worked: allowed and on shows image bgo for five seconds; allowed and off
        // hides the image; not allowed also hides it.
        NobleInvisibleHelper.setInvisible(false);
        if (NobilityManager.getInstance().canInvisible(UserUtils.getNobilityId())) {
            boolean isInvisible = UserUtils.isNobleInvisible();
            NobleInvisibleHelper.setInvisible(isInvisible);
            if (isInvisible) {
                noticeImage.setImageResource(R.drawable.bgo);
                noticeImage.setVisibility(View.VISIBLE);
                noticeImage.postDelayed(hideImageTask, 5000);
            } else {
                noticeImage.setImageResource(R.drawable.bgn);
                noticeImage.setVisibility(View.GONE);
            }

        } else {
            noticeImage.setVisibility(View.GONE);
        }

        // Ghost mode is checked only when not invisible: with invisibility off and ghost mode
        // allowed and on, the image switches to bgp for five seconds. setRootLayout assigns
        // noticeImage right before calling this, which the method needs.
        if (!NobleInvisibleHelper.isInvisible()) {
            if (NobilityManager.getInstance().canGhost(UserUtils.getNobilityId()) && UserUtils.isGhostMode()) {
                noticeImage.setVisibility(View.VISIBLE);
                noticeImage.setImageResource(R.drawable.bgp);
                noticeImage.postDelayed(hideImageTask, 5000);
            }
        }
    }


    public void onSyncData(MultiSyncData multiSyncData) {
        // Null sync data is ignored; button state is handled before buff state.
        if (multiSyncData == null) {
            return;
        }
        handleButtonSync(multiSyncData);
        handleBuffSync(multiSyncData);
    }

    protected void handleButtonSync(MultiSyncData multiSyncData) {
        // The h5_wan value is applied without a room check.
        if (h5WatchGroup != null) {
            SyncValue sync = multiSyncData.getValue("h5_wan");
            if (sync != null) {
                H5WanBean h5Bean = sync.toBean(H5WanBean.class);
                if (h5Bean != null) {
                    h5WatchGroup.updateWan(h5Bean);
                }
            }
        }
        SyncValue syncValue = multiSyncData.getValue("buttonStatus");
        if (syncValue != null) {
            LivingLog.verbose("GameBase", "11mRelateid: " + roomId);
        }
        // buttonStatus applies only when the value matches the current room id; shopButton "1"
        // shows the shop button and any other non-null value hides it, while a null shopButton
        // leaves it unchanged.
        if (syncValue != null && syncValue.matches(roomId)) {
            ButtonStatusBean buttonBean = syncValue.toBean(ButtonStatusBean.class);

            if (buttonBean != null) {
                if (buttonBean.shopButton != null) {
                    bottomActionManager.showShopButton(buttonBean.shopButton.equals("1"));
                    LivingLog.verbose("GameBase", "shopButton: " + buttonBean.shopButton);
                }

            }
        }
        if (externalGiftManager == null) {
            return;
        }
        // The whole sync data reaches the external gift manager with the current room id, even
        // when no button value matched.
        externalGiftManager.onMultiSyncData(multiSyncData, roomId);
    }

    protected void handleBuffSync(MultiSyncData multiSyncData) {
        // Buff price and gift extra config are keyed by the anchor uid instead of the room, with
        // an empty uid when no anchor is bound; the price carries the sync timestamp to the buff
        // manager.
        String anchor = "";
        if (anchorBean != null) {
            anchor = anchorBean.getUid();
        }
        SyncValue syncValue = multiSyncData.getValue("buff_price");
        if (syncValue != null && syncValue.matches(anchor)) {
            HostSyncPullBean.BuffPrice priceBean = syncValue.toBean(HostSyncPullBean.BuffPrice.class);
            if (priceBean != null) {
                if (buffGiftManager != null) {
                    buffGiftManager.onBuffPriceSync(priceBean, multiSyncData.getTimestamp());
                }
            }
        }
        syncValue = multiSyncData.getValue("gift_extra_config");
        if (syncValue == null || !syncValue.matches(anchor)) {
            return;
        }
        GiftExtraConfig giftExtraConfig = syncValue.toBean(GiftExtraConfig.class);
        if (giftExtraConfig != null) {
            HostSpecifiedGiftListFilter.INSTANCE.applyExtraConfig(giftExtraConfig);
        }
    }


    @Override
    public void onPrivateChatClick(long to) {
        // Portrait opens the private chat at full screen width, landscape at half: a
        // 2400-pixel-wide landscape screen gives 1200.
        int width = DisplayUtils.getScreenWidth();
        if (!DisplayUtils.isPortrait()) {
            width = width / 2;
        }
        //打开私信
        ImChatDialog.show(to, playView.getActivity(), width);
    }

    @Override
    public void onCloseClick() {
        if (playView.closeLiveClickListener != null) {
            playView.closeLiveClickListener.onCloseLiveClick();
        }

    }

    public void refreshPlayState() {
        if (playView != null) {
            playView.refreshPlayState();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                // Auto-dismiss closes the guess dialog only if the user has not interacted with
                // it.
                if (guessDialog != null && !guessDialog.hasUserInteracted()) {
                    Utils.dismissDialog(guessDialog);
                }
                break;
            case 102366:
                // Auto-show runs once per PlayView through autoGuessShown; it takes the automatic
                // path of showGuessDialog, schedules the auto-dismiss eight seconds later and
                // records that guess-like has been shown.
                if (playView.autoGuessShown) {
                    return;
                }
                playView.autoGuessShown = true;
                LiveGuessManagerKt.sendLiveGuessShowEvent(AppEnvLite.getContext(), "auto");
                showGuessDialog(false,true);
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 8000);
                PreferenceManager.setGuessLikeShown(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // bcr enlarges the view; bek opens the guess dialog by hand, cancelling both the pending
        // auto-show and auto-dismiss so neither acts on the dialog the user opened, and records
        // that guess-like was shown.
        if (id == R.id.bcr) {
            onEnlargeClick();
        } else if (id == R.id.bek) {
            LiveGuessManagerKt.sendLiveGuessShowEvent(AppEnvLite.getContext(),"click");
            showGuessDialogDefault();
            handler.removeMessages(102366);
            handler.removeMessages(100);
            if (!PreferenceManager.isGuessLikeShown()) {
                PreferenceManager.setGuessLikeShown(true);
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
        }
    }

    public void handleRedPacketResult(String errno, JSONObject result) {
        // Only the error number is forwarded; result is not used.
        if (null != redPacketGroup) {
            redPacketGroup.onResult(errno);
        }
    }


    public void showAnchorProfile(AuchorBean lAuchorBean) {
        if (null != profileGroup && lAuchorBean != null) {
            profileGroup.showAnchorProfile(lAuchorBean);
        }
    }

    private void showGuessDialogDefault() {
        // Manual entry: inited is false, so the portrait gate in showGuessDialog is skipped.
        showGuessDialog(true,false);
    }

    /**
     * show=true always builds a new dialog. show=false reuses an existing one. A visible dialog is
     * never replaced. When "bralefen_voice_audit_switch" is nonzero the dialog is configured but
     * not shown, and onGuessDialogShown still runs.
     */
    private void showGuessDialog(boolean show,boolean inited){
        // inited marks the automatic call: it proceeds only while PlayView's isPortrait flag is
        // false and then sets it true, so a second automatic call on the same PlayView returns at
        // once.
        if(inited){
            if(playView.isPortrait){
                return;
            }else{
                playView.isPortrait=true;
            }
        }
        if(guessDialog!=null&&guessDialog.isShowing()){
            return;
        }
        if(show){
            createGuessDialog();
        }else{
            if(guessDialog == null){
                createGuessDialog();
            }
        }
        // Every dialog passed through here is set not to show itself automatically, not to close
        // on outside touch, and to report busy while the video player is playing.
        guessDialog.setAutoShow(false);
        guessDialog.setCanceledOnTouchOutside(false);
        guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public boolean isBusy(){
                return playView.getVideoPlayer()!=null&&playView.getVideoPlayer().isPlaying();
            }
        });
        if(PreferenceManagerLite.getInt("bralefen_voice_audit_switch", 0)==0){
            guessDialog.show();
        }
        onGuessDialogShown();
    }

    private void checkGuessDialog(){
        // Auto-show is never scheduled while watching landscape, nor when LiveGuessLikeShowManager
        // says no for this channel name and user, nor while a dialog is already showing.
        if (stateBean != null && stateBean.watchLand) {
            return;
        }
        DispatchChannelInfo channelInfo=null;
        if(playView!=null){
            channelInfo=playView.getChannelInfo();
        }
        boolean show = LiveGuessLikeShowManager.INSTANCE.shouldShow(channelInfo != null ? channelInfo.getName() : null, UserUtilsLite.getUserId());
        LivingLog.debug("GameBase", "checkAndShowLiveGuest,shouldShow:" + show);
        if (!show) {
            return;
        }
        if (guessDialog != null && guessDialog.isShowing()) {
            return;
        }
        if(guessDialog==null){
            createGuessDialog();
        }
        // loadOnce is called on the dialog ahead of the delayed show.
        if(guessDialog!=null){
            guessDialog.loadOnce();
        }
        // Worked timeline: this posts 102366 for eight seconds later, replacing any earlier one;
        // handleMessage then shows the dialog and posts 100 for another eight seconds, which
        // closes it if the user has not interacted.
        handler.removeMessages(102366);
        handler.sendEmptyMessageDelayed(102366, 8000);
    }

    @Override
    public void onReduceClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.setEnlarged(false);
    }

    @Override
    public void onEnlargeClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.setEnlarged(true);
    }

    @Override
    public void onGiftClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "audience_gift_btn_click");
        // Needs a bound room with an anchor uid; the anchor and type 15 are set again on each
        // open.
        if (TextUtils.isEmpty(roomId) || anchorBean == null || TextUtils.isEmpty(anchorBean.uid)) {
            return;
        }
        if (null != giftView) {
            giftView.setAnchor(anchorBean);
            giftView.setType(15);
            giftView.show();
        }
    }

    @Override
    public void onInputClick() {
        if (UserUtilsLite.isLogin()) {
            // Same real-name gate as the reply path; landscape watching is turned back to portrait
            // before the input opens, and the chat hint is hidden afterwards.
            if (PreferenceManager.isRealNameVerifyOn() && stateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.showRealNameDialog();
                return;
            }
            if (stateBean.watchLand) {
                DisplayUtils.setLandscape(playView.getActivity(), false);
            }
            if (null != inputView) {
                inputView.setShown(true);
                inputView.setRotated(playView.isRotated());
                if(playView.popupTips!=null){
                    playView.popupTips.dismissTips();
                }
            }
            if (null != bottomActionManager) {
                bottomActionManager.setChatHintShown(false);
            }
            // Having any fly comments marks them as used in preferences.
            if (UserUtils.getFlyCommentCount() > 0) {
                PreferenceManager.setFlyCommentUsed(true);
            }

            if (null != bottomActionManager) {
                bottomActionManager.onChatOpened();
            }

        } else {
            ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
        }
        // The landscape statistic is sent in both branches, so stateBean must be set even for
        // logged-out users.
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    @Override
    public void onScreenshotClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        openShareDialog(false);
    }

    private void openShareDialog(boolean fromRecord) {
        if (playView != null) {
            // Missing room data becomes empty strings rather than a skipped share.
            String author = anchorBean != null ? anchorBean.getUid() : "";
            String relateid = liveFeed != null ? liveFeed.relateid : "";
            String nickname = anchorBean != null ? anchorBean.getVerifiedName() : "";
            playView.showShare(relateid, author, nickname, fromRecord, false, "");
        }
    }

    @Override
    public void onShareClick() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        playView.showSharePanel(true);
    }

    @Override
    public void onShoppingClick() {
        if (anchorBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid", roomId);
        map.put("pid", anchorBean.getUid());
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_cart_button_live", map);
        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // showExemption is the inverse of the stored preference: false, the default, sends "true".
        // The page opens transparent at half screen height, tagged with anchor and room.
        params.put("showExemption", !PreferenceManagerLite.getBoolean("mokuai_shopping_exemption", false) ? "true" : "false");
        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(JumpUtils.H5Inner.buildUrl(H5UrlConstants.liveSaleUrl, params));
        inner.setAuthorId(anchorBean.getUid());
        inner.setTransparent(true);
        inner.setHeightRatio(0.5F);
        inner.setLiveId(roomId);
        inner.open();
    }

    @Override
    public void onDanmakuClick() {
        // Flips the stored flag, then drives the bar button, the danmaku layers and the statistic
        // from the new value.
        stateBean.updateShowDamu(!stateBean.showDamu);
        bottomActionManager.setDanmakuShown(stateBean.showDamu);
        setDanmakuShown(stateBean.showDamu);
        if (stateBean.showDamu) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "message_on");
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "message_off");
        }
    }

    protected void clearScreen(boolean clear) {
        LivingLog.info("GameBase", "clearScreen:" + clear);
        // The flag is set before the views change, so code that reads screenCleared during this
        // call, such as the flyManager step below, sees the new value.
        screenCleared = clear;
        if (clear) {
            if (hostFocusView != null) {
                hostFocusView.setContentShown(false);
            }
            if (null != countText) {
                countText.setVisibility(View.GONE);
            }
            if (null != userListView) {
                userListView.setVisibility(View.GONE);
            }
            if (null != popularityView) {
                popularityView.setVisibility(View.GONE);
            }
            if (subscriptGroup != null) {
                subscriptGroup.setSubscriptShown(false);
            }
            if (null != tuhaoEnterView) {
                tuhaoEnterView.setEnterEnabled(false);
            }
            // Clearing also empties queued gifts; restoring shows the gift layer again but does
            // not bring back what was cleared.
            if (null != giftGroup) {
                giftGroup.setGiftShown(false);
                giftGroup.clearAll();
            }
            // The live notice view is hidden on clear; showLiveNotice keeps later notices hidden
            // while the screen stays cleared.
            if (liveNoticeView != null) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (hostFocusView != null) {
                hostFocusView.setContentShown(true);
            }
            if (null != countText) {
                if (stateBean != null && stateBean.watchLand) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                }
            }
            if (null != userListView) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (null != popularityView) {
                popularityView.setVisibility(View.VISIBLE);
            }
            if (subscriptGroup != null) {
                subscriptGroup.setSubscriptShown(true);
            }
            if (null != tuhaoEnterView) {
                tuhaoEnterView.setEnterEnabled(true);
            }
            if (null != giftGroup) {
                giftGroup.setGiftShown(true);
            }
        }
        // These run in both directions, so recorder, snapper, fly layer, notices, PNG gifts and
        // bottom bar follow the new state.
        if (recorderGroup != null) {
            recorderGroup.setScreenCleared(clear);
        }
        if (watchSnaper != null) {
            watchSnaper.setScreenCleared(clear);
        }
        if (null != flyManager) {
            flyManager.setVisible(!screenCleared);
        }
        setNoticeVisible(!clear);
        if (playView != null) {
            playView.setShowPngGift(!clear);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setScreenCleared(screenCleared);
        }
    }

    protected void setDanmakuShown(boolean on) {
        // Turning danmaku off also hides PNG gifts, the fly layer and the gift layers and clears
        // queued gifts; playView and its render view are read here, so setRootLayout must have
        // run.
        if (on) {
            if (null != danmakuManager) {
                danmakuManager.show();
            }
        } else {
            if (null != danmakuManager) {
                danmakuManager.hide();
            }
        }

        IVideoRenderViewInterface renderViewInterface = playView.renderView;
        if (renderViewInterface != null) {
            renderViewInterface.setShowPngGift(on);
        }
        if (null != flyManager) {
            flyManager.setVisible(on);
        }
        playView.setGiftShown(on);
        if (null != giftGroup) {
            giftGroup.setGiftShown(on);
            if (!on) {
                giftGroup.clearAll();
            }
        }
    }

    protected void setNoticeVisible(boolean on) {
        // Notices are toggled both in PlayView's provider and in the notice group.
        if (playView != null && playView.noticeProvider != null) {
            playView.noticeProvider.setEnabled(on);
        }
        if (noticeGroup != null) {
            noticeGroup.setShown(on);
        }
    }

    protected void updateRecordState(boolean recording) {
        // Recording hides the overlay, including scrolling, the bottom actions and the H5 group.
        if (recording) {
            if (subscriptGroup != null) {
                subscriptGroup.setVisibility(View.INVISIBLE);
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setActionsVisible(false);
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
            }
            if (null != countText) {
                countText.setVisibility(View.GONE);
            }
            if (null != userListView) {
                userListView.setVisibility(View.GONE);
            }
            if (null != popularityView) {
                popularityView.setVisibility(View.GONE);
            }
            if (null != tuhaoEnterView) {
                tuhaoEnterView.setEnterEnabled(false);
            }


            if (null != giftGroup) {
                giftGroup.setGiftShown(false);
                giftGroup.clearAll();
            }
            if (null != h5WatchGroup) {
                h5WatchGroup.setHidden(true);
            }

            if (null != flyManager) {
                flyManager.setVisible(false);
            }
        } else {
            // Stopping restores the elements clearScreen manages only when the screen is not
            // cleared, while host view, scrolling and bottom actions always return, and H5 and fly
            // layer follow screenCleared. Worked: stopping while cleared leaves the user list
            // hidden but shows the host view, keeps H5 hidden and the fly layer invisible.
            if (!screenCleared) {
                if (null != countText && !stateBean.watchLand) {
                    countText.setVisibility(View.VISIBLE);
                }
                if (null != userListView) {
                    userListView.setVisibility(View.VISIBLE);
                }
                if (null != popularityView) {
                    popularityView.setVisibility(View.VISIBLE);
                }
                if (null != tuhaoEnterView) {
                    tuhaoEnterView.setEnterEnabled(true);
                }

                if (null != giftGroup) {
                    giftGroup.setGiftShown(true);
                }
                if (subscriptGroup != null) {
                    subscriptGroup.setVisibility(View.VISIBLE);
                }
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setActionsVisible(true);
            }
            if (null != h5WatchGroup) {
                h5WatchGroup.setHidden(screenCleared);
            }
            if (null != flyManager) {
                flyManager.setVisible(!screenCleared);
            }
        }

        if (bottomActionManager != null) {
            // The bar's recording flag follows both branches.
            bottomActionManager.setRecording(recording);
        }
    }


    @Override
    public void onGameClick() {
        // Leaving game mode is reported as onModeChanged(false); without a listener the tap does
        // nothing.
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }

    }

    public void refreshUserList() {
        // The list jumps back to the first entry 500 ms later only when the adapter was not
        // scrolling at refresh time; with no adapter or user list, animating stays false and the
        // jump still happens.
        boolean animating = false;
        if (null != userListAdapter && stateBean != null && stateBean.mUserList != null) {
            animating = userListAdapter.isScrolling();
            userListAdapter.setData(stateBean.mUserList, stateBean.mNamingList);
        }
        if (!animating) {
            if (userListView != null) {
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userListView.scrollToPosition(0);
                    }
                }, 500);
            }
        }
    }

    private View.OnClickListener userClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Item views carry their user as an AuchorBean tag; an untagged view is ignored.
            if (v.getTag() == null) {
                return;
            }
            AuchorBean item = (AuchorBean) v.getTag();
            if (item != null) {
                openUserProfile(item.uid, item.display_uid, item.getVerifiedName(), "", item);
            }
        }
    };

    @Override
    public void onRecordClick() {
        if (playView.isRecorderRunning()) {
            if(playView.popupTips!=null){
                playView.popupTips.dismissTips();
            }
            playView.recorderGroup.startRecord();
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.ayo));
        }
    }



    @Override
    public void onSequenceClick() {
        if (externalGiftManager != null) {
            // Needs the manager, PlayView, a state bean and an anchor; the gift goes out with room
            // type 15.
            if (playView != null && stateBean != null && anchorBean != null) {
                externalGiftManager.trySendGift(playView.getActivity(), anchorBean.uid, 15, roomId, "");
            }
        }
    }

    @Override
    public void onTaskClick() {
        watchMoreListener.onTaskClick();
    }

    @Override
    public void onMoreClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
    }

    /**
     * A game room takes no mic link.
     */
    @Override
    public void onLinkClick() {
    }

    @Override
    public void onMessageClick() {
        // The message popup toggles: an open one is closed; otherwise any old manager is released
        // and a new one built with the current video and watch orientation, which disables
        // rotation while shown.
        if (UserUtilsLite.isLogin()) {
            if (null != playView.messagePopupManager && playView.messagePopupManager.isShowing()) {
                playView.messagePopupManager.dismiss();
                return;
            } else {
                if (null != playView.messagePopupManager) {
                    playView.messagePopupManager.release();
                }

                playView.messagePopupManager = new MessagePopupManager((FragmentActivity) playView.getActivity(), 1, stateBean.videoLand, stateBean.watchLand);
                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean show) {
                        if (show) {
                            playView.onRotateDisabled(stateBean.videoLand);
                        } else {
                            playView.onRotateEnabled(stateBean.videoLand);
                        }
                    }
                });
                playView.messagePopupManager.setLivingRoomListener(new LivingRoomListener() {

                    @Override
                    public boolean canPlayAudio() {
                        return true;
                    }
                });
            }
            // The anchor is passed only when bound; popup tips are closed after the popup opens.
            if (anchorBean != null) {
                playView.messagePopupManager.setAnchor(anchorBean);
            }
            playView.messagePopupManager.show(stateBean.watchLand, null);
            playView.messagePopupManager.setFromLive(false);
            if(playView.popupTips!=null){
                playView.popupTips.dismissTips();
            }

        } else {
            playView.jumpLogin();
        }
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_message");
        }

    }


    @Override
    public void onFastGiftClick(FastGift fastGift) {
        // Needs anchor, feed and fast gift manager; the gift is sent to the anchor for the feed's
        // relateid.
        if (anchorBean == null || liveFeed == null || fastGiftManager == null) {
            return;
        }
        fastGiftManager.sendGift(playView.getActivity(), fastGift, anchorBean.getUid(), liveFeed.relateid);
    }


    @Override
    public void onRedPacketClick(String packetId) {
        String author = anchorBean != null ? anchorBean.getUid() : "";
        String relateid = liveFeed != null ? liveFeed.relateid : "";
        String nickname = anchorBean != null ? anchorBean.getVerifiedName() : "";
        playView.openRedPacket(packetId, relateid, author, nickname);
    }

    public void setProfileText(String text) {
        // The text is kept even when applied now, so setRootLayout can apply it if profileGroup
        // does not exist yet.
        pendingText = text;
        if (null != profileGroup) {
            profileGroup.setText(text);
        }
    }


    public void handleGift(ChatGift chatGift) {
        if (chatGift != null) {
            if (chatGift.mAuthorBean == null || chatGift.mReceiver == null) {
                return;
            }
            if (null != chatGift.mGiftBean) {
                if (chatGift.mGiftBean.isGift()) {
                    // Gifts to the anchor add to the day's income, keyed by the gift's creation
                    // time formatted as yyyyMMdd and parsed to a long, with
                    // GiftConstant.DEFAULT_DAY when parsing fails. Gifts to the current user
                    // update the local wallet and post a successful ChargeResult on the event bus.
                    if (anchorBean != null && TextUtils.equals(anchorBean.uid, chatGift.mReceiver.getUid())) {
                        long dayInc = NumberUtils.parseLong(TimeUtils.format(chatGift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                        if (stateBean != null) {
                            stateBean.updateIncome(dayInc, chatGift.getIncome());
                        }
                    } else if (TextUtils.equals(UserUtilsLite.getUserId(), chatGift.mReceiver.getUid())) {
                        WalletManager.setBalance(UserUtilsLite.getUserId(), chatGift.receiverBalance);
                        ChargeResult result = new ChargeResult();
                        result.success = true;
                        result.amount = chatGift.receiverBalance;
                        EventBusManager.getInstance().getEventBus().post(result);
                    }
                    playView.ensureGiftEffect();
                    if (null != giftGroup) {
                        giftGroup.addGift(chatGift);
                    }
                } else if (chatGift.mGiftBean.isSunGift()) {
                    playView.ensureGiftEffect();
                    if (null != giftGroup) {
                        giftGroup.addGift(chatGift);
                    }
                }
                // A buff gift closes the gift panel.
                if (null != giftView && buffGiftManager.isBuffGift(chatGift)) {
                    giftView.setPanelShown(false);
                }
            }
        }
    }

    public void handleJoin(IJoinQuit bean) {
        // Only type 10 events are handled; others, and ones without a user, are ignored.
        if (bean.getType() == 10) {
            AuchorBean lBean = bean.getAuchorBean();
            if (lBean == null) {
                return;
            }
            // 自己进场时判断是否佩戴坐骑
            if (TextUtils.equals(lBean.uid, UserUtilsLite.getUserId())) {
                // For the user's own entry, vehicle_enable is recomputed from whether a mount id
                // is equipped.
                if (lBean.equipments != null && null != lBean.equipments.activity && lBean.equipments.activity.mounts != null && !TextUtils.isEmpty(lBean.equipments.activity.mounts.id)) {
                    lBean.vehicle_enable = true;
                } else {
                    lBean.vehicle_enable = false;
                }
            }

            if (lBean != null && tuhaoEnterView != null) {
                // && binds tighter than ||: mount enabled, or medal above 1 while not official.
                // Worked: medal 3 and official with no mount fails and falls to the noble and
                // newbie checks. The tuhao path clears the newbie and new-noble flags first.
                if (lBean.isEquipmentMountEnable() || lBean.getTuHaoMedal() > 1 && !lBean.isOfficial()) {
                    lBean.newbiew = false;
                    lBean.isNewNoble = false;
                    tuhaoEnterView.showTuhaoEnter(lBean);
                    LogManager.getLogManager().d("play-土豪进场, roomId:" + bean.getRelateid() + ", medal:" + lBean.getTuHaoMedal() + ",official:" + lBean.isOfficial() + " uid:" + lBean.getUid() + ", level:" + lBean.level + ", name:" + lBean.getVerifiedName() + ", newbie:" + lBean.newbiew);

                } else {
                    // New nobles get the noble entry, flagged when it is the user's own; a newbie
                    // entry is shown only for the user's own entry.
                    if (lBean.isNewNoble) {
                        lBean.newbiew = false;
                        tuhaoEnterView.showNobleEnter(lBean, TextUtils.equals(lBean.getUid(), UserUtilsLite.getUserId()));
                    } else if (lBean.newbiew && TextUtils.equals(lBean.getUid(), UserUtilsLite.getUserId())) {
                        lBean.newbiew = true;
                        tuhaoEnterView.showNewbieEnter(lBean, true);
                    }
                }

            }
        }
    }

    public void handleChatText(BaseChatText chatText) {
        // Per-type extras run first, then every line is added to the chat list.
        switch (chatText.type) {
            case 36:
                if (null != chatText.mAuthorBean) {
                    // Type 36 lines fly only at or above the preferred fly-screen level; for the
                    // user's own line the stored level only moves up, so a lower level in the line
                    // is ignored.
                    if (chatText.mAuthorBean.level >= PreferenceManager.getFlyScreenLevel()) {
                        if (null != flyManager) {
                            flyManager.addText(chatText);
                        }
                    }
                    if (UserUtilsLite.getUserId().equals(chatText.mAuthorBean.getUid())) {
                        int userLevel = UserUtilsLite.getLevel();
                        int newLevel = chatText.mAuthorBean.level;
                        if (userLevel < newLevel) {
                            UserUtils.setLevel(newLevel);
                        }
                    }
                }
                break;
            case 159:
                if (chatText instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel chatLevel = (ChatFansGroupMemberLevel) chatText;
                    if (null != flyManager) {
                        flyManager.addFansLevel(chatLevel);
                    }
                }
                break;
            case 9:
                if (chatText instanceof ChatMsg) {
                    ChatMsg chatMsg = (ChatMsg) chatText;
                    // Type 9 messages fly only with a gift level or gift comment above 0.
                    if (chatMsg.giftLevel > 0 || chatMsg.giftComment > 0) {
                        flyManager.addMsg(chatMsg);
                    }
                }
                break;
            default:
                break;
        }
        addChat(chatText);

    }

    public void handleChat(BaseChat chat) {
        // Dispatches room events by type; types not listed are ignored.
        switch (chat.type) {
            // Type 3 with exit type 1 posts a MinisizeWatchInfo of type 4 instead of showing the
            // finish view; the activity must be a WatchesListActivity. Either way PlayView's state
            // listener is told the room finished.
            case 3:
                if (shareGroup != null) {
                    shareGroup.dismiss();
                }
                if (((WatchesListActivity) playView.getActivity()).getExitType() == 1) {
                    MinisizeWatchInfo info = new MinisizeWatchInfo();
                    info.setType(4);
                    EventBusManager.getInstance().getEventBus().post(info);
                } else {
                    playView.showFinishView(roomId, liveFeed, anchorBean, true);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onFinished();
                }
                break;
            case 31:
                if (chat instanceof ChatGongmu) {
                    showLiveNotice(((ChatGongmu) chat).getTitle(), chat.text);
                }
                break;
            // Types 33 and 34 flip the feed's pause flag and report onStopped and onDestroyed
            // respectively.
            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onStopped();
                }
                break;
            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onDestroyed();
                }
                break;
            // Type 37 tears down before finishing the activity, then toasts the kick-out text, or
            // a6y for other chat classes.
            case 37:
                destroy();
                playView.getActivity().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                    break;
                }
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.a6y));
                break;
            case 51:
                if (null != playView.liveStateListener) {
                    playView.liveStateListener.onExitCleanScreen();
                }
                break;
            case 68:
                if (chat instanceof ChatGiftWorld) {
                    ChatGiftWorld world = (ChatGiftWorld) chat;
                    // World gifts need sender, receiver and gift bean, and a notice provider to
                    // land in.
                    if (world.mAuthorBean != null && world.mReceiver != null && world.mGiftBean != null) {
                        if (playView.noticeProvider != null) {
                            playView.noticeProvider.add(world);
                            LogManager.getLogManager().d("world-gift,play receive msg, sender:" + world.mAuthorBean.getUid()
                                    + ", relateId:" + world.getRelateid() + ", giftName:" + world.mGiftBean.giftname);
                        }
                    }
                }
                break;
            case 73:
            case 80:
            case 123:
            case 131:
            case 134:
                // These types go to the notice provider unchanged.
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.add(chat);
                    LogManager.getLogManager().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            case 81:
                if (chat == null) {
                    return;
                }
                if (chat instanceof ChatGiftDelay) {
                    ChatGiftDelay delay = (ChatGiftDelay) chat;
                    // Delay notices toast only when checkMinuteGate passes; this call passes true
                    // where giftCallBack passes false.
                    if (giftGroup != null && giftGroup.checkMinuteGate(delay.receiverid, UserUtilsLite.getUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            case 104:
            case 105:
                h5WatchGroup.onChat(chat);
                break;
            case 110:
                if (chat instanceof ChatGift) {
                    ChatGift gift = (ChatGift) chat;
                    if (gift.mReceiver != null) {
                        GiftBean giftBean = gift.mGiftBean;
                        // Type 110 only updates the anchor's daily income; no gift layer is
                        // touched.
                        if (giftBean != null && giftBean.isGift()) {
                            if (anchorBean != null && TextUtils.equals(anchorBean.uid, gift.mReceiver.uid)) {
                                long dayInc = NumberUtils.parseLong(TimeUtils.format(gift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                                if (stateBean != null) {
                                    stateBean.updateIncome(dayInc, gift.getIncome());
                                }
                            }
                        }
                    }
                }
                break;
            case 127:
            case 270:
                subscriptGroup.handleActivity(chat);
                break;
            case 144:
                if (chat instanceof ChatChipGift) {
                    ChipGiftBean chipGiftBean = ((ChatChipGift) chat).chipGiftBean;
                    if (anchorBean != null) {
                        // The chip gift is stamped with the current anchor uid and room id before
                        // PlayView's chip container plays it.
                        chipGiftBean.uid = anchorBean.uid;
                    }
                    chipGiftBean.roomid = roomId;
                    playView.chipGiftContainer.addGift(chipGiftBean);
                }
                break;
            case 195:
                if (chat instanceof ChatAccessDay) {
                    ChatAccessDay day = (ChatAccessDay) chat;
                    if (stateBean != null) {
                        // The seven-day income replaces the entry for the formatted day, with
                        // GiftConstant.DEFAULT_DAY when parsing fails.
                        long dayInc = NumberUtils.parseLong(TimeUtils.format(day.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                        stateBean.updateIncome(dayInc, day.income_p_seven_days);
                    }
                }
                break;
            case 265:
                if (chat instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean activityBean = (LiveCustomActivityBean) chat;
                    Icon_list scriptBean = activityBean.mScriptBean;
                    // Custom activities need a script bean visible to visitors or a logged-in
                    // user. Tangram scripts are wrapped as type 1004 tangram beans and handled as
                    // an activity, then break out; other scripts are added as custom activities.
                    if (scriptBean != null && (scriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                        if (scriptBean.is_tangram) {
                            LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                            tangramBean.mScriptBean = scriptBean;
                            tangramBean.activity_id = scriptBean.activity_id;
                            tangramBean.type = 1004;
                            tangramBean.templateUrl = scriptBean.templateUrl;
                            tangramBean.iconData = scriptBean.iconData;
                            LashouSubscriptManager.getInstance().addScript(tangramBean.mScriptBean);
                            subscriptGroup.addTangram(tangramBean);
                            LashouActivityBean lashouActivityBean = new LashouActivityBean();
                            lashouActivityBean.mScriptBean = tangramBean;
                            subscriptGroup.handleActivity(lashouActivityBean);
                            break;
                        }
                        LashouSubscriptManager.getInstance().addScript(activityBean.mScriptBean);
                        subscriptGroup.addCustomActivity(activityBean);
                    }
                }
                break;
            case 269:
                if (chat instanceof LashouActivityBean) {
                    LashouActivityBean activityBean = (LashouActivityBean) chat;
                    if (activityBean.mScriptBean instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) activityBean.mScriptBean;
                        // Type 269 uses the same visibility rule; non-tangram script beans are
                        // ignored.
                        if (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addScript(tangramBean.mScriptBean);
                            subscriptGroup.addTangram(tangramBean);
                            subscriptGroup.handleActivity(chat);
                        }
                    }
                }
                break;
            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remind = (ChatFansGroupSignRemind) chat;
                    String anchor = remind.anchor;
                    // Sign reminders for other anchors are ignored.
                    if (anchor != null && anchorBean != null && anchor.equals(anchorBean.getUid())) {
                        Activity activity = playView.getActivity();
                        if (activity instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) activity;
                            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            if (fragment == null) {
                                // With no fans-group dialog open: while DialogDisturbWatcher
                                // reports disturbing, the reminder is queued with an end time in
                                // seconds, now plus disturb.expire (60 gives a minute from now) or
                                // now plus 300 with no disturb data; otherwise the sign reminder
                                // opens. An open FansGroupDialogFragment is refreshed instead.
                                if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                    PushActiveDialogBean dialogBean = new PushActiveDialogBean();
                                    dialogBean.mAuthorId = anchor;
                                    dialogBean.mType = 888888;
                                    BaseChat.Disturb disturb = remind.disturb;
                                    if (disturb != null) {
                                        dialogBean.mode = disturb.mode;
                                        dialogBean.endtime = System.currentTimeMillis() / 1000L + remind.disturb.expire;
                                    } else {
                                        dialogBean.endtime = System.currentTimeMillis() / 1000L + 300L;
                                    }
                                    DialogDisturbWatcher.getInstance().addPending(dialogBean);
                                    break;
                                }
                                FansGroupDialogFragment.showSignRemind(fragmentActivity, anchor);
                                break;
                            }
                            if (fragment instanceof FansGroupDialogFragment) {
                                ((FansGroupDialogFragment) fragment).refreshSign();
                            }
                        }
                    }
                }
                break;
            case 282:
                if (playView != null) {
                    // Type 282 refreshes the adapter from stateBean's lists, not from the chat
                    // itself.
                    if (playView.userListAdapter != null && chat instanceof ChatUpdataRank) {
                        playView.userListAdapter.setData(stateBean.mUserList, stateBean.mNamingList);
                    }
                }
                break;
            case 290:
                if (chat instanceof ChatUpdateHeat) {
                    ChatUpdateHeat heat = (ChatUpdateHeat) chat;
                    if (popularityView != null) {
                        // New heat reaches both the popularity view and the profile group.
                        popularityView.updateHeat(heat.current_heat, heat.highest_heat);
                    }
                    if (profileGroup != null) {
                        profileGroup.updateHeat(heat.current_heat, heat.highest_heat);
                    }
                }
                break;
            case 1402:
                if (anchorBean != null) {
                    // Type 1402 re-reads the per-anchor, per-room scroll preference; with no
                    // anchor, scrolling is unchanged.
                    if (PreferenceManager.isScrollDisabled(anchorBean.uid, chat.roomId)) {
                        if (playView.scrollController != null) {
                            playView.scrollController.setScrollEnabled(false);
                        }
                        break;
                    }
                    if (playView.scrollController != null) {
                        playView.scrollController.setScrollEnabled(true);
                    }
                }
                break;
            case 10001:
                // Only errno 1614 ends the room: teardown, finish, and the server's message when
                // present.
                if (chat.errno == 1614) {
                    destroy();
                    playView.getActivity().finish();
                    if (!TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.errmsg);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void showLiveTitle(String title) {
        // An empty title adds no tip.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        addChat(ChatLocalTips.createLiveTitleTip(title));
    }

    public void addChat(BaseChatText chatText) {
        // Chat lines are dropped while no chat manager exists.
        if (chatManager != null) {
            chatManager.addChat(chatText);
        }
    }

    public void onCommentSent(BaseChatText chatText, int fanspower, String payType) {
        addChat(chatText);
        // Only ChatMsg lines with fanspower 250 become fly comments, taking gift comment and level
        // from FlyCommentManager. payType "2" spends free fly comments, clamped at zero: 3 left
        // with a free cost of 5 gives 0. Any other pay type deducts the cost from the locally
        // cached wallet balance.
        if (chatText instanceof ChatMsg) {
            ChatMsg msg = (ChatMsg) chatText;
            if (flyManager != null && fanspower == 250) {
                msg.giftComment = FlyCommentManager.getInstance().getGiftComment();
                msg.giftLevel = FlyCommentManager.getInstance().getGiftLevel();
                flyManager.addMsg(msg);
                if (TextUtils.equals("2", payType)) {
                    int exp = UserUtils.getFlyCommentCount();
                    if (exp > 0) {
                        exp = exp - FlyCommentManager.getInstance().getFreeCost();
                        if (exp < 0) {
                            exp = 0;
                        }
                        UserUtils.setFlyCommentCount(exp);
                    }
                } else {
                    WalletManager.setBalance(UserUtilsLite.getUserId(), WalletManager.getBalance(UserUtilsLite.getUserId()) - FlyCommentManager.getInstance().getCost());
                }
            }
        }
    }

    private Runnable hideImageTask = new Runnable() {
        @Override
        public void run() {
            // Hides the image only if it is still shown.
            if (noticeImage != null && noticeImage.isShown()) {
                noticeImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 显示主播提示信息
     *
     * @param from    标题
     * @param content 信息内容
     */
    public void showLiveNotice(String from, String content) {
        if (null != liveNoticeView) {
            liveNoticeView.showNotice(from, content);
            // A notice arriving while the screen is cleared or a recording runs is loaded but kept
            // invisible.
            if (screenCleared || (null != stateBean && stateBean.recordState)) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }

    private void showNoticeImage() {
        // Shows image bgn for five seconds, using the shared hide task.
        noticeImage.setVisibility(View.VISIBLE);
        noticeImage.setImageResource(R.drawable.bgn);
        noticeImage.postDelayed(hideImageTask, 5000);
    }

    public void cancelInvisible() {
        // Does nothing unless invisible; otherwise clears the flag, shows the notice image and
        // reports the room join again through sendJoinRequest.
        if (!NobleInvisibleHelper.isInvisible()) {
            return;
        }
        NobleInvisibleHelper.setInvisible(false);
        showNoticeImage();
        sendJoinRequest();
    }

    public void setRootLayout(View rootLayout) {
        LivingLog.info("GameBase", "setRootLayout playview:" + playView);
        // Runs once: a later root layout is ignored while a PlayView is bound, so the fields keep
        // pointing at the first view's components.
        if (playView != null) {
            return;
        }

        this.playView = (PlayView) rootLayout;
        hostFocusView = playView.hostFocusView;
        profileGroup = playView.profileGroup;
        // Applies text that setProfileText stored before the profile group existed.
        if (!TextUtils.isEmpty(pendingText)) {
            profileGroup.setText(pendingText);
        }

        gradualLayout = playView.gradualLayout;
        chatManager = playView.chatManager;

        userListView = playView.userListView;
        userListAdapter = playView.userListAdapter;
        popularityView = playView.popularityView;
        bottomActionManager = playView.bottomActionManager;
        fastGiftManager = playView.fastGiftManager;
        externalGiftManager = playView.giftSequenceManager;
        // The external gift manager is bound to the bottom view with externalGiftCallback as soon
        // as it is captured.
        if (externalGiftManager != null) {
            externalGiftManager.bindView(playView.bottomView, externalGiftCallback);
        }
        clickImage = playView.actionImage;
        countText = playView.countText;
        playView.initActionViews();
        flyManager = playView.flyManager;
        noticeGroup = playView.noticeGroup;
        giftGroup = playView.giftGroup;
        giftView = playView.giftView;
        playView.ensureGiftEffect();
        guardManager = playView.guardManager;
        inputView = playView.editInputView;
        tuhaoEnterView = playView.tuhaoEnterView;
        // The mount callback is set only when the activity implements MountsManager.MountCallBack.
        if (playView.getActivity() instanceof MountsManager.MountCallBack) {
            tuhaoEnterView.setMountCallBack((MountsManager.MountCallBack) playView.getActivity());
        }
        buffGiftManager = playView.buffGiftManager;
        playView.initBuffGift();
        watchSnaper = playView.snaper;
        subscriptGroup = playView.subscriptGroup;
        recorderGroup = playView.recorderGroup;
        danmakuManager = playView.danmakuManager;
        h5WatchGroup = playView.h5Group;
        // shareGroup is read only after initShareGroup runs on the PlayView.
        playView.initH5Views(playView.getActivity(), true);
        playView.initShareGroup(playView.getActivity(), true);
        shareGroup = playView.shareGroup;
        // The H5 plugin is set up only when H5PluginManager is enabled, and then the gift view
        // gets the H5 group.
        if (H5PluginManager.isEnabled()) {
            playView.initH5Plugin();
            if (giftView != null) {
                giftView.setH5Group(h5WatchGroup);
            }
        }

        redPacketGroup = playView.redPacketGroup;
        noticeImage = playView.noticeImage;
        // noticeImage is assigned just before updateInvisibleState, which uses it.
        updateInvisibleState();
        chipGiftContainer = playView.chipGiftContainer;
        liveNoticeView = playView.noticeView;
        playView.ensureVoteSurface();
        voteSurface = playView.voteSurface;
        guardPendantView = playView.guardPendantView;

    }

    public void openGuessDialog() {
        // Unlike showGuessDialog, this builds a fresh dialog without createGuessDialog's dismiss
        // listener and shows it without the voice-audit check, then cancels both timers and
        // records that guess-like was shown.
        if (null != guessDialog && guessDialog.isShowing()) {
            return;
        }
        LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = null;
        if (playView != null) {
            if (playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
                channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();
            }
        }
        guessDialog = new LiveGusseDialog(this.playView.getActivity(), roomId, this.playView.getChannelInfo(), channelLoadHelper);
        guessDialog.setCanceledOnTouchOutside(false);
        guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public boolean isBusy() {
                if (playView.getVideoPlayer().isPlaying()) {
                    return true;
                }
                return false;
            }
        });
        guessDialog.show();
        onGuessDialogShown();
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
        handler.removeMessages(102366);
        handler.removeMessages(100);
        if (!PreferenceManager.isGuessLikeShown()) {
            PreferenceManager.setGuessLikeShown(true);
        }
    }

    /**
     * Empty hook called after a guess dialog is shown.
     */
    private void onGuessDialogShown() {
    }

    public void revert() {
        // Leaving game mode: detaches only the game action from the bar, releases snapper and
        // recorder, hides notices and dialogs, and restores the count view.
        LivingLog.info("GameBase", "revert");
        if (bottomActionManager != null) {
            bottomActionManager.setGameAction(null);
        }
        if (watchSnaper != null) {
            watchSnaper.release();
        }

        if (recorderGroup != null) {
            recorderGroup.release();
        }

        if (liveNoticeView != null) {
            liveNoticeView.setVisibility(View.INVISIBLE);
        }
        if (playView.hotWordsMenu != null) {
            playView.hotWordsMenu.dismiss();
        }
        if (playView.getActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissDialog((FragmentActivity) (playView.getActivity()));
        }
        if (null != countText) {
            if (stateBean != null && stateBean.watchLand) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
            }
        }
        boolean mIsLand = stateBean != null ? stateBean.watchLand : false;
        // An open guess dialog closes when no auto-dismiss is pending or while watching landscape.
        // Worked: portrait with message 100 pending leaves the dialog for the timer.
        if (null != guessDialog && guessDialog.isShowing() &&
                (!handler.hasMessages(100) || mIsLand)) {
            guessDialog.dismiss();
        }


    }

    /**
     * 向服务端上报进入直播间信息
     */
    public void sendJoinRequest() {
        // Reports the join with room and user id; when stateBean has a parameter map, join_from
        // prefers new_join_from over join_from, and distance is sent as stored.
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.joinRoomUrl, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        if (stateBean != null && stateBean.treeMap != null) {
            String join_from = stateBean.treeMap.get("new_join_from");
            if (TextUtils.isEmpty(join_from)) {
                join_from = stateBean.treeMap.get("join_from");
            }
            String distance = stateBean.treeMap.get("distance");
            request.addPostParameter("join_from", join_from);
            request.addPostParameter("distance", distance);
        }
        HttpClient.addRequest(request);
    }

    public void onDispatchChannel(DispatchChannelInfo dispatchChannelInfo) {

    }

    /**
     * initData registers this object for screenshots, but the callback reacts to none.
     */
    @Override
    public void onScreenShot() {

    }
}
