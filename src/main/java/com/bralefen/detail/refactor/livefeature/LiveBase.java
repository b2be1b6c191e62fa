package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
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
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.utils.NetworkUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Base for a live-watch screen. It holds the feature groups and managers and wires their callbacks
 * back through the fields below. Most fields may be null, so callbacks check them before use.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction,
        WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    protected EditInputView inputView;
    protected RedPacketGroup redPacketGroup;
    protected ImageView actionImage;
    protected AuchorBean author;
    public ImageView coverImage;
    protected LiveNoticeView liveNoticeView;
    protected TextView countText;
    protected GuardPendantView guardPendantView;
    protected UserListAdapter userListAdapter;
    protected String roomId;
    protected HostFocusView hostFocusView;
    protected LiveFeed liveFeed;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;
    protected boolean buffAllowed;
    protected boolean isPaused;
    protected LiveStateBean liveState;
    protected PlayBottomActionManager bottomActionManager;

    /**
     * Created eagerly, so this field is non-null from construction on and callers need no null
     * check.
     */
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();
    protected MultiPkGroup multiPkGroup;
    protected WatchBattleReportBoardManager battleReportBoardManager;
    protected PlayUIHideControl uiHideControl;
    protected HorizontalUserListRecyclerView userListView;
    protected WatchSnaper snaper;
    protected WatchNoticeGroup noticeGroup;
    protected H5WatchGroup h5WatchGroup;
    LiveGusseDialog guessDialog;


    private long lastUpdateTime = 0;

    private String pendingTag;

    protected PlayView playView;

    private CustomDialogNew customDialog;

    private AddTagDialog addTagDialog;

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
     * Bound to the main looper, so handled messages run on the UI thread whichever thread builds
     * this object.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    protected VoteSurface voteSurface;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;
    protected FlyManager flyManager;

    private ModeListener modeListener;


    /**
     * Volatile so a write from one thread is seen by reads on another without locking.
     */
    private volatile boolean destroyed = false;

    /**
     * Three callbacks all end noble invisibility: a change in invisible state here, a guard
     * action, and an external gift sequence reset.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleChanged() {
            exitNobleInvisible();
        }
    };

    private GuardManager.OnGuardManagerListener guardListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardAction() {
            exitNobleInvisible();
        }
    };


    private GuardPendantView.GuardOnClickListener guardClickListener = new GuardPendantView.GuardOnClickListener() {
        @Override
        public void onUserMiniClick(AuchorBean m, String msg) {
            // A click with no user is ignored instead of opening an empty card.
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

        // Fling and scroll are turned off on the play view for as long as the pendant is dragged,
        // so the drag gesture is not also handled as a scroll. Both come back on when dragging is
        // false.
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

        @Override
        public void onVirtualImageClick(VirtualImageTextureView.PngVirtualArray virtualImage, long index, GuardAdapterBean data) {
            // Logged-out users are sent to login only when a play view exists. Otherwise the code
            // falls through to the guard dialog.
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

    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void resetSequence() {
            exitNobleInvisible();
        }

        @Override
        public boolean isSequenceShowing() {
            // Only a WatchesListActivity can report a showing sequence. It reports its loading
            // state, and any other activity or a missing play view gives false.
            if (playView != null && playView.getActivity3() != null) {
                if (playView.getActivity3() instanceof WatchesListActivity) {
                    return ((WatchesListActivity) playView.getActivity3()).isLoadingShown();
                }
            }
            return false;
        }

        @Override
        public void showSequence(@Nullable ExternalGiftSequenceBean bean) {
            if (bottomActionManager == null) return;
            bottomActionManager.showExternalGiftSequence(bean);
        }

        @Override
        public PopupExternalGiftSequenceTips createSequenceTips(@Nullable String gifts) {
            // Returns null when there is no play view or popup tips holder, so callers must handle
            // a null tips object.
            if (playView != null && playView.popupTips != null) {
                return playView.popupTips.showExternalGiftSequenceTips(playView, gifts);
            }
            return null;
        }
    };


    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onUserClick(AuchorBean m) {
            updateProfileCard(m.getUid(), m.getDisplayUid(), m.getVerifiedName(), "", m, false);
        }

        // Big red packet: enter red packet mode, stop screen rotation and queue the red packet as
        // a big gift animation. Rotation is not re-enabled here.
        @Override
        public void onBigRedPacketShow() {
            playView.enterRedPacketMode(liveState.videoLand);
            if (playView.rotateHelper != null) {
                playView.rotateHelper.disable();
            }
            if (giftGroup != null) {
                giftGroup.pushBigGift(GiftUtil.createRedPacketGift());
            }
            // After 6 * 1000 = 6000 ms red packet mode is left automatically, unless the red
            // packet group is still showing. In that case leaving is left to onRedPacketClosed.
            // Fields are re-read and null-checked when the runnable runs, because it fires later.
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

        // Unlike the big red packet, this path sets no timer. Red packet mode lasts until
        // onRedPacketClosed.
        @Override
        public void onRedPacketShow() {
            playView.enterRedPacketMode(liveState.videoLand);
            if (playView.rotateHelper != null) {
                playView.rotateHelper.disable();
            }
        }

        @Override
        public void onRedPacketOpened(boolean isWorld, String openResult, WorldRedPacketItemBean item, RenqiRedPacketInfo info, boolean timeOut) {
            playView.showRedPacketResult(isWorld, openResult, item, info, timeOut, false);
        }

        @Override
        public void onRedPacketClosed() {
            playView.exitRedPacketMode(liveState.videoLand);
        }
    };

    /**
     * Opening a red packet needs a known author and a vote surface that is currently showing. Any
     * other click does nothing.
     */
    private View.OnClickListener redPacketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LiveBase.this.author == null) {
                return;
            }
            if (voteSurface != null && voteSurface.showing) {
                if (redPacketGroup != null) {
                    redPacketGroup.openRedPacket(playView.getActivity3());
                }
            }
        }
    };

    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
        @Override
        public void onFlyEnd() {

        }

        @Override
        public void onFlyItemClick(FlyItemView flyItemView) {
            // The click statistic is sent before the item is checked, so it is counted even for
            // items with no user.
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
                // This statistic fires before the network check, so an offline click is still
                // recorded even though playback never starts.
                EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), roomId, videoData.originAuthor, videoData.author, videoData.videoId);
                if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.show(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.a6z));
                    return;
                }
                VideoPreviewActivity.startFlyVideo(playView.getActivity3(), videoData);
            } else {
                // Profiles open only when a profile group exists. In a P room every user goes
                // through updateProfileCard. Elsewhere the room author gets the flagged profile
                // with the author's location, and others get the plain one.
                if (profileGroup != null) {
                    boolean isAuthor = false;
                    if (flyItemView.flyItem.user.uid != null && LiveBase.this.author != null) {
                        isAuthor = flyItemView.flyItem.user.uid.equals(LiveBase.this.author.getUid());
                    }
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
     * Buff state is mirrored in three places: liveState, the bottom bar button and the play view
     * effect. Start and end must update all three together.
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
            // State and button are always updated, but the effect is drawn only while the feed is
            // rendering the watch view.
            if (liveFeed != null && liveFeed.isWatchingRender()) {
                playView.showBuffEffect(true, giftModel, callback);
            }
        }

        // Returns buffAllowed as the PK-busy answer.
        @Override
        public boolean isPkBusy() {
            return buffAllowed;
        }

        // Buffs count as blocked whenever recording is supported.
        @Override
        public boolean isBlocked() {
            return isRecordingSupported();
        }

        @Override
        public void updateBuffText(String text) {
            bottomActionManager.setBuffText(text);
            LivingLog.debug("GiftListBean", "updateBuffText==text" + text);
        }

        @Override
        public void onBuffCleared() {
            if (giftView != null) {
                giftView.updateBuffState(false);
            }
            if (guardManager != null) {
                guardManager.onBuffCleared();
            }
        }
    };

    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public Activity getActivity() {
            return playView.getActivity3();
        }

        @Override
        public boolean isRecorderBusy() {
            // Assumes recorderGroup is set whenever the snaper asks.
            return recorderGroup.isRecording();
        }
    };

    private  WatchNoticeGroupListener noticeGroupListener=new WatchNoticeGroupListener() {
        @Override
        public String getInputText() {
            // Gives an empty string, not null, when no input view exists.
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
     * One shared instance, so a removeCallbacks with this field cancels a pending hide. GONE
     * removes the cover from layout as well as hiding it.
     */
    private Runnable hideCoverRunnable=new Runnable() {
        @Override
        public void run() {
            if (coverImage!=null){
                coverImage.setVisibility(View.GONE);
            }
        }
    };
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public void onH5PlayChanged(boolean success) {
            if (liveState != null) {
                // Records whether H5 playback succeeded in liveState. Nothing is recorded if no
                // live state exists yet.
                liveState.setH5Play(success);
            }
        }

        @Override
        public boolean isH5Blocked() {
            // H5 is blocked exactly when multi-PK blocking applies.
            return isMultiPkBlocked();
        }
    };
}
