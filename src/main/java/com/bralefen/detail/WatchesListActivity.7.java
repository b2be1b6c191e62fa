package com.bralefen.detail;
import android.graphics.Point;
import android.text.TextUtils;

import com.alimon.lib.asocial.share.ShareManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VipManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchAuthorInfoCache;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.widgets.PopularityAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Viewer screen for a live room. Most callbacks arrive through the interfaces below, and setupRoom
 * must run again whenever liveFeed points at a new room.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private VipBean vipBean;
    public String playFromTag;
    private String relateId;
    private String liveSn;
    private String relayChannel;
    private String relayUsign;
    private String linkId;
    private boolean isBackPressed;
    private int bottomOffset;
    private DispatchChannelInfo dispatchChannelInfo;
    private Timer timer;
    private TimerTask timerTask;
    private PlayView playView;
    private String backgroundUrl;
    private String authorAvatar;
    private int currentPosition;
    private String authorName;
    private WatchesListLoadMore loadMore;
    private int feedCount;
    private boolean audioMode;
    private SeiBean seiBean;
    private String cachedBackgroundUrl;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String liveTag;
    private IVideoRenderViewInterface videoRenderView;
    private LiveFeed liveFeed;
    public String currentPageNum;
    private AuchorBean anchorBean = new AuchorBean();
    private AtomicBoolean finishedOnce = new AtomicBoolean(false);
    private WeakHandler handler = new WeakHandler(this);
    private boolean gameMode = false;
    private boolean isPrivacy = false;
    private long lastEnterTime = 0L;
    private boolean isShowingCaption = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private DataSupport dataSupport = new DataSupport();
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private MaixuManager maixuManager = new MaixuManager();
    private LiveFeed pRoomFeed = new LiveFeed();
    boolean autoInviteEnabled = false;
    /**
     * -1 means no exit interval is set; resetLoadTimeIfNew only clears lastExitPromptTime in that
     * state.
     */
    private int exitIntervalSeconds = -1;
    private long lastExitPromptTime = 0L;
    private boolean isViewReady = false;

    /**
     * Applies the "live_info" sync value. A value whose relateId differs from the current room is
     * ignored, so late data from a previous room cannot change this one.
     */
    private void applyLiveInfo(MultiSyncData data) {
        LinkManager linkManager = getLinkWatchManager();
        SyncValue syncValue = data.getValue("live_info");
        if (syncValue == null || syncValue.getJson() == null) {
            return;
        }
        JSONObject jo = syncValue.getJson();
        String relateId = syncValue.getRelateId();
        if (TextUtils.equals(relateId, this.relateId)) {
            this.audioMode = jo.optBoolean("audio_mode");
            JSONObject bg = jo.optJSONObject("background");
            // Starts empty, so a sync without a background clears the previous URL instead of
            // keeping it.
            String backgroundUrl = "";
            if (bg != null) {
                backgroundUrl = bg.optString("image");
            }
            String authorAvatar = "";
            String authorName = "";
            LiveFeed liveFeed = this.liveFeed;
            if (liveFeed != null && liveFeed.author != null) {
                authorName = liveFeed.author.getVerifiedName();
                authorAvatar = this.liveFeed.author.avatar;
            }
            this.backgroundUrl = backgroundUrl;
            this.authorAvatar = authorAvatar;
            this.authorName = authorName;
            applyBackgroundIfReady();
            // The play view's audio mode is pushed only when there is no link manager or the user
            // is linked. audioMode is read when the Runnable runs, not when it is posted.
            if (linkManager == null || linkManager.isLinked()) {
                final String finalBackgroundUrl1 = backgroundUrl;
                final String finalAuthorAvatar1 = authorAvatar;
                final String finalAuthorName1 = authorName;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playView != null) {
                            playView.updateAudioMode(audioMode, finalBackgroundUrl1, finalAuthorAvatar1, finalAuthorName1);
                        }
                    }
                });
            }
        }
    }

    private void applyBackgroundIfReady() {
        // The background needs the view ready, a non-empty URL, a play view and
        // canShowBackground(). If any is missing, nothing is drawn until a later call.
        if (!isViewReady || TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        if (playView == null) {
            return;
        }
        if (!canShowBackground()) {
            return;
        }
        // runOnUiThread runs the update at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlayViewInfo();
            }
        });
    }

    private void stopGiftSequence2() {
        if (playView != null) {
            if (playView.giftSequenceManager != null) {
                playView.giftSequenceManager.clear();
            }
        }
    }

    /**
     * Switches only when a pending public-room feed exists and the new mic layout no longer holds
     * our linkId. It returns true as soon as the switch is posted, before it has run.
     */
    private boolean switchToPublicRoom(LiveMicLayoutBean bean) {
        if (pRoomFeed != null && !TextUtils.isEmpty(pRoomFeed.relateid) && !bean.isLinkidExist(linkId)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The old stream is stopped before liveFeed is overwritten, so the stop still
                    // applies to the previous room.
                    stopCurrentLive();
                    liveFeed.relateid = pRoomFeed.relateid;
                    liveFeed.author = pRoomFeed.author;
                    liveFeed.setSn(pRoomFeed.getSn());
                    liveFeed.relay = pRoomFeed.relay;
                    liveFeed.watches = 0;
                    liveFeed.fromWhere = "publicroom";
                    relateId = liveFeed.relateid;
                    liveSn = liveFeed.getSn();
                    // Without relay info, relayUsign and relayChannel keep their earlier values.
                    if (liveFeed.relay != null) {
                        relayUsign = liveFeed.relay.getUsign();
                        relayChannel = liveFeed.relay.channel;
                    }
                    liveFeed.isPRoom = false;
                    liveFeed.publicroominfo = null;
                    // Clearing pRoomFeed makes later layout changes return false until a new
                    // public room is stored.
                    pRoomFeed.relateid = "";
                    pRoomFeed.author = null;
                    linkId = "";
                    reloadLive(0, 0);
                }
            });
            return true;
        }
        return false;
    }

    private void tryLoadMore(int position) {
        LivingLog.d("WatchesActivity", "tryLoadMore,position:" + position + ",count:" + feedCount + ",loadMore:" + loadMore);
        if (loadMore == null || !loadMore.hasMore()) {
            return;
        }
        // 距离列表末尾不足 3 条时预加载
        if (position >= feedCount - 3) {
            loadMoreItems();
        }
    }

    private boolean checkImageSize(String bgUrl) {
        Point p = BitmapUtilsLite.getImageSize(bgUrl);
        // 262144 = 512 * 512 pixels, matching the toast text.
        if (p.x * p.y > 262144) {
            ToastUtils.show(AppEnvLite.getContext(), "图片不得超过 512 *512尺寸，请重新选择～");
            return false;
        }
        return true;
    }


    private void onLinkClosedByHost() {
        LinkManager linkManager = getLinkWatchManager();
        if (linkManager != null) {
            if (linkWatchWrapper != null) {
                LivingLog.e("updateSyncpullCompat", "收到切合流消息--主动关闭并且退出连麦");
                linkWatchWrapper.hideControls();
            }
            // Controls are hidden whenever a link manager exists. The mic is stopped and the PK
            // and recorder views are reset only while actually linked.
            if (linkManager != null && linkManager.isLinked()) {
                stopLinkMic();
                if (playView != null) {
                    playView.pkViewsGroup.reset(true);
                    playView.releaseRecorder(false);
                }
            }
        }
    }

    /**
     * Both are nulled, so repeated calls do nothing. A cancelled Timer cannot schedule again, so a
     * new one must be created later.
     */
    private void cancelPollTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private boolean checkBackgroundSize(String bgUrl) {
        Point p = BitmapUtilsLite.getImageSize(bgUrl);
        // 1218000 = 750 * 1624 pixels. The pixel check runs before the file-size check.
        if (p.x * p.y > 1218000) {
            ToastUtils.show(AppEnvLite.getContext(), "背景尺寸不得超过750*1624");
            return false;
        }
        File f = new File(bgUrl);
        // 1024000 bytes = 1000 * 1024, that is 1000 KB.
        if (f.length() > 1024000) {
            ToastUtils.show(AppEnvLite.getContext(), "背景大小不得超过1000KB");
            return false;
        }
        return true;
    }


    private void loadMoreItems() {
        if (loadMore == null) {
            return;
        }
        loadMore.loadNext(either -> handleLoadResult(either));
    }

    private void applyFuncSwitch() {
        // liveFeed must be non-null here. Only funcSwitchInfo is checked.
        if (liveFeed.funcSwitchInfo != null) {
            setPlayViewVisible(liveFeed.funcSwitchInfo.record_video);
        }
    }

    /**
     * False when liveFeed or its relateid is null.
     */
    private boolean isSameRelateId() {
        boolean result = false;
        if (liveFeed != null) {
            if (liveFeed.relateid != null) {
                if (liveFeed.relateid.equals(relateId)) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void resetRefreshTime() {
        lastEnterTime = 0;
        initPlayView();
    }

    private void resetLoadTimeIfNew(String relateId) {
        if ((exitIntervalSeconds == -1) && (!TextUtils.isEmpty(relateId))) {
            lastExitPromptTime = 0;
        }
    }

    private boolean isUserOnLinkMic() {
        LinkManager linkManager = getLinkWatchManager();
        // The current user counts as on the mic only if the link manager has a guest entry for
        // their user id.
        return linkManager != null && !(linkManager.getGuest(UserUtilsLite.getUserId()) == null);
    }

    /**
     * Binds the activity to the room in liveFeed. It does almost nothing unless both liveFeed and
     * playView are set. finishedOnce is reset and the saved SEI is replayed in either case.
     */
    private void setupRoom(boolean isResume) {
        WorldRedPackageManager.getInstance().closeAll();
        if (this.liveFeed != null && this.playView != null) {
            if (TextUtils.equals("worldGift", cachedBackgroundUrl) || TextUtils.equals("notice", cachedBackgroundUrl) || TextUtils.equals(
                    "worldRedPacket", cachedBackgroundUrl)) {
                playView.onEnterFromNotice();
            }
            playView.setPosition(currentPosition);
            // Without an author, anchorBean keeps its earlier value, and that older uid is then
            // used for loadAuthor and the author cache.
            if (this.liveFeed.author != null) {
                anchorBean = this.liveFeed.author;
                this.resetLoadTimeIfNew(anchorBean.getUid());
            }
            bindLinkPkManager();
            attachPkView();
            bindDispatchInfo(dispatchChannelInfo, playView);
            if (modeDispatch != null) {
                String dot;
                dot = this.liveFeed.tjdot;
                modeDispatch.createMode(liveFeed.isGame());
                if (this.modeDispatch.getCurrentMode() != null) {
                    this.modeDispatch.getCurrentMode().setFeed(this.liveFeed, this.gameMode);
                    modeDispatch.getCurrentMode().setPlayView(playView);
                    modeDispatch.getCurrentMode().bindFeed(liveFeed);
                    modeDispatch.getCurrentMode().setFrom(cachedBackgroundUrl);
                    if (chatPushSupport != null) {
                        chatPushSupport.setMaixuManager(this.maixuManager);
                        chatPushSupport.setModeHandler(this.modeDispatch.getModeHandler());
                        TreeMap<String, String> joinParams = buildJoinParams();
                        chatPushSupport.setJoinParams(joinParams);
                        chatPushSupport.setChatHandler(this.modeDispatch.getCurrentMode().getChatHandler());
                        chatPushSupport.start();
                        // The chat room is joined only on resume, and never for a private room.
                        if (!isPrivacy && isResume) {
                            chatPushSupport.joinRoom();
                        }
                    }

                    if (this.anchorBean != null && playView.multiPkGroup != null) {
                        playView.multiPkGroup.setLiveInfo(anchorBean.getUid(), liveFeed.relateid, liveFeed.relateid, true);
                    }
                    // Orientation 2 is treated as landscape and forces landscape full screen.
                    if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
                        playView.onOrientationChanged(true);
                        if (modeDispatch != null) {
                            modeDispatch.setLandscape(true);
                            modeDispatch.setFullScreen(true);
                        }
                    }
                    // Game mode forces full screen. The caption check applies only when game mode
                    // is off.
                    if (gameMode) {
                        if (modeDispatch != null) {
                            modeDispatch.setFullScreen(true);
                        }
                        updateRotateState();
                    } else if (isShowingCaption) {
                        if (modeDispatch != null) {
                            modeDispatch.setFullScreen(false);
                        }
                    }
                }
            }
            if (playView != null) {
                playView.setRotateIconMargin(bottomOffset);
            }
            MultiSyncPull.Companion.getInstance().addListener(this);
            dataSupport.loadFeed(relateId, false);
            dataSupport.loadRoomConfig(relateId);
            dataSupport.loadAuthor(relateId, anchorBean.getUid());
            dataSupport.refresh();
            WatchAuthorInfoCache.getInstance().put(anchorBean.getUid(), this.relateId);
            // Each delayed message is removed before it is sent again, so repeated setup does not
            // queue duplicates.
            handler.removeMessages(1011);
            handler.removeMessages(44004);
            if (!this.liveFeed.isPRoom) {
                // Skipped for private rooms. 300000 ms = 5 minutes.
                handler.sendEmptyMessageDelayed(44004, PreferenceManager.getRoomTaskDelay());
                handler.sendEmptyMessageDelayed(1011, 300000L);
            }
            handler.removeMessages(3003);
            handler.removeMessages(3004);
            if (!liveFeed.isGame() && !liveFeed.isPRoom) {
                // Only for non-game, non-private rooms. 180000 ms = 3 minutes, 600000 ms = 10
                // minutes.
                handler.sendEmptyMessageDelayed(3003, 180000L);
                handler.sendEmptyMessageDelayed(3004, 600000L);
            }
            // Sent on every setup, after 4 seconds.
            handler.sendEmptyMessageDelayed(161, 4000L);
            if (anchorBean != null && VipManager.getInstance().isVipRoom(relateId)) {
                getFragmentActivity();
                if (ShareManager.isAvailable(WatchesListActivity.this)) {
                    ArrayList<VipBean> beans = PreferenceManager.getVipList();
                    if (beans != null && beans.size() > 0) {
                        int size = beans.size();
                        // Stops at the first entry whose AnchorID matches the anchor. The vipBean
                        // field keeps the last entry read in this loop.
                        for (int i = 0; i < size; i++) {
                            if ((vipBean = beans.get(i)) != null) {
                                if (TextUtils.equals(anchorBean.getUid(), vipBean.AnchorID)) {
                                    handler.removeMessages(1009);
                                    handler.sendEmptyMessageDelayed(1009, 300000L);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // When push data is already loaded, 1012 is posted with no delay. Otherwise the unread
            // count is queried.
            if (PushDataManager.getInstance().isLoaded()) {
                handler.removeMessages(1012);
                handler.sendEmptyMessageDelayed(1012, 0L);
            } else {
                queryUnreadCount();
            }
            maixuManager.init(this.relateId, 0L);
            PopularityAnimView popularityAnimView = playView.popularityView;
            if (popularityAnimView != null) {
                popularityAnimView.setHeat(liveFeed.current_heat, liveFeed.highest_heat);
            }
        }
        // Reset on every call, including when setup was skipped.
        finishedOnce.set(false);
        if (seiBean != null) {
            handleAudioLiveSei(seiBean);
        }
    }


    private boolean isProomLinked() {
        return proomLinkCompat.c();
    }
}
