/*
 * Drives the viewer-side overlay of one live room on top of a PlayView: chat, gifts, host card,
 * red packets, guard pendant, H5 games, notices, lottery and the guess-you-like dialog.
 * setRootLayout must run first, because it copies the play view's components into the protected
 * fields that most other methods read; reset then installs the listener objects declared here.
 * initData or updateLiveState binds a LiveStateBean, from which roomId, author and liveFeed are
 * taken and pushed into the components by bindRoomData; releaseRoom undoes this when the room is
 * left, and release drops the component references. Room traffic enters through handleChatText,
 * handleGift, dispatchOther, handleJoinQuit, onMultiSyncData and the H5 bridge, whose hideViews
 * command is recorded in uiHideControl and later reverted by restoreHiddenViews. The buffAllowed
 * flag, set by setScreenCleared, works as the clear-screen switch that many visibility decisions
 * check.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardEntityMapperKt;
import com.bralefen.battle.NoBoard;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ButtonStatusBean;
import com.bralefen.bean.LotterySyncBean;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatBattleMessage;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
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
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatMusicSwitch;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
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
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotteryResultDialog;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.music.chooseasong.bean.CloseMusicFragmentBean;
import com.bralefen.music.chooseasong.choose.ChooseDialogFragment;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.competition.BattleReportBoardDisplayEntity;
import com.bralefen.pk.competition.BattleReportBoardItemPushEntity;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.wallet.WalletManager;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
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
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the room modes. It implements the bottom-bar actions, the more-dialog listener, the
 * screenshot callback and the weak handler's message hook itself, so the bottom bar, the
 * screenshot manager and the handler all call straight back into this object. Subclasses supply
 * the abstract members and may override the state queries that return false here.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction,
        WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    /**
     * Chat input taken from playView.editInputView in setRootLayout. Replies prefill it, and reset
     * gives it the shared noble-invisible callback.
     */
    protected EditInputView inputView;
    protected RedPacketGroup redPacketGroup;
    protected ImageView actionImage;
    /**
     * Host of the bound room, taken from the state bean by initData or updateLiveState and set to
     * null by releaseRoom. Many handlers return early while it is null, so between rooms most user
     * actions do nothing.
     */
    protected AuchorBean author;
    public ImageView coverImage;
    protected LiveNoticeView liveNoticeView;
    protected TextView countText;
    protected GuardPendantView guardPendantView;
    protected UserListAdapter userListAdapter;
    /**
     * The room's relate id from the state bean. Sync values are matched against it, the fast-gift
     * callback compares it at reply time, and releaseRoom sets it to null.
     */
    protected String roomId;
    protected HostFocusView hostFocusView;
    protected LiveFeed liveFeed;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;
    /**
     * Set only by setScreenCleared and returned by isScreenCleared, so true means the screen is
     * cleared. Gated views stay hidden while it is true, and it is also the answer that several
     * listeners below return.
     */
    protected boolean buffAllowed;
    /**
     * Set by setPanelsHidden while recording, and passed along with buffAllowed when the H5 group
     * forwards a layout command.
     */
    protected boolean isPaused;
    /**
     * The bound room state. Its listener is replaced with liveDataListener on every bind, so only
     * the current LiveBase hears its changes.
     */
    protected LiveStateBean liveState;
    protected PlayBottomActionManager bottomActionManager;

    /**
     * Created with the object rather than taken from the play view, so it is never null and calls
     * to it skip null checks; reset starts it and releaseRoom releases it.
     */
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();
    protected MultiPkGroup multiPkGroup;
    protected WatchBattleReportBoardManager battleReportBoardManager;
    /**
     * The play view's record of which overlay parts a hideViews command hid. applyViewVisibility
     * writes it, restoreHiddenViews clears it, and the show paths read it so they do not bring
     * back a part the layout hid.
     */
    protected PlayUIHideControl uiHideControl;
    protected HorizontalUserListRecyclerView userListView;
    protected WatchSnaper snaper;
    protected WatchNoticeGroup noticeGroup;
    protected H5WatchGroup h5WatchGroup;
    /**
     * Package-private so code in the same package can read it. It is created lazily by the guess
     * paths, dismissed on many state changes, and set to null by releaseRoom.
     */
    LiveGusseDialog guessDialog;


    /**
     * Wall-clock time of the last type-29 gift that handleGift let through; it drives the
     * five-minute throttle for large rooms.
     */
    private long lastUpdateTime = 0;

    /**
     * Source tag passed to setProfileUid before the play view was bound. setRootLayout applies it
     * to the profile group once that group exists.
     */
    private String pendingTag;

    /**
     * Assigned once by setRootLayout; later calls with another view are ignored, so one LiveBase
     * stays tied to one play view.
     */
    protected PlayView playView;

    private CustomDialogNew customDialog;

    /**
     * At most one add-tag dialog exists: showAddTagDialog dismisses the previous one before it
     * makes a new one.
     */
    private AddTagDialog addTagDialog;

    /**
     * Created on the first lottery tap and reused afterwards. The countdown tick updates it, and a
     * finished lottery result dismisses it.
     */
    private LotteryDialog lotteryDialog;

    protected ChipGiftAnimationContainer chipGiftContainer;
    protected TuhaoEnterView tuhaoEnterView;
    protected GiftView giftView;
    protected WatchProfileGroup profileGroup;

    protected WatchShareGroup shareGroup;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected GiftGroup giftGroup;
    protected RecorderGroup recorderGroup;


    protected GradualLayout gradualLayout;

    protected ChatManager chatManager;
    protected PopularityAnimView popularityAnimView;
    protected BuffGiftManager buffGiftManager;
    protected GuardManager guardManager;
    /**
     * Bound to the main looper, so delayed messages run on the UI thread. handleMessage uses what
     * 100 to auto-close the guess dialog and 102366 to auto-show it.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    protected VoteSurface voteSurface;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;
    protected FlyManager flyManager;

    private ModeListener modeListener;


    private volatile boolean destroyed = false;
    /**
     * One callback shared with the input view, snaper, recorder, share group, play view and gift
     * view, so leaving noble invisibility from any of them goes through exitNobleInvisible.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onExitInvisible() {
            exitNobleInvisible();
        }
    };

    private GuardManager.OnGuardManagerListener guardListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardAction() {
            exitNobleInvisible();
        }
    };


    /**
     * Handles taps and state from the guard pendant. applySyncData and handleVirtualFight pass
     * this same object to guardManager.updateGuardInfo.
     */
    private GuardPendantView.GuardOnClickListener guardClickListener = new GuardPendantView.GuardOnClickListener() {
        @Override
        public void onUserMiniClick(AuchorBean m, String msg) {
            if (m != null) {
                updateProfileCard(m.uid, "", m.nickname, "", m, false);
            }
        }

        @Override
        public void onCountdownTick(String value) {
            if (guardManager != null) {
                guardManager.setGuardSubtitle(value);
            }
        }

        // While the pendant is dragged, both page flinging and the scroll controller are turned
        // off so the drag cannot switch rooms; they come back on when dragging ends.
        @Override
        public void onDragging(final boolean dragging) {
            if (playView != null) {
                playView.setFlingEnabled(!dragging);
                if (playView.scrollController != null) {
                    playView.scrollController.setScrollEnabled(!dragging);
                }
            }
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            if (guardManager != null) {
                guardManager.onVisibilityChanged(playing);
            }
        }

        // A signed-out user is sent to login when the play view exists. Otherwise the guard dialog
        // opens with the tapped frame, its index and the adapter data.
        @Override
        public void onVirtualImageClick(VirtualImageTextureView.PngVirtualArray virtualImage, long index, GuardAdapterBean data) {
            if (!UserUtilsLite.isLoggedIn()) {
                if (playView != null) {
                    playView.jumpToLogin();
                    return;
                }
            }
            if (guardManager != null) {
                guardManager.showGuardDialog(false, virtualImage, index, data, null);
            }
        }

        @Override
        public void onPngReady(VirtualImageTextureView.PngVirtualArray virtualImage, long milliseconds) {
            if (guardManager != null)
                guardManager.setVirtualImage(virtualImage, milliseconds);
        }

        @Override
        public void onInvadeClick(String authorid, String imgUrl, String featureid) {
            if (!UserUtilsLite.isLoggedIn()) {
                playView.jumpToLogin();
                return;
            }
            if (guardManager != null)
                guardManager.showExpeditionList(authorid, imgUrl, featureid);
        }
    };

    /**
     * Bound to the bottom view in setRootLayout. The sequence manager uses it to show sequences on
     * the bar, to build the popup tips and to ask whether the list activity's loading view is
     * showing.
     */
    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void resetSequence() {
            exitNobleInvisible();
        }

        @Override
        public boolean isSequenceShowing() {
            // Only a WatchesListActivity can answer; any other host activity, or none, counts as
            // not showing.
            if (playView != null && playView.getActivity() != null) {
                if (playView.getActivity() instanceof WatchesListActivity) {
                    return ((WatchesListActivity) playView.getActivity()).isLoadingShown();
                }
            }
            return false;
        }

        @Override
        public void showSequence(@Nullable ExternalGiftSequenceBean bean) {
            if (bottomActionManager == null) return;
            bottomActionManager.setGiftSequence(bean);
        }

        @Override
        public PopupExternalGiftSequenceTips createSequenceTips(@Nullable String gifts) {
            if (playView != null && playView.popupTips != null) {
                return playView.popupTips.showExternalGiftSequenceTips(playView, gifts);
            }
            return null;
        }
    };


    /**
     * Installed on the red-packet group by reset. The show callbacks switch the play view into
     * red-packet mode and turn off rotation; the close callback switches it back.
     */
    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onUserClick(AuchorBean m) {
            updateProfileCard(m.getUid(), m.getDisplayUid(), m.getVerifiedName(), "", m, false);
        }

        @Override
        public void onBigRedPacketShow() {
            playView.enterRedPacketMode(liveState.videoLand);
            if (playView.rotateHelper != null) {
                playView.rotateHelper.disable();
            }
            if (giftGroup != null) {
                giftGroup.pushBigGift(GiftUtil.createRedPacketGift());
            }
            // The big red packet leaves red-packet mode on its own after 6000 ms, unless a world
            // red packet is showing by then, in which case its own close callback ends the mode.
            playView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isWorldRedPacket = redPacketGroup != null && redPacketGroup.isShowing();
                    if (isWorldRedPacket) {
                        return;
                    }
                    if (playView != null && liveState != null) {
                        playView.exitRedPacketMode(liveState.videoLand);
                    }
                }
            }, 6 * 1000);
        }

        @Override
        public void onWorldRedPacket(WorldRedPacketItemBean item) {
            showWorldRedPacketNotice(item);
        }

        @Override
        public void onRedPacketShow() {
            playView.enterRedPacketMode(liveState.videoLand);
            if (playView.rotateHelper != null) {
                playView.rotateHelper.disable();
            }
        }

        @Override
        public void onRedPacketOpened(boolean isWorld, String openResult, WorldRedPacketItemBean item, RenqiRedPacketInfo info, boolean timeOut) {
            playView.showSharePopup(isWorld, openResult, item, info, timeOut, false);
        }

        @Override
        public void onRedPacketClosed() {
            playView.exitRedPacketMode(liveState.videoLand);
        }
    };

    /**
     * Set on the whole play view by reset. A tap opens the red packet only while a host is bound
     * and the vote surface is showing.
     */
    private View.OnClickListener redPacketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LiveBase.this.author == null) {
                return;
            }
            if (voteSurface != null && voteSurface.showing) {
                if (redPacketGroup != null) {
                    redPacketGroup.openRedPacket(playView.getActivity());
                }
            }
        }
    };

    /**
     * Handles taps on flying items. Each tap is logged when a host is bound; an item without a
     * user is then ignored.
     */
    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
        @Override
        public void onFlyEnd() {

        }

        @Override
        public void onFlyItemClick(FlyItemView flyItemView) {
            if (LiveBase.this.author != null) {
                EventAgentWrapper.onFlyViewClick(AppEnvLite.getContext(), 2, roomId, LiveBase.this.author.uid,
                        UserUtilsLite.getUserId());
            }
            if (flyItemView == null || flyItemView.flyItem == null || flyItemView.flyItem.user == null) {
                return;
            }
            // type 84: a recorded video flying item
            if (flyItemView.flyItem.type == 84) {
                VideoPreviewActivity.FlyVideoData videoData = new VideoPreviewActivity.FlyVideoData();
                videoData.roomId = roomId;
                videoData.url = flyItemView.flyItem.url;
                videoData.coverUrl = flyItemView.flyItem.coverUrl;
                videoData.videoId = flyItemView.flyItem.videoId;
                videoData.author = flyItemView.flyItem.user.getUid();
                videoData.nickname = flyItemView.flyItem.user.getVerifiedName();
                if (LiveBase.this.author != null) {
                    videoData.originAuthor = LiveBase.this.author.uid;
                    videoData.origin_nickname = LiveBase.this.author.getVerifiedName();
                }
                EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), roomId, videoData.originAuthor, videoData.author, videoData.videoId);
                // The network is checked after the click is logged, so an offline tap is still
                // counted but only shows a toast.
                if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.show(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.a6z));
                    return;
                }
                VideoPreviewActivity.startFlyVideo(playView.getActivity(), videoData);
            } else {
                if (profileGroup != null) {
                    // True when the item's user is the current host; both uids must be present for
                    // the comparison.
                    boolean isAuthor = false;
                    if (flyItemView.flyItem.user.uid != null && LiveBase.this.author != null) {
                        isAuthor = flyItemView.flyItem.user.uid.equals(LiveBase.this.author.getUid());
                    }
                    // In a P room every user goes through updateProfileCard. Elsewhere the host's
                    // card also carries the host's location, and other users get the plain
                    // profile.
                    if (liveState.isPRoom) {
                        updateProfileCard(flyItemView.flyItem.user.uid, flyItemView.flyItem.user.display_uid,
                                flyItemView.flyItem.user.getVerifiedName(), "", flyItemView.flyItem.user, false);
                    } else {
                        if (isAuthor) {
                            String authorLocation = LiveBase.this.author.location;
                            profileGroup.showProfileWithFlag(flyItemView.flyItem.user.uid,
                                    flyItemView.flyItem.user.display_uid, flyItemView.flyItem.user.getVerifiedName(),
                                    flyItemView.flyItem.user, "", isAuthor, authorLocation);
                        } else {
                            profileGroup.showProfile(flyItemView.flyItem.user.uid,
                                    flyItemView.flyItem.user.display_uid, flyItemView.flyItem.user.getVerifiedName(),
                                    flyItemView.flyItem.user, "");
                        }
                    }
                }
            }
        }
    };

    /**
     * Installed on the buff-gift manager by reset. It keeps liveState's buff flag, the bottom
     * bar's buff button and the play view's buff effect in step.
     */
    private BuffGiftManager.OnBuffGiftListener buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {

        @Override
        public void onBuffEnded() {
            LivingLog.debug("GiftListBean","hideBuff==false");
            liveState.setShowBuff(false);
            bottomActionManager.setBuffVisible(isRecordingSupported(), false);
            playView.showBuffEffect(false, null, null);
        }

        @Override
        public void playBuffEffect(String text, GiftEffectModel giftModel, EffectAnimCallback callback) {
            LivingLog.debug("GiftListBean", "showBuff==true");
            bottomActionManager.setBuffText(text);
            liveState.setShowBuff(true);
            bottomActionManager.setBuffVisible(isRecordingSupported(), true);
            // The visual effect plays only when the feed reports watching render; the bar text and
            // flag are updated in any case.
            if (liveFeed != null && liveFeed.isWatchingRender()) {
                playView.showBuffEffect(true, giftModel, callback);
            }
        }

        // Answers with the clear-screen flag, so a cleared screen counts as busy for the buff
        // manager.
        @Override
        public boolean isPkBusy() {
            return buffAllowed;
        }

        // Answers with isRecordingSupported, which is false in this class.
        @Override
        public boolean isBlocked() {
            return isRecordingSupported();
        }

        @Override
        public void onPriceText(String text) {
            bottomActionManager.setBuffText(text);
            LivingLog.debug("GiftListBean", "updateBuffText==text" + text);
        }

        @Override
        public void onBuffCleared() {
            if (giftView != null) {
                giftView.updateBuffState(false);
            }
            if (guardManager != null) {
                guardManager.resetGuardState();
            }
        }
    };

    /**
     * Gives the snaper the recorder's state and the host activity; recorderGroup and playView must
     * both be bound when it is asked.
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
     * Gives the notice group the chat input's current text, an empty string when there is no input
     * view, and routes its profile and gift taps back here.
     */
    private  WatchNoticeGroupListener noticeGroupListener=new WatchNoticeGroupListener() {
        @Override
        public String getInputText() {
            if (inputView==null){
                return "";
            }
            return inputView.getContentText();
        }

        @Override
        public void showUserProfile(String msg, String authorid, String imgurl, String featureid, AuchorBean m2) {
            if (profileGroup != null) {
                profileGroup.showProfile(msg, authorid, imgurl, m2, featureid);
            }
        }

        @Override
        public void onGiftClick(ChatGift giftGift) {
            handleGift(giftGift);
        }
    };

    /**
     * Hides the cover image. refreshNobleBadge posts it 5000 ms after showing a badge, and release
     * and releaseRoom remove it.
     */
    private Runnable hideCoverRunnable=new Runnable() {
        @Override
        public void run() {
            if (coverImage!=null){
                coverImage.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Reports H5 play success into liveState. isH5Blocked answers true during multi-PK and shows a
     * toast while answering.
     */
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public void onH5PlayChanged(boolean success) {
            if (liveState != null) {
                liveState.setH5Play(success);
            }
        }

        @Override
        public boolean isH5Blocked() {
            return isMultiPkBlocked();
        }
    };

    private String extraText;
    /**
     * When the host's lottery countdown ends, result polling starts; every tick is forwarded to
     * the lottery dialog if one was opened.
     */
    private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
        @Override
        public void onLotteryEnd() {
            pollLotteryResult();
        }

        @Override
        public void onLotteryTick(long millisUntilFinished) {
            if (lotteryDialog != null) {
                lotteryDialog.updateCountdown(millisUntilFinished);
            }
        }
    };
    /**
     * Bridge between the H5 group and this room. Its JSON callbacks route to dispatchPkJson,
     * forwardPkMessage, handleJsonCommands and sendPkJson, and layout commands go to the play
     * view.
     */
    private H5WatchGroupListener h5WatchGroupListener = new H5WatchGroupListener() {
        @Override
        public void onExitInvisible() {
            exitNobleInvisible();
        }
        @Override
        public JSONObject buildResponse(JSONObject json) throws JSONException {
            return dispatchPkJson(json);
        }

        @Override
        public void dispatchEvent(JSONObject json) {
            forwardPkMessage(json);
        }

        @Override
        public QHLiveCloudHostInEngine getEngine() {
            return LiveBase.this.getHostInEngine();
        }

        @Override
        public boolean isLinking() {
            // Answers true when the play view or its loading view is missing, or when the loading
            // view is not showing.
            return playView == null || playView.loadingView == null || !playView.loadingView.isShowing();
        }

        @Override
        public void onLinkStateChanged(int onlineNum, boolean isRecording) {
            // In a P room the multi-PK group's link media state is left untouched.
            if(ProomStateGetter.getInstance().isProom()){
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setLinkMediaState(onlineNum, isRecording);
            }
        }

        // When the H5 side is released, the parts it hid come back, the play view drops its
        // disabled-feature list, and outside a P room the multi-PK media state is set to 2 with
        // recording off.
        @Override
        public void release() {
            restoreHiddenViews();
            if (playView != null) {
                playView.resetDisableFeatures();
            }
            if(ProomStateGetter.getInstance().isProom()){
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setLinkMediaState(2, false);
            }
        }

        @Override
        public void sendToH5(String liveId, String json) {

        }

        @Override
        public void updateStreamInfo(String url, int type, int index, int maixuType, int gameType) {
            playView.setRenderViewLayout(url, type, index, maixuType, gameType, author);

        }

        @Override
        public boolean isPlaying() {
            return (liveState != null && liveState.isPK());
        }

        @Override
        public JSONObject queryStatus(JSONObject json) {
            return handleJsonCommands(json);
        }

        @Override
        public JSONObject parseRequest(JSONObject json) throws JSONException {
            return sendPkJson(json);
        }

        @Override
        public void callJs(String liveId, String result) {
            playView.openKnightGroup(liveId, result);
        }

        // Reads "dim" (false by default) and a "user" JSON string, parses it into an AuchorBean
        // and opens the chat dialog for that user in the current orientation. Nothing happens for
        // a null result, a user that does not parse or a missing activity.
        @Override
        public void sendJson(JSONObject result) {
            if (result == null) {
                return;
            }
            boolean dim = result.optBoolean("dim", false);
            String json = result.optString("user", "");
            AuchorBean bean = JSONUtils.fromJson(AuchorBean.class, json);
            if (bean != null && playView != null && playView.chatDialogManager != null) {
                BaseFragmentActivity activity = (BaseFragmentActivity) playView.getActivity();
                if (activity == null) {
                    return;
                }
                playView.chatDialogManager.showChatDialog(bean, activity, liveState.videoLand, liveState.watchLand, dim);
            }
        }

        @Override
        public void pause() {
            playView.onPlayResumed(liveState.videoLand, false);
        }

        @Override
        public void reportError(String code, String message) {
            // The music chooser opens only when the room allows song requests; otherwise the
            // reported code and message are dropped.
            if (liveState != null && liveState.isSupportDianGe()) {
                playView.showMusicChooser(code, message, musicSelectListener);
            }
        }

        @Override
        public void resume() {
            enableScrollController();
        }

        @Override
        public void destroy() {
            playView.onPlayPausedState(liveState.videoLand, liveState.watchLand);
        }

        @Override
        public void notifyH5(JSONObject json) {
            onRoomConfigReceived(json);
        }

        // Passes the clear-screen flag and the recording-paused flag so the play view can take
        // them into account for the JSON layout.
        @Override
        public void handleCommand(JSONObject json) {
            if (playView != null) {
                playView.handleJsonConfig(json, buffAllowed, isPaused);
            }
            LogManager.getInstance().i("dy_layout", "play disableFeatures, liveid=" + roomId + ", clear=" + buffAllowed + ", record=" + isPaused + ", data=" + json);

        }

    };


    /**
     * Installed on the recorder group by reset. A change in recording state is written to
     * liveState and the play view, and setPanelsHidden hides the overlay while recording.
     */
    private RecorderGroupListener recorderGroupListener = new RecorderGroupListener() {

        @Override
        public void onRecordCancel(boolean isCancel) {
            if (playView != null) {
                playView.notifyVisibility(isCancel);
            }

        }

        @Override
        public void onRecordBegin() {
        }

        @Override
        public void onRecordEnded() {
        }

        @Override
        public void onRecordStateChanged(boolean isRecording) {
            // The order matters: the state flag is stored before the panels are hidden, because
            // the listeners that setPanelsHidden refreshes read liveState.recordState.
            liveState.setRecordState(isRecording);
            playView.setLiveEnded(isRecording, buffAllowed);
            setPanelsHidden(isRecording);
            if (h5WatchGroup != null) {
                h5WatchGroup.setRecording(isRecording);
            }
        }
        
        @Override
        public void onShareRequested() {
            playView.showSharePanel(true);
        }

        // Both answers come from hooks that return false in this class.
        @Override
        public boolean isLinkPking() {
            return isRecordingSupported();
        }

        @Override
        public boolean isLiveStarted() {
            return isLinkMicEnabled();
        }

        @Override
        public View getCaptureView() {
            return LiveBase.this.getAnchorView();
        }
    };
    private TuhaoEnterView.TuhaoEnterClickListener tuhaoEnterClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onTuhaoClick(AuchorBean bean) {
            if (bean != null && profileGroup != null) {
                profileGroup.showProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), bean, "");
            }
        }
    };
    /**
     * Handles the more-dialog items. The bottom bar's own task button also ends here through
     * onTaskClick.
     */
    private WatchMoreDialog.OnWatchMoreClickListener watchMoreClickListener = new WatchMoreDialog.OnWatchMoreClickListener() {
        @Override
        public void onTaskClick() {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhibo_task_btn_click");
            if (bottomActionManager != null) {
                bottomActionManager.updateTaskIndicator();
            }
            // Signed-in users get the task dialog; others get the login prompt, after the
            // indicator was updated either way.
            if (UserUtilsLite.isLogin()) {
                MyTaskDialogActivity.start(BaseApplication.getContext(), false, false, true);
            } else {
                playView.showLogin();
            }
        }

        @Override
        public void onHostChangeClick() {
            onHostChanged();
        }

        @Override
        public void onMoreActionClick() {
            playView.openMoreAction();
        }

        @Override
        public void onStreamResetClick() {
            onStreamReset();
        }

        @Override
        public void onNobleInvisibleSelected() {
            exitNobleInvisible();
        }

        // the menu's link entry does what the bar's link button does
        @Override
        public void onLinkClick() {
            LiveBase.this.onLinkClick();
        }

        // Assumes the host activity is a WatchesListActivity.
        @Override
        public void onListClick() {
            ((WatchesListActivity) playView.getActivity()).handleMoreClick();
        }

        @Override
        public void onPlayerReadyClick() {
            onPlayerReady();
            if (bottomActionManager != null) {
                bottomActionManager.setRedDotVisible(false);
            }
        }

        @Override
        public void onPrivateMessageClick() {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_privateletter_button_click");
            onMessageClick();
        }

        // value true asks to record: with the recorder running it starts unless recording is
        // already enabled (then a toast); a recorder that is not running gives a toast. value
        // false opens the share panel when the recorder runs, and gives a different toast
        // otherwise.
        @Override
        public void onRecordClick(boolean value) {
            if (value) {
                if (playView.isRecorderRunning()) {
                    if (playView.isRecordEnabled()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), com.bralefen.lite.R.string.avu);
                        return;
                    }
                    playView.recorderGroup.startRecord();
                } else {
                    ToastUtils.showToastText(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayo));
                }
            } else {
                if (playView.isRecorderRunning()) {
                    playView.showSharePanel(true);
                } else {
                    ToastUtils.showToastText(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayq));
                }
            }
        }

        @Override
        public void onOtherClick() {

        }

        @Override
        public void onMinimizeClick() {
            ((WatchesListActivity) playView.getActivity()).enterMinisizeMode();
        }
    };
    /**
     * Installed on the gift view by reset. show locks paging and rotation while the gift panel is
     * open; dismiss unlocks them, runs onLiveStart and clears a selected PK cover.
     */
    private OnGiftCallBack giftCallBack = new OnGiftCallBack() {

        @Override
        public boolean isBuffAllowed() {
            return buffAllowed;
        }

        @Override
        public void show() {
            if (playView.liveStateListener != null) {
                playView.liveStateListener.onStateChanged(false);
            }
            playView.setFlingEnabled(false);
            playView.onRotateDisabled(liveState.videoLand);
        }

        @Override
        public void dismiss() {
            playView.setFlingEnabled(true);
            playView.onRotateEnabled(liveState.videoLand);
            onLiveStart();
            if (playView.pkViewsGroup != null && playView.pkViewsGroup.isCoverSelected()) {
                playView.pkViewsGroup.resetCoverSelected();
            }

            if (h5WatchGroup != null) {
                h5WatchGroup.onGiftPanelDismiss();
            }
        }

        @Override
        public void onReset() {
        }

        @Override
        public void animateGift(GiftModel gift, View view) {
            playView.initVoteSurface();
            if (playView.voteSurface != null) {
                playView.voteSurface.playGiftIcon(gift.icon, view);
            }
        }

        // A sent effect gift may show a wait estimate of bigCount*15+10 seconds. With 2 big gifts
        // queued that is 40 and the text uses the seconds unit; with 4 it is 70, and 70/60 = 1 is
        // shown with the minute unit. No toast appears with an empty queue, when the minute gate
        // fails, or for a FaceU gift in a FaceU room.
        @Override
        public void onGiftSent(ChatGift chatGift, GiftModel giftModel) {
            if (chatGift == null || giftModel == null || chatGift.mAuthorBean == null || chatGift.mReceiver == null) {
                return;
            }
            playView.initGiftGroup();
            if (giftGroup != null) {
                boolean isFaceU = false;
                if (liveFeed != null) {
                    isFaceU = liveFeed.isFaceU();
                }
                if (giftModel.isEffectGift() && !(isFaceU && giftModel.isFaceU())) {
                    int bigCount = giftGroup.getBigGiftCount();
                    int totalTime = (bigCount * 15 + 10);
                    if (bigCount > 0 && giftGroup.checkMinuteGate(chatGift.mReceiver.getUid(), UserUtilsLite.getUserId(), false)) {
                        String minutes;
                        if (totalTime < 60) {
                            minutes = totalTime + StringUtils.getString(com.bralefen.lite.R.string.a72);
                        } else {
                            minutes = totalTime / 60 + StringUtils.getString(com.bralefen.lite.R.string.a70);
                        }
                        String msg = StringUtils.getString(com.bralefen.lite.R.string.a6x, minutes);

                        ToastUtils.showToastText(playView.getActivity(), msg);
                    }
                }
            }
            playView.reportGiftSendSuccess(chatGift, giftModel, liveFeed);
        }

        // Type 1 opens the PK player's mini card. Any other type opens the full card, with the
        // live id of the matching multi-PK member (empty if none) passed as its from value.
        @Override
        public void showProfile(ShowProfileBean bean) {
            if (bean != null && bean.auchorBean != null) {
                if (bean.type == 1) {
                    if (playView != null && playView.pkViewsGroup != null) {
                        playView.pkViewsGroup.showPlayerMiniCard(bean.auchorBean.getUid());
                    }
                } else {
                    // Look up the live id of the matching multi-PK member, if any
                    String pUserLiveId = "";
                    if (multiPkGroup != null && multiPkGroup.getMultiLinkBean() != null && multiPkGroup.getMultiLinkBean().members != null) {
                        List<MemberBean> members = multiPkGroup.getMultiLinkBean().members;
                        for (int j = 0, size = members.size(); j < size; j++) {
                            MemberBean member = members.get(j);
                            if (member.uid.equals(bean.auchorBean.uid)) {
                                pUserLiveId = member.live_id;
                                break;
                            }
                        }
                    }
                    openAuthorProfile(bean.auchorBean, bean.showAddTagBtn, pUserLiveId);
                }
            }
        }

        @Override
        public void showNewTips(boolean hasBigGift) {
            if (bottomActionManager != null) {
                bottomActionManager.showNewTips(hasBigGift);
                if (liveState != null) {
                    LivingLog.debug("GiftListBean", "showNewTips----liveState.isShowBuff()==" + liveState.isShowBuff());
                    bottomActionManager.updateBuffState(liveState.isPK(), liveState.isShowBuff());
                }
            }
        }

        @Override
        public void onUserRequest(String roomId, String liveLogId) {
            // Signed-out users get the login prompt; no request is sent for them.
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            UserNetHelper.sendRequest(roomId, liveLogId);
        }

        // A battle gift tap opens the guard dialog from the pendant for that gift id, after the
        // login check.
        @Override
        public void onClickBattleGift(GiftModel gift) {
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            if (gift != null) {
                LivingLog.debug("LiveBase", "onClickBattleGift = " + gift.giftname);
                if (guardManager != null) {
                    guardManager.showGuardDialogFromPendant(false, gift.giftid);
                }
            }
        }

    };

    /**
     * Installed on the gift view by reset. Using a backpack item flies its icon from the tapped
     * view across the vote surface.
     */
    private BackpackView.BackpackUseListener backpackUseListener = new BackpackView.BackpackUseListener() {
        @Override
        public void onUse(BackpackItem item, View view) {
            if (view == null || item == null) {
                return;
            }
            playView.initVoteSurface();
            if (playView.voteSurface != null) {
                playView.voteSurface.playBackpackIcon(item.icon, view);
            }
        }

        @Override
        public void dismiss() {
            if (giftView != null) {
                giftView.setShowing(false);
            }

        }
    };
    /**
     * Set on the popularity view by reset. A tap opens the online-user list with the current and
     * highest heat, both 0 when the popularity view is missing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profileGroup != null) {
                long followCount = 0;
                long fanCount = 0;
                if (popularityAnimView != null) {
                    followCount = popularityAnimView.getCurrentHeat();
                    fanCount = popularityAnimView.getHighestHeat();
                }
                profileGroup.showOnlineUsers(liveState.watchLand, liveState.maiXuListCap, liveState.isPRoom, followCount, fanCount);
            }
        }
    };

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
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            if (lotteryDialog == null) {
                lotteryDialog = new LotteryDialog(playView.getActivity());
            }
            String tjdot = "";
            if (liveFeed != null) {
                tjdot = liveFeed.tjdot;
            }
            lotteryDialog.show(playView.getActivity(), roomId, author, time, tjdot);
        }
    };

    /**
     * Set on user-list items by reset. Each item view carries its AuchorBean as its tag; an item
     * without a tag is ignored.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            AuchorBean bean = (AuchorBean) v.getTag();
            if (bean != null) {
                updateProfileCard(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean, false);
            }
        }
    };

    /**
     * Chat beans turn into gifts only while the vote surface shows, and never in a landscape
     * video.
     */
    private ChatManager.ChatBeanListener chatBeanListener = new ChatManager.ChatBeanListener() {
        @Override
        public void onChatBean(String msg) {
            if (liveState != null && liveState.videoLand) {
                return;
            }
            if (voteSurface != null && voteSurface.isShowing) {
                giftGroup.addGift(GiftUtil.parseGift(msg));
            }
        }
    };
    /**
     * Installed on the chat manager by reset. It handles reply, fans-group and item taps in the
     * message list.
     */
    private ChatManager.OnItemCommentClickListener commentClickListener = new ChatManager.OnItemCommentClickListener() {

        @Override
        public void onReplyClick(BaseChatText bean) {
            if (inputView == null || playView == null) {
                return;
            }
            // The checks run in order: login, then bind-phone when the preference requires it and
            // the room's real-name type is 0. Only then does the input leave full screen and take
            // the quoted text with focus and keyboard.
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
                return;
            }
            if (PreferenceManager.isBindPhoneRequired() && liveState.realNameVerType == 0 && !UserUtilsLite.hasBindPhone()) {
                playView.showBindPhoneDialog();
                return;
            }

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
            FansGroupDialogFragment.show(playView.getActivity(), liveFeed.author);
        }

        @Override
        public void onItemClick(BaseChatText bean) {
            if (bean == null) {
                return;
            }
            // -104 lines, which sendFollowReply creates, do nothing when tapped. -103 is the
            // prompt line from sendCollectMessage, 29 and 199 open the gift panel, 99999 opens the
            // room video, 200 handles share-join lines, and any other type opens the sender's
            // card.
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
                    playView.openRoomVideo(roomId, author.getUid());
                    break;
                case 200:
                    if (bean.mAuthorBean == null) {
                        return;
                    }
                    if (bean instanceof ChatShareJoin) {
                        ChatShareJoin item = (ChatShareJoin) bean;
                        // ShareComeClick 1 opens the sharer's card, 2 the clicked user's card; any
                        // other value hides the share entry.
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
                    if (bean.mAuthorBean == null) {
                        return;
                    }
                    updateProfileCard(bean.mAuthorBean.getUid(), bean.mAuthorBean.getDisplayUid(), bean.mAuthorBean.getVerifiedName(), "", bean.mAuthorBean, false);
                    break;
            }

        }
    };

    /**
     * Installed on the share group by reset. The screenshot share path logs the event and opens
     * the share panel in screenshot mode.
     */
    private WatchShareGroupListener shareGroupListener = new WatchShareGroupListener() {
        @Override
        public void onScreenShotShare() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            playView.showSharePanel(false);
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

    /**
     * Receives changes from the bound LiveStateBean; each initData or updateLiveState installs it
     * again.
     */
    private LiveStateBean.OnLiveDataChangeListener liveDataListener = new LiveStateBean.OnLiveDataChangeListener() {
        @Override
        public void onGiftHalfUpdate(GiftHalfBean bean) {
            LivingLog.log("GiftListBean","普通直播间");
            // Only updates for this room's gift platform are applied, with 1 as the platform when
            // no state is bound; for example, a type-1 update is ignored while the platform is 2.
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

        // Room config starts the sync pull for this room and hands the icon list to the subscript
        // group. The icons are shown only when not PKing and not cleared, and nothing happens
        // without an icon list.
        @Override
        public void onRoomConfig(LiveRoomConfigBean bean) {
            if(subscriptGroup!=null&&bean.icon_list!=null){
                MultiSyncPull.Companion.getInstance().startPull(roomId);
                subscriptGroup.setAuthorUid(author==null?"":author.getUid());
                subscriptGroup.setLiveId(roomId);
                boolean showFlag = liveState==null? true: !liveState.isPKing();
                showFlag =  !buffAllowed?showFlag:false;   // hidden while PKing or when buffAllowed is set
                subscriptGroup.updateConfig(bean,showFlag);
            }
        }

        // socket codes toggling the watch list, landscape mode, the full watch list and the PK state
        @Override
        public void onSocketCode(Integer code) {
            // The codes arrive in pairs: 7001 and 7002 switch mute on and off, 7501 and 7502
            // switch visibility, 8501 and 8502 switch the cover, 11001 leaves landscape and 11002
            // or 11003 enter it. Any other code is ignored.
            switch (code) {
                case 7001:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onMuteChanged(true);
                    }
                    break;
                case 7002:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onMuteChanged(false);
                    }
                    break;
                case 7501:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onVisibilityChanged(true);
                    }
                    break;
                case 7502:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onVisibilityChanged(false);
                    }
                    break;
                case 8501:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onCoverVisibilityChanged(true);
                    }
                    break;
                case 8502:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onCoverVisibilityChanged(false);
                    }
                    break;
                case 11001:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLandscapeChanged(false);
                    }
                    break;
                case 11002:
                case 11003:
                    if(playView.liveStateListener!=null) {
                        playView.liveStateListener.onLandscapeChanged(true);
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
            // With exit type 1 the dialog is not shown now but appended to the JSON list kept in
            // preferences; P rooms and a backgrounded app skip even that. Any other exit type
            // shows it at once.
            if(((WatchesListActivity) playView.getActivity()).getExitType()==1) {
                if (liveFeed.isPRoom)return;
                if(BaseApplication.getInstance().isBackground())return;
                if (message != null) {
                    String data = PreferenceManager.getPushActiveDialogs();
                    // An empty stored value starts a new list; otherwise the stored JSON is
                    // parsed, extended by one item and written back in full.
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
            // The follow result is handled first; after a successful follow of the current host
            // with errno 0, a fans-group notice with the host's avatar is added to the chat.
            onFollowResult(success, message);
            if (success) {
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
                    playView.onLianmaiUpdate(mPushLianmaiBean);
                    break;
                case 74: //连麦观众pk邀请
                    playView.onLianmaiMessage(mPushLianmaiBean);
                    break;
            }
        }

        @Override
        public void onTotalPnumChange(long totalPnum) {
            updateHostFocusCount(totalPnum);
        }

        @Override
        public void onPkInfo(LinkPkGetPkInfoBean linkInfoBean) {
            // Only PK info of type 106 reaches the play view.
            if (linkInfoBean.mType == 106) {
                playView.onPkInfo(linkInfoBean);
            }
        }

        @Override
        public void onUnfollow(UserBean message) {
            onUserUnfollowed(message);
        }

        @Override
        public void onSignedIn() {
            // the gift sequence the room asked for signed out is asked for the user
            syncGiftSequence();
        }

        @Override
        public void onUnreadNum(MessageUnReadNumBean bean) {
            if(bottomActionManager!=null){
                // All chats read clears the dot; otherwise the dot shows when push data has unread
                // items, and the disturb badge is refreshed when it has none.
                if(bean.isChatAllRead){
                    bottomActionManager.setMessageDot(false);
                }else{
                    if(PushDataManager.getInstance().hasUnread()) {
                        bottomActionManager.setMessageDot(true);
                    }else{
                        playView.refreshDisturbBadge();
                    }
                }

            }
        }

        @Override
        public void onLashouActivity(LashouPushActivityBean bean) {
            if(subscriptGroup!=null&&bean!=null){
                // Type 270 is added as an activity directly. Any other push is kept only when it
                // carries a tangram subscript visible to visitors or the user is signed in; then
                // it is registered, and added as both a tangram and an activity.
                if(bean.mType==270){
                    subscriptGroup.addActivity(bean);
                }else{
                    if(bean.mScriptBean!=null&&bean.mScriptBean instanceof LashouSubscriptTangramBean){
                        LashouSubscriptTangramBean sub = (LashouSubscriptTangramBean) bean.mScriptBean;
                        if(sub.mScriptBean.visitor_see==1||UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addScript(sub.mScriptBean);
                            subscriptGroup.addTangram(sub);
                            subscriptGroup.addActivity(bean);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called with the chosen song from the music chooser. When the room no longer accepts song
     * requests, a toast is shown instead.
     */
    private ChooseDialogFragment.OnSeleteMusicCallBack musicSelectListener = new ChooseDialogFragment.OnSeleteMusicCallBack() {
        @Override
        public void onMusicSelected(final Songs sc, final boolean playNow) {
            if (liveState != null && liveState.isSupportDianGe()) {
                if (sc != null && sc.song != null) {
                    final String musicId = sc.song.musicid;
                    final String songName = sc.song.songname;
                    // playNow sends request type 250, a queued song 233.
                    final int requestType = playNow ? 250 : 233;
                    // Both continue paths send the same chat message, and only onConfirm
                    // also leaves noble invisibility. Cancel sends nothing.
                    NobleInvisibleHelper.getInstance().showInvisibleDialog(playView.getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {

                        @Override
                        public void onConfirm() {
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

	/**
	 * Shared by the bottom bar, subscript group, battle board and fans-group indicator. Each
	 * answer reads the current fields when asked, so it follows room changes without being
	 * installed again; isProfileShowing and isLayoutSwitching always answer false.
	 */
	protected LiveStateListener liveStateListener = new LiveStateListener() {
		@Override
		public boolean isHostLinking() {
			return LiveBase.this.isHostLinking();
		}

		@Override
		public boolean isSubscribed() {
			return LiveBase.this.isSubscribed();
		}

		@Override
		public boolean isPkRunning() {
			return LiveBase.this.isPkRunning();
		}

		@Override
		public boolean isMultiPk() {
			return liveState != null && liveState.isMultiPk;
		}

		@Override
		public GiftHalfBean getPkInfo() {
			if (giftView != null) {
				return giftView.getGiftHalfBean();
			}
			return null;
		}

		@Override
		public boolean isPortraitLocked() {
			return LiveBase.this.isPortraitLocked();
		}

		@Override
		public boolean isWatchLand() {
			return liveState != null && liveState.watchLand;
		}

		@Override
		public boolean isRecordState() {
			return liveState != null && liveState.recordState;
		}

		@Override
		public boolean isProfileShowing() {
			return false;
		}

		@Override
		public boolean isRecordingSupported() {
			return LiveBase.this.isRecordingSupported();
		}

		@Override
		public boolean isPRoom() {
			return liveState != null && liveState.isPRoom;
		}

		@Override
		public boolean isUiHidden() {
			return  uiHideControl != null && uiHideControl.isHidden();
		}

		@Override
		public boolean isLayoutSwitching() {
			return false;
		}

		@Override
		public boolean isSimpleUI() {
			return liveState != null && liveState.isSimpleUI;
		}

		@Override
		public boolean isBuffAllowed() {
			return buffAllowed;
		}
	};

	/**
	 * Runs before any room is bound, so buffAllowed is still false and liveFeed still null: the
	 * LiveMode gets the current landscape flag and false for the remaining flags. The shared
	 * countdown manager is reset for the new controller.
	 */
	public LiveBase() {
		LiveMode liveMode = new LiveMode(DisplayUtils.isLandscape(),
				false, false, buffAllowed, false, false,
				liveFeed != null && liveFeed.isSpecial(),false);
		AudienceFileter.setLiveMode(liveMode);
		CountDownManager.getInstance().reset();
	}

	private void updateHostInfo(boolean enabled) {
		if (playView != null) {
			String uid = author != null ? author.getDisplayUidOrUid() : "";
			BaseFeed feed = liveFeed;
			String relateId = feed != null ? feed.relateid : "";
			String name = author != null ? author.getVerifiedName() : "";
			playView.setHostInfo(relateId, uid, name, enabled, false, "");
		}
	}

	/**
	 * With checkPortrait the dialog is shown at most once per play view, because isPortrait is set
	 * on the first pass and later passes return. isForce rebuilds the dialog; otherwise an
	 * existing one is reused. A dialog already on screen is never touched.
	 */
	private void showGuessDialogIfAllowed(boolean isForce, boolean checkPortrait) {
		if (checkPortrait && playView.isPortrait) {
			return;
		}
		if (checkPortrait) {
			playView.isPortrait = true;
		}
		if (guessDialog != null && guessDialog.isShowing()) {
			return;
		}
		if (isForce) {
			createGuessDialog();
		} else if (guessDialog == null) {
			createGuessDialog();
		}
		guessDialog.setSpeechRoom(liveState.isPRoom);
		guessDialog.setCanceledOnTouchOutside(false);
		// Installed again on every show, because a rebuilt dialog does not carry the previous
		// listener.
		guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
			@Override
			public boolean isBusy() {
				//这里需要每次重新判断
				if (playView.getLinkWatchManager() != null && playView.getLinkWatchManager().isLinking()) {
					return true;
				}
				// Outside a P room with no P-room link group the room is not busy; otherwise the
				// link group decides.
				if (!(LiveBase.this instanceof LivePRoomNew) && playView.proomLinkGroup == null) {
					return false;
				}
				return playView.proomLinkGroup.isLinking();
			}
		});

		// The dialog is shown only while the voice-audit preference is 0, but onGuessDialogShown
		// runs either way.
		if (PreferenceManagerLite.getInt("bralefen_voice_audit_switch", 0) == 0) {
			guessDialog.show();
		}
		onGuessDialogShown();
	}

	private void showGuessDialogNow() {
		showGuessDialogIfAllowed(true, false);
	}

	/**
	 * Needs both a host and a sequence manager. It runs from initData and again on sign-in, so the
	 * sequence is requested for the user who is now signed in.
	 */
	private void syncGiftSequence() {
		if (author != null && externalGiftSequenceManager != null) {
			externalGiftSequenceManager.setFeedId(roomId);
			externalGiftSequenceManager.setAuthor(author.uid);
			externalGiftSequenceManager.requestSequence(author.uid, roomId);
		}
	}

	private boolean isPkOrMultiPk() {
		if (liveState == null) {
			return false;
		}
		return liveState.isPK() || liveState.isMultiPk;
	}

	private boolean isPRoom() {
		if (liveState == null) {
			return false;
		}
		return liveState.isPRoom;
	}

	/**
	 * These three keys are matched against the host's uid, not the room id, so they follow the
	 * host. Keys that are missing or belong to another uid are skipped.
	 */
	private void applyBuffAndClubSync(MultiSyncData multiSyncData) {
		String authorUid = author != null ? author.getUid() : "";
		SyncValue syncValue = multiSyncData.getValue("buff_price");
		if (syncValue != null && syncValue.matches(authorUid)) {
			HostSyncPullBean.BuffPrice buffPrice = syncValue.toBean(HostSyncPullBean.BuffPrice.class);
			if (buffPrice != null && buffGiftManager != null) {
				buffGiftManager.onBuffPriceSync(buffPrice, multiSyncData.getTime());
			}
		}
		SyncValue clubTask = multiSyncData.getValue("club_task_target");
		if (clubTask != null && clubTask.matches(authorUid)) {
			ClubMissionProgressBean bean = clubTask.toBean(ClubMissionProgressBean.class);
			if (bean != null) {
				fansGroupIndicator.updateProgress(bean);
			}
		}
		SyncValue syncGiftExtra = multiSyncData.getValue("gift_extra_config");
		if (syncGiftExtra != null && syncGiftExtra.matches(authorUid)) {
			GiftExtraConfig extraConfig = syncGiftExtra.toBean(GiftExtraConfig.class);
			if (extraConfig != null) {
				HostSpecifiedGiftListFilter.INSTANCE.applyExtraConfig(extraConfig);
			}
		}
	}

	/**
	 * Each key is read on its own and applied only when its value matches this roomId, so one sync
	 * packet can update any subset of lottery, activity icons, battle board, notice, shop button
	 * and guard state.
	 */
	private void applySyncData(MultiSyncData multiSyncData) {
		handleH5SyncData(multiSyncData);

		SyncValue lotteryValue = multiSyncData.getValue("lottery_v2");
		if (lotteryValue != null && lotteryValue.matches(roomId)) {
			LotterySyncBean bean = lotteryValue.toBean(LotterySyncBean.class);
			if (bean != null) {
				LotteryBean info = bean.info;
				if (info != null && info.status == 1) {
					// Only a running lottery (status 1) shows a countdown, worked out from the
					// sync time, the lottery time and the countdown minutes times 60.
					hostFocusView.showLotteryCountdown(LotteryNetManager.getRemainingTime(multiSyncData.getTime(), info.lottery_time, info.countdown * 60L), false);
				}
			}
		}
		SyncValue syncCustom = multiSyncData.getValue("activity_icon");
		if (syncCustom != null && syncCustom.matches(roomId)) {
			try {
				List<LashouSubscriptDefaultBean> list = LashouSubscriptManager.parseDefaultSubscripts(multiSyncData, syncCustom);
				ActivityIconBean bean = syncCustom.toBean(ActivityIconBean.class);
				if (bean != null && list != null) {
					subscriptGroup.setSubscripts(list, bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SyncValue syncNew = multiSyncData.getValue("activity_icon_new");
		if (syncNew !=null && syncNew.matches(roomId)){
			try {
				List<LashouSubscriptTangramBean> tangramList = LashouSubscriptManager.parseTangramSubscripts(multiSyncData, syncNew);
				ActivityIconBean asset = syncNew.toBean(ActivityIconBean.class);
				if (asset != null && tangramList!=null){
					subscriptGroup.setSubscripts(tangramList,asset);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		SyncValue syncBattleReport = multiSyncData.getValue("battle_report_update_rank_v2");
		if (syncBattleReport != null && syncBattleReport.matches(roomId)) {
			BattleReportBoardItemPushEntity push = syncBattleReport.toBean(BattleReportBoardItemPushEntity.class);
			if (push != null) {
				BattleReportBoardDisplayEntity info = push.getInfo();
				// A push without an activity id replaces the board with an empty NoBoard.
				if (info != null && info.getActivity_id() != null) {
					BattleReportBoard board = BattleReportBoardEntityMapperKt.toBattleReportBoard(info);
					battleReportBoardManager.showBoard(board);
				} else {
					battleReportBoardManager.showBoard(new NoBoard(""));
				}
			}
		}

		SyncValue syncRoomNotice = multiSyncData.getValue("room_notice");
		if (syncRoomNotice != null && syncRoomNotice.matches(roomId)) {
			showAnnouncementNotice(syncRoomNotice.toBean(LiveAnnouncement.class));
		}
		SyncValue syncButtonStatus = multiSyncData.getValue("buttonStatus");
		if (syncButtonStatus != null && syncButtonStatus.matches(roomId)) {
			ButtonStatusBean buttonStatus = syncButtonStatus.toBean(ButtonStatusBean.class);
			if (buttonStatus != null && buttonStatus.shopButton != null) {
				// The shop button is shown only for the value "1"; any other value hides it.
				bottomActionManager.setShopButtonVisible(buttonStatus.shopButton.equals("1"));
			}
		}
		SyncValue imageOccupy = multiSyncData.getValue("imageOccupy");
		if (imageOccupy != null && imageOccupy.matches(roomId)) {
			// The value may already be a Plugin object or still raw JSON, so both forms are
			// accepted.
			VirtualPKInfo.Plugin plugin = imageOccupy.getValue() instanceof VirtualPKInfo.Plugin ? (VirtualPKInfo.Plugin) imageOccupy.getValue() : JSONUtils.fromJson(VirtualPKInfo.Plugin.class, imageOccupy.getJson().toString());
			if (plugin != null) {
				plugin.time = multiSyncData.getTime();
				// Server times become elapsedRealtime deadlines: with sync time 1000 and endTime
				// 1030, the guard ends 30 * 1000 ms after now. Each expedition entry is converted
				// the same way.
				plugin.guardEndTime = (plugin.endTime - plugin.time) * 1000 + SystemClock.elapsedRealtime();
				if (plugin.expedition != null && plugin.expedition.numList != null) {
					for (VirtualPKInfo.ExpeditionTime et : plugin.expedition.numList) {
						et.localInvadeTime = (et.time - plugin.time) * 1000 + SystemClock.elapsedRealtime();
					}
				}
				guardManager.updateGuardInfo(false, plugin, author.getUid(),false, guardClickListener);
			}
		}
		// Every sync packet is passed on to the sequence manager, with the room id for its own
		// matching.
		if (externalGiftSequenceManager != null) {
			externalGiftSequenceManager.onMultiSyncData(multiSyncData, roomId);
		}
	}

	/**
	 * Adds a local fans-group line (type -106) carrying the given avatar; it is used after the
	 * user follows the host.
	 */
	private void sendFansGroupNotice(String from) {
		FansGroupNoticeChat noticeChat = new FansGroupNoticeChat();
		noticeChat.setAvatar(from);
		noticeChat.type = -106;
		sendChatText(noticeChat);
	}

	/**
	 * Runs 5 s after a successful follow. A reply is posted only when the follow came from the
	 * current user and the followed uid is the bound host.
	 */
	private void sendFollowReply(String messageFrom, UserBean user) {

		if (TextUtils.isEmpty(messageFrom)) {
			return;
		}
		if (!messageFrom.equals(UserUtilsLite.getUserId())) {
			return;
		}

		if (user == null || TextUtils.isEmpty(user.mUserId)) {
			return;
		}

		if (author == null || TextUtils.isEmpty(author.uid)) {
			return;
		}

		if (!author.uid.equals(user.mUserId)) {
			return;
		}

		//messageFrom是自己，并且被关注的人是主播，发送回复
		BaseChatText chatText = new BaseChatText() {
			@Override
			protected boolean parse(JSONObject json) {
				return true;
			}
		};

		String content = PreferenceManagerLite.getStringOrDefault("text_response_concern", "");
		String message = "";

		try {

			JSONArray jsonArray = new JSONArray(content);
			if (jsonArray.length() > 0) {
				int length = jsonArray.length();
				if (length > 0) {
					// The index ranges over 0..length-1: with 3 stored texts and a random value of
					// 0.7 it is (int)(0.7*3) = 2. Invalid JSON is logged and leaves the message
					// empty, which then falls back to the built-in text.
					int j = (int) (Math.random() * (length - 1 - 0 + 1)) + 0;
					message = jsonArray.optString(j);
				}
			}

		} catch (Exception e) {
			LivingLog.error("LiveBase", e.getLocalizedMessage());
		}

		if (TextUtils.isEmpty(message)) {
			message = "谢谢您关注我，记得要常来看我直播哦~";
		}

		String uname = UserUtilsLite.getUserName();

		// When invisibility info exists and is on, a fixed alias replaces the user's name in the
		// reply.
		if (!TextUtils.isEmpty(UserUtils.getInvisibleInfo())) {
			if (UserUtils.isInvisible()) {
				uname = "神秘人";
			}
		}

		// No reply is sent when no user name is available.
		if (!TextUtils.isEmpty(uname)) {
			chatText.type = -104;
			chatText.text = "@" + uname + " 您被我点名啦," + message;
			sendChatText(chatText);
		}
	}
	/**
	 * Adds the room title as a local tip; initData sends it only when the chat manager reports a
	 * fresh bind.
	 */
	private void sendLiveTitleTip(String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		ChatLocalTips localTips = ChatLocalTips.createLiveTitleTip(title);
		sendChatText(localTips);
	}

	/**
	 * Plans the automatic guess-you-like dialog: it stops in landscape, when the show manager
	 * declines for this channel and user, in a party room, or in a P room without a valid server
	 * state. It also stops while the dialog is already showing.
	 */
	private void checkAndShowGuessLike() {
		if (liveState != null && liveState.watchLand) {
			return;
		}
		DispatchChannelInfo channelInfo = playView.getChannelInfo();
		boolean shouldShow = false;
		shouldShow = LiveGuessLikeShowManager.INSTANCE.shouldShow(channelInfo != null ? channelInfo.getName() : null, UserUtilsLite.getUserId());
		LivingLog.debug("LiveBase", "checkAndShowLiveGuest,shouldShow:" + shouldShow);
		if (!shouldShow) {
			return;
		}
		if (isPRoom()) {
			if (isPartyRoom()) {
				return;
			}
			if (liveFeed == null || !liveFeed.isServerStValid()) {
				return;
			}
		}
		Dialog dlg = guessDialog;
		if (dlg != null && dlg.isShowing()) {
			return;
		}
		if (guessDialog == null) {
			createGuessDialog();
		}
		LiveGusseDialog guessDlg = guessDialog;
		if (guessDlg != null) {
			// The dialog loads its data now, so the content is ready when it appears 8000 ms
			// later.
			guessDlg.loadOnce();
		}
		// Removing first keeps at most one auto-show pending per room.
		handler.removeMessages(102366);
		handler.sendEmptyMessageDelayed(102366, 8000);
	}

	/**
	 * The dismiss listener removes the pending auto-close, so a closed dialog is not closed a
	 * second time.
	 */
	private void createGuessDialog() {
		LiveChannelDataLoader.ChannelLoadHelper loadHelper = null;
		if (playView != null && playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
			loadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();
		}
		DispatchChannelInfo channelInfo = playView.getChannelInfo();
		guessDialog = new LiveGusseDialog(playView.getActivity(), roomId,
				channelInfo, loadHelper);
		guessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeMessages(100);
			}
		});
	}

    /**
     * Hides the cover again; showCoverImage posts it 5000 ms after the cover appears.
     */
    private Runnable mRunnableHideCover = new Runnable() {
        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Undoes every flag that applyViewVisibility can set, clearing each one in uiHideControl.
     * Views gated by buffAllowed are left hidden while it is true. Button flags are batched into
     * one onBindViews call.
     */
    private void restoreHiddenViews() {
        if (uiHideControl == null) {
            return;
        }
        boolean needRebind = false;
        if (uiHideControl.isAnchorHidden()) {
            uiHideControl.setAnchorHidden(false);
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isTaskBoardHidden()) {
            uiHideControl.setTaskBoardHidden(false);
            if (battleReportBoardManager != null) {
                battleReportBoardManager.setLiveStateListener(liveStateListener);
                battleReportBoardManager.setHiddenByLayout(false);
                if (!buffAllowed) {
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
        if (uiHideControl.isUserListHidden()) {
            uiHideControl.setUserListHidden(false);
            if (userListView != null && !buffAllowed) {
                userListView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isUserCountHidden()) {
            uiHideControl.setUserCountHidden(false);
            if (popularityAnimView != null && !buffAllowed) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isActivityHidden()) {
            uiHideControl.setActivityHidden(false);
            if (subscriptGroup != null && !buffAllowed) {
                subscriptGroup.setSubscriptShown(true);
            }
        }
        if (uiHideControl.isMsgsHidden()) {
            uiHideControl.setMsgsHidden(false);
            if (gradualLayout != null && !buffAllowed) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isMsgBtnHidden()) {
            uiHideControl.setMsgBtnHidden(false);
            needRebind = true;
        }
        if (uiHideControl.isFastGiftBtnHidden()) {
            uiHideControl.setFastGiftBtnHidden(false);
            needRebind = true;
        }
        if (uiHideControl.isGiftBtnHidden()) {
            uiHideControl.setGiftBtnHidden(false);
            needRebind = true;
        }

        if (uiHideControl.isMoreBtnHidden()) {
            uiHideControl.setMoreBtnHidden(false);
            needRebind = true;
        }

        if (uiHideControl.isShareBtnHidden()) {
            uiHideControl.setShareBtnHidden(false);
            needRebind = true;
        }

        if (uiHideControl.isCloseBtnHidden()) {
            uiHideControl.setCloseBtnHidden(false);
            needRebind = true;
        }
        if (uiHideControl.isRecordBtnHidden()) {
            uiHideControl.setRecordBtnHidden(false);
            needRebind = true;
        }
        if (needRebind) {
            onBindViews();
        }

        if (uiHideControl.isGiftEffectHidden()) {
            uiHideControl.setGiftEffectHidden(false);
            if (giftGroup != null && !buffAllowed) {
                giftGroup.setGiftShown(true);
            }
        }

        if (uiHideControl.isRoomNoticeHidden()) {
            uiHideControl.setRoomNoticeHidden(false);
            if (noticeGroup != null) {
                noticeGroup.setNoticeShown(true);
            }
        }
        if (uiHideControl.isHeartEmitterHidden()) {
            uiHideControl.setHeartEmitterHidden(false);
            if (voteSurface != null && !buffAllowed) {
                voteSurface.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isPriceBuffHidden()) {
            uiHideControl.setPriceBuffHidden(false);
            if (buffGiftManager != null) {
                buffGiftManager.setBuffPaused(false);
            }
        }

        if (uiHideControl.isGuardPendantHidden()) {
            uiHideControl.setGuardPendantHidden(false);
            if (playView != null && playView.guardPendantView != null) {
                playView.guardPendantView.setHidden(false);
            }
        }
        if (uiHideControl.isMoreLiveBtnHidden()) {
            uiHideControl.setMoreLiveBtnHidden(false);
            if (playView != null && playView.titleTextView != null
                    && !(liveState != null && (liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk))) {
                playView.titleTextView.setVisibility(View.VISIBLE);
            }
        }
        // Resetting the game status to 0 also takes the bottom bar out of H5-play state.
        onPlayProgress(0);
    }

    /**
     * The room's H5 game reports its status; any status but 0 marks the bottom bar as in play.
     */
    private void onPlayProgress(int gameStatus) {
        if (bottomActionManager != null) {
            bottomActionManager.setH5Play(gameStatus != 0);
        }
    }

    private void loadFastGift() {
        //快捷礼物配置
        if (author != null && fastGiftManager != null) {
            String proomId = liveState == null ? "" : liveState.getProomId();
            // The result is applied only if the manager's isCurrentRoom check passes against roomId
            // as it is at callback time. An empty proomId is sent when there is no state bean.
            fastGiftManager.requestFastGift(author.uid, roomId, proomId, new FastGiftManager.FastGiftRequestCallback() {
                @Override
                public boolean isCurrentRoom(String roomId) {
                    return TextUtils.equals(LiveBase.this.roomId, roomId);
                }

                @Override
                public void onFastGiftLoaded(@Nullable FastGift fastGift) {
                    if (bottomActionManager != null && fastGift != null) {
                        bottomActionManager.setFastGift(fastGift);
                    }
                }
            });
        }
    }

    /**
     * Polls the lottery result for the current host; a missing host stops the polling.
     */
    private void pollLotteryResult() {
        if (author == null) {
            return;
        }
        LotteryNetManager.getLotteryResult(author.getUid(), new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onResponse(LotteryResultBean result) {
                // The reply is ignored when the page is gone or finishing, which also ends the
                // polling chain.
                if (playView == null || playView.getActivity() == null || playView.getActivity().isFinishing() || result == null) {
                    return;
                }
                // A finished lottery closes the lottery dialog, shows the result dialog, and posts
                // an event asking the activity to close.
                if (result.end) {
                    //已经结束，弹中奖或者未中奖提示
                    if (lotteryDialog != null) {
                        lotteryDialog.dismiss();
                    }

                    LotteryResultDialog dialog = new LotteryResultDialog(playView.getActivity());
                    dialog.setResult(result);
                    dialog.show();
                    //关闭直播间
                    EventBusManager.getInstance().getEventBus().post(new CloseActivityEvent());
                } else {
                    //没有结束，等left_time秒再去获取中奖结果
                    if (result.left_time <= 0) {
                        // The wait is at least one second: left_time 0 becomes 1 and a retry in
                        // 1000 ms, while left_time 5 waits 5000 ms.
                        result.left_time = 1;
                    }
                    // Polling repeats until the server reports end. A request that fails with no
                    // server errno (-1, e.g. a network error) is retried after one second.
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
                if (errno != -1 || hostFocusView == null || playView == null || playView.getActivity() == null || playView.getActivity().isFinishing()) {
                    return;
                }
                hostFocusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pollLotteryResult();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Binds a valid state: it stores the state, id, host and feed, updates user list, chat,
     * scrolling, H5 and bottom bar, then loads room data, gift filter, fast gift and sequence. The
     * steps after the valid branch run for any input.
     */
    public void initData(LiveStateBean stateBean) {
        if (stateBean != null && stateBean.isValid()) {
            LivingLog.debug("LiveBase", "initData - " + this.getClass().getSimpleName());
            LivingLog.info("LiveBase", "initData");
            liveState = stateBean;
            liveState.setOnLiveDataChangeListener(liveDataListener);
            roomId = liveState.mRelateId;
            author = liveState.mAuthorBean;
            LogManagerLite.getInstance().addLog("LiveBase", "initData author = " + author);
            LivingLog.debugWithStack("LiveBase", "author = " + author, new Exception("applyJoinLog"));
            liveFeed = liveState.mLiveFeed;
            // The feed is read without a check, so a valid state must carry a feed.
            stateBean.isSpecial = stateBean.mLiveFeed.isSpecial();
            if (userListAdapter != null) {
                userListAdapter.setRoomInfo(author.getUid(), roomId);
            }
            // The count text and the guess dialog give way in landscape, party and PK rooms.
            if (countText != null && (liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk)) {
                countText.setVisibility(View.INVISIBLE);
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
            }
            SnackBarHelper.getInstance().onEnterRoom(roomId);
            if (author != null) {
                WatchHistoryManager.getInstance().addWatchHistory(roomId, author.uid, ((BaseFocusFeed) liveFeed).title);
            }
            if (chatManager != null) {
                // The title tip is added only when the chat manager reports that it bound the
                // room.
                if (chatManager.bindRoom(author, ((BaseFeed) liveFeed).relateid)) {
                    sendLiveTitleTip(((BaseFocusFeed) liveFeed).title);
                }
                if (gradualLayout != null && gradualLayout.getRecyclerView() != null) {
                    gradualLayout.getRecyclerView().scrollToPosition(0);
                }
            }
            if (userListAdapter != null) {
                userListAdapter.setData(liveState.mUserList, liveState.mNamingList);
            }
            // A per-host, per-room preference can lock room paging.
            if (author != null && PreferenceManager.isScrollDisabled(author.uid, roomId)) {
                ScrollController controller = playView.scrollController;
                if (controller != null) {
                    controller.setScrollEnabled(false);
                }
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setRoomInfo(UserUtils.getUserId(), author, roomId);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRoomId(roomId);
                if (author != null) {
                    bottomActionManager.setAuthorInfo(author.uid, roomId);
                }
                LivingLog.debug("GiftListBean", "livebase---initData---liveState.isShowBuff()==" + liveState.isShowBuff());
                bottomActionManager.updatePkBuffState(liveState.isPK(), liveState.isShowBuff());
                bottomActionManager.setPlayBottomAction(this);
            }
            bindRoomData(roomId, liveFeed, author);
            HostSpecifiedGiftListFilter.INSTANCE.requestFilter(author==null?"":author.getUid());
            loadFastGift();
            syncGiftSequence();
        }
        if (liveFeed != null) {
            fansGroupIndicator.bindData(author, liveFeed.relateid, liveFeed.tjdot);
        }
        fansGroupIndicator.refresh();
        refreshNobleBadge();
        // Clearing first leaves this controller as the only screenshot listener.
        ScreenShotListenManager.getInstance().clearListeners();
        ScreenShotListenManager.getInstance().addListener(this);
        if (h5WatchGroup != null) {
            h5WatchGroup.setHidden(false);
        }
        // A new room ends any dialog blocking left from the room before.
        DialogDisturbWatcher.getInstance().setBlocked(false);
    }

    /**
     * Shows the cover image for 5000 ms; exitNobleInvisible calls it.
     */
    private void showCoverImage() {
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageResource(R.drawable.bgn);
        coverImage.postDelayed(mRunnableHideCover, 5000);
    }

    /**
     * Outside disturb mode, a valid URL scheme opens a full-screen H5 dialog tied to the host and
     * feed. In disturb mode the request is tagged with host and feed ids and queued with the
     * watcher.
     */
    private void handleActiveDialog(PushActiveDialogBean data) {
        if (!DialogDisturbWatcher.getInstance().isDisturbMode()) {
            if (!TextUtils.isEmpty(data.scheme) && (StringUtils.isValidUrl(data.scheme))) {
                JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(data.scheme);
                dialog.setFullScreen(true);
                dialog.setAuthorId(author.getUid());
                dialog.setRelateId(liveFeed.relateid);
                dialog.show();
            }
        } else {
            LogManager.getLogManager().addLog(DialogDisturbWatcher.TAG, "LiveBase TYPE_ACTIVE_LIVE_DIALOG_ACTIVITY 178 处于免打扰模式");
            data.mAuthorId = author.getUid();
            data.mRelateId = liveFeed.relateid;
            DialogDisturbWatcher.getInstance().addPendingDialog(data);
        }
    }

    /**
     * Applies a hideViews command: only the keys present change anything. Each key stores its flag
     * in uiHideControl first, and then the view follows it, so restoreHiddenViews can undo exactly
     * what was set.
     */
    private void applyViewVisibility(JSONObject data) {
        if (data == null || uiHideControl == null) {
            return;
        }

        LogManager.getLogManager().addLog("dy_layout", "play hideViews liveid=" + roomId + ", data=" + data);

        // The button keys only mark the need; onBindViews runs once after all of them. For
        // example, {"userList":true,"giftBtn":false} hides the user list and rebinds once.
        boolean needRebind = false;
        if (data.has("anchor")) {
            uiHideControl.setAnchorHidden(data.optBoolean("anchor"));
            if (hostFocusView != null) {
                hostFocusView.setVisibility(uiHideControl.isAnchorHidden() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (data.has("taskBoard")) {
            uiHideControl.setTaskBoardHidden(data.optBoolean("taskBoard"));
            // While hidden, the board and indicator lose the shared state listener, so state
            // changes cannot bring them back.
            if (uiHideControl.isTaskBoardHidden()) {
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
                    // When the layout shows the board again, a non-cleared screen updates its
                    // visibility; a cleared one only drops its hidden flag.
                    if (!buffAllowed) {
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
            uiHideControl.setUserListHidden(data.optBoolean("userList"));
            if (userListView != null) {
                // Views gated by buffAllowed stay hidden while it is true, even if the layout asks
                // to show them.
                userListView.setVisibility(!uiHideControl.isUserListHidden() && !buffAllowed ? View.VISIBLE : View.GONE);
            }
        }

        if (data.has("userCount")) {
            uiHideControl.setUserCountHidden(data.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(!uiHideControl.isUserCountHidden() && !buffAllowed ? View.VISIBLE : View.GONE);
            }
        }
        if (data.has("activity")) {
            uiHideControl.setActivityHidden(data.optBoolean("activity"));
            if (subscriptGroup != null) {
                subscriptGroup.setSubscriptShown(!uiHideControl.isActivityHidden() && !buffAllowed);
            }
        }
        if (data.has("msgs")) {
            uiHideControl.setMsgsHidden(data.optBoolean("msgs"));
            if (gradualLayout != null) {
                gradualLayout.setVisibility(!uiHideControl.isMsgsHidden() && !buffAllowed ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("msgBtn")) {
            uiHideControl.setMsgBtnHidden(data.optBoolean("msgBtn"));
            needRebind = true;
        }
        if (data.has("fastGiftBtn")) {
            uiHideControl.setFastGiftBtnHidden(data.optBoolean("fastGiftBtn"));
            needRebind = true;
        }
        if (data.has("giftBtn")) {
            uiHideControl.setGiftBtnHidden(data.optBoolean("giftBtn"));
            needRebind = true;
        }
        if (data.has("moreBtn")) {
            uiHideControl.setMoreBtnHidden(data.optBoolean("moreBtn"));
            needRebind = true;
        }
        if (data.has("shareBtn")) {
            uiHideControl.setShareBtnHidden(data.optBoolean("shareBtn"));
            needRebind = true;
        }
        if (data.has("closeBtn")) {
            uiHideControl.setCloseBtnHidden(data.optBoolean("closeBtn"));
            needRebind = true;
        }
        if (data.has("recordBtn")) {
            uiHideControl.setRecordBtnHidden(data.optBoolean("recordBtn"));
            needRebind = true;
        }
        if (needRebind) {
            onBindViews();
        }
        if (data.has("giftEffect")) {
            uiHideControl.setGiftEffectHidden(data.optBoolean("giftEffect"));
            if (giftGroup != null) {
                // Hiding gift effects also clears the gifts already queued.
                if (!uiHideControl.isGiftEffectHidden() && !buffAllowed) {
                    giftGroup.setGiftShown(true);
                } else {
                    giftGroup.setGiftShown(false);
                    giftGroup.clearAll();
                }
            }
        }
        if (data.has("roomNotice")) {
            uiHideControl.setRoomNoticeHidden(data.optBoolean("roomNotice"));
            if (noticeGroup != null) {
                noticeGroup.setNoticeShown(!uiHideControl.isRoomNoticeHidden());
            }
        }
        if (data.has("heartEmitter")) {
            uiHideControl.setHeartEmitterHidden(data.optBoolean("heartEmitter"));
            if (voteSurface != null) {
                voteSurface.setVisibility(!uiHideControl.isHeartEmitterHidden() && !buffAllowed ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("pricebuff")) {
            uiHideControl.setPriceBuffHidden(data.optBoolean("pricebuff"));
            if (buffGiftManager != null) {
                buffGiftManager.setBuffPaused(uiHideControl.isPriceBuffHidden());
            }
        }
        if (data.has("guardPendant")) {
            uiHideControl.setGuardPendantHidden(data.optBoolean("guardPendant"));
            if (guardPendantView != null) {
                guardPendantView.setHidden(uiHideControl.isGuardPendantHidden());
            }
            // Hiding the pendant also pauses guard dialogs.
            if (uiHideControl.isGuardPendantHidden() && guardManager != null) {
                guardManager.pauseDialogs();
            }
        }
        if (data.has("moreLiveBtn")) {
            uiHideControl.setMoreLiveBtnHidden(data.optBoolean("moreLiveBtn"));
            if (playView != null && playView.titleTextView != null) {
                // 横屏、派对、PK 房间不处理，直接结束
                if (liveState != null && (liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk)) {
                    return;
                }
                playView.titleTextView.setVisibility(!uiHideControl.isMoreLiveBtnHidden() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Tells the play view once that the hidden set changed.
        if (playView != null) {
            playView.notifyUiHidden();
        }
    }

    //粉丝团提醒弹窗，已显示时不重复添加
    private void showRemindDialog(final ChatFansGroupRemind remind) {
        final Activity activity=playView.getActivity();
        if (activity instanceof FragmentActivity) {
            final FragmentActivity activity2 = (FragmentActivity) activity;
            // The tag lookup keeps a second reminder from stacking; commitAllowingStateLoss lets
            // the add go through after the activity saved its state.
            if (activity2.getSupportFragmentManager().findFragmentByTag("RemindDialogFragment") == null) {
                RemindDialogFragment fragment = RemindDialogFragment.newInstance(new RemindDialogFragment.Remind(remind.headimg, remind.name, remind.text, remind.anchor));
                FragmentTransaction transaction = activity2.getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "RemindDialogFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * The task button of the bar takes the same path as the task entry of the more dialog.
     */
    @Override
    public void onTaskClick() {
        watchMoreClickListener.onTaskClick();
    }

    @Override
    public void onSequenceClick() {
        // Needs manager, view, state and host; the gift is sent for the current platform, room and
        // P-room id.
        if (externalGiftSequenceManager == null || playView == null || liveState == null || author == null) {
            return;
        }
        String proomId = liveState.getProomId();
        externalGiftSequenceManager.trySendGift(playView.getActivity(), author.uid, liveState.getGiftPlatform(), roomId, proomId);
    }

    /**
     * Brings back the normal layout: play view, visible bottom bar and the gift group's lower
     * bottom margin.
     */
    public void restoreBottomLayout() {
        if (playView != null) {
            playView.restoreLiveLayout();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setBottomBarVisible(true);
        }
        if (giftGroup != null) {
            giftGroup.lowerBottomMargin();
        }
    }

    public void setSendEnabled(boolean send) {
        if (bottomActionManager != null) {
            bottomActionManager.setSendEnabled(send);
        }
    }

    public void onBottomActionRefresh() {
        refreshLiveUi();
    }

    /**
     * Resets the invisibility flag first, then sets it again from the user's setting when the
     * nobility level allows it. The cover shows the on badge for 5000 ms, the off badge stays
     * hidden, and without the right level the cover is hidden.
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
                coverImage.postDelayed(hideCoverRunnable, 5 * 1000);
            } else {
                coverImage.setImageResource(R.drawable.noble_invisible_off);
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // A user who is not invisible may still see the available badge for 5000 ms, when the
        // level allows the tip and the user has not seen it.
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
     * Besides answering, it shows the not-supported toast in a multi-PK room.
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
            profileGroup.showProfileCard(author);
        }
    }

    /**
     * Opens a user card, but only while a host is bound. The host's card carries the feed location
     * and the host flag; other users get the plain card.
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
                profileGroup.showProfileWithFlag(uid, userId, mVerified, author, from, true, location);
            } else {
                profileGroup.showProfile(uid, userId, mVerified, author, from);
            }
        }
    }

    public boolean isPartyRoom() {
        return liveFeed != null && liveFeed.isPartyRoom();
    }

    /**
     * Non-private rooms always invite. A private room invites only when authorized, or when it has
     * no privacy info.
     */
    public void sendRoomInvite(String uid) {
        boolean canInvite = true;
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
            profileGroup.showProomProfile(uid, userId, mVerified, author, session,
                    permission, clubName, clubBadge, clubId, canJoinClub, !isPartyRoom());
        }
    }

    /**
     * Room-keyed values are applied first and host-keyed values after; a null packet is ignored.
     */
    public void onMultiSyncData(MultiSyncData data) {
        if (data == null) {
            return;
        }
        applySyncData(data);
        applyBuffAndClubSync(data);
    }

    protected void updateDailyIncome(ChatAccessDay daily) {
        if (liveState != null) {
            // The date is formatted as an eight-digit yyyyMMdd number; a value that does not parse
            // falls back to DEFAULT_DAY.
            long timestamp = NumberUtils.parseLong(TimeUtils.formatDate(daily.datetime, "yyyyMMdd"),
                    GiftConstant.DEFAULT_DAY);
            liveState.updateIncome(timestamp, daily.income_p_seven_days);
        }
    }

    /**
     * Posts a join request for the current room and user. exitNobleInvisible calls it so the room
     * sees the user again.
     */
    public void sendJoinRequest() {
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.joinRoomUrl, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUserId());

        if (liveState != null && liveState.treeMap != null) {
            // new_join_from wins over join_from when it is present; distance is sent as stored.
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
     * Pushes room id, host and feed into every bound component; a null feed leaves them unchanged.
     */
    protected void bindRoomData(String roomId, LiveFeed liveFeed, AuchorBean author) {
        LivingLog.debug("LiveBase", "adapterData - " + getClass().getSimpleName());

        if (liveFeed == null) {
            return;
        }

        liveState.updateWatches(liveFeed.watches);

        if (hostFocusView != null && liveFeed != null && !liveFeed.isPRoom) {
            hostFocusView.bindFeed(liveFeed);
            hostFocusView.setFollowed(author.followed);
            // The host card is shown again unless the layout currently hides UI.
            if (!(uiHideControl != null && uiHideControl.isHidden())) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        // the heat, which the room before hid as it was left
        if (popularityAnimView != null && !(uiHideControl != null && uiHideControl.isUserCountHidden())) {
            popularityAnimView.setVisibility(View.VISIBLE);
        }

        if (guardManager != null) {
            guardManager.setLiveId(roomId);
            guardManager.onGuardIdle(liveFeed.tjdot);
            // The guard manager gets the host's uid as its room id.
            if (author != null) {
                guardManager.setRoomId(author.getUid());
            }
        }

        // author is used without a check here.
        if (inputView != null) {
            inputView.setRoomInfo(roomId, author.uid, UserUtilsLite.getUserId(),
                    liveFeed == null? "" : liveFeed.publicroom);
        }

        if (profileGroup != null) {
            profileGroup.setFeed(liveFeed);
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

        // The gift view is bound before the big-gift flags are set on the gift group.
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
            multiPkGroup.onFirstFrameAvailable(streamid, type, roomId, renderType);
        }
    }

    /**
     * Points the gift panel at this feed: scene, platform, relate id, host, 3D and virtual gift
     * support, and the tjdot value.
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
     * The host card shows not-followed only when the unfollowed user is the host; gift and PK
     * states are updated through onFollowResult for any user.
     */
    protected void onUserUnfollowed(UserBean user) {
        if (author != null && TextUtils.equals(author.getUid(), user.mUserId)) {
            if (hostFocusView != null) {
                hostFocusView.setFollowed(false);
            }
        }
        onFollowResult(false, user);
    }

    /**
     * Every local chat line goes through here; without a chat manager the line is dropped.
     */
    public void sendChatText(BaseChatText text) {
        if (chatManager != null) {
            chatManager.addChat(text);
        }
    }

    /**
     * Hands the JSON to the multi-PK data manager and returns its answer; P-room mode, or no
     * multi-PK group, gives null.
     */
    protected JSONObject dispatchPkJson(JSONObject jsonMessage) throws JSONException {
        if (!ProomStateGetter.getInstance().isProomMode()) {
            if (multiPkGroup != null) {
                return multiPkGroup.getDyManager().resolveData(jsonMessage);
            }
        }
        return null;
    }

    /**
     * The heat goes to the gift view and then to the duration hook.
     */
    protected void refreshHeat(long heat) {
        if (giftView != null) {
            giftView.setHeat(heat);
        }
        onDurationTick(heat);
    }

    /**
     * Adds a -103 prompt line, which onChatNoticeClick handles when tapped.
     */
    public void sendCollectMessage(String msg) {
        ChatCollectPrommBean promBean = new ChatCollectPrommBean(-103, msg);
        if (chatManager != null) {
            chatManager.addChat(promBean);
        }
    }

    /**
     * The outcome of a follow or unfollow for any user. Gift view, red packet and multi-PK are
     * updated per uid; the host card and the delayed reply apply only to the bound host.
     */
    protected void onFollowResult(boolean follow, UserBean data) {
        if (follow) {
            if (author != null && TextUtils.equals(author.getUid(), data.mUserId)) {
                // A failed follow of the host shows the server message, or a default one, and
                // returns before the success toast.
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
                    // The reply is skipped while the user is invisible, and followReplyPending
                    // keeps a second follow within 5000 ms from scheduling another one.
                    if (notInvisible && !followReplyPending) {
                        followReplyPending = true;
                        final String uid = UserUtilsLite.getUserId();
                        hostFocusView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendFollowReply(uid, data);
                                followReplyPending = false;
                            }
                        }, 5 * 1000);
                    }
                }
            }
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
                multiPkGroup.setFollowStatus(data.mUserId, true);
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
                multiPkGroup.setFollowStatus(data.mUserId, false);
            }
        }
    }

    /**
     * Goes through the command's keys in order and handles each known key; unknown keys are
     * ignored, and the result is always null.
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
                // showGift defaults to type 1 and a null uid when those fields are absent.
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
                        AuchorBean auchorBean = JSONUtils.fromJson(AuchorBean.class, user);
                        if (auchorBean != null) {
                            openProfileCard(auchorBean);
                        }
                    }
                }
            } else if ("showMediaOptionsView".equals(key)) {
                // true starts link control on the current activity and false stops it.
                boolean t = jsonMessage.optBoolean(key);
                if (t) {
                    multiPkGroup.startLinkControl(playView.getActivity());
                } else {
                    multiPkGroup.stopLinkControl();
                }
            }
        }

        return null;
    }

    /**
     * A gift to the host adds its income to the day computed from its creation time; a gift to the
     * current user updates the wallet and posts a successful ChargeResult with the new balance.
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
     * non-null liveFeed, because isSpecial() and isPartyRoom() are read from it without a check.
     */
    public void updateLiveState(LiveStateBean liveState) {
        if (liveState != null && liveState.isValid()) {
            LivingLog.debug("LiveBase", "updateData - " + getClass().getSimpleName());
            this.liveState = liveState;
            this.liveState.setOnLiveDataChangeListener(liveDataListener);

            this.roomId = liveState.mRelateId;
            this.author = liveState.mAuthorBean;

            LogManagerLite.getInstance().addLog("LiveBase", "updateData author = " + author);
            LivingLog.debugWithTrace("LiveBase", "author = " + author,
                    new Exception("applyJoinLog"));

            this.liveFeed = liveState.mLiveFeed;
            this.liveState.isSpecial = this.liveFeed.isSpecial();
            this.liveState.setPartyRoom(liveFeed.isPartyRoom());

            // The user list is refreshed before the room data is bound, and the guess-like check
            // runs last.
            refreshUserList();
            bindRoomData(roomId, liveFeed, author);

            if (liveFeed.hasShareRedpacket() && liveFeed.share_redpacket_info != null) {
                // A P room does not show the share red packet.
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
     * Caches the JSON in the multi-PK data manager outside P-room mode; it always returns null.
     */
    protected JSONObject sendPkJson(JSONObject jsonMessage) throws JSONException {
        if (!ProomStateGetter.getInstance().isProomMode()) {
            if (multiPkGroup != null) {
                multiPkGroup.getDyManager().setCacheData(jsonMessage);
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
     * Does nothing unless the user is invisible; otherwise it clears the flag, shows the cover and
     * sends a new join request.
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

    protected EditInputView editInputView;

    /**
     * Hides or restores the overlay around recording. Hiding covers every part; restoring brings
     * back the clear-screen-gated parts only when the screen is not cleared, and each of them only
     * if its layout flag is unset.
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
                giftGroup.setGiftShown(false);
                giftGroup.clearAll();
            }
            if (subscriptGroup != null) {
                subscriptGroup.setVisibility(View.INVISIBLE);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(true);
            }
            if (flyManager != null) {
                flyManager.setVisible(false);
            }
        } else {
            if (!buffAllowed) {
                if (gradualLayout != null) {
                    if (uiHideControl == null || !uiHideControl.isMsgsHidden()) {
                        gradualLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (playView.guardPendantView != null) {
                    playView.guardPendantView.setShowEnabled(true);
                }
                if (countText != null) {
                    if ((uiHideControl == null || !uiHideControl.isUserCountHidden())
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
                    if (uiHideControl == null || !uiHideControl.isUserCountHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setEnterEnabled(true);
                }
                if (voteSurface != null) {
                    if (uiHideControl == null || !uiHideControl.isHeartEmitterHidden()) {
                        voteSurface.setVisibility(View.VISIBLE);
                    }
                }
                if (giftGroup != null) {
                    if (uiHideControl == null || !uiHideControl.isGiftEffectHidden()) {
                        giftGroup.setGiftShown(true);
                    }
                }
                if (liveState == null || !liveState.isPK()) {
                    boolean isNoChatFlag = uiHideControl != null && uiHideControl.isActivityHidden();
                    if (!isNoChatFlag) {
                        subscriptGroup.setSubscriptVisible(true);
                    } else {
                        subscriptGroup.setSubscriptVisible(false);
                    }
                }
            }
            // Scrolling, the bottom actions and the host card come back even on a cleared screen;
            // H5 and fly items follow the clear flag.
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setActionsVisible(true);
            }
            if (hostFocusView != null) {
                if (uiHideControl == null || !uiHideControl.isAnchorHidden()) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(buffAllowed);
            }
            if (flyManager != null) {
                flyManager.setVisible(!buffAllowed);
            }
        }
        if (redPacketGroup != null) {
            redPacketGroup.onPanelsHidden(isHidden);
        }
        // Both refreshes run after any change; battleReportBoardManager is used without a check
        // here.
        fansGroupIndicator.refreshVisibility();
        battleReportBoardManager.refreshVisibility();

        if (bottomActionManager != null) {
            bottomActionManager.onPanelsHidden(isHidden);
        }
    }

    @NotNull
    @Override
    public WatchMoreWanView getWatchMoreView() {
        return h5WatchGroup.getWatchMoreWanView();
    }

    /**
     * Reports the clear-screen flag.
     */
    public boolean isScreenCleared() {
        return buffAllowed;
    }

    /** The host-change item of the more menu; a party room moves its host (LivePRoomNew). */
    protected void onHostChanged() {
    }

    /** A tap on the room's prompt line (-103) opens the anchor's card, where the user can follow. */
    protected void onChatNoticeClick() {
        showProfileCard(author);
    }

    /** A tap on a gift tip line (29, 199) opens the gift panel. */
    protected void onChatTipClick() {
        onGiftClick();
    }

    /**
     * Stores the clear flag and then hides or restores each overlay part. On restore, each part
     * comes back only if the layout has not hidden it.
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
                giftGroup.setGiftShown(false);
                giftGroup.clearAll();
            }
            if (playView.chipGiftContainer != null) {
                playView.chipGiftContainer.clear();
            }
            if (liveNoticeView != null) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (gradualLayout != null) {
                if (uiHideControl == null || !uiHideControl.isMsgsHidden()) {
                    gradualLayout.setVisibility(View.VISIBLE);
                }
            }
            if (hostFocusView != null) {
                hostFocusView.setFocusVisible(true);
            }
            if (countText != null) {
                // The count text comes back only outside party, landscape and PK rooms.
                if ((uiHideControl == null || !uiHideControl.isUserCountHidden()) && !isPartyRoom()) {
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
                if (uiHideControl == null || !uiHideControl.isUserCountHidden()) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
            if (subscriptGroup != null) {
                boolean isNoChatFlag = uiHideControl != null && uiHideControl.isActivityHidden();
                boolean isPk = liveState != null && liveState.isPK();
                if (!isNoChatFlag && !isPk) {
                    subscriptGroup.setSubscriptVisible(true);
                }
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setEnterEnabled(true);
            }
            if (voteSurface != null) {
                if (uiHideControl == null || !uiHideControl.isHeartEmitterHidden()) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
            if (giftGroup != null) {
                if (uiHideControl == null || !uiHideControl.isGiftEffectHidden()) {
                    giftGroup.setGiftShown(true);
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
            flyManager.setVisible(!clear);
        }
        if (recorderGroup != null) {
            recorderGroup.setSuppressCapture(clear);
        }
        // Notices stay enabled only while the screen is not cleared and the layout does not hide
        // room notices.
        boolean isNeedNoStopRedPacket = !buffAllowed && (uiHideControl == null || !uiHideControl.isRoomNoticeHidden());

        setNoticeEnabled(isNeedNoStopRedPacket);

        if (playView != null) {
            boolean isShow = !buffAllowed && (uiHideControl == null || !uiHideControl.isGiftEffectHidden());
            playView.setShowPngGift(isShow);
        }

        // When the layout hides the task board, a refresh here would undo that, so it is skipped.
        if (uiHideControl == null || !uiHideControl.isTaskBoardHidden()) {
            fansGroupIndicator.refreshVisibility();
            if (battleReportBoardManager != null) {
                battleReportBoardManager.refreshVisibility();
            }
        }

        if (bottomActionManager != null) {
            bottomActionManager.onScreenCleared(buffAllowed);
        }
    }

    /**
     * Every announcement updates the notice group; only a non-empty update of TYPE_UPDATE is also
     * echoed into chat.
     */
    protected void handleChatAnnouncement(BaseChat msg) {
        if (msg instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement chat = (ChatLiveAnnouncement) msg;
            noticeGroup.onChatAnnouncement(chat);
            if (chat.liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(chat.liveAnnouncement.notice)) {
                this.sendChatText(chat);
            }
        }
    }

    /**
     * Answers with the host's uid, or an empty string when no host is bound.
     */
    @Override
    public String getLiveId() {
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
        if (!ProomStateGetter.getInstance().isInProom()) {
            if (multiPkGroup != null) {
                multiPkGroup.getDyManager().setCacheData(data);
            }
        }
    }

    /**
     * Refills the list from state, then scrolls it to the top after 500 ms unless the user is
     * scrolling it.
     */
    public void refreshUserList() {
        boolean isScrolling = false;

        if (userListAdapter != null && liveState != null && liveState.mUserList != null) {
            isScrolling = userListAdapter.isScrolling();
            userListAdapter.setData(liveState.mUserList, liveState.mNamingList);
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
    public void onDialogShown() {
        LivingLog.e(WatchMoreWanView.Companion.getTag(), "弹窗弹起");
        h5WatchGroup.onWatchMoreShow();
    }

    /**
     * Phase 0 starts the animation timeout for the sender; phase 1 clears PK progress, installs
     * the new plugin and shows the result to the sender; phase 2 restores the previous plugin when
     * there is one. The sender is matched against both the user id and the uid.
     */
    public void handleVirtualFight(ChatGift gift, int phase, boolean needNewToast) {
        if (guardManager == null || author == null) {
            return;
        }
        guardManager.updateAnimationState(phase, needNewToast);
        switch (phase) {
            case 0:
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
                if (gift.mGiftBean.relativeInfo.virtualFight.prePlugin != null) {
                    guardManager.updateGuardInfo(false, gift.mGiftBean.relativeInfo.virtualFight.prePlugin, author.getUid(), false, guardClickListener);
                }
                break;
            default:
        }
    }


    public void onCloseClick() {
        PlayView.OnCloseLiveClickListener listener = playView.closeLiveClickListener;
        if (listener != null) {
            listener.onCloseLiveClick();
        }
    }

    /**
     * Ends the controller: state is destroyed, pending cover hiding removed, and component
     * references set to null. Board and indicator are destroyed in place, screenshot listening
     * stops, and the pending auto-close is dropped.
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
                    playView.isDisplayRequested = true;
                    LiveGuessManagerKt.sendLiveGuessShowEvent(AppEnvLite.getContext(), "auto");
                    showGuessDialogIfAllowed(false, true);
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, 1000 * 8);
                    PreferenceManager.setGuessDialogAutoShown(true);
                }
                break;
        }
    }

    @Override
    public void onMoreClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
        if (playView != null) {
            playView.hidePopupTips();
        }
    }

    /**
     * Appends feeds to the channel and passes the full list to an open guess dialog.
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

    /**
     * 退出房间时释放房间相关的状态和视图。
     */
    public void releaseRoom() {
        LivingLog.info("LiveBase", "releaseRoom - " + this.getClass().getSimpleName());
        // Restoring hidden views first means the next room starts without layout flags.
        restoreHiddenViews();
        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (coverImage != null) {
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
            // the next room's sequence is taken as its first (the versions go with the room)
            externalGiftSequenceManager.reset();
        }
        if (addTagDialog != null && addTagDialog.isShowing()) {
            addTagDialog.dismiss();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        battleReportBoardManager.hideBoard();
        fansGroupIndicator.release();
        author = null;
        LogManagerLite.getInstance().addLog("LiveBase", "releaseRoom author = " + author);
        LivingLog.trace("LiveBase", "author = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;
        // 解除截屏 Listener
        ScreenShotListenManager.getInstance().stopListen();
        guessDialog = null;

        handler.removeMessages(102366);
    }

    public void handleGift(ChatGift chatGift) {
        if (chatGift == null) {
            return;
        }
        // Other types skip the throttle; a type-30 public-room repeat gift with no link room also
        // appears in the P-room quanmai view.
        if (chatGift.type == 29) {
            // Type-29 gifts are dropped when the room has more than 10000 watchers and fewer than
            // 300000 ms (5 minutes) have passed since lastUpdateTime; otherwise the timestamp is
            // stored and the gift continues.
            if (liveState.getWatches() > 10000 && System.currentTimeMillis() - lastUpdateTime < 300000) {
                return;
            }
            lastUpdateTime = System.currentTimeMillis();
        } else if (chatGift.type == 30 && ChatGift.isPublic_room_type(chatGift.public_room_type)) {
            if (chatGift.mGiftBean != null && chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null) {
                if (chatGift.mGiftBean.relativeInfo.property.repeatGift == 1 && TextUtils.isEmpty(chatGift.link_room_id)) {
                    proomGiftShowManager.showGift(chatGift);
                }
            }
        }

        // The animation hook runs for every gift, before the list and income steps below.
        handleGiftAnimation(chatGift);
        if (chatGift.mAuthorBean != null && chatGift.mReceiver != null) {
            if (chatGift.mGiftBean != null) {
                // Regular gifts update income and join the gift list; sun gifts only join the
                // list. A buff gift then clears the buff state on the gift view and pauses guard
                // dialogs.
                if (chatGift.mGiftBean.isGift()) {
                    onGiftReceived(chatGift);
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
                if (buffGiftManager != null && buffGiftManager.handleBuffGift(chatGift)) {
                    if (giftView != null) {
                        giftView.setBuffState(false);
                    }
                    if (guardManager != null) {
                        guardManager.pauseDialogs();
                    }
                }
                playView.updatePkGiftInfo(chatGift);
            }
        }
    }

    /**
     * Installs the listeners on the bound components; setRootLayout must have run. It also
     * restores bar visibility and refreshes the shared state listeners.
     */
    public void reset() {
        LivingLog.verbose("LiveBase", "reset");
        if (hostFocusView != null) {
            hostFocusView.setOnHostFocusClickListener(hostFocusListener);
            hostFocusView.setOnLotteryTimeListener(lotteryTimeListener);
        }

        if (bottomActionManager != null) {
            bottomActionManager.setPlayBottomAction(this);
            // (the room before hid the bar as it was left)
            bottomActionManager.setShowing(true);
            bottomActionManager.setOnWatchMoreClickListener(watchMoreClickListener);
            bottomActionManager.setWatchMoreListener(this);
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
        // countText is used without a check; with a cleared screen, landscape, party or PK it is
        // hidden and the guess dialog closes.
        if (liveState != null && (buffAllowed || liveState.watchLand || isPartyRoom() || liveState.isPK() || liveState.isMultiPk)) {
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
            buffGiftManager.setListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallBack);
            snaper.setWatchSnaperListener(snaperListener);
        }
        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallback(invisibleCallBack);
            recorderGroup.setListener(recorderGroupListener);
        }
        if(h5WatchGroup!=null){
            h5WatchGroup.setH5StatusListener(h5StatusListener);
            h5WatchGroup.setH5WatchGroupListener(h5WatchGroupListener);
        }
        if (shareGroup != null) {
            shareGroup.setWatchShareGroupListener(shareGroupListener);
            shareGroup.setInvisibleCallBack(invisibleCallBack);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setOnRedPacketListener(redPacketListener);
        }
        if (playView != null) {
            playView.setOnClickListener(redPacketClickListener);
            playView.setNobleInvisibleCallback(invisibleCallBack);
        }
        if (giftView != null) {
            giftView.setOnGiftCallBack(giftCallBack);
            giftView.setBackpackUseListener(backpackUseListener);
            giftView.setInvisibleCallBack(invisibleCallBack);
        }
        if (userListAdapter != null) {
            userListAdapter.setOnItemClickListener(tagClickListener);
        }
        if (guardManager != null) {
            guardManager.reset();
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
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {

                @Override
                public boolean hasPermission() {
                    // Chip gifts may play only while the screen is not cleared and not recording;
                    // with no state they are allowed.
                    if (liveState != null) {
                        return !buffAllowed && !liveState.recordState;
                    }
                    return true;
                }
            });
        }
        if (playView != null) {
            playView.onReset();
        }
        if (guardPendantView != null) {
            guardPendantView.refreshVisibility();
        }
    }

    /**
     * Sends the quick gift to the host for this feed; it needs a host and a feed.
     */
    @Override
    public void onFastGiftClick(FastGift gift) {
        if (author == null || liveFeed == null) {
            return;
        }
        if (fastGiftManager != null) {
            fastGiftManager.sendGift(playView.getActivity(), gift, author.getUid(), ((BaseFeed) liveFeed).relateid);
        }
    }

    public void handleJoinQuit(IJoinQuit iJoinQuit) {
        switch (iJoinQuit.getType()) {
            case 10://进场
                AuchorBean auchorBean = iJoinQuit.getAuchorBean();
                if (auchorBean == null) {
                    return;
                }
                // For the user's own entry, the vehicle flag is set from whether a mount id is
                // equipped.
                if (TextUtils.equals(auchorBean.uid, UserUtilsLite.getUserId())) {
                    EquipmentsBean equipments = auchorBean.equipments;
                    boolean vehicleExhibition = equipments != null
                            && equipments.activity != null
                            && equipments.activity.mounts != null
                            && !TextUtils.isEmpty(equipments.activity.mounts.id);
                    auchorBean.vehicle_enable = vehicleExhibition;
                }
                if (auchorBean != null && tuhaoEnterView != null) {
                    // The first match wins: a mount or medal above 1 for a non-official user, then
                    // an invite, then a new noble, then the user's own newbie entry.
                    if (auchorBean.isEquipmentMountEnable()
                            || (auchorBean.getTuHaoMedal() > 1 && !auchorBean.isOfficial())) {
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
                    userListAdapter.setKnightGroupInfo(true, knightGroupBusBean);
                    LivingLog.debug("KnightGroupTag", "maixu setKnightGroupData");
                } else {
                    userListAdapter.setKnightGroupInfo(false, null);
                    LivingLog.debug("KnightGroupTag", "maixu knightGroupBusBean == null || !knightGroupBusBean.display");
                }
                break;
            default:
                break;
        }
    }

    /** The viewer took a screenshot of the room: the share panel offers it. */
    @Override
    public void onScreenShot() {
        shareGroupListener.onScreenShotShare();
    }

    public void onScreenshotClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        playView.showSharePanel(false);
    }

    /**
     * 处理聊天文本消息
     */
    public void handleChatText(BaseChatText chatText) {
        // Type 9 messages with a gift level or comment fly; type 36 flies when the sender's level
        // reaches the preference minimum and, for the user's own message, raises a stored lower
        // level and rebinds; type 159 adds a fans level. Every message then enters the chat.
        switch (chatText.type) {
            case 9:
                if (chatText instanceof ChatMsg) {
                    ChatMsg msg = (ChatMsg) chatText;
                    if (msg.giftLevel > 0 || msg.giftComment > 0) {
                        flyManager.addMsg(msg);
                    }
                }
                break;
            case 36:
                if (chatText.mAuthorBean != null) {
                    // 等级达到飞屏门槛的用户消息进入飞屏
                    if (chatText.mAuthorBean.level >= PreferenceManager.getFlyScreenMinLevel()) {
                        FlyManager flyManager = this.flyManager;
                        if (flyManager != null) {
                            flyManager.addText(chatText);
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
                        flyManager.addFansLevel(temp);
                    }
                }
                break;
            default:
                break;
        }
        sendChatText(chatText);
    }

    /**
     * Releases the snaper and recorder, hides the notice and fans dialog, and drops the broadcast
     * listener.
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
            giftGroup.setBroadcastListener(null);
        }

        boolean needKeepDialog = liveState != null && liveState.watchLand;
        // The guess dialog is dismissed unless an auto-close is pending in portrait.
        if (guessDialog != null && (!handler.hasMessages(100) || needKeepDialog)) {
            guessDialog.dismiss();
        }
    }

    /**
     * Handles room messages that are neither plain chat nor gifts, switching on the type.
     */
    public void dispatchOther(BaseChat chat) {
        if (chat instanceof ChatPk || chat instanceof ChatLink) {
            LogManager.getLogManager().i("pk_new", "LiveBase>dispatchOther>chat-pktype:" + chat.type);
        }

        switch (chat.type) {
            // The live has ended: snaper, music and share are told, the host's charm values are
            // copied from the status. Exit type 1 posts a minisize event instead of the finish
            // view.
            case 3: {
                if (null != snaper) {
                    snaper.onLiveFinished();
                }

                EventBusManager.getInstance().getEventBus().post(new CloseMusicFragmentBean(1));
                if (null != shareGroup) {
                    shareGroup.onLiveFinished();
                }
                AuchorBean bean = author;
                if (chat instanceof ChatStatus) {
                    bean.charmlevel = ((ChatStatus) chat).charmlevel;
                    bean.charmexp = ((ChatStatus) chat).charmexp;
                }
                if (((WatchesListActivity) playView.getActivity()).getExitType() == 1) {
                    MinisizeWatchInfo info = new MinisizeWatchInfo();
                    info.setType(4);
                    EventBusManager.getInstance().getEventBus().post(info);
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
            // The user is removed from the room: controller released, activity finished, toast
            // shown with the message text or a default.
            case 37: {
                release();
                playView.getActivity().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.kick_out_tip));
                }
                break;
            }
            case 154: { // cdn 切换相关
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_STREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                // Link and stream messages are ignored while the activity's finishFlag is set.
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatStream) {
                    ChatStream relay = (ChatStream) chat;
                    if (playView.liveStateListener != null && !TextUtils.isEmpty(relay.stream)) {
                        playView.liveStateListener.onRelayUpdated(relay.streamType, relay.stream, relay.relay);
                    }
                }
                break;
            }

            case 55:
            case 103: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_APPLY_CONNECT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkChanged((ChatLink) chat);
                }
                break;
            }
            case 98: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_SWITCHSTREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkEnded((ChatLink) chat);
                }
                break;
            }
            case 57: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_KICK-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkStarted((ChatLink) chat);
                }
                break;
            }
            case 58: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_QUIT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onChatLinkRemoved((ChatLink) chat);
                }
                break;
            }
            case 62: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_ZHUBO_OFFLINE-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                playView.onLinkFlowDismiss();
                break;
            }
            // 33 marks the feed paused and 34 clears it, each telling the state listener.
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
                    playView.liveStateListener.onExitCleanScreen();
                }
                break;
            }
            case 217: {
                if (chat instanceof ChatLottery) {
                    final ChatLottery lottery = (ChatLottery) chat;
                    if (lottery.info != null && lottery.info.status == 1) {
                        // The remaining time uses the message time, the lottery time and the
                        // countdown minutes times 60.
                        final long leftTime = LotteryNetManager.getRemainingTime(lottery.time, lottery.info.lottery_time,
                                60L * lottery.info.countdown);
                        hostFocusView.showLotteryCountdown(leftTime, false);
                    }
                }
                break;
            }
            case 107: {
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_READY-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
                    return;
                }
                if (chat instanceof ChatPk) {
                    if (playView.shouldInterceptPk((ChatPk) chat)) {
                        liveState.setPK(true);
                    }
                }
                break;
            }
            // The PK state is reset before the finishFlag check, so the bar and gift platform
            // follow the end of PK even while finishing.
            case 111: {
                if (null != bottomActionManager) {
                    bottomActionManager.updatePkState(liveState.isPK(), liveState.isShowBuff());
                    LivingLog.debug("GiftListBean", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER----liveState.isShowBuff()==" + liveState.isShowBuff());
                }
                liveState.setPKing(false);

                tuhaoEnterView.setPkMode(false);

                if (null != giftView) {
                    giftView.setPlatformSkipPk(liveState.getGiftPlatfromSkipPK());
                }

                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).finishFlag);
                if (((WatchesListActivity) playView.getActivity()).finishFlag) {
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
                // Shared videos fly only in portrait, with the host set as receiver.
                if (liveState != null && liveState.watchLand) {
                    return;
                }
                if (chat instanceof ChatShareVideo) {
                    if (null != flyManager) {
                        ((ChatShareVideo) chat).receiver = author;
                        flyManager.addShareVideo((ChatShareVideo) chat);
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
                    // Fans-group reminders apply only to the current host.
                    if (anchor != null && author != null && anchor.equals(author.getUid())) {
                        showRemindDialog(remind);
                    }
                }
                break;
            }
            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remind = (ChatFansGroupSignRemind) chat;
                    String rsp = remind.anchor;
                    if (rsp != null && author != null && rsp.equals(author.getUid())) {
                        Activity activity = playView.getActivity();
                        if (activity instanceof FragmentActivity) {
                            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            if (fragment == null) {
                                // While dialogs are held back, queue the reminder instead of showing it
                                if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                    PushActiveDialogBean bean = new PushActiveDialogBean();
                                    bean.mAuthorId = rsp;
                                    bean.mType = 888888;
                                    if (remind.disturb != null) {
                                        bean.mode = remind.disturb.mode;
                                        // The pending reminder ends expire seconds from now; for
                                        // example expire 120 gives now + 120. Without disturb info
                                        // it ends after 5 * 60 = 300 s.
                                        bean.endtime = (System.currentTimeMillis() / 1000) + remind.disturb.expire;
                                    } else {
                                        bean.endtime = (System.currentTimeMillis() / 1000) + 5 * 60;
                                    }
                                    DialogDisturbWatcher.getInstance().addPending(bean);
                                } else {
                                    FansGroupDialogFragment.show(((FragmentActivity) activity), rsp);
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
                    userListAdapter.setData(liveState.mUserList, liveState.mNamingList);
                }
                break;
            }
            case 290: {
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
                        battleReportBoardManager.updateBoard(board);
                    }
                }
                break;
            }
            case 94: {
                if (chat instanceof ChatMusicSwitch) {
                    // 禁止点歌开关
                    if (liveState != null) {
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
                h5WatchGroup.onChat(chat);
                break;
            }
            case 127: {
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
                    if (script != null && (script.visitor_see == 1 || UserUtilsLite.isLogin())) {
                        // Tangram scripts are wrapped in a type-1004 tangram bean and handled as
                        // an activity; other scripts are added as custom activities.
                        if (script.is_tangram) {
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
                // Type 123 is skipped in party rooms; 131 always reaches the notice provider.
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
                    if (gift != null && gift.mAuthorBean != null && gift.mReceiver != null && gift.mGiftBean != null && playView.noticeProvider != null) {
                        dispatchNotice(chat);
                        LogManager.getLogManager().d("world-gift,play receive msg, sender:" + gift.mAuthorBean.getUid() + ", relateId:" + gift.getRelateid() + ", giftName:" + gift.mGiftBean.giftname);
                    }
                }
                break;
            }
            case 66: {
                if (chat instanceof ChatSimiPay) {
                    ChatSimiPay simi = (ChatSimiPay) chat;
                    // Income is counted when the host receives and the sender is not the current
                    // user.
                    if (simi != null && author != null && TextUtils.equals(author.getUid(), simi.mReceiver.getUid())) {
                        final String dayStr = TimeUtils.formatTime(simi.creatime, "yyyyMMdd");
                        final long day = NumberUtils.parseLong(dayStr, GiftConstant.DEFAULT_DATE);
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
                    // The delay toast shows only when the minute gate for the receiver passes.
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
            // Room paging follows the per-host preference whenever this message arrives.
            case 1402: {
                if (author != null) {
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
                // Errno 1614 releases the controller, finishes the activity and shows the server
                // message if there is one.
                if (chat.errno == 1614) {
                    release();
                    playView.getActivity().finish();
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

    private volatile boolean released = false;

    /**
     * Returns false here; listeners read it as recording support and link-PK state.
     */
    public boolean isRecordingSupported() {
        return false;
    }

    public boolean isLinkMicEnabled() {
        return false;
    }

    public boolean isSubscribed() {
        return false;
    }

    public boolean isPkRunning() {
        return false;
    }

    @Override
    public void onShareClick() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        // Sharing is skipped without a red-packet group or while one is showing.
        if (redPacketGroup == null || redPacketGroup.isShowing()) {
            return;
        }
        playView.showSharePanel(false);
    }

    /**
     * Forces the guess dialog in portrait, cancels the pending auto-show and auto-close, and marks
     * the guide seen.
     */
    public void onGuessEntryClick() {
        if (liveState != null && !liveState.watchLand && !isMultiPkBlocked()) {
            showGuessDialogIfAllowed(true, false);
            handler.removeMessages(102366);
            handler.removeMessages(100);
            if (!PreferenceManager.isGuessGuideShown()) {
                PreferenceManager.setGuessGuideShown(true);
            }
            if (liveState != null && liveState.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreClickEvent);
            }
            else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
            }
        }
    }

    @Override
    public void onShoppingClick() {
        if (author == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", roomId);
        map.put("pid", author.getUid());
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_cart_button_live", map);
        if (!UserUtilsLite.isLogin()) {
            playView.jumpToLogin();
        }
        else {
            HashMap<String, String> maps = new HashMap<String, String>();
            // showExemption is the inverse of the stored preference, sent as a string.
            maps.put("showExemption", PreferenceManagerLite.getBoolean("mokuai_shopping_exemption", false) ? "false" : "true");

            // do jump
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.liveSaleGoodsListUrl, maps);
            JumpUtils.H5Inner inner2 = JumpUtils.SubscriptH5Inner.wrap(inner);
            inner2.setAuthorUid(author.getUid());
            inner2.setHalfScreen(true);
            // The goods list opens as a half-screen H5 at 0.5 of the height.
            inner2.setHeightRatio(0.5f);
            inner2.setLiveId(this.roomId);
            inner2.start();
        }
    }

    public void showLiveDetail() {
        if (liveState != null && !liveState.watchLand) {
            playView.showFollowDialog(roomId, author);
        }
    }

    /**
     * Stored for setRootLayout when the profile group is not bound yet.
     */
    public void setProfileUid(String authorUid) {
        pendingTag = authorUid;
        if (profileGroup != null) {
            profileGroup.setSourceTag(authorUid);
        }
    }

    /**
     * Returns null here; the recorder uses it as the capture view.
     */
    public View getAnchorView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bralefen.lite.R.id.bcr) {
            onMessageClick();
        }
        else if (id == com.bralefen.lite.R.id.bek) {
            if (guessDialog != null && guessDialog.isShowing()) {
                return;
            }
            LiveGuessManagerKt.reportGuessEvent(AppEnvLite.getContext(), "click");
            LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = null;
            if (playView != null && playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) {
                channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();
            }
            DispatchChannelInfo dispatchChannelInfo = playView.getChannelInfo();
            guessDialog = new LiveGusseDialog(playView.getActivity(), roomId, dispatchChannelInfo, channelLoadHelper);
            guessDialog.setSpeechRoom(liveState.isPRoom);
            guessDialog.setCanceledOnTouchOutside(true);
            guessDialog.setStateGetListener(new LiveGusseDialog.StateGetListener() {
                @Override
                public boolean isBusy() {
                    if (playView.getLinkWatchManager() != null && playView.getLinkWatchManager().isInLink()) {
                        return true;
                    }
                    else if (!(LiveBase.this instanceof LivePRoomNew) && playView.proomLinkGroup == null) {
                        return false;
                    }
                    else {
                        return playView.proomLinkGroup.isLinking();
                    }
                }
            });
            guessDialog.show();

            onGuessDialogShown();
            if (liveState != null && liveState.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreClickEvent);
            }
            else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveMoreClickEvent);
            }

            handler.removeMessages(102366);
            handler.removeMessages(100);

            if (!PreferenceManager.isGuessGuideShown()) {
                PreferenceManager.setGuessGuideShown(true);
            }
        }
    }

    private void onGuessDialogShown() {
    }

    /**
     * Opens the room's gift panel; onGiftClick and gift tip taps lead here.
     */
    public abstract void openGiftPanel();

    @Override
    public void onGiftClick() {
        EventAgentWrapper.onEvent(playView.getActivity(), "audience_gift_btn_click");
        openGiftPanel();
    }

    public void onModeClick() {
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    public void onEnlargeClick() {
        // This enlarges the view. onReduceClick reverses it.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.setEnlarged(true);
    }

    public void onReduceClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.setEnlarged(false);
    }

    public void onRecordClick() {

        // Recording starts only when available and not in an audio live; otherwise a toast.
        if (playView.isRecordAvailable()) {
            if (playView.popupTips != null) {
                playView.popupTips.hideTips();
            }
            AudioLiveStateGetter audioLiveStateGetter = AudioLiveStateGetter.getInstance();
            if (!audioLiveStateGetter.isAudioLive()) {
                playView.recorderGroup.startRecord();
            }
            else {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayp));
            }
        }
        else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayo));
        }
    }

    /**
     * Signed-in users open the input unless real-name verification is required. Signed-out users
     * are sent to login; the landscape event is logged either way.
     */
    @Override
    public void onInputClick() {
        if (UserUtilsLite.isLogin()) {
            if (PreferenceManager.isRealNameRequired() && liveState.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.showRealNameDialog();
            }
            else {
                if (liveState.watchLand) {
                    DisplayUtils.setFullScreen(playView.getActivity(), false);
                }

                if (inputView != null) {
                    inputView.setInputVisible(true);
                    inputView.setInputMode(playView.getInputMode());
                    if (playView.popupTips != null) {
                        playView.popupTips.hideTips();
                    }
                }
                if (bottomActionManager != null) {
                    bottomActionManager.setPromptVisible(false);
                }

                if (UserUtils.getFlyCardCount() > 0) {
                    PreferenceManager.setFlyCardUsed(true);
                }
                if (bottomActionManager != null) {
                    bottomActionManager.onInputShown();
                }
            }
        }
        else {
            ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
        }

        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    protected QHLiveCloudHostInEngine getHostInEngine() {
        if (playView == null) {
            return null;
        }
        return playView.getHostInEngine();
    }

    /**
     * Binds this controller to a play view once and copies its components into fields. Fields are
     * read after the matching init call where one exists, such as giftGroup after initGiftGroup.
     */
    public void setRootLayout(View view) {
        LivingLog.debug("LiveBase", "setRootLayout - " + getClass().getSimpleName());
        if (this.playView == null) {
            this.playView = (PlayView) view;
            battleReportBoardManager = playView.battleReportManager;
            hostFocusView = playView.hostFocusView;
            profileGroup = playView.profileGroup;
            if (!TextUtils.isEmpty(pendingTag)) {
                profileGroup.setSourceTag(pendingTag);
            }
            proomGiftShowManager = new ProomQuanMaiGiftShowManager(playView.quanMaiGiftLayout1, playView.quanMaiGiftLayout2,
                    playView.quanMaiGiftLayout3, playView.quanMaiGiftLayout4);
            RelativeLayout rootLayout = playView.backgroundLayout;
            gradualLayout = playView.gradualLayout;
            chatManager = playView.chatManager;
            userListView = playView.userListView;
            userListAdapter = playView.userListAdapter;
            popularityAnimView = playView.popularityView;
            bottomActionManager = playView.bottomActionManager;
            fastGiftManager = playView.fastGiftManager;
            externalGiftSequenceManager = playView.giftSequenceManager;
            if (externalGiftSequenceManager != null) {
                externalGiftSequenceManager.bindView(playView.bottomView, externalGiftCallback);
            }
            actionImage = playView.actionImage;
            countText = playView.countText;
            playView.initActionViews();
            flyManager = playView.flyManager;
            noticeGroup = playView.noticeGroup;
            playView.initNoticeGroup();
            playView.initGiftGroup();
            giftGroup = playView.giftGroup;
            giftView = playView.giftView;
            guardManager = playView.guardManager;
            guardManager.setOnGuardManagerListener(guardListener);
            inputView = playView.editInputView;
            tuhaoEnterView = playView.tuhaoEnterView;
            buffGiftManager = playView.buffGiftManager;
            // (the room before's releaseRoom let the buff's view go)
            playView.initBuffGift();
            playView.initInputViews();
            playView.initSnaper();
            snaper = playView.snaper;
            voteSurface = playView.voteSurface;
            subscriptGroup = playView.subscriptGroup;
            recorderGroup = playView.recorderGroup;
            h5WatchGroup = playView.h5Group;
            playView.initH5Views(playView.getActivity(), false);
            playView.initShareGroup(playView.getActivity(), true);
            shareGroup = playView.shareGroup;
            if (H5PluginManager.isH5PluginEnabled()) {
                playView.initH5Plugin();
                if (giftView != null) {
                    giftView.setH5WatchGroup(h5WatchGroup);
                }
            }
            redPacketGroup = playView.redPacketGroup;
            coverImage = playView.coverImageView;
            chipGiftContainer = playView.chipGiftContainer;
            liveNoticeView = playView.noticeView;
            battleReportBoardManager.setContainer(playView.battleReportBoard);
            guardPendantView = playView.guardPendantView;
            multiPkGroup = playView.multiPkGroup;
            uiHideControl = playView.uiHideControl;
        }
    }

    /**
     * Stops playback and deactivates the bar, then destroys the gift group and clears the play
     * view's reference.
     */
    public void stopLivePlayback() {
        if (playView != null) {
            playView.onPlayStopped(true);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setActive(false);
        }
        if (this.giftGroup != null) {
            this.giftGroup.destroy();
            // (the next room's mode makes its own)
            playView.giftGroup = null;
        }
    }

    /**
     * Called when the room is left.
     */
    public abstract void onLiveLeave();

    public void onLiveRecover() {

    }

    public void onLivePause() {

    }

    public void onEnterBackground() {

    }

    public void onLiveResumed() {

    }

    public void onLiveEnd() {

    }

    /**
     * Adds the line to chat; a code 250 ChatMsg also flies with the current gift comment and
     * level.
     */
    public void onChatGiftSent(BaseChatText baseChatText, int code, String percent) {
        sendChatText(baseChatText);
        if (baseChatText instanceof ChatMsg) {
            ChatMsg chatMsg = (ChatMsg) baseChatText;
            if (flyManager != null && code == 250) {
                chatMsg.giftComment = FlyCommentManager.getInstance().getGiftComment();
                chatMsg.giftLevel = FlyCommentManager.getInstance().getGiftLevel();
                flyManager.addMsg(chatMsg);

                // Percent "2" pays with fly cards, floored at 0: 3 cards with cost 5 leaves 0.
                // Otherwise the coin cost is subtracted from the local balance.
                if (TextUtils.equals("2", percent)) {
                    int num = UserUtils.getFlyCardCount();
                    if (num > 0) {
                        num -= FlyCommentManager.getInstance().getCardCost();
                        if (num < 0) {
                            num = 0;
                        }
                        UserUtils.setFlyCardCount(num);
                        if (playView != null) {
                            if (playView.editInputView != null) {
                                playView.editInputView.refreshFlyCardCount();
                            }
                        }
                    }
                }
                else {
                    WalletManager.setBalance(UserUtilsLite.getUserId(), WalletManager.getBalance(UserUtilsLite.getUserId()) - FlyCommentManager.getInstance().getCoinCost(),
                            isPRoom());
                }
            }
        }
    }

    public void onRedPacketData(String userId, JSONObject jsonObject) {
        if (this.redPacketGroup != null) {
            this.redPacketGroup.setUserId(userId);
        }
        // A world_redpacket value is parsed and checked with its has_redpacket; without it the
        // feed is checked with 0. Exceptions are logged.
        if (jsonObject != null && jsonObject.has("world_redpacket")) {
            try {
                GetPocketWorldRedPKGBean redPKGBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class,
                        jsonObject.optString("world_redpacket"));
                this.redPacketGroup.setWorldRedPacket(redPKGBean);
                if (redPKGBean != null) {
                    if (this.liveFeed != null && this.redPacketGroup != null) {
                        this.redPacketGroup.checkRedPacket(redPKGBean.has_redpacket, userId, this.liveFeed.relateid);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        else {
            if (this.liveFeed != null && !TextUtils.isEmpty(this.liveFeed.relateid) && this.redPacketGroup != null) {
                this.redPacketGroup.checkRedPacket(0L, userId, this.liveFeed.relateid);
            }
        }
    }

    /**
     * The notice is filled in but hidden at once on a cleared screen or while recording.
     */
    public void showNotice(String roomName, String roomNotice) {
        if (liveNoticeView != null) {
            liveNoticeView.showNotice(roomName, roomNotice);
            if (buffAllowed || (liveState != null && liveState.recordState)) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void onRoomConfigReceived(JSONObject config) {
    }

    protected void onDurationTick(long duration) {
    }

    public void onDurationChanged(long duration) {
        onDurationTick(duration);
    }

    protected void enableScrollController() {
        if (playView.scrollController != null) {
            playView.scrollController.setScrollEnabled(true);
        }
    }

    protected void forwardChatToH5(BaseChat baseChat) {
        if (h5WatchGroup != null) {
            h5WatchGroup.onChat(baseChat);
        }
    }

    /**
     * room_h5 is passed as parsed; h5_wan only when it parses.
     */
    protected void handleH5SyncData(MultiSyncData multiSyncData) {
        if (h5WatchGroup != null) {
            SyncValue syncValue = multiSyncData.getValue("room_h5");
            if (syncValue != null && syncValue.matches(roomId)) {
                RoomH5Bean roomH5Bean = syncValue.toBean(RoomH5Bean.class);
                h5WatchGroup.setRoomH5(roomH5Bean);
            }

            SyncValue h5WanValue = multiSyncData.getValue("h5_wan");
            if (h5WanValue != null && h5WanValue.matches(roomId)) {
                H5WanBean h5WanBean = h5WanValue.toBean(H5WanBean.class);
                if (h5WanBean != null) {
                    h5WatchGroup.setH5Wan(h5WanBean);
                }
            }

        }
    }

    /**
     * Skipped in P rooms and when the app is in the background.
     */
    protected void showPushActiveDialog(PushActiveDialogBean bean) {
        if (liveFeed.isPRoom) {
            return;
        }
        BaseApplication application = BaseApplication.getInstance();
        if (application.isBackground()) {
            return;
        }
        if (bean != null) {
            handleActiveDialog(bean);
        }
    }

    protected void showWorldRedPacketNotice(WorldRedPacketItemBean bean) {
        Notice notice = NoticeProvider.createWorldRedPacketNotice(bean);
        this.playView.noticeProvider.add(notice);
        LogManager.getInstance().log("notice,play handle worldpacket");
    }

    /**
     * Turns the notice provider and the notice group on or off together.
     */
    protected void setNoticeEnabled(boolean enabled) {
        if (this.playView != null && this.playView.noticeProvider != null) {
            this.playView.noticeProvider.setEnabled(enabled);
        }

        if (this.noticeGroup != null)
            this.noticeGroup.setEnabled(enabled);
    }

    protected boolean isPortraitLocked() {
        return false;
    }

    protected void exitNoble() {

    }

    protected void showOrHideNoble(int nobleState) {

    }


    /**
     * Rebinds room views; handleChatText calls it after the user's level rises.
     */
    protected abstract void bindLiveViews();

    protected abstract void refreshLiveUi();

    /**
     * Called from the more-dialog's player-ready item before the red dot is cleared.
     */
    protected abstract void onPlayerReady();

    protected void onLiveStart() {

    }

    protected void onTimeUpdate(long recorded) {

    }

    protected void onPlayEvent(int eventType, String msg) {

    }

    protected void onStreamReset() {

    }

    protected void onVirtualReceiveNotify(PushVirtualReceiveNotify notify) {

    }

    boolean isHostLinking() {
        return false;
    }

    public void onLiveStateUpdated(LiveStateBean liveState) {}

    public void onLandscapeChanged(boolean landscape) {}

    public void onMessageReceived(int msgType, String j) {}

    /**
     * Plays a gift's animation; handleGift calls it for every gift.
     */
    protected abstract void handleGiftAnimation(ChatGift lastGiftMsg);

    /**
     * Runs once after button layout flags change.
     */
    protected void onBindViews() {  }

    /**
     * Passes the flag as P-room mode to the gift group and the chat manager.
     */
    public void setChatMuted(boolean muted) {
        if (giftGroup != null) {
            giftGroup.setProomMode(muted);
        }
        if (chatManager != null) {
            chatManager.setProomMode(muted);
        }
    }

    /**
     * Answers with the host's uid, or an empty string.
     */
    @Override
    public String getLiveTitle() {
        return author != null ? author.uid : "";
    }

    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }
}
