package com.bralefen.detail;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements
        WeakHandler.IHandler, ActivityRotateHelper.RotateListener, MountsManager.MountCallBack,
        NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
        PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
        GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider,
        IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private String relayChannel;
    private String relayUsign;
    private String linkId;
    private String relateId;
    private String liveSn;
    private String sessionId;
    private AuchorBean anchorBean = new AuchorBean();
    public String playFromTag;
    public SecretLiveView secretLiveView;
    private IVideoRenderViewInterface videoRenderView;

    private EditInputView inputView;

    private InviteHelper inviteHelper;

    private LiveLoadingView loadingView;
    private Button actionButton;
    private PlayView playView;
    private ActivityRotateHelper rotateHelper;
    private DebugLookView debugLookView = null;
    private VipBean vipBean;
    private int retryCount = 0;
    private long bufferStartTime;
    private WeakHandler handler = new WeakHandler(this);
    private boolean gameMode = false;
    private long lastEnterTime = 0;
    private boolean isSwitchingRoom = false;

    private VerticalViewPager viewPager;
    private boolean isLandscape;
    private boolean closing;
    private int giftCount = 0;
    private String clickSource = "click";
    private Set<String> watchedIds = new HashSet<>();
    private PopupWindow popupWindow = null;
    private String subTag = "";
    private LiveFeed liveFeed;
    private WatchTaskManager watchTaskManager;
    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private DataSupport dataSupport = new DataSupport();
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();

    /**
     * Records each relateid the first time it is prepared and schedules the delayed refresh work,
     * but only when isSameRelateId() holds. The message argument is the delay in ms for 1010, and
     * time is the delay for 1031.
     */
    public void prepareLive(int message, int time) {
        // watchedIds keeps setInviteInfo to at most one call per relateid for the life of the
        // activity. A repeat visit to the same room skips it, but checkFeed below still runs every
        // time.
        if (liveFeed != null && !watchedIds.contains(liveFeed.relateid)) {
            watchedIds.add(liveFeed.relateid);
            if (liveFeed.isFromInvite() && inviteHelper != null) {
                inviteHelper.setInviteInfo(liveFeed.relateid, liveFeed.getInviteType());
            }
        }
        if (inviteHelper != null) {
            inviteHelper.checkFeed(liveFeed.relateid);
        }
        if (isSameRelateId()) {
            resetLinkState();
            isSwitchingRoom = false;
            // Buffering is timed from this moment, when the room is prepared again.
            bufferStartTime = System.currentTimeMillis();
            if (loadingView != null) {
                // A delay of exactly 300 shows the short loading animation. Any other delay only
                // updates the text of the loading view already shown.
                if (time == 300) {
                    loadingView.showShortLoading(StringUtils.getString(com.bralefen.lite.R.string.az4));
                } else {
                    loadingView.setLoadingText(StringUtils.getString(com.bralefen.lite.R.string.az4));
                }
            }
            // 1031 refreshes the relay info, 1010 runs the delayed init
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, time);
            // Each message is removed before it is sent again, so only one of each stays pending.
            // Calling prepareLive twice restarts both timers rather than firing them twice.
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, message);
        }
    }

    @Override
    public AuchorBean getAuchorBean() {
        return anchorBean;
    }

    @Override
    public String getChannel() {
        return relayChannel;
    }

    @Override
    public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
        return SnackBarBaseFragmentActivity.ImmerseConfig.FULL_IMMERSE;
    }

    @Override
    public void handleMessage(Message msg) {
        getFragmentActivity();
        getFragmentActivity();
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // playback paused: show the loading view unless a room switch is under way
            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                // No spinner is shown during a room switch. The pager is locked only when the
                // spinner appears, and cases 34 and 11001 unlock it again.
                if (loadingView != null && !isSwitchingRoom) {
                    loadingView.showLoading();
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(false);
                    }
                }
                break;
            // playback resumed: hide the loading view
            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                // Case 34 always hides the action button, whether or not a loading view exists.
                actionButton.setVisibility(View.INVISIBLE);
                break;
            case 101: {
                String obj = (String) msg.obj;
                sendChatMessage(relateId, anchorBean.getUid(), obj, msg.arg1, "", msg.arg2);
                break;
            }
            case 111: {
                int id = msg.arg1;
                String gid = (String) msg.obj;
                String text = "";
                // A null or empty gid is passed on as "", so handleEvent never receives null.
                if (!TextUtils.isEmpty(gid)) {
                    text = gid;
                }
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().handleEvent(id, text);
                }
                break;
            }
            case 1009:
                if (playView != null) {
                    playView.showVipInfo(relateId, vipBean);
                }
                break;
            case 1010:
                LivingLog.debug("WatchesActivity", "CREATE_INIT..." + relateId + " THIS = " + this);
                resetRefreshTime();
                break;
            case 1011:
                // The notice repeats itself only while a feed is present and not a private room.
                // Once the feed is null or isPRoom, the chain stops.
                if (liveFeed != null && !liveFeed.isPRoom) {
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode()
                                .addLocalTip(ChatLocalTips.createNoticeTip(StringUtils.getString(com.bralefen.lite.R.string.awy)),
                                1, "");
                    }
                    // repeat the notice every five minutes
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                break;
            case 1012:
                if (playView != null) {
                    playView.bottomActionManager.refreshButtons(true);
                }
                break;
            case 3003: {
                if (isNormalRoom()) {
                    dataSupport.hideMounts(anchorBean.getUid());
                }
            }
            break;
            case 3004: {
                if (isNormalRoom() && !hasCaptionFragment()) {
                    dataSupport.showMounts(anchorBean.getUid());
                }
            }
            break;
            case 44004: {
                if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onNobleChanged();
                }
            }
            break;

            case 9001:
                LivingLog.info("wzt-igift", "MSG_FACEU_ERROR");
                if (faceuController != null) {
                    faceuController.onLoadError();
                }
                break;
            case 17748:
                isLoading.set(false);
                if (chatPushSupport != null) {
                    chatPushSupport.setLoading(isLoading.get());
                }
                break;
            case 3001:
                final String newPushSn = (String) msg.obj;
                // A null room id, or an activity that is stopped, skips the event entirely.
                if (newPushSn == null || isStopped) {
                    return;
                }
                if (liveFeed != null && newPushSn.equals(liveFeed.relateid)) {
                    EventAgentWrapper.onEvent(this, "vertical_horizontal");
                }
                break;
            case 1031:
                // The link view is only ever switched on here, and only when all three relay
                // values are non-empty. Otherwise its visibility is left as it was.
                if (!TextUtils.isEmpty(relayUsign)
                        && !TextUtils.isEmpty(liveSn)
                        && !TextUtils.isEmpty(relayChannel)) {
                    setLinkVisible(true);
                }
                break;
            case 161:
                if (liveFeed != null && liveFeed.isPRoom) {
                    if (playView != null) {
                        playView.showPrivateRoom();
                    }
                } else if (modeDispatch != null) {
                    if (playView != null) {
                        playView.setRenderMode(modeDispatch.getRenderMode());
                    }
                }
                break;
            case 104:
                if (playView != null) {
                    playView.onRotateEnabled(isAnchorOnline());
                }
                if (isLinkedToGuest()) {
                    getFragmentActivity();
                    DisplayUtils.setImmersive(this, true);
                }
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onRotateEnabled();
                }
                break;
            case 105:
                if (playView != null) {
                    playView.onRotateDisabled(gameMode);
                }
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onRotateDisabled();
                }
                break;
            case 11001: {
                // Only arg1 == 2001 counts as playback starting. Any other arg1 is ignored.
                if (msg.arg1 == 2001) {
                    LivingLog.info("WatchesActivity", "\u5f00\u59cb\u64ad\u653e");
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(true);
                    }
                    if (secretLiveView != null) {
                        secretLiveView.refreshState();
                        // A locked secret room returns early, so neither the watch task nor
                        // onPlayStarted runs for it.
                        if (secretLiveView.isLocked()) {
                            return;
                        }
                    }
                    if (watchTaskManager != null) {
                        watchTaskManager.startWatchTask(relateId, subTag, liveFeed.tjdot, clickSource);
                        // The first started task reports the initial "click" source. Every later
                        // one in this activity reports "scroll".
                        clickSource = "scroll";
                    }
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode().onPlayStarted();
                    }

                    if (DebugInfoManager.isEnabled()) {
                        videoRenderView.getMediaInformation();
                    }

                }
                break;
            }
            case 11002:
                stopPlaying(2);
                break;
            case 11003:
                // arg1 and arg2 carry the new video size. They are stored in giftCount and
                // retryCount before being passed to onVideoSizeChanged and the debug view.
                giftCount = msg.arg1;
                retryCount = msg.arg2;
                onVideoSizeChanged(giftCount, retryCount, isLandscape);
                if (DebugInfoManager.isEnabled()) {
                    if (debugLookView != null) {
                        debugLookView.setVideoSize(giftCount, retryCount);
                    }
                }
                break;
            case 21001:
                // This restores the portrait layout on every loading view. It is posted 1000 ms
                // after a return to portrait in onConfigurationChanged.
                for (int i = 0; i < loadingViewArray.size(); i++) {
                    LiveLoadingView viewLoading = loadingViewArray.valueAt(i);
                    if (viewLoading != null) {
                        viewLoading.restorePortraitLayout();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void stopLinkPlayback() {
        // Nothing happens without a playView. The PK flags are cleared only when the current state
        // bean is a LiveStateBean. The cleared state is then pushed to the bottom bar, the enter
        // view and the gift view.
        if (playView != null) {
            linkWatchWrapper.endPk();
            LinkWatchManager watchManager = getLinkWatchManager();
            if (watchManager != null) {
                watchManager.stopPk();
            }
            if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                BaseStateBean base = modeDispatch.getCurrentMode().getStateBean();
                if (base instanceof LiveStateBean) {
                    LiveStateBean bean = (LiveStateBean) base;
                    bean.setPK(false);
                    bean.setPKing(false);
                    PlayBottomActionManager action = playView.bottomActionManager;
                    if (action != null) action.setPkState(false, bean.isShowBuff());
                    TuhaoEnterView view = playView.tuhaoEnterView;
                    if (view != null) view.setPkMode(false);
                    GiftView viewGiftView = playView.giftView;
                    // The gift view takes its skip flag from the bean rather than a fixed value.
                    if (viewGiftView != null) viewGiftView.setSkipPk(bean.getGiftPlatfromSkipPK());
                }
            }
        }
    }

    public void stopWatching() {
        // After the watch state is reset, paging is locked so the viewer cannot scroll on to
        // another room.
        resetWatchState();
        if (playView != null) {
            playView.removeFinishView();
        }
        if (viewPager != null) {
            viewPager.setScrollEnabled(false);
        }
    }

    @Override
    public boolean hasPkSession() {
        // This returns false when there is no playView or no multi-PK group.
        if (playView != null && playView.multiPkGroup != null) {
            return playView.multiPkGroup.isLinkManagerActive();
        }
        return false;
    }

    @Override
    public void onStopMounts() {

        if (videoRenderView != null) {
            videoRenderView.stopMounts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while finishing are dropped, including the call to super.
        if (isFinishing()) {
            return;
        }
        // A successful 2001 result resets the shared sync pull and stops playback. It then reloads
        // the anchor info, the live info and the current mode for the same relateId.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            if (playView != null) {
                MultiSyncPull.Companion.getInstance().reset();
                playView.onPlayStopped(gameMode);
                dataSupport.loadAnchorInfo(relateId, anchorBean.getUid());
                dataSupport.loadLiveInfo(relateId, false);
                if (modeDispatch != null) {
                    modeDispatch.reload();
                }

            }
        }
        // Each request code is handled on its own. super runs last for every result that gets this
        // far.
        if (requestCode == 10001) {
            handleNameResult(resultCode, data);
        }
        if (requestCode == 10002) {
            handleCoverResult(resultCode, data);
        }
        if (requestCode == 10003) {
            handleAvatarResult(resultCode, data);
        }
        if (requestCode == 10006) {
            handleBackgroundResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // playView sees every configuration change. The rest of this method runs only when
        // rotation is enabled.
        if (playView != null) {
            playView.onConfigurationChanged(newConfig);
        }
        if (!isRotateEnabled()) {
            return;
        }

        LivingLog.debug(
                "wzt-watch",
                "onConfigurationChanged, new Orientation:"
                        + newConfig.orientation + ", watcesView:"
                        + playView);
        LivingLog.debug("wzt-zego","onConfigurationChanged, new Orientation:"
                        + newConfig.orientation + ", watcesView:"
                + playView);

        // The orientation-dependent work runs only when the helper reports an actual change.
        if (rotateHelper != null && rotateHelper.isOrientationChanged(newConfig)) {
            EventBusManager.getInstance().getBus().post(new WatchesListOrientationChanged());
            if (viewPager != null) {
                viewPager.setLandscape(rotateHelper.isLandscape());
            }
            if (playView != null) {
                playView.onOrientationChanged(rotateHelper.isLandscape());
            }
            if (modeDispatch != null) {
                modeDispatch.onOrientationChanged(rotateHelper.isLandscape());
            }
            // This is posted, so the link layout updates on a later pass of the handler's looper,
            // after the views above have taken the new orientation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    linkWatchWrapper.updateLayoutMode(true, true);
                }
            });

            if (videoRenderView != null) {
                videoRenderView.stopMounts();
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Going to landscape switches the loading views at once. Going back to portrait defers
            // the restore by 1000 ms through message 21001.
            if (rotateHelper.isLandscape()) {
                for (int i = 0; i < loadingViewArray.size(); i++) {
                    LiveLoadingView viewLoading = loadingViewArray.valueAt(i);
                    if (viewLoading != null) {
                        viewLoading.setPortraitLayout(false);
                    }
                }
            } else {
                // back in portrait: restore the loading views a moment later
                handler.sendEmptyMessageDelayed(21001, 1000);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LinkManager watchManager = getLinkWatchManager();
                    if (watchManager != null) {
                        watchManager.refreshLinkLayout();
                    }
                }
            });
        }
        // This runs for every change that reaches this point, even when the helper reported no
        // orientation change.
        if (gameMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            EventAgentWrapper.onEvent(this, "vertical_horizontal");
        }
        // Any pending 3001 event is dropped on each configuration change that gets this far.
        handler.removeMessages(3001);
        LinkWatchManager watchManager = getLinkWatchManager();
        // The link layout is refreshed only while a link is active and the room is not a game
        // live.
        if (watchManager != null && watchManager.isLinking() && !isGameLive()) {
            watchManager.updateLinkLayout(isLinkedToGuest(), gameMode);
        }
    }
}
