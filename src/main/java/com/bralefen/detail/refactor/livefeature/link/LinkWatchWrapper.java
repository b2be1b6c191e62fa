/*
 * Runs the viewer side of a live room's links and PKs: it owns a link watch manager, a PK manager
 * and a host-in engine worker thread, and turns push events, multi-sync pulls and lifecycle calls
 * into render-view updates. An invitation leads to an sn request through CreateRecorderSession.
 * The reply in handleMessage starts publishing, which starts the worker, joins the channel and
 * adds the viewer's own slave link. The engine's join callback then re-renders the main stream
 * through the link player, and leaving runs back through stopLinkPublishAndExit and
 * onLeaveChannel. setViewGroups, setLayoutManager and setRenderView must be called before
 * initManagers; after release the cleared listener turns most callbacks into no-ops.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.link.LinkBean;
import com.bralefen.bean.link.LinkInfoBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.env.AppEnvLite;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.lite.R;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.manager.VirtualLiveModeStateManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.CombineSnBean;
import com.prinono.zego.bean.LinkCompatBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.dialog.PKInviteDialog;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.linkutils.LinkPkManager;
import com.prinono.zego.widgets.LinkVideoView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class LinkWatchWrapper implements LinkViewControlListener, LinkFlowListener, WeakHandler.IHandler {
    /**
     * WeakHandler(this) routes messages to handleMessage below. The delayed reconnect, the
     * 30-second auto-quit (what 3002), the PK info retry and the posted engine work all run
     * through it, and onStart removes the pending auto-quit from it.
     */
    WeakHandler handler = new WeakHandler(this);
    /**
     * Read once when the class loads. A guest stream played without the virtual image needs it,
     * otherwise playVideoInPos throws.
     */
    private static final boolean liveGlSupported = HardwareSupport.isSupported();
    /**
     * API level 21 or later selects GPU capture for the worker, the LinkGL guest render type, the
     * surface-texture hand-off to the render view and the value isControlShown returns.
     */
    private static final boolean isAndroidLollipop = Build.VERSION.SDK_INT >= 21;
    LinkWatchWrapperListener listener;
    private IVideoRenderViewInterface renderView;
    private CreateRecorderSession recorderSession;
    private LinkWatchManager linkManager;
    LinkPkManager pkManager;
    private LianmaiPkController pkController;
    private WorkerThread worker;
    /**
     * Non-empty only while this viewer's own stream is published. It is set from the sn in
     * handleMessage case 11 and cleared by stopLinkPublishAndExit and by the auto-quit; onPause
     * and onStart only act while it is set.
     */
    private String publishStreamId;
    private LiveLayoutManager layoutManager;
    LinkViewsGroup linkViewsGroup;
    PKViewsGroup pkViewsGroup;
    /**
     * Cleared when an sn request is sent and set again only in handleMessage cases 11 and 12, so
     * another createSnSession call made while a request is pending does nothing.
     */
    private boolean canRequestCode = true;
    /**
     * Set while stopLinkPublishAndExit waits for the engine to leave the channel; onLeaveChannel
     * and stopLink set it back to false.
     */
    public boolean linkExiting;
    /**
     * True only between onJoinChannelSuccess and onLeaveChannel (joinChannel clears it first).
     * playVideoInPos uses it to pick the link player over the plain player for non-guest streams.
     */
    public boolean joinedChannel = false;
    /**
     * Once true, PK checks and link invitations are refused and main streams play with the H264
     * flag. onSyncPull can only set it; setForcePlayH264 can set or clear it.
     */
    private boolean forcePlayH264 = false;
    /**
     * Capture size handed to the worker's surface texture. playVideoInPos sets 360x640 for
     * portrait guests and 640x360 for landscape ones; these defaults apply until a guest stream
     * has been played.
     */
    private int liveWidth = 360;
    private int liveHeight = 640;
    /**
     * Speakerphone state saved by switchSpeakerphone(true) and put back by
     * switchSpeakerphone(false); true until the first save.
     */
    private boolean speakerphoneEnabled = true;

    /**
     * init registers the sync listener at once, so sync pulls can arrive before the view groups
     * and managers exist; onSyncPull's null checks on the managers and PK views cover that gap.
     */
    public LinkWatchWrapper(LinkWatchWrapperListener linkWatchWrapperListener) {
        this.listener = linkWatchWrapperListener;
        init();
    }

    /**
     * Only dismisses the link views' popups; the views and the links held by the manager stay.
     */
    private void clearLinkViews() {
        if (this.linkViewsGroup != null) {
            this.linkViewsGroup.dismissPopups();
        }
    }

    /**
     * Does nothing until startWorkerThread has made a worker. The last argument is true in
     * portrait and false in landscape.
     */
    private void configEngine(int videoModel) {
        if (this.worker != null && this.listener != null) {
            this.worker.configEngine(videoModel, 38, this.listener.isLandscape() ? false : true);
        }
    }

    /**
     * The sn passed in comes from the invitation. The request runs at most once until its reply,
     * and the sn handed back becomes publishStreamId in handleMessage.
     */
    public void createSnSession(String sn) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper createSnSessionID");
        if (this.canRequestCode) {
            this.canRequestCode = false;
            // The session is built once with this handler and reused; pauseLink and
            // stopLinkPublishAndExit cancel it, and handleMessage case 11 reads its sn.
            if (this.recorderSession == null) {
                this.recorderSession = new CreateRecorderSession(this.handler);
            }
            if (this.listener == null) {
                return;
            }
            this.recorderSession.request(this.listener.getContext(), createCloudConfig(), sn);
        }
    }

    /**
     * Plays the room's main stream at position 0 across the whole render view, with joinChannel
     * true. isHostinLink is only logged; the player type is chosen in playVideoInPos from
     * joinedChannel and the link state.
     */
    private void renderRemoteUi(String remoteUid, String streamID, boolean isHostinLink) {
        LivingLog.debug("LinkWatchWrapper", "doRenderRemoteUi, uid: " + remoteUid + " streamId=" + streamID + " useCloudPlayer=" + isHostinLink);
        if (this.listener == null) {
            return;
        }
        playVideoInPos(0, this.listener.getChannel(), this.listener.getSn(), this.listener.getUsign(), remoteUid, new Rect(0, 0, this.renderView.getViewWidth(), this.renderView.getViewHeight()), true, false, false, null);
    }

    /**
     * initLinkSdk runs first so the worker and engine exist, and the channel is joined when
     * resetPos is true. Only then is the viewer's own SlaveLink, carrying the new sn and the
     * room's live id, added to the link manager.
     */
    private void startHostin(boolean resetPos, String publishStreamID) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper doStartHostin publishStreamID:" + publishStreamID + ",resetPos:" + resetPos);
        initLinkSdk(resetPos);
        if (!(this.linkManager == null || this.listener == null)) {
            SlaveLink linkBean = new SlaveLink();
            linkBean.guest = UserUtils.getMyAuchorBean();
            linkBean.sn = publishStreamID;
            linkBean.liveid = this.listener.getLiveId();
            this.linkManager.addLink(linkBean, false);
        }
    }

    /**
     * Stops only once the PK views have been set through setViewGroups.
     */
    public void stopLianmaiPk() {
        if (this.pkController != null && this.pkViewsGroup != null) {
            this.pkController.stopPk();
        }
    }

    /**
     * Engine callbacks and the sync listener are unhooked first, so no event reaches a
     * half-released wrapper. The worker branch reads listener.getSn(), so the listener must still
     * be set whenever a worker exists. Once the listener is nulled, every method and callback that
     * checks it does nothing.
     */
    public void release() {
        if (this.renderView != null) {
            this.renderView.setLinkHostInEngine(null);
            this.renderView.updataVirtualLiveImage(false, false);
        }
        HostInCallback.getInstance().removeCallBack(this.hostInCallBack);
        MultiSyncPull.Companion.getInstance().removeListener(this.multiSyncListener);
        // The worker's event target is cleared before it leaves the channel, and the worker is
        // dropped after exit, so getEngine returns null from then on.
        if (this.worker != null) {
            this.worker.setWorkerEvent(null);
            this.worker.leaveChannel(this.listener.getSn());
            this.worker.exit(true);
            this.worker = null;
        }
        if (this.linkManager != null) {
            this.linkManager.release();
            this.linkManager = null;
            LivingLog.debug("linkplayview", "linkManager = null ");
        }
        clearLinkViews();
        this.listener = null;
        if (this.linkViewsGroup != null) {
            this.linkViewsGroup.release();
        }
    }

    /**
     * Ends the link on the manager side only: the worker and the channel stay. The deferred
     * invitation is dropped, and the PK manager is released but kept, so initPkManager is not
     * needed again.
     */
    public void stopLink() {
        if (this.linkManager != null) {
            this.waitingLianmaiBean = null;
            this.linkExiting = false;
            this.linkManager.quitLink();
            this.linkManager.release();
            this.linkManager = null;
            LivingLog.debug("linkplayview", "linkManager = null ");
        }
        if (this.pkManager != null) {
            this.pkManager.release();
        }
    }

    @Override
    public void clearLinks() {
        if (this.linkManager != null) {
            this.linkManager.clearLinks();
        }
    }

    @Override
    public void hideControls() {
        if (this.linkManager != null) {
            this.linkManager.exitLink();
        }
    }

    /**
     * Depends only on the API level: true from level 21 upward.
     */
    @Override
    public boolean isControlShown() {
        return isAndroidLollipop;
    }

    /**
     * notLinking is true when there is no manager or it is not linking; it reaches renderRemoteUi
     * as isHostinLink, which only logs it.
     */
    public void renderRemoteVideo(String remoteUid, String streamID) {
        boolean notLinking = false;
        LinkManager linkManager2 = this.linkManager;
        if (linkManager2 == null || !linkManager2.isLinking()) {
            notLinking = true;
        }
        renderRemoteUi(remoteUid, streamID, notLinking);
    }

    public LinkWatchManager getLinkManager() {
        return this.linkManager;
    }

    public LinkPkManager getPkManager() {
        return this.pkManager;
    }

    /**
     * Parses the uid as a long with 0 as the fallback, keeps the low 32 bits through the int cast
     * and takes the absolute value. For example, "12345" gives 12345 and "4294967297" gives 1.
     */
    public int getRoomId() {
        return Math.abs((int) NumberUtils.parseLong(getUid(), 0L));
    }

    /**
     * quitLink without release: the manager stays, so resumeLink and exitLink can still reach it
     * later.
     */
    public void pauseLinkManager() {
        if (this.linkManager != null) {
            this.linkManager.quitLink();
        }
    }

    /**
     * Called from the constructor. The sync listener added here is removed in release.
     */
    public void init() {
        this.pkController = new LianmaiPkController();
        // the PK views (set by setViewGroups before the room's set-up calls this; none yet from the constructor) are the
        // controller's manager: its covers and match state
        this.pkController.setLianmaiPkManager(this.pkViewsGroup);
        MultiSyncPull.Companion.getInstance().addListener(this.multiSyncListener);
    }

    public boolean isForcePlayH264() {
        return this.forcePlayH264;
    }

    /**
     * The listener, view groups, layout manager and render view must be set first. initLinkManager
     * reads all of them, and builds nothing when the listener has no anchor bean.
     */
    public void initManagers() {
        initLinkManager();
        initPkManager();
    }

    @Override
    public boolean isPkValid(ChatPk mChatPk) {
        // Forced H264 playback turns PK off before any other check.
        if (this.forcePlayH264) {
            return false;
        }
        if (this.listener == null || mChatPk == null || mChatPk.pkInfoBean == null) {
            return false;
        }
        String pkId = this.listener.getLiveId();
        if (!TextUtils.equals(pkId, mChatPk.pkInfoBean.getLiveid())) {
            return false;
        }
        if (this.pkManager == null || this.linkManager == null) {
            return false;
        }
        // Returns true and starts the PK when the PK belongs to this live, both managers exist
        // and H264 is not forced.
        this.pkManager.startPk(mChatPk.pkInfoBean, true);
        return true;
    }

    @Override
    public void onPkInvite(final LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean == null) {
            return;
        }
        if (this.pkViewsGroup == null) {
            return;
        }
        PKInviteDialog.InvitedListener invitedListener = new PKInviteDialog.InvitedListener() {
            @Override
            public void onAccept() {
                LinkPkManager manager = LinkWatchWrapper.this.getPkManager();
                // Acceptance is dropped when a link manager exists but is not linking; with no
                // link manager at all, the PK manager still accepts. For example, manager present
                // and isLinking false returns; manager null goes on to acceptPk.
                if (LinkWatchWrapper.this.linkManager != null && !LinkWatchWrapper.this.linkManager.isLinking()) {
                    return;
                }
                if (manager != null) {
                    manager.acceptPk(pkInfoBean);
                }
            }

            @Override
            public void onReject() {
                LinkPkManager manager = LinkWatchWrapper.this.getPkManager();
                if (manager != null) {
                    manager.refusePk(pkInfoBean);
                }
            }
        };
        if (this.listener != null) {
            boolean isLandscape = this.listener.isLandscape();
            if (this.pkController != null) {
                this.pkController.showPkInviteDialog(this.listener.getContext(), LianmaiPkUtil.buildInviterInfo(pkInfoBean), this.pkViewsGroup.getTopContainer(), invitedListener, isLandscape);
            }
        }
    }

    @Override
    public void onLinkStart(ChatLink chatBean) {
        if (this.listener == null) {
            return;
        }
        String pkId = this.listener.getLiveId();
        if (!TextUtils.isEmpty(pkId) && !pkId.equals(chatBean.liveid)) {
            return;
        }
        if (!(chatBean == null || TextUtils.isEmpty(chatBean.sync) || chatBean.version == 0 || !TextUtils.equals(pkId, chatBean.liveid))) {
            this.listener.syncVersion(pkId, chatBean.sync, chatBean.version);
        }
        LivingLog.debug("LinkWatchWrapper", "onLianmaiKickPepole, chatBean:" + chatBean);
        // Links are removed only when the event names a guest. If that guest is the PK author, PK
        // state is cleared before the master and slave lists go.
        if (chatBean.guest != null && this.linkManager != null) {
            if (this.pkManager != null && this.pkManager.isPkAuthor(chatBean.guest)) {
                this.linkManager.clearPkState();
            }
            this.linkManager.removeLinks(chatBean.masterList, chatBean.slaveList);
        }
    }

    @Override
    public void onLianmaiStop(PushLianmaiBean bean) {
        if (this.listener == null) {
            return;
        }
        String pkId = this.listener.getLiveId();
        if (!TextUtils.isEmpty(pkId) && !pkId.equals(bean.liveid)) {
            return;
        }
        if (!(bean == null || TextUtils.isEmpty(bean.sync) || bean.version == 0 || !TextUtils.equals(pkId, bean.liveid))) {
            this.listener.syncVersion(pkId, bean.sync, bean.version);
        }
        LinkWatchManager manager = this.linkManager;
        if (manager != null) {
            manager.removeLink(new SlaveLink(UserUtils.getMyAuchorBean()));
        }
        ToastUtils.showToast(this.listener.getContext(), StringUtils.getString(R.string.link_stopped));
    }

    /**
     * Unlike removeLinkViews, this also removes the room uid's live from the render view before
     * the links are cleared.
     */
    public void removeAllLinkViews() {
        LivingLog.debug("LinkWatchWrapper", "removeAllLinkViews BEGIN");
        if (this.renderView != null) {
            this.renderView.removeLiveByUid(getUid(), 5);
        }
        if (this.linkManager != null) {
            this.linkManager.clearLinks();
        }
        LivingLog.debug("LinkWatchWrapper", "removeAllLinkViews end");
    }

    public void removeLinkViews() {
        if (this.linkManager != null) {
            this.linkManager.clearLinks();
        }
        LivingLog.debug("LinkWatchWrapper", "removeAllLinkViews end");
    }

    public void setForcePlayH264(boolean forcePlayH264) {
        this.forcePlayH264 = forcePlayH264;
    }

    /**
     * pkViewsGroup must not be null, because its listener is set here. pkViewListener forwards the
     * PK views' finish and countdown events to the PK manager.
     */
    public void setViewGroups(LinkViewsGroup linkViewsGroup, PKViewsGroup pkViewsGroup) {
        this.linkViewsGroup = linkViewsGroup;
        this.pkViewsGroup = pkViewsGroup;
        this.pkViewsGroup.setListener(this.pkViewListener);
    }

    public void setLayoutManager(LiveLayoutManager liveLayoutManager) {
        this.layoutManager = liveLayoutManager;
    }

    public void setRenderView(IVideoRenderViewInterface view) {
        this.renderView = view;
    }

    /**
     * Acts only when the feed has at least one master or slave entry. Both lists then go to the
     * manager, and PK info is requested for the feed's relateid. For example, an empty master list
     * with one slave updates; two empty lists do nothing.
     */
    public void applyLinkFeed(LiveFeed liveFeed) {
        if (this.linkManager != null && liveFeed != null && liveFeed.link != null && ((liveFeed.link.master != null && liveFeed.link.master.size() > 0) || (liveFeed.link.slave != null && liveFeed.link.slave.size() > 0))) {
            this.linkManager.updateLinks(liveFeed.link.master, liveFeed.link.slave);
            this.pkManager.requestPkInfo(liveFeed.relateid, true);
        }
    }

    private LianmaiPkVideoCoverView getPkCoverView(String uid) {
        if (this.pkViewsGroup != null) {
            return this.pkViewsGroup.getCoverView(uid);
        }
        return null;
    }

    /**
     * Builds the config for the sn request. The channel falls back to a fixed id when empty, and
     * the uid is the login id or the guest id. sid is the MD5 of the current milliseconds joined
     * with a random int, so each call differs. ts is in seconds, so 12345678 ms gives "12345". sn
     * is left empty here.
     */
    private LiveCloudConfig createCloudConfig() {
        LiveCloudConfig config = new LiveCloudConfig();
        if (this.listener != null) {
            if (TextUtils.isEmpty(this.listener.getChannel())) {
                config.setCid("live_bralefen_v2");
            } else {
                config.setCid(this.listener.getChannel());
            }
        }
        if (UserUtilsLite.isLogin()) {
            config.setUid(UserUtilsLite.getUserId());
        } else {
            config.setUid(YoukeHelper.getYoukeId());
        }
        config.setVer(AppEnvLite.getVersionName());
        config.setBid("bralefen");
        config.setSid(MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        config.setMid(Utils.getDeviceId());
        if (this.listener != null) {
            config.setNet(HttpUtilsLite.getNetworkType(this.listener.getContext()));
        }
        config.setSn("");
        config.setSign(UserUtilsLite.getSign());
        config.setTs(String.valueOf(System.currentTimeMillis() / 1000));
        return config;
    }

    private String getUid() {
        if (this.listener != null) {
            return this.listener.getUid();
        }
        return null;
    }

    /**
     * Wires one room's link views, layout and manager together. It reads linkViewsGroup,
     * layoutManager and renderView without null checks, so they must be set first. The video view
     * list is shared with the current layout, each view gets the PK views, and the anchor's PK
     * cover goes to both the layout and the manager.
     */
    private void initLinkManager() {
        if (this.listener == null) {
            return;
        }
        AuchorBean auchorBean = this.listener.getAuchorBean();
        if (auchorBean != null) {
            LivingLog.debug("linkplayview", "linkManager = new ");
            this.linkManager = new LinkWatchManager(this.listener.getContext(), this.listener.getLiveId());
            this.linkViewsGroup.setControlListener(this);
            this.linkViewsGroup.setWatchManager(this.linkManager);
            this.linkViewsGroup.setRenderView(this.renderView);
            List<LinkVideoView> list = this.linkViewsGroup.getVideoViews();
            this.layoutManager.getCurrentLayout().getDatas().setVideoViews(list);
            if (list != null) {
                for (LinkVideoView videoView : list) {
                    if (videoView != null) {
                        videoView.setPkViewsGroup(this.pkViewsGroup);
                    }
                }
            }
            LianmaiPkVideoCoverView pkView = getPkCoverView(auchorBean.getUid());
            this.layoutManager.getCurrentLayout().setCoverView(pkView);
            this.linkManager.setLayoutManager(this.layoutManager);
            this.linkManager.setPkCoverView(pkView);
            this.linkManager.setAuthor(auchorBean);
            // The view at index 0 is left out because it is the main-stream position, which is
            // also why link positions reach playVideoInPos as position + 1.
            List<LinkVideoView> otherVideoViews = new ArrayList<>(list);
            otherVideoViews.remove(0);
            this.linkManager.setOtherVideoViews(otherVideoViews);
            this.linkManager.setAudioMode(this.listener.isAudioMode());
            // The manager reports link changes through this listener, and each callback turns one
            // of them into render-view or publish work here.
            this.linkManager.setOnWatchLinkListener(new LinkWatchManager.OnWatchLinkListener() {

                @Override
                public boolean isAnchorOnline() {
                    if (LinkWatchWrapper.this.listener != null) {
                        return LinkWatchWrapper.this.listener.isAnchorOnline();
                    }
                    return false;
                }

                @Override
                public void onPublishRemoved(SlaveLink slaveLink, int position) {
                    // The link views leave their link state only when the removed slave is the
                    // current user; the live of any removed guest is removed from the render view.
                    if (!(LinkWatchWrapper.this.linkViewsGroup == null || slaveLink == null || slaveLink.guest == null || !TextUtils.equals(slaveLink.guest.getUid(), UserUtilsLite.getUserId()))) {
                        LinkWatchWrapper.this.linkViewsGroup.stopLinkState();
                    }
                    if (!(slaveLink == null || slaveLink.guest == null)) {
                        LinkWatchWrapper.this.renderView.removeLiveByUid(slaveLink.guest.getUid(), 5);
                    }
                }

                @Override
                public void onPreparePublish(PushLianmaiBean pushLianmaiBean) {
                    // While a multi-link runs, the invitation is parked, replacing any earlier
                    // one, and multiLinkEndNotify replays it later; otherwise the sn request
                    // starts at once.
                    boolean isMultiLinking = LinkWatchWrapper.this.listener != null && LinkWatchWrapper.this.listener.isMultiLinking();
                    LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onPreparePublish isMultiLinking:" + isMultiLinking);
                    if (isMultiLinking) {
                        LinkWatchWrapper.this.waitingLianmaiBean = pushLianmaiBean;
                    } else {
                        LinkWatchWrapper.this.prepareLinkAndJoinRoom(pushLianmaiBean);
                    }
                }

                @Override
                public void onStopPublish(SlaveLink slaveLink) {
                    LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onStopPublish ");
                    LinkWatchWrapper.this.stopLinkPublishAndExit(slaveLink);
                }

                @Override
                public void onLinkReady(SlaveLink slaveLink) {
                    if (LinkWatchWrapper.this.listener != null) {
                        // Gives the listener the slave's sn and relay usign (null without a
                        // relay), then re-renders the main stream; the linking flag passed along
                        // is only logged.
                        LinkWatchWrapper.this.listener.onLinkReady(slaveLink.sn, slaveLink.relay == null ? null : slaveLink.relay.getUsign());
                    }
                    LinkWatchWrapper.this.renderRemoteUi(LinkWatchWrapper.this.getUid(), slaveLink.sn, LinkWatchWrapper.this.linkManager == null || !LinkWatchWrapper.this.linkManager.isLinking());
                }

                @Override
                public void onPlayLink(SlaveLink slaveLink, int position, Rect maskRect) {
                    String sdk_pull_stream_id;
                    // Plays another link's stream as a non-guest at position + 1 inside maskRect;
                    // the usign is null when the slave has no relay.
                    LinkWatchWrapper.this.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);
                    if (slaveLink.relay == null || slaveLink.relay.getUsign() == null) {
                        sdk_pull_stream_id = null;
                    } else {
                        sdk_pull_stream_id = slaveLink.relay.getUsign();
                    }
                    if (LinkWatchWrapper.this.listener != null) {
                        LinkWatchWrapper.this.playVideoInPos(position + 1, LinkWatchWrapper.this.listener.getChannel(), slaveLink.sn, sdk_pull_stream_id, slaveLink.guest.getUid(), maskRect, false, false, false, null);
                    }
                }

                @Override
                public void onStartPublish(SlaveLink slaveLink, int position, Rect maskRect) {
                    String sdk_pull_stream_id;
                    LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onStartPublish ");
                    LinkWatchWrapper.this.renderView.setAutoCalcLayoutWhenLandscapeVideo(true);
                    if (LinkWatchWrapper.this.linkViewsGroup != null) {
                        LinkWatchWrapper.this.linkViewsGroup.notifyLinkStart();
                    }
                    if (slaveLink.relay == null || slaveLink.relay.getUsign() == null) {
                        sdk_pull_stream_id = null;
                    } else {
                        sdk_pull_stream_id = slaveLink.relay.getUsign();
                    }
                    LinkWatchWrapper.this.playVideoInPos(position + 1, LinkWatchWrapper.this.listener.getChannel(), slaveLink.sn, sdk_pull_stream_id, slaveLink.guest.getUid(), maskRect, false, true, true, slaveLink);
                }
            });
        }
    }

    /**
     * pkMethod 2 gets the one-by-one listener and every other value gets the happy listener.
     * Without a listener no PK manager is built.
     */
    private void initPkManager() {
        if (this.listener != null) {
            this.pkManager = new LinkPkManager(this.listener.getContext(), new LinkPKListenerFactory() {

                @Override
                @NotNull
                public LinkPkManager.OnLinPkListener createListener(int pkMethod) {
                    if (pkMethod != 2) {
                        return new HappyPKWatchListenerImpl(LinkWatchWrapper.this);
                    }
                    return new OneByOnePKWatchListenerImpl(LinkWatchWrapper.this);
                }
            });
        }
    }

    /**
     * The pending auto-quit from onPause is cancelled first, so coming back within 30 seconds
     * keeps the link. If the manager is linking but the worker or its engine is gone, the link is
     * paused and its popups cleared, and the main stream is still re-rendered below.
     */
    public void onStart() {
        this.handler.removeMessages(3002);
        if (this.linkManager != null && this.linkManager.isLinking()) {
            if (this.worker == null) {
                LivingLog.error("LinkWatchWrapper", "onStart mIsInLinking and mWorker == null");
                pauseLink(true);
            } else if (this.worker.getHostInEngine() == null) {
                LivingLog.error("LinkWatchWrapper", "onStart mIsInLinking and mWorker.getHostInEngine() == null");
                pauseLink(true);
            }
        }
        // Not linking: the listener is only told that the link state is off.
        if (this.linkManager == null || !this.linkManager.isLinking()) {
            if (this.listener != null) {
                this.listener.updateLinkState(false);
                return;
            }
            return;
        }
        if (this.listener != null) {
            this.listener.showLoading(true);
        }
        renderRemoteUi(getUid(), this.listener.getSn(), false);
        // When this viewer was publishing, the SDK is set up again and the link resumed one second
        // later through the handler, and only if the listener is still set then.
        if (!TextUtils.isEmpty(this.publishStreamId)) {
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    if (LinkWatchWrapper.this.listener != null) {
                        LinkWatchWrapper.this.reconnectLink();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Stops publishing without leaving the channel: the publishing flag goes off, a pending sn
     * request is cancelled, the live surface is detached, local audio is muted and the preview
     * stops. reconnectLink undoes this through initLinkSdk, which rebinds the surface and unmutes.
     */
    private void pauseLink(boolean clearView) {
        if (this.listener != null) {
            this.listener.setPublishing(false);
        }
        if (this.recorderSession != null) {
            this.recorderSession.cancel();
        }
        if (clearView) {
            clearLinkViews();
        }
        if (this.renderView != null) {
            this.renderView.setLiveSurface(null, 0, 0, 15);
        }
        if (this.worker != null) {
            QHLiveCloudHostInEngine engine = this.worker.getHostInEngine();
            if (engine != null) {
                engine.muteLocalAudioStream(true);
                engine.stopPreview();
            }
        }
    }

    /**
     * Acts only while publishing. The link is paused with its views kept, the camera stops, and
     * what 3002 is queued for 30000 ms; unless onStart removes it first, handleMessage then clears
     * publishStreamId and exits the link.
     */
    public void onPause() {
        if (!TextUtils.isEmpty(this.publishStreamId)) {
            pauseLink(false);
            this.handler.sendEmptyMessageDelayed(3002, 30000);
            if (this.renderView != null) {
                this.renderView.stopCamera();
            }
        }
    }

    /**
     * Returns false and shows the linking tip while a link is active; returns true when there is
     * no manager or it is not linking.
     */
    public boolean checkNotLinking(String tip) {
        if (this.linkManager != null && this.linkManager.isLinking()) {
            this.linkViewsGroup.showLinkingTip(false, tip);
            return false;
        }
        return true;
    }

    /**
     * initLinkSdk(false) reuses or starts the worker without rejoining the channel, unmutes local
     * audio and, on API 21 and up, rebinds the surface texture; the manager then resumes the link.
     */
    private void reconnectLink() {
        if (this.listener != null) {
            this.listener.setPublishing(true);
        }
        initLinkSdk(false);
        if (this.linkManager != null) {
            this.linkManager.resumeLink();
        }
    }

    /**
     * Engine events, registered in initLinkSdk and removed in release. Work that touches views or
     * the listener is posted to the handler rather than done inside the callback.
     */
    private HostInCallBackEvent hostInCallBack = new HostInCallBackEvent() {

        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onJoinChannelSuccess channel:" + channel + ",uid:" + uid + ",elapsed:" + elapsed);
            // Set before the posted work runs, so the posted playVideoInPos takes the link-player
            // branch when the manager is linking.
            LinkWatchWrapper.this.joinedChannel = true;
            LinkWatchWrapper.this.handler.post(new Runnable() {

                public void run() {
                    if (LinkWatchWrapper.this.listener != null) {
                        LinkWatchWrapper.this.listener.onLinkStateChanged();
                    }
                }
            });
            LivingLog.debug("LinkWatchWrapper", "onJoinChannelSuccess ");
            // On API 21 and up the worker's surface texture, at the current capture size, goes to
            // the render view, as initLinkSdk does when it does not join.
            if (LinkWatchWrapper.isAndroidLollipop && LinkWatchWrapper.this.worker != null) {
                SurfaceTexture texture = LinkWatchWrapper.this.worker.getSurfaceTexture(LinkWatchWrapper.this.liveWidth, LinkWatchWrapper.this.liveHeight);
                LivingLog.info("LinkWatchWrapper", "mWorker.getSurfaceTexture " + texture);
                LinkWatchWrapper.this.renderView.setLiveSurface(texture, LinkWatchWrapper.this.liveWidth, LinkWatchWrapper.this.liveHeight, 15);
            }
            LinkWatchWrapper.this.handler.post(new Runnable() {

                public void run() {
                    if (LinkWatchWrapper.this.listener != null) {
                        LinkWatchWrapper.this.playVideoInPos(0, LinkWatchWrapper.this.listener.getChannel(), LinkWatchWrapper.this.listener.getSn(), LinkWatchWrapper.this.listener.getUsign(), LinkWatchWrapper.this.getUid(), new Rect(0, 0, LinkWatchWrapper.this.renderView.getViewWidth(), LinkWatchWrapper.this.renderView.getViewHeight()), true, false, false, null);
                    }
                    // refreshLinks and setPublishSn run after the main stream is re-added; the
                    // publish sn is passed only while publishStreamId is set.
                    if (LinkWatchWrapper.this.linkManager != null) {
                        LinkWatchWrapper.this.linkManager.refreshLinks();
                    }
                    if (!TextUtils.isEmpty(LinkWatchWrapper.this.publishStreamId) && LinkWatchWrapper.this.linkManager != null) {
                        LinkWatchWrapper.this.linkManager.setPublishSn(LinkWatchWrapper.this.publishStreamId);
                    }
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] array, int totalVolume) {
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, final int width, final int height, int elapsed) {
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onFirstRemoteVideoFrame");
            LivingLog.debug("LinkWatchWrapper", "onFirstRemoteVideoFrame uid=" + uid + " width=" + width + " height=" + height);
            // Loading is hidden only for the first frame of the room's own uid; frames from other
            // uids only set their surface size and are passed to the manager.
            if (TextUtils.equals(LinkWatchWrapper.this.getUid(), uid) && LinkWatchWrapper.this.listener != null) {
                LinkWatchWrapper.this.listener.showLoading(false);
            }
            LinkWatchWrapper.this.renderView.setSurfaceSize(uid, width, height);
            if (LinkWatchWrapper.this.linkManager != null) {
                LinkWatchWrapper.this.linkManager.onFirstRemoteVideoFrame(uid);
            }
        }

        @Override
        public void onError(int err, int code) {
            // Only logs and reports the error, with the current publishStreamId and the current
            // user id; the link is not torn down here.
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onError err:" + err + ",errorCode" + code);
            Log.e("LinkWatchWrapper", "HostInCallBackEvent onError " + err + " code=" + code);
            if (LinkWatchWrapper.this.listener != null) {
                WarningReportService.Companion.reportLinkWarning(LinkWatchWrapper.this.listener.getLiveId(), LinkWatchWrapper.this.publishStreamId, err, code, "onError", false, UserUtilsLite.getUserId());
            }
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onUserOffline uid:" + uid + ",reason:" + reason);
            // Reports -1 as the error and the reason as the code, with the offline uid in place of
            // the current user id.
            Log.e("LinkWatchWrapper", "HostInCallBackEvent onUserOffline uid=" + uid + " reason=" + reason);
            if (LinkWatchWrapper.this.listener != null) {
                WarningReportService.Companion.reportLinkWarning(LinkWatchWrapper.this.listener.getLiveId(), LinkWatchWrapper.this.publishStreamId, -1, reason, "onUserOffline", false, uid);
            }
        }

        @Override
        public void onConnectionLost(int err) {
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onConnectionLost errCode:" + err);
            Log.e("LinkWatchWrapper", "HostInCallBackEvent onConnectionLost " + err);
            // Without a listener nothing is shown or reported, only logged.
            if (LinkWatchWrapper.this.listener == null) {
                return;
            }
            ToastUtils.showToast(LinkWatchWrapper.this.listener.getContext(), LinkWatchWrapper.this.listener.getContext().getResources().getString(R.string.link_connection_lost));
            WarningReportService.Companion.reportLinkWarning(LinkWatchWrapper.this.listener.getLiveId(), LinkWatchWrapper.this.publishStreamId, -1, err, "onConnectionLost", false, UserUtilsLite.getUserId());
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
            // The worker is exited and dropped here, so the next initLinkSdk builds a new one.
            // joinedChannel goes false before the posted work runs, so its playVideoInPos picks
            // the plain player (with H264 when forced). A delay of 0 queues the re-render behind
            // pending handler work.
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper onLeaveChannel");
            if (LinkWatchWrapper.this.worker != null) {
                LinkWatchWrapper.this.worker.exit(true);
                LinkWatchWrapper.this.worker = null;
            }
            LinkWatchWrapper.this.joinedChannel = false;
            LinkWatchWrapper.this.handler.postDelayed(new Runnable() {

                public void run() {
                    if (LinkWatchWrapper.this.listener != null) {
                        LinkWatchWrapper.this.listener.onLinkStateChanged();
                        LinkWatchWrapper.this.playVideoInPos(0, LinkWatchWrapper.this.listener.getChannel(), LinkWatchWrapper.this.listener.getSn(), LinkWatchWrapper.this.listener.getUsign(), LinkWatchWrapper.this.getUid(), new Rect(0, 0, LinkWatchWrapper.this.renderView.getViewWidth(), LinkWatchWrapper.this.renderView.getViewHeight()), true, false, false, null);
                        if (LinkWatchWrapper.this.linkManager != null) {
                            LinkWatchWrapper.this.linkManager.refreshLinks();
                        }
                    }
                }
            }, 0);
            LinkWatchWrapper.this.linkExiting = false;
            if (LinkWatchWrapper.this.listener != null) {
                LinkWatchWrapper.this.listener.onLinkLeaveChannel(stats);
            }
        }

        @Override
        public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats) {
        }

        @Override
        public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {
        }
    };

    /**
     * The worker must exist before configEngine, which skips a null worker, and before
     * getHostInEngine. The callback is registered before joining, so onJoinChannelSuccess cannot
     * be missed. With resetPos the surface is bound later, in onJoinChannelSuccess; without it,
     * the surface is bound here.
     */
    private void initLinkSdk(boolean resetPos) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper initLinkSdk joinChannel:" + resetPos);
        startWorkerThread();
        configEngine(8);
        QHLiveCloudHostInEngine hostInEngine = this.worker.getHostInEngine();
        HostInCallback.getInstance().addCallBack(this.hostInCallBack);
        this.renderView.setLinkHostInEngine(hostInEngine);
        hostInEngine.muteLocalAudioStream(false);
        if (resetPos) {
            joinChannel();
        } else if (isAndroidLollipop && this.worker != null && this.renderView != null) {
            this.renderView.setLiveSurface(this.worker.getSurfaceTexture(this.liveWidth, this.liveHeight), this.liveWidth, this.liveHeight, 15);
        }
    }

    /**
     * The worker is created once, with GPU capture on API 21 and up and preview-frame capture
     * below. When it is not ready it is started, then waitForReady is called before returning.
     */
    private void startWorkerThread() {
        if (this.worker == null) {
            this.worker = new WorkerThread(isAndroidLollipop ? HostInConstant.VideoCapture.RECORD_GPU : HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME, false);
        }
        if (!this.worker.isReady()) {
            Thread workerThread = this.worker;
            ShadowThread.setThreadName(workerThread, "\u200bcom.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper");
            workerThread.start();
            this.worker.waitForReady();
        }
    }

    /**
     * joinedChannel is cleared first and becomes true only when onJoinChannelSuccess arrives. The
     * channel is the listener's sn and the user is the current user id.
     */
    private void joinChannel() {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper joinChannel ");
        LivingLog.info("LinkWatchWrapper", "joinChannel");
        this.joinedChannel = false;
        if (this.worker != null && this.listener != null) {
            this.worker.joinChannel(this.listener.getSn(), UserUtilsLite.getUserId(), 1);
        }
    }

    /**
     * Builds one RenderItemInfo and adds it to the render view at index; 0 is the main stream and
     * link positions are shifted by one. Guest streams (this viewer's publish) get the capture
     * size, camera side, render type and virtual mode. Other streams get the link player when the
     * channel is joined and the manager is linking, otherwise the plain player.
     */
    private void playVideoInPos(int index, String channel, String publishStreamID, String streamID, String remoteUid, Rect region, boolean joinChannel, boolean isGuest, boolean addVirtualImage, SlaveLink slaveLink) {
        LivingLog.debug("LinkWatchWrapper", "playVideoInPos pos=" + index + " sn=" + publishStreamID + " uid=" + remoteUid);
        RenderItemInfo info = new RenderItemInfo();
        if (isGuest) {
            // Portrait, or no listener, gives 360x640; landscape gives 640x360. The size also
            // feeds later surface textures from onJoinChannelSuccess and initLinkSdk.
            if (this.listener == null || !this.listener.isLandscape()) {
                this.liveWidth = 360;
                this.liveHeight = 640;
            } else {
                this.liveWidth = 640;
                this.liveHeight = 360;
            }
            LivingLog.debug("LinkWatchWrapper", "islinking = " + (this.linkManager != null && this.linkManager.isLinking()));
            this.renderView.setLiveVideoSize(this.liveWidth, this.liveHeight);
            if (this.linkViewsGroup != null) {
                info.frontCamera = this.linkViewsGroup.isFrontCamera();
            }
            // With the virtual image the render type is LinkGL plus RenderItemInfoInit on API 21
            // and up, or LinkGuest below. Without it a guest needs LiveGL, otherwise this throws.
            if (addVirtualImage) {
                if (isAndroidLollipop) {
                    info.renderType = RenderItemInfo.RenderType.LinkGL;
                    RenderItemInfoInit.init(info);
                } else {
                    info.renderType = RenderItemInfo.RenderType.LinkGuest;
                }
            } else if (liveGlSupported) {
                info.renderType = RenderItemInfo.RenderType.LiveGL;
            } else {
                throw new IllegalArgumentException("this phone not support LiveGL");
            }
            info.xiangxinLicensePathAndName = VirtualLiveManager.getLicensePath();
            // Live mode "ar" turns virtual mode on with video, "video" gives plain video and
            // "audio" disables video. Any other mode leaves the info's defaults.
            if (TextUtils.equals(VirtualLiveManager.getLiveMode(), "ar")) {
                info.isVirtualMode = true;
                info.disableVideo = false;
            } else if (TextUtils.equals(VirtualLiveManager.getLiveMode(), "video")) {
                info.isVirtualMode = false;
                info.disableVideo = false;
            } else if (TextUtils.equals(VirtualLiveManager.getLiveMode(), "audio")) {
                info.isVirtualMode = false;
                info.disableVideo = true;
            }
            // Only the publishing guest passes a SlaveLink. Its live and link ids start a fresh
            // mode-state session, which stopLinkPublishAndExit ends.
            if (slaveLink != null) {
                VirtualLiveModeStateManager.resetState();
                VirtualLiveModeStateManager.switchMode(VirtualLiveManager.getLiveMode(), slaveLink.liveid, slaveLink.linkid);
            }
        } else {
            // The link player needs a joined channel, an active link and a worker; a worker
            // without an engine at this point throws.
            if (this.joinedChannel && this.linkManager != null && this.linkManager.isLinking() && this.worker != null) {
                QHLiveCloudHostInEngine engine = this.worker.getHostInEngine();
                if (engine == null) {
                    LivingLog.error("LinkWatchWrapper", "playVideoInPos hostInEngine==null");
                    throw new NullPointerException("hostInEngine==null");
                }
                this.renderView.setLinkHostInEngine(engine);
                info.renderType = RenderItemInfo.RenderType.PlayerLink;
            } else {
                info.renderType = RenderItemInfo.RenderType.Player360;
                if (this.forcePlayH264) {
                    info.isForcePlayH264 = true;
                }
            }
        }
        if (this.listener != null) {
            info.channel = this.listener.getChannel();
        }
        info.usign = streamID;
        info.sn = publishStreamID;
        info.uid = remoteUid;
        info.roomID = getRoomId();
        // Hard decoding needs API 21 or later. It takes the listener's choice, or the stored
        // player preference when the listener says no; below level 21 it is always off.
        if (Build.VERSION.SDK_INT >= 21) {
            info.isHardDecoding = this.listener != null && this.listener.isHardDecoding();
            if (!info.isHardDecoding) {
                info.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();
            }
        } else {
            info.isHardDecoding = false;
        }
        // The full-screen flag can only be true for index 0.
        this.renderView.addLive(info, index, region, joinChannel, index == 0 && this.listener != null && this.listener.isFullScreen());
        // After a guest is added, virtual gifts are enabled and mirroring is turned off. The
        // camera preview is updated in audio live mode when the room itself is not in audio mode.
        if (isGuest) {
            VirtualGiftManager.getInstance().setEnabled(true);
            this.renderView.setLiveMirror(false);
            if (this.linkViewsGroup != null && this.listener != null && !this.listener.isAudioMode() && TextUtils.equals(VirtualLiveManager.getLiveMode(), "audio")) {
                this.linkViewsGroup.updateCameraPreview(true);
            }
        }
    }

    /**
     * Records the invitation event, then requests an sn with the invitation's sn; publishing
     * starts when that request answers in handleMessage.
     */
    private void prepareLinkAndJoinRoom(PushLianmaiBean pushLianmaiBean) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper prepareLinkAndJoinRoom ");
        if (this.listener != null) {
            EventAgentWrapper.onEvent(this.listener.getContext(), "visual_invitation_viewer_link");
        }
        createSnSession(pushLianmaiBean.sn);
    }

    /**
     * Replays the invitation parked by onPreparePublish during a multi-link, then drops it; with
     * none parked it does nothing.
     */
    public void multiLinkEndNotify() {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper multiLinkEndNotify waitLianmaiBean is " + this.waitingLianmaiBean);
        PushLianmaiBean waiting = this.waitingLianmaiBean;
        if (waiting != null) {
            prepareLinkAndJoinRoom(waiting);
            this.waitingLianmaiBean = null;
        }
    }

    /**
     * Local side of ending a publish. linkExiting stays true until onLeaveChannel. Clearing
     * publishStreamId first stops onPause and onStart from pausing or reconnecting. Views,
     * surface, engine binding and the virtual session go before the channel is left, and the
     * listener hears setLinking(false) last.
     */
    public void stopLinkPublishAndExit(final SlaveLink linkBean) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper stopLinkPublishAndExitRoom ");
        this.linkExiting = true;
        this.publishStreamId = null;
        if (!(this.linkViewsGroup == null || this.listener == null)) {
            // The camera preview is released only in video rooms, and only when the
            // link_camera_close preference is true.
            if (!this.listener.isAudioMode() && PreferenceManagerLite.getBoolean("link_camera_close", false)) {
                this.linkViewsGroup.releaseCameraPreview();
            }
        }
        if (this.linkViewsGroup != null) {
            this.linkViewsGroup.hideCtrlDialog();
        }
        if (!(linkBean == null || linkBean.guest == null)) {
            // PK state is cleared only when the leaving guest is the PK author and both managers
            // exist.
            if (!(this.pkManager == null || !this.pkManager.isPkAuthor(linkBean.guest) || this.linkManager == null)) {
                this.linkManager.clearPkState();
            }
            this.renderView.removeLiveByUid(linkBean.guest.getUid(), 5);
        }
        if (this.renderView != null) {
            this.renderView.setLiveSurface(null, 0, 0, 15);
            this.renderView.setLinkHostInEngine(null);
            this.renderView.updataVirtualLiveImage(false, false);
        }
        VirtualLiveModeStateManager.endSession();
        // The worker is not exited here; that happens in onLeaveChannel.
        if (!(this.worker == null || this.listener == null)) {
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper leaveChannel  sn:" + this.listener.getSn());
            this.worker.leaveChannel(this.listener.getSn());
        }
        if (this.recorderSession != null) {
            this.recorderSession.cancel();
        }
        if (this.linkViewsGroup != null) {
            this.linkViewsGroup.dismissPopups();
        }
        if (this.listener != null) {
            this.listener.setLinking(false);
            this.listener.onLinkPublishStopped();
        }
    }

    @Override
    public void onLinkRemoved(ChatLink chatBean) {
        LivingLog.debug("LinkWatchWrapper", "onLianmaiSwitchStream  chatbean=" + chatBean);
        if (this.listener != null) {
            String pkId = this.listener.getLiveId();
            if (TextUtils.isEmpty(pkId) || pkId.equals(chatBean.liveid)) {
                if (!(chatBean == null || TextUtils.isEmpty(chatBean.sync) || chatBean.version == 0 || !TextUtils.equals(pkId, chatBean.liveid))) {
                    this.listener.syncVersion(pkId, chatBean.sync, chatBean.version);
                }
                if (this.linkManager != null) {
                    if (this.pkManager != null && this.pkManager.isPkAuthor(chatBean.author)) {
                        this.linkManager.clearPkState();
                    }
                    this.linkManager.switchStream(chatBean);
                }
            }
        }
    }

    /**
     * Marks linking and publishing on the listener before the SDK starts. joinChannel true, as
     * passed from handleMessage, makes startHostin join the channel.
     */
    private void startPublish(String sn, boolean joinChannel) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper startPublish publishStreamID:" + sn + ",resetPos:" + joinChannel);
        if (this.listener != null) {
            this.listener.setLinking(true);
        }
        LivingLog.debug("LinkWatchWrapper", "startPublish, mPublishStreamID:" + sn);
        if (this.listener != null) {
            this.listener.setPublishing(true);
        }
        startHostin(joinChannel, sn);
    }

    @Override
    public void onLinkUpdate(ChatLink chatBean) {
        String pkId;
        if (this.listener != null && (TextUtils.isEmpty(pkId = this.listener.getLiveId()) || pkId.equals(chatBean.liveid))) {
            if (!(chatBean == null || TextUtils.isEmpty(chatBean.sync) || chatBean.version == 0 || !TextUtils.equals(pkId, chatBean.liveid))) {
                this.listener.syncVersion(pkId, chatBean.sync, chatBean.version);
            }
            if (chatBean != null && this.linkManager != null) {
                this.linkManager.updateLinks(chatBean.masterList, chatBean.slaveList);
                if (chatBean.pk) {
                    this.linkManager.refreshPk();
                }
            }
        }
    }

    @Override
    public void onLianmaiPush(PushLianmaiBean chatBean) {
        String pkId;
        if (this.listener != null && !this.forcePlayH264 && (TextUtils.isEmpty(pkId = this.listener.getLiveId()) || pkId.equals(chatBean.liveid))) {
            if (!(chatBean == null || TextUtils.isEmpty(chatBean.sync) || chatBean.version == 0 || !TextUtils.equals(pkId, chatBean.liveid))) {
                this.listener.syncVersion(pkId, chatBean.sync, chatBean.version);
            }
            if (chatBean != null && !TextUtils.isEmpty(chatBean.applyid) && this.linkManager != null) {
                this.linkManager.onLianmaiInvite(chatBean);
            }
        }
    }

    /**
     * true saves the engine's current speakerphone state and false restores it; both need an
     * active link and an engine. For example, with the speaker on, switchSpeakerphone(true) saves
     * true and a later switchSpeakerphone(false) turns it back on. With nothing saved yet, true is
     * restored.
     */
    public void switchSpeakerphone(boolean enableSpeakerphone) {
        if (!enableSpeakerphone) {
            if (this.linkManager != null && this.linkManager.isLinking() && this.worker != null) {
                QHLiveCloudHostInEngine engine = this.worker.getHostInEngine();
                if (engine != null) {
                    engine.setEnableSpeakerphone(this.speakerphoneEnabled);
                    LivingLog.info("LinkWatchWrapper", "phoneState PHONING=" + enableSpeakerphone + "  setEnableSpeakerphone=" + this.speakerphoneEnabled);
                }
            }
        } else if (this.linkManager != null && this.linkManager.isLinking() && this.worker != null) {
            QHLiveCloudHostInEngine engine2 = this.worker.getHostInEngine();
            if (engine2 != null) {
                this.speakerphoneEnabled = engine2.isSpeakerphoneEnabled();
                LivingLog.info("LinkWatchWrapper", "phoneState PHONING=" + enableSpeakerphone + "  SpeakerPhoneEnabled=" + this.speakerphoneEnabled);
            }
        }
    }

    @Override
    public void onLinkClose(ChatLink chatBean) {
        if (this.listener != null) {
            String pkId = this.listener.getLiveId();
            if (TextUtils.isEmpty(pkId) || pkId.equals(chatBean.liveid)) {
                if (!(chatBean == null || TextUtils.isEmpty(chatBean.sync) || chatBean.version == 0 || !TextUtils.equals(pkId, chatBean.liveid))) {
                    this.listener.syncVersion(pkId, chatBean.sync, chatBean.version);
                }
                if (!(chatBean == null || chatBean.guest == null || this.linkManager == null)) {
                    if (!(this.pkManager == null || !this.pkManager.isPkAuthor(chatBean.guest) || this.linkManager == null)) {
                        this.linkManager.clearPkState();
                    }
                    this.linkManager.removeLinks(chatBean.masterList, chatBean.slaveList);
                }
            }
        }
    }

    @Override
    public void onPkUpdate(ChatPk chatPk, boolean play) {
        if (!play && (this.listener == null || chatPk == null || chatPk.pkInfoBean == null || !TextUtils.equals(this.listener.getLiveId(), chatPk.pkInfoBean.getLiveid()))) {
            return;
        }
        if (!play) {
            LinkPkManager pkManager2 = getPkManager();
            if (pkManager2 != null) {
                pkManager2.updatePk(chatPk.pkInfoBean);
            }
        } else {
            LinkPkManager pkManager2 = getPkManager();
            if (pkManager2 != null) {
                pkManager2.stopPk();
            }
            if (this.linkManager != null) {
                this.linkManager.onPkStateChanged();
            }
        }
    }

    public void updateLayout() {
        updateLayoutMode(false, false);
    }

    /**
     * Skipped for the proom and dynamic layouts. Otherwise: landscape gives LAND_SPLIT_EQUAL;
     * portrait with a started PK gives PORTAL_SPLIT_EQUAL; portrait video, or no listener, gives
     * PORTAL_DIFFERENT_SIZE; portrait audio gives LAND_SPLIT_EQUAL.
     */
    public void updateLayoutMode(boolean isLianmaiStart, boolean isSdkChange) {
        if (this.layoutManager != null) {
            LiveLayoutManager.LayoutType layoutType = this.layoutManager.getLayoutType();
            if (layoutType != LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE && layoutType != LiveLayoutManager.LayoutType.PORTAL_DYNAMIC_MODE) {
                if (this.listener != null && this.listener.isLandscape()) {
                    this.layoutManager.applyLayout(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL, isLianmaiStart, isSdkChange);
                } else if (this.pkViewsGroup != null && this.pkViewsGroup.isPkStarted()) {
                    this.layoutManager.applyLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL, isLianmaiStart, isSdkChange);
                } else if (this.listener == null || !this.listener.isAudioMode()) {
                    this.layoutManager.applyLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE, isLianmaiStart, isSdkChange);
                } else {
                    this.layoutManager.applyLayout(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL, isLianmaiStart, isSdkChange);
                }
            }
        }
    }

    @Override
    public QHLiveCloudHostInEngine getEngine() {
        if (this.worker == null) {
            return null;
        }
        return this.worker.getHostInEngine();
    }

    @Override
    public void handleMessage(Message msg) {
        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper handleMessage what:" + msg.what);
        switch (msg.what) {
            case 11:
                LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper GET_CODE what:" + msg.what);
                this.canRequestCode = true;
                String snId = this.recorderSession.getSn();
                if (!TextUtils.isEmpty(snId)) {
                    this.publishStreamId = snId;
                    startPublish(snId, true);
                    return;
                }
                if (this.listener != null) {
                    ToastUtils.showToast(this.listener.getContext(), StringUtils.getString(R.string.link_get_sn_failed));
                }
                if (this.linkManager != null) {
                    this.linkManager.onGetSnFailed();
                    return;
                }
                return;
            case 12:
                LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkWatchWrapper GET_CODE_FAIL what:" + msg.what);
                this.canRequestCode = true;
                return;
            case 3002:
                LivingLog.info("LinkWatchWrapper", "AUTO_QUIT_LINK");
                // Clearing publishStreamId keeps a later onStart from reconnecting; exitLink then
                // ends the link through the manager.
                this.publishStreamId = null;
                if (this.linkManager != null) {
                    this.linkManager.exitLink();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Pushes a raw frame stamped with the current time to the worker; frames are dropped while
     * there is no worker.
     */
    public void onFrameAvailable(byte[] bytes, int width, int height) {
        if (this.worker != null) {
            this.worker.onFrameAvailable(bytes, width, height, 0, System.currentTimeMillis(), 1);
        }
    }

    /**
     * Closes the PK views, then reapplies the layout, which no longer sees a started PK.
     */
    public void endPk() {
        if (this.pkViewsGroup != null) {
            this.pkViewsGroup.closePk();
            updateLayout();
        }
    }

    private PKViewsGroup.OnPKViewGroupListener pkViewListener = new PKViewsGroup.OnPKViewGroupListener() {

        @Override
        public void onPkFinished() {
            if (LinkWatchWrapper.this.pkManager != null) {
                LinkWatchWrapper.this.pkManager.onPkViewFinished();
            }
        }

        @Override
        public void onCountDownOver() {
            // Two seconds after the countdown ends, PK info for the current live is requested
            // again. Nothing is posted without a PK manager, and nothing runs if the listener is
            // gone by then.
            if (LinkWatchWrapper.this.pkManager != null) {
                LinkWatchWrapper.this.handler.postDelayed(new Runnable() {

                    public void run() {
                        if (LinkWatchWrapper.this.listener != null) {
                            LinkWatchWrapper.this.pkManager.requestPkInfo(LinkWatchWrapper.this.listener.getLiveId(), false);
                        }
                    }
                }, 2000);
            }
        }
    };
    /**
     * One invitation deferred by onPreparePublish during a multi-link; multiLinkEndNotify and
     * stopLink clear it.
     */
    private PushLianmaiBean waitingLianmaiBean;
    private MultiSyncListener multiSyncListener = new MultiSyncListener() {

        @Override
        public void onSyncPull(MultiSyncData data) {
            if (LinkWatchWrapper.this.listener != null && !LinkWatchWrapper.this.listener.isDestroyed()) {
                if (!LinkWatchWrapper.this.listener.isPlayback()) {
                    // compat is read only for live, non-proom rooms.
                    if (!LinkWatchWrapper.this.listener.isProomMode()) {
                        SyncValue compat = data.getValue("compat");
                        if (compat != null) {
                            CombineSnBean combineSn = null;
                            LinkCompatBean pkBean = compat.toBean(LinkCompatBean.class);
                            if (!(pkBean == null || pkBean.data == null)) {
                                combineSn = pkBean.data.combineSn;
                            }
                            // streams combined by this client version are played as H264
                            if (!(combineSn == null || TextUtils.isEmpty(combineSn.android) || !Utils.checkVersion(pkBean.data.combineSn.android, "7.7.8.1087") || LinkWatchWrapper.this.forcePlayH264)) {
                                LinkWatchWrapper.this.forcePlayH264 = true;
                            }
                        }
                    }
                }
                if (!LinkWatchWrapper.this.forcePlayH264) {
                    String myPublishId = LinkWatchWrapper.this.listener.getLiveId();
                    SyncValue gameValue = data.getValue("link_pk_game");
                    LinkPkGetPkInfoBean gamePkInfo = null;
                    if (gameValue != null) {
                        gamePkInfo = gameValue.toBean(LinkPkGetPkInfoBean.class);
                        // The game value counts only with status 1, a matching id and gift info; a
                        // game status of 2 or 3 then joins the PK room. gamePkInfo is kept even
                        // when these checks fail, for the status-1 comparison below.
                        if (!(gamePkInfo == null || gamePkInfo.getStatus() != 1 || !TextUtils.equals(myPublishId, gameValue.getId()) || gamePkInfo.getContext() == null || gamePkInfo.getContext().gift_info == null)) {
                            int status = gamePkInfo.getContext().gift_info.game_status;
                            LogManager.getLogManager().addLog("pk_new", "LinkWatchWrapper>onSyncPullPKGameListener>onLinkSyncPull>game_status:" + status);
                            if ((status == 2 || status == 3) && LinkWatchWrapper.this.pkViewsGroup != null) {
                                LinkWatchWrapper.this.pkViewsGroup.joinPkRoom(gamePkInfo, null);
                            }
                        }
                    }
                    LinkWatchWrapper.this.listener.getAuchorBean();
                    SyncValue value = data.getValue("link");
                    if (value != null) {
                        LinkInfoBean linkInfoBean = value.toBean(LinkInfoBean.class);
                        // is_link_sn must be exactly "Y" to count; a missing bean gives false.
                        String isLinkSn = linkInfoBean == null ? "" : linkInfoBean.is_link_sn;
                        LinkWatchWrapper.this.listener.setLinkSn(TextUtils.equals(isLinkSn, "Y"));
                        if (!(linkInfoBean == null || linkInfoBean.link == null || LinkWatchWrapper.this.linkManager == null || !myPublishId.equals(value.getId()))) {
                            LinkManager manager = LinkWatchWrapper.this.linkManager;
                            LinkBean linkBean = linkInfoBean.link;
                            manager.updateLinks(linkBean.master, linkBean.slave);
                        }
                    }
                    LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean pkTopic = null;
                    SyncValue topicValue = data.getValue("link_pk_topic");
                    if (topicValue != null) {
                        // A matching topic updates the PK views and is kept for merging into
                        // link_pk.
                        LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean topic = topicValue.toBean(LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean.class);
                        if (!(LinkWatchWrapper.this.pkManager == null || topic == null || !TextUtils.equals(myPublishId, topicValue.getId()))) {
                            if (LinkWatchWrapper.this.pkViewsGroup != null) {
                                LinkWatchWrapper.this.pkViewsGroup.updateTopicAndPunish(topic);
                            }
                            pkTopic = topic;
                        }
                    }
                    SyncValue pkValue = data.getValue("link_pk");
                    if (pkValue != null) {
                        boolean shouldFinishPKWhenGameBoxFinished = false;
                        LinkPkGetPkInfoBean pkInfoBean2 = pkValue.toBean(LinkPkGetPkInfoBean.class);
                        if (!(LinkWatchWrapper.this.pkManager == null || pkInfoBean2 == null)) {
                            // The topic merge happens before the id check; pkTopic is null when no
                            // matching topic arrived.
                            pkInfoBean2.replaceTopicAndPunish(pkTopic);
                            if (myPublishId.equals(pkValue.getId())) {
                                // Both PK times are taken from the pull's time.
                                pkInfoBean2.mTime = data.getTime();
                                pkInfoBean2.time = data.getTime();
                                if (pkInfoBean2.getNew_status() == 5) {
                                    shouldFinishPKWhenGameBoxFinished = true;
                                }
                                LogManager.getLogManager().addLog("pk_new", "LinkWatchWrapper>onSyncPullPKListener>status:" + pkInfoBean2.getStatus() + ",new_status:" + pkInfoBean2.getNew_status());
                                // Status 1 starts the PK when there is a link, status 3 ends it
                                // through the listener, and status 4 either updates it or starts
                                // the punishment. Other statuses only matter through new_status 5
                                // below.
                                switch (pkInfoBean2.getStatus()) {
                                    case 1:
                                        if (LinkWatchWrapper.this.linkManager != null && LinkWatchWrapper.this.linkManager.hasLink() && LinkWatchWrapper.this.pkManager != null) {
                                            LinkPkGetPkInfoBean pkInfoBean;
                                            LivingLog.error("devlog", "linkWatchWarapper--onSyncPullPKListener -startPk");
                                            // For pkMethod 2 the game info replaces the PK info
                                            // when the game has status 1 and a higher one-by-one
                                            // version. For example, PK version 3 with game version
                                            // 4 uses the game info; equal versions keep the PK
                                            // info.
                                            if (pkInfoBean2.getPkMethod() != 2 || gamePkInfo == null || gamePkInfo.getStatus() != 1 || gamePkInfo.getOneByOneVersion() <= pkInfoBean2.getOneByOneVersion()) {
                                                pkInfoBean = pkInfoBean2;
                                            } else {
                                                LogManager.getLogManager().addLog("pk_new", "LinkWatchWrapper>onSyncPullPKListener>replace pkInfo");
                                                pkInfoBean = gamePkInfo;
                                            }
                                            LinkWatchWrapper.this.pkManager.startPk(pkInfoBean, false);
                                        }
                                        break;
                                    case 3:
                                        LinkWatchWrapper.this.listener.onPkEnd();
                                        break;
                                    case 4:
                                        // ignore a result that belongs to another PK
                                        if (LinkWatchWrapper.this.pkManager != null && LinkWatchWrapper.this.pkManager.getPkInfo() != null && !TextUtils.equals(LinkWatchWrapper.this.pkManager.getPkInfo().getPkid(), pkInfoBean2.getPkid())) {
                                            return;
                                        }
                                        // With new_status 5 the result is not applied; the PK is
                                        // ended below instead.
                                        if (!(LinkWatchWrapper.this.pkManager == null || shouldFinishPKWhenGameBoxFinished)) {
                                            if (pkInfoBean2.isPunishment()) {
                                                LinkWatchWrapper.this.pkManager.startPunish(pkInfoBean2);
                                            } else {
                                                LinkWatchWrapper.this.pkManager.updatePk(pkInfoBean2);
                                            }
                                        }
                                        break;
                                }
                                // Reached after status 1, 3, 4 or any other status, but not after
                                // the early return for a different pkid.
                                if (shouldFinishPKWhenGameBoxFinished) {
                                    LinkWatchWrapper.this.listener.onPkEnd();
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
