package com.bralefen.detail;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import androidx.fragment.app.DialogFragment;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.LinkCompatBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverManager;
import com.prinono.zego.linkutils.LinkPkManager;
import com.qihoo.videocloud.QHVCPreSchedule;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
        LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper {
    public String playFromTag;
    public volatile boolean finishFlag = false;
    private boolean inBackground = false;
    private AtomicBoolean finishedOnce = new AtomicBoolean(false);
    private WeakHandler handler = new WeakHandler(this);

    private LiveLoadingView loadingView;

    private long lastTime;
    private long lastElapsed;
    private long endTime;
    private long lastRenderElapsed;

    private String relateId;
    private String liveSn;
    private String relayUsign;
    private String relayChannel;
    private String liveTag;
    public String liveFromSourceId;
    public String currentPageNum;
    public String currentUid;
    public int tagPosition;

    public String exitEventTag;
    public String exitEventRoomId;

    private List<LiveFeed> feedList = new ArrayList<>();
    private int feedCount;
    private int currentPosition;
    private boolean gameMode = false;

    private boolean isSwitchingRoom = false;

    private boolean audioMode;
    private long lastEnterTime = 0L;
    private SeiManager seiManager;
    private SeiBean seiBean;
    private PlayView playView;
    private IVideoRenderViewInterface videoRenderView;
    private Button actionButton;
    private EditInputView inputView;
    private LiveFeed liveFeed;
    private VerticalViewPager viewPager;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private LianmaiPkVideoCoverManager videoCoverManager;
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private ModeDispatch modeDispatch = new ModeDispatch();
    //连麦
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    //各种数据
    private DataSupport dataSupport = new DataSupport();
    // 时时评论
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private boolean isDeepLinkFrom = false;
    private MaixuManager maixuManager = new MaixuManager();
    private boolean hasAppliedMuteState = false;

    private MyTaskRedPointManager taskRedPointManager = null;

    private Ogre3DController ogreController = new Ogre3DController();
    int exitType = 0;
    private AtomicBoolean isClosing = new AtomicBoolean(false);
    private PopupWindow popupWindow = null;
    boolean autoInviteEnabled = false;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private int feedIndexOffset = 0;
    private boolean hasPendingLoad = false;
    private boolean isRefreshing = false;
    private boolean isDragging = false;
    private AtomicBoolean isExiting = new AtomicBoolean(false);
    private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();
    private boolean isBackPressed = false;

    String backupSn;
    String backupUsign;
    String sessionId;

    // 合流兼容切换：isOld 为 true 时切到合流，否则切回原来的流
    private void handleCompatSwitch(boolean isOld, String combineSn, String usign, String channel, String matchId) {
        if (!TextUtils.equals(this.relateId, matchId)) {
            return;
        }
        if (finishFlag) {
            if (isOld) {
                // Already on the combined stream: the player is only reloaded when a different
                // combined sn arrives, so a repeated message does not restart playback.
                if (!TextUtils.equals(combineSn, liveSn)) {
                    liveSn = combineSn;
                    relayUsign = usign;
                    relayChannel = channel;
                    releasePlayer();
                }
            } else {
                // Switching back: the pending dialog task is cancelled and the fields saved on
                // entry are restored before the player is released, so the reload uses the
                // original stream.
                handler.removeCallbacks(syncCompatDialogTask);
                finishFlag = false;
                liveSn = backupSn;
                relayUsign = backupUsign;
                relayChannel = sessionId;
                updatePlayViewOrientation(false, 0);
                releasePlayer();
                unsubscribeStreams();
            }
        } else {
            if (isOld) {
                showSyncDialogIfDue();
                // An empty combined sn switches nothing, but the dialog check above still runs.
                if (!TextUtils.isEmpty(combineSn)) {
                    // The current stream is copied into the backups before being overwritten; the
                    // switch-back branch depends on these values.
                    backupSn = liveSn;
                    backupUsign = relayUsign;
                    sessionId = relayChannel;
                    finishFlag = true;
                    liveSn = combineSn;
                    relayUsign = usign;
                    relayChannel = channel;
                    releasePlayer();
                    updatePlayViewOrientation(true, 4);

                    LinkManager manager = getLinkWatchManager();
                    if (manager != null) {
                        if (linkWatchWrapper != null) {
                            LivingLog.i("updateSyncpullCompat", "收到切合流消息--主动关闭并且退出连麦");
                            linkWatchWrapper.hideControls();
                        }
                        if (manager != null && manager.isLinking()) {
                            quitLinkMic();
                            if (playView != null) {
                                playView.pkViewsGroup.clear(true);
                                playView.releaseRecorder(false);
                            }
                        }
                    }

                    // Link views are removed and the link manager paused whether or not a link was
                    // active, so nothing drawn for the link stays over the combined stream.
                    linkWatchWrapper.removeLinkViews();
                    linkWatchWrapper.pauseLinkManager();
                }
            } else {
                handler.removeCallbacks(syncCompatDialogTask);
                updatePlayViewOrientation(false, 0);
            }
        }
    }

    private void clearLiveState() {
        if (playView == null) return;
        // Pulling stops before the pulled data is cleared; then the play view and room are reset
        // for the current relateId.
        MultiSyncPull.Companion.getInstance().stopPull();

        MultiSyncPull.Companion.getInstance().clearData();

        playView.onRoomSwitch(relateId);
        setupRoom(false);
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onRoomReset();
        }
        if (taskRedPointManager != null) {
            taskRedPointManager.requestAll(0);
        }
    }

    private void sendCommentRequest(String liveid, String hostuid, String content, int type, ChatMsg msg, boolean isMgs, String songid, boolean isChange, int hotword) {
        String chatType = "1";
        // Subtype "2" is used only for type 250 with isChange; every other case sends "1".
        if (type == 250 && isChange) {
            chatType = "2";
        }
        final CommentTaskModelRequestListener listener = new CommentTaskModelRequestListener(isMgs, msg, type, chatType);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.COMMENT,
                listener);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("content", content);
        request.addPostParameter("hostuid", hostuid);
        request.addPostParameter("isbind", UserUtils.isBind() ? "Y" : "N");
        request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));
        if (!TextUtils.isEmpty(songid)) {
            request.addPostParameter("songid", songid);
        }
        // Type 250 adds gift fields. With a songid and a current fly, that fly's level and id are
        // sent; otherwise the manager's own level and id are used.
        if (type == 250) {
            request.addPostParameter("gift_platform", "3");
            if (!TextUtils.isEmpty(songid) && FlyCommentManager.getInstance().getCurrentFly() != null) {
                request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getCurrentFly().level));
                request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getCurrentFly().flyid));
            } else {
                request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getFlyLevel()));
                request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getFlyId()));
            }
            request.addPostParameter("subtype", chatType);
        }
        request.addPostParameter("hotword", String.valueOf(hotword));
        HttpClient.addRequest(request);
    }

    private boolean containsRelateId(String relateid) {
        // A null id never matches; the list is searched in order.
        if (relateid == null) return false;
        for (LiveFeed feed : feedList) {
            if (relateid.equals(feed.relateid)) {
                return true;
            }
        }
        return false;
    }

    private void updateViewLayout() {
        if (videoRenderView == null) {
            return;
        }
        if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
            layoutManager.getCurrentLayout().applyLayout();
        } else {
            // Without a current layout, view 0 covers the whole decor view, from (0,0) to its
            // width and height.
            videoRenderView.setViewLayout(0, new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()));
        }

        loadBackgroundImage();
    }

    @Override
    public boolean isGameRoom() {
        if (liveFeed == null) return false;
        // Outdoor game rooms are not counted as game rooms.
        return liveFeed.isGame() && !liveFeed.isOutdoors();
    }

    // 以当前位置为中心，对前后各若干个直播流做预调度，列表两端循环
    void schedulePreloadRange() {
        if (feedCount == 0 || feedList == null) {
            return;
        }
        // isExiting is used as a guard against re-entry while a pass is running and is cleared at
        // the end.
        if (isExiting.get()) return;
        isExiting.set(true);
        String uid;
        // A logged-out user is reported with uid "0".
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        } else {
            uid = "0";
        }
        String chachel = "";
        // Falls back to a fixed channel name when the current relay has no channel.
        if (!TextUtils.isEmpty(relayChannel)) {
            chachel = relayChannel;
        } else {
            chachel = "live_bralefen_v2";
        }
        HttpUtilsLite.updateNetworkState(BaseApplication.getContext());
        int h = currentPosition;
        int p = h;
        int wmin = h + 6;
        for (; p < wmin && p < feedCount; p++) //向后预连
        {
            LiveFeed end = feedList.get(p);
            if (end != null && end.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0, end.getSn(), chachel, uid, end.relay.getUsign());
            }
        }
        // wmin - p is how many forward slots ran past the end of the list; these are filled from
        // index 0.
        for (int i = 0; i < wmin - p; i++) { //超出最大个数，循环列表从头开始预连
            LiveFeed end = feedList.get(i);
            if (end != null && end.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0, end.getSn(), chachel, uid, end.relay.getUsign());
            }
        }
        for (p = h - 1; p > h - 6 && p >= 0; p--) //向前预连
        {
            LiveFeed end = feedList.get(p);
            if (end != null && end.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0, end.getSn(), chachel, uid, end.relay.getUsign());
            }
        }
        // After the backward loop, h - p - 1 entries were taken. The bound leaves 5 - (h - p - 1)
        // slots, which are filled from the last index down.
        for (int j = feedCount - 1; j > feedCount - 1 + h - p - 6; j--) {//超出最大个数，循环列表最后开始预连
            LiveFeed end = feedList.get(j);
            if (end != null && end.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0, end.getSn(), chachel, uid, end.relay.getUsign());
            }
        }
        isExiting.set(false);
    }

    @Override
    public void onLoadMore() {
        loadMoreItems();
    }

    @Override
    public boolean tryExitLandscape() {
        if (rotateHelper != null) {
            return rotateHelper.exitLandscape();
        }
        return false;
    }

    public void pauseLiveView() {
        // Portrait restoration runs only when the helper reports it actually left landscape.
        if (rotateHelper != null && rotateHelper.exitLandscape()) {
            playView.onRotateDisabled(true);
            playView.adjustControlMargin(false);
            if (viewPager != null) {
                viewPager.setLandscape(false);
            }
            for (int i = 0; i < loadingViewArray.size(); i++) {
                LiveLoadingView loadingView = loadingViewArray.valueAt(i);
                if (loadingView != null) {
                    loadingView.restorePortrait();
                }
            }
        }
        DialogFragment captionFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CaptionFragment");
        if (captionFragment != null) {
            captionFragment.dismissAllowingStateLoss();
        }
        if (linkWatchWrapper != null) {
            linkWatchWrapper.stopLianmaiPk();
        }
        if (viewPager != null) {
            viewPager.setPagingEnabled(true);
        }
        if (this.actionButton != null) {
            this.actionButton.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.hide();
        }
        // Set before resetWatchState so that the reset does not show the loading view during a
        // room switch.
        isSwitchingRoom = true;
        resetWatchState();
    }

    @Override
    public void refreshFaceu() {
        if (faceuController != null) {
            faceuController.resume();
        }
    }

    void attachPkView() {
        if (playView != null) {
            if (playView.multiPkGroup != null) {
                playView.multiPkGroup.initLinkManager(videoRenderView);
            }
        }
    }

    @Override
    public void setLinkMuted(boolean isLinkMuted) {
        // The muted state is kept in isBackPressed and applied through applyBackgroundIfReady.
        this.isBackPressed = isLinkMuted;
        applyBackgroundIfReady();
    }

    public LinkWatchManager getLinkWatchManager() {
        return linkWatchWrapper.getLinkManager();
    }

    @Override
    public String getPkId() {
        return relateId;
    }

    public LinkViewsGroup getLinkViewsGroup() {
        // Requires playView to be set.
        return playView.getLinkViewsGroup();
    }

    public void endLinkWatch() {
        linkWatchWrapper.updateLayout();
    }

    @Override
    public boolean isPageScrolling() {
        return isDragging;
    }

    @Override
    public void onSyncData(MultiSyncData multiSyncData) {
        SyncValue linkSyncValue = multiSyncData.getValue("link_mic");
        if (linkSyncValue != null) {
            PRoomLinkBean bean = linkSyncValue.parse(PRoomLinkBean.class);
            // A link_mic value with extra data marks the room as a PRoom, hides the loading view
            // and re-enables paging. This writes into liveFeed.
            if (bean != null && bean.link != null && null != bean.link.getExtra() && loadingView != null) {
                LogManager.getInstance().log("proom watcheListActivity syncpull :" + bean.toString() + " - currliveid=" + relateId);
                liveFeed.publicroominfo = bean.link.getExtra();
                onProomInfoUpdated(liveFeed.publicroominfo);
                liveFeed.isPRoom = true;
                loadingView.hide();
                if (viewPager != null) {
                    viewPager.setPagingEnabled(true);
                }
            }
        }

        // Stream changes are not applied while the combined stream is playing, so they cannot
        // replace it.
        if (!finishFlag) {
            SyncValue streamValue = multiSyncData.getValue("stream");
            if (streamValue != null) {
                StreamBean streamBean = streamValue.parse(StreamBean.class);
                if (streamBean != null) {
                    liveStateListener.onStreamChange(streamBean.type, streamBean.stream, streamBean.relay);
                }
            }
        }
        // 游戏模式与PRoom不处理合流兼容
        if (!isGameLive() && !isPRoomLive()) {
            SyncValue compatSyncValue = multiSyncData.getValue("compat");
            if (compatSyncValue != null) {
                LinkCompatBean data = compatSyncValue.parse(LinkCompatBean.class);
                if (data != null) {
                    if (data.data != null) {
                        if (data.data.combineSn != null) {
                            if (!TextUtils.isEmpty(data.data.combineSn.android)) {
                                // isOld comes from comparing the version in the message with a
                                // fixed version string; it selects the switch direction in
                                // handleCompatSwitch.
                                boolean isOld = Utils.isVersionLower(data.data.combineSn.android, "7.7.8.1087");
                                // The live id of the sync value is passed on so that
                                // handleCompatSwitch can ignore other rooms.
                                handleCompatSwitch(isOld, data.data.combineSn.sn, data.data.combineSn.usign, data.data.combineSn.channel, compatSyncValue.getLiveId());
                            }
                        }
                    }

                }
            }
        }

        if (playView != null && playView.multiPkGroup != null) {
            playView.multiPkGroup.handleSyncData(multiSyncData, this);
        }
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onSyncData(multiSyncData);
        }
        applyLiveInfo(multiSyncData);
    }

    @Override
    public String getLiveSn() {
        return liveSn;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (rotateHelper != null) {
            rotateHelper.setRotateEnabled(enabled);
        }
    }

    public int getExitType() {
        return exitType;
    }

    @Override
    public void onRenderStart(boolean resetTime) {
        // Both clocks are stamped only on reset; otherwise the earlier stamps are copied into the
        // render start markers.
        if (resetTime) {
            lastElapsed = SystemClock.elapsedRealtime();
            lastTime = System.currentTimeMillis();
        }
        lastRenderElapsed = lastElapsed;
        endTime = lastTime;
        // Without a render view, the start times are still recorded but the listener and stream
        // binding are skipped.
        if (videoRenderView == null) {
            return;
        }
        videoRenderView.setRenderListener(videoRenderListener);
        linkWatchWrapper.bindStream(getCurrentLiveId(), liveSn);
    }

    void bindLinkPkManager() {
        linkWatchWrapper.initLinkPk();
        LinkPkManager manager = linkWatchWrapper.getLinkPkManager();
        if (playView != null) {
            playView.setLinkPkManager(manager);
        }
    }

    // 重置观看信息
    public void resetWatchState() {
        recordLivingWatchTime();
        feedIndexOffset = 0;
        hasPendingLoad = false;
        isRefreshing = false;
        // Playback is stopped while relateId still holds the current room; the id fields are
        // cleared afterwards.
        finishedOnce.set(true);
        inBackground = false;
        if (dataSupport != null) {
            dataSupport.clear();
        }
        if (chatPushSupport != null) {
            chatPushSupport.stop();
            chatPushSupport.clear();
        }
        MultiSyncPull.Companion.getInstance().clearData();
        if (ogreController != null) {
            ogreController.restart();
        }
        stopPlaying(0);
        relateId = "";
        relayUsign = "";
        relayChannel = "";
        hasAppliedMuteState = false;
        ActivityUtils.liveId = "";
        ActivityUtils.authorId = "";
        if (linkWatchWrapper != null) {
            linkWatchWrapper.stopLink();
        }
        if (playView != null && playView.multiPkGroup != null) {
            playView.multiPkGroup.exitLink();
        }
        isLoading.set(false);
        if (chatPushSupport != null) {
            chatPushSupport.setLoading(isLoading.get());
        }

        if (videoRenderView != null) {
            videoRenderView.stopMounts();
        }
        if (handler != null) {
            // Removes every pending callback and message, including the compat dialog task.
            handler.removeCallbacksAndMessages(null);
        }
        resetLoadTimeIfNew("");
        // A room switch sets isSwitchingRoom first, so the loading view stays hidden in that case.
        if (loadingView != null && !isSwitchingRoom) {
            loadingView.show();
        }
        if (playView != null) {
            releaseLinkWatch();
            // relateId has already been cleared here, so onRoomExit receives an empty string.
            playView.onRoomExit(relateId);
        }
        if (watchTaskManager != null) {
            watchTaskManager.stop();
        }
        FansGroupDialogFragment.dismissDialog(WatchesListActivity.this);
        RemindDialogFragment.dismissDialog(getSupportFragmentManager());

        if (seiManager != null) {
            seiManager.reset();
        }

        if (modeDispatch != null) {
            modeDispatch.setActive(false);
        }

        if (inputView != null) {
            inputView.reset();
        }
        gameMode = false;

        // 打点数据
        if (tagPosition > 0 && !TextUtils.isEmpty(playFromTag) && !TextUtils.isEmpty(exitEventRoomId)) {
            EventAgentWrapper.onLiveFromExitEvent(this, String.valueOf(System.currentTimeMillis()), currentUid, liveFromSourceId, currentPageNum, String.valueOf(tagPosition), playFromTag, "android", exitEventRoomId);
            exitEventRoomId = "";
        }
        WatchEventHelper.getInstance().reset();
        LivingLog.d("WatchesActivity", "stopFragment...");
        LogManagerLite.getInstance().addLog("WatchesActivity", "stopFragment");

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        seiBean = null;
        isClosing.set(false);
        audioMode = false;
        if (liveFeed != null) {
            // The invite flag is cleared on every feed entry with the same relateid, as well as on
            // liveFeed itself. Each entry's relateid must be non-null here.
            for (LiveFeed f : feedList) {
                if (f.relateid.equals(liveFeed.relateid) && f.isFromInvite()) {
                    f.setFromInvite(false);
                }
            }
            liveFeed.setFromInvite(false);
        }
    }
}
