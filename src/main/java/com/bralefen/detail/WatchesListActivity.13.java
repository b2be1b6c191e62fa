package com.bralefen.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.checkin.bean.CheckinEvent;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.MyWalletCache;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchAuthorInfoCache;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watch screen for live rooms. Feeds are shown in a vertical pager, and the activity is reused
 * through onNewIntent when another room is opened. It registers itself with several singletons, so
 * onDestroy must undo each of those registrations.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    /**
     * Sent with a 1000 ms delay from onNewIntent, and only in portrait when the action button
     * exists.
     */
    private static final int MSG_ID_COVER_DISAPPEAR = 21001;
    private static final String TAG = "WatchesActivity";
    /**
     * Static flag cleared in onDestroy, so it stays shared across instances of this activity.
     */
    public static boolean isForeground;
    private AuchorBean anchorBean = new AuchorBean();
    private String background;
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private String cachedBackgroundUrl;
    private String currentUrl;
    private int currentPage;
    private DataSupport dataSupport = new DataSupport();
    private int feedCount;
    private TimerTask timerTask;
    private String subTag = "";

    private PlayView playView;

    public String playFromTag;

    private String relateId;

    private String liveSn;
    private boolean isPrivacy = false;

    private WatchesPagerManager pagerManager;

    private boolean isLinkForced = false;

    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    private ModeDispatch modeDispatch = new ModeDispatch();

    private boolean isSwitchingRoom = false;
    private boolean isLinkMode = false;
    private VerticalViewPager viewPager;
    private boolean inBackground = false;
    private Button actionButton;

    private int currentPosition;

    public int tagPosition;

    private EditInputView inputView;

    private ActivityRotateHelper rotateHelper;

    private RelativeLayout rootLayout;
    public SecretLiveView secretLiveView;
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private FaceuGameManager faceuGameManager;
    private MyTaskRedPointManager taskRedPointManager = null;

    private LiveLoadingView loadingView;
    private Ogre3DController ogreController = new Ogre3DController();
    private String transType = "";

    private DispatchChannelInfo dispatchChannelInfo;
    private WatchesListLoadMore loadMore;
    private WatchTaskManager watchTaskManager;
    private IVideoRenderViewInterface videoRenderView;
    private LiveFeed liveFeed;
    private WeakHandler handler = new WeakHandler(this);
    private boolean isFirstLoad = true;
    private long lastTimestamp = 0L;
    private MaixuManager maixuManager = new MaixuManager();
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private List<LiveFeed> feedList = new ArrayList<>();
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();


    /**
     * Releases every singleton registration and clears every listener that points back at this
     * activity, so none of them keep the destroyed instance alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LivingLog.debug("asyncLayoutInflater", "Activity onDestroy");
        if (faceuGameManager != null) {
            faceuGameManager.release();
        }
        MultiSyncPull.Companion.getInstance().release();
        LashouSubscriptManager.getInstance().clear();
        QRCodeUtil.getInstance().release();
        GiftExtraTitleManager.getInstance().clear();
        NobleInvisibleHelper.getInstance().clear();
        if (linkWatchWrapper != null) {
            // The link PK is stopped here, before linkWatchWrapper.release() further down.
            linkWatchWrapper.stopLianmaiPk();
        }
        MultiSyncPull.Companion.getInstance().removeListener(this);
        unbindLivePlayerService();
        cancelPollTimer();
        WatchAuthorInfoCache.getInstance().clear();
        NetworkStateManager.getInstance().unregister2(this);
        FansGroupManager.getInstance().clear();
        NobleIdGlobalState.removeListener(this);
        isForeground = false;
        AppEnvLite.setInLiveRoom(false);
        if (rotateHelper != null) {
            rotateHelper.release();
            rotateHelper = null;
        }

        stopPlaying(0);
        GiftThumbnailManager.getInstance().clear();
        ChatMessageLossManager.reset();

        linkWatchWrapper.release();
        if (faceuController != null) {
            faceuController.release();
        }

        if (ogreController != null) {
            ogreController.destroy();
        }

        if (layoutManager != null) {
            layoutManager.setLayoutChangeListener(null);
        }
        if (secretLiveView != null) {
            secretLiveView.setPrivacyLiveCallBack(null);
            secretLiveView.release();
            secretLiveView = null;
        }

        if (actionButton != null) {
            actionButton.setOnClickListener(null);
        }

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }

        if (videoRenderView != null) {
            videoRenderView.setRenderListener(null);
            videoRenderView.setMountsListener(null);
        }

        if (dataSupport != null) {
            dataSupport.release();
        }

        if (playView != null) {
            // Listeners are detached before release() so that no callback reaches this activity
            // while the view is being torn down.
            playView.setLiveStateListener(null);
            playView.setVideoRenderListener(null);
            playView.setPrivacyLiveCallBack(null);
            playView.setLinkWatchListener(null);
            playView.release();
            playView = null;
        }
        rootLayout = null;
        privacyLiveCallback = null;
        videoRenderListener = null;
        pageChangeListener = null;
        liveStateListener = null;

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        EventBusManager.getInstance().getEventBus().post(new CheckinEvent(1));
        if (inputView != null) {
            inputView.release();
            inputView.setListener(null);
            inputView = null;
        }
        LaShouBaseManager.getInstance().clearBitmapCaches();
        LaShouNoticeManager.getInstance().release();
        if(modeDispatch!=null){
            modeDispatch.release();
        }
        if(maixuManager!=null){
            maixuManager.stop();
            maixuManager.release();
        }
        if (chatPushSupport != null) {
            chatPushSupport.setListener(null);
            chatPushSupport.release();
            chatPushSupport = null;
        }
        // Must run before videoRenderView is set to null below. Otherwise the layout listener
        // stays attached to the view.
        if (videoRenderView instanceof View) {
            ((View) videoRenderView).removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        videoRenderView = null;
        // Resets the red-packet manager's current live to an empty id with no data.
        WorldRedPackageManager.getInstance().setCurrentLive("", null);
        ScreenShotListenManager.getInstance().release();
        StorePraiseManager.reset();
        ProomStateGetter.getInstance().setInProom(false);
        PartyRoomOrderManager.Companion.getInstance().setListener(null);

        if(taskRedPointManager != null){
            taskRedPointManager.release();
        }
    }


    /**
     * Runs on an EventBus background thread. Login state and the push flag are read here, and all
     * view work is posted to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(final ChangeUserBean event) {
        if (isFinishing()) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            return;
        }
        // Held in an AtomicBoolean so the Runnable below can read the value captured at event
        // time.
        final AtomicBoolean returnToMaintab = new AtomicBoolean(false);
        if (PushDataManager.getInstance().shouldReturnToMainTab()) {
            returnToMaintab.set(true);
        }
        if (event != null) {
            setReturnToMainTab(event.isSwitchAccount);
        }

        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can start finishing between posting and
                // running.
                if (isFinishing()) {
                    return;
                }

                CommentAreaBlockManager.getInstance().refresh();

                // In link mode the live state is cleared. Otherwise the player's user controller
                // and user info are refreshed for the new account.
                if (isLinkMode) {
                    clearLiveState();
                } else {
                    if (playView != null) {
                        if (playView.userStateController != null) {
                            if (returnToMaintab.get()) {
                                playView.userStateController.setReturnToMainTab(true);
                            }
                            playView.userStateController.onUserChanged();
                        }
                    }
                    if (playView != null) {
                        playView.refreshUserInfo();
                    }

                    if(taskRedPointManager!=null){
                        taskRedPointManager.requestAll(0);
                    }
                }

                // Restarts the watch task for the new user on the same room. The ad code is empty
                // when no feed is set.
                if (watchTaskManager != null) {
                    watchTaskManager.reset();
                    String adcode="";
                    if(liveFeed!=null){
                        adcode=liveFeed.tjdot;
                    }
                    watchTaskManager.startTask(relateId,subTag,adcode,"scroll");
                }

                // Rooms opened with a "from" value equal to FOCUSES never page in more feeds.
                if (TextUtils.equals(cachedBackgroundUrl,
                        Events.VideoFrom.FOCUSES.name())) {
                    if (viewPager != null) {
                        viewPager.setLoadMoreEnabled(false);
                    }
                }
            }
        });
    }


    /**
     * Inside a party room, the link is closed only if this user is linked. In a normal room,
     * onLinkClosedByHost is called without any link check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharelinkColseLinkBean event) {
        LivingLog.info("EventBus-CihperParse", "222222---收到暗号跳转关闭连麦通知");
        if (event != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                LivingLog.info("EventBus-CihperParse", "3333---当前为公共房");

                if (playView != null) {
                    if (playView.proomLinkGroup != null && playView.proomLinkGroup.isLinked()) {
                        LivingLog.info("EventBus-CihperParse", "44444---自己是上麦状态---关麦");
                        playView.proomLinkGroup.closeLink();
                    }
                }
            }else{
                LivingLog.info("EventBus-CihperParse", "55555---当前为普通直播间");
                LivingLog.info("EventBus-CihperParse", "6666666---自己是上麦状态---关麦");
                onLinkClosedByHost();
            }
        }
    }

    /**
     * Reuses this activity for a newly requested room. Portrait is forced first. If the previous
     * room was private, its feed list and secret view are dropped even when the new intent carries
     * no feed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoRenderView != null) {
            videoRenderView.setInBackground(false);
        }
        if (isPrivacy) {
            feedList.clear();
            removeSecretLiveView();
        }
        final LiveFeed newlive = intent.getParcelableExtra("focusinfo");
        if (newlive == null) return;
        clearRelateInfo();
        // Must run before the fields below are overwritten. It reports the play event with the
        // previous room's relateId, anchor and position.
        EventAgentWrapper.onLivePlayEvent(this, cachedBackgroundUrl, relateId, anchorBean == null ? "" : anchorBean.uid, UserUtilsLite.getUserId(), currentPosition, background, AppEnvLite.getChannel());
        resetLiveData();
        liveFeed = newlive;
        relateId = liveFeed.relateid;
        background = intent.getStringExtra("background");
        anchorBean = liveFeed.author;
        liveSn = liveFeed.getSn();
        isPrivacy = liveFeed.isPrivacy();
        playFromTag = intent.getStringExtra("tag");
        tagPosition = intent.getIntExtra("tagposition", 0);
        transType = intent.getStringExtra("trans_type");
        // Obtained lazily because onNewIntent can run before the manager was set.
        if (pagerManager == null) {
            pagerManager = WatchesPagerManager.getInstance();
        }
        if (playView != null) {
            playView.setPlayFromTag(playFromTag);
        }

        // Load-more is rebuilt for the new tag before the cached feeds for that tag are read.
        loadMore = createLoadMoreData(playFromTag);
        List<LiveFeed> list = pagerManager.getFeeds(playFromTag);
        cachedBackgroundUrl = intent.getStringExtra("from");
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        subTag = intent.getStringExtra("subtag");
        // A private room needs a logged-in user. Otherwise the login screen is opened and this
        // activity finishes. A private room's list holds only that one feed, so there is no
        // paging.
        if (isPrivacy) {
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                WatchesListActivity.this.finish();
                return;
            }
            feedList.clear();
            feedList.add(liveFeed);
        } else {
            // With a cached list for the tag, the intent's "position" (default 0) selects the
            // feed. With no cached list, the single feed is placed at index 0.
            int pos = 0;
            if (list != null && list.size() > 0) {
                feedList.clear();
                feedList.addAll(list);
                pos = intent.getIntExtra("position", 0);
                currentPosition = pos;
            } else {
                feedList.clear();
                feedList.add(pos, liveFeed);
                currentPosition = pos;
            }
        }
        // Paging is allowed only with two or more feeds. Zero or one feed locks scrolling.
        feedCount = feedList.size();
        if (feedCount <= 1) {
            if (viewPager != null) {
                viewPager.setScrollEnabled(false);
            }
        } else {
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
        }
        // Loading views belong to the old page set and are dropped before the adapter is
        // refreshed.
        loadingViews.clear();
        loadingViewArray.clear();
        if (loadingView != null) {
            loadingView.setBackgroundUrl(background);
            loadingView.setTipText(StringUtils.getString(com.bralefen.lite.R.string.az4));
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // A private room skips the pager and schedules a refresh immediately.
        if (isPrivacy) {
            scheduleDelayedRefresh(0);
        } else {
            if (viewPager != null) {
                // Page 0 of the pager comes before the first feed.
                currentPage = currentPosition + 1;
                if (list != null && list.size() != 0) {
                    viewPager.setCurrentItem(currentPage, false);
                    // Selection handling is invoked directly right after the jump, so it runs for
                    // this page inside this call.
                    pageChangeListener.onPageSelected(currentPage);
                } else {
                    viewPager.setCurrentItem(currentPage, false);
                    // On the single-feed path, playback starts through a 500 ms delayed play
                    // instead of page selection.
                    playDelayed(500, 0);
                }
            }
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            if (rotateHelper != null && !rotateHelper.isLandscape()) {
                handler.sendEmptyMessageDelayed(MSG_ID_COVER_DISAPPEAR, 1000);
            }
        }
        loadBackgroundImage();
        // The extra may be absent. bindDispatchInfo is called either way, including with null.
        dispatchChannelInfo = intent.getParcelableExtra("key_is_dispatch_channel");
        if (dispatchChannelInfo != null) {
            dispatchChannelInfo.updateLiveList(feedList);

        }
        bindDispatchInfo(dispatchChannelInfo, playView);
        LivingLog.debug(TAG, "onNewIntent,intetntInfo:" + buildTagInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playView != null) {
            playView.onActivityPause();
        }
        ScreenShotListenManager.getInstance().stopListen();
        if (modeDispatch != null && modeDispatch.getCurrentLiveMode() != null) {
            modeDispatch.getCurrentLiveMode().onPause();
        }
    }

    /**
     * Player errors are reported against the room currently held in relateId.
     */
    @Override
    public void onPlayerError(String info, int fromState, long delta) {
        WarningReportService.Companion.reportPlayerError(relateId, info, fromState, delta);
    }

    @Override
    public void onPlayerFirstFrameTimeout(String info) {
        WarningReportService.Companion.reportFirstFrameTimeout(relateId, info);
    }

    /**
     * Screenshot listening is not restarted while a room switch is in progress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.onActivityResume();
        }
        if (!isSwitchingRoom) {
            ScreenShotListenManager.getInstance().startListen();
        }
        if (modeDispatch != null && modeDispatch.getCurrentLiveMode() != null) {
            modeDispatch.getCurrentLiveMode().onResume();
        }
        // Back in the foreground, the poll timer and the background player service are stopped,
        // and audio-only party rooms leave audio mode. Any Throwable here is only logged, so the
        // share report and privacy check below still run.
        try {
            cancelPollTimer();
            unbindLivePlayerService();
            if (proomLinkCompat.isAudioOnly()) {
                videoRenderView.setAudioMode(false);
            }
        } catch (Throwable t) {
            LivingLog.error(TAG, "stopService", t);
        }

        TreasureBoxManager.getInstance().reportShareStatistic();

        // The app-list permission check runs only in privacy mode.
        if (PrivacyConfig.Companion.isPrivacyMode()) {
            AppListPermissionMgr.Companion.check(AppListPermissionMgr.CALL_TYPE.CALL_TYPE_WATCH_LIVE, this, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoRenderView != null) {
            videoRenderView.onResume();
        }

        if (ogreController != null) {
            ogreController.stop();
        }

        getFragmentActivity();
        EventAgentWrapper.onPagestart(this, getClass().getName());
        // Foreground playback is restored for non-private rooms, or for private rooms while the
        // link is forced.
        if (!isPrivacy || isLinkForced) {
            if (playView != null) {
                playView.setInBackground(false);
            }

            if (videoRenderView != null) {
                videoRenderView.setInBackground(false);
            }

            // Only when returning from the background and not in the middle of a room switch.
            if (inBackground && !isSwitchingRoom) {
                if (liveFeed.isPRoom) {
                    proomLinkCompat.setGroupLocalMute(inBackground);
                } else {
                    if (playView != null) {
                        // With a multi-PK user linked, the PK group schedules its own replay. In
                        // every other case the link wrapper restarts.
                        if (playView.multiPkGroup != null && playView.multiPkGroup.hasLinkedUser()) {
                            playView.multiPkGroup.scheduleRePlay(WatchesListActivity.this);
                        } else {
                            linkWatchWrapper.onStart();
                        }
                    } else {
                        linkWatchWrapper.onStart();
                    }
                }
            }

            if(playView!=null) {
                playView.pauseAllAnimations();
            }
        }
        // Cleared in every branch, so the next onStart does not repeat the return-from-background
        // work.
        inBackground = false;

        MyWalletCache.getInstance().refresh();

    }


}
