package com.bralefen.detail;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentManager;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendFragment;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.pk.LiveBackgroundManager;
import com.bralefen.pk.MultiLinkManager;
import com.bralefen.pk.PkGroupListener;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 观看直播的界面
 */
public class WatchesListActivity extends BaseFragmentActivity
        implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener,
        MountsManager.MountCallBack,
        NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener,
        LinkWatchWrapperListener,
        PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener,
        GiftExtraTitleManager.GiftExtraTitleListener,
        LianmaiPkManagerProvider,IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper{

    public String chatBean;
    private RelativeLayout rootLayout;
    private PlayView playView;
    private IVideoRenderViewInterface videoRenderView;
    public boolean isFullscreen;
    private boolean isLandscape;
    private boolean audioMode;
    private LiveFeed liveFeed;

    private boolean closing;
    /**
     * This is volatile so that writes here are seen by other threads without locking.
     */
    public volatile boolean finishFlag = false;

    private int currentPosition;
    private String liveSn;
    private String relayChannel;
    private String relayUsign;
    private String backupSn;
    private String backupUsign;
    private String sessionId;
    private String deviceId;
    private String sourceTag;
    private String extraTag;
    private int currentPage;
    private long lastTime;
    private Timer timer;
    private TimerTask timerTask;
    private long endTime;

    private WatchTaskManager watchTaskManager;

    private VerticalViewPager viewPager;
    private AuchorBean anchorBean = new AuchorBean();
    /**
     * Once this is set, setVideoSize stops pushing modes to modeDispatch.
     */
    private AtomicBoolean finishedOnce = new AtomicBoolean(false);
    private LiveLoadingView loadingView;
    private DebugLookView debugLookView = null;
    private boolean isRefreshing = false;
    private DispatchChannelInfo dispatchChannelInfo;
    private WeakHandler handler = new WeakHandler(this);
    private EditInputView inputView;
    private boolean gameMode = false;
    private boolean isPrivacy = false;
    private long lastEnterTime = 0L;
    private boolean isSwitchingRoom = false;
    private boolean fromMainActivity;
    private boolean exitPending = false;
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private boolean isDeepLinkFrom = false;
    private LiveFeed pRoomFeed = new LiveFeed();
    private int giftCount = 0;
    private LiveBackgroundManager liveBackgroundManager = new LiveBackgroundManager();
    private MyTaskRedPointManager taskRedPointManager = null;
    private String clickSource = "click";
    int exitType = 0;
    private Button actionButton;
    private int layoutOffset = DisplayUtils.dp2px(80.0F);
    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    boolean autoInviteEnabled = false;
    private int onSwitchFailAction = 0;
    private AtomicBoolean isExiting=new AtomicBoolean(false);
    private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();

    private void handleAudioLiveSei(SeiBean seiBean) {
        int isAudioLive = seiBean.data.optInt("st", 0);
        String wallPaperUrl = seiBean.data.optString("bg", "");
        String avatar = anchorBean != null ? anchorBean.avatar : "";
        String nickName = anchorBean != null ? anchorBean.getVerifiedName() : "";

        LivingLog.log("sei", String.format("handleAudioLiveSeiData isAudioLiveMode:%d,wallPaperUrl:%s", isAudioLive, wallPaperUrl));
        // Only "st" == 1 turns audio mode on. A missing key defaults to 0 and means video mode. A
        // missing "bg" becomes an empty string.
        audioMode = isAudioLive == 1;

        if (playView != null) {
            playView.setupAudioLiveMode(audioMode, wallPaperUrl, avatar, nickName);
        }

    }

    /**
     * Cancelled results, null data and a missing room state are ignored. The picked image must
     * also pass the size check before the avatar changes.
     */
    private void handleAvatarResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean proomState = getProomState();
            if (proomState == null) {
                return;
            }
            String filePath = getFirstPicFromIntent(data);
            if (!checkImageSize(filePath)) {
                return;
            }
            proomState.updatePRoomAvatar(filePath);
        }
    }

    private void resetLinkState() {
        finishFlag = false;
        backupSn = "";
        // finishFlag was cleared above, so setForcePlayH264 always receives false here.
        updatePlayViewOrientation(false, 0);
        if (linkWatchWrapper != null) {
            linkWatchWrapper.setForcePlayH264(finishFlag);
        }
    }

    /**
     * The same guards apply as for the avatar, but with the background size check.
     */
    private void handleBackgroundResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean proomState = getProomState();
            if (proomState == null) {
                return;
            }
            String filePath = getFirstPicFromIntent(data);
            if (!checkBackgroundSize(filePath)) {
                return;
            }
            proomState.updatePRoomBackground(filePath);
        }
    }

    /**
     * The relate id and sn become empty strings, while relay and author become null.
     */
    private void clearRelateInfo() {
        if (pRoomFeed != null) {
            pRoomFeed.relateid = "";
            pRoomFeed.setSn("");
            pRoomFeed.relay = null;
            pRoomFeed.author = null;
        }
    }


    /**
     * The same guards and image size check apply as for the avatar.
     */
    private void handleCoverResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean proomState = getProomState();
            if (proomState == null) {
                return;
            }
            String filePath = getFirstPicFromIntent(data);
            if (!checkImageSize(filePath)) {
                return;
            }
            proomState.updatePRoomCover(filePath);
        }
    }

    private void refreshVideoSizeState() {
        // This passes false as isLandscape and the field as needUpdateSize, so it always takes the
        // portrait branch.
        setVideoSize(false, isLandscape);
    }

    private void handleNameResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean proomState = getProomState();
            if (proomState == null) {
                return;
            }
            // This holds the nickname extra, not a path, and it has no size check.
            String filePath = data.getStringExtra("proom_nickname");
            proomState.updatePRoomName(filePath);
        }
    }

    private boolean isGiftSequenceRunning() {
        // This is false when the view or its sequence manager is missing.
        return playView != null
                && playView.giftSequenceManager != null
                && playView.giftSequenceManager.isRunning();
    }


    /**
     * The flag is forwarded to recording on the view, not to view visibility.
     */
    private void setPlayViewVisible(boolean visibility) {
        if (playView != null) {
            playView.setRecordingEnabled(visibility);
        }
    }

    private void initPlayView() {
        // Both global flags are written on every call, so a null feed resets them to false.
        boolean isPartyRoom = liveFeed != null && liveFeed.isPartyRoom();
        ProomStateGetter.getInstance().setPartyRoom(isPartyRoom);
        boolean isPRLayout = liveFeed != null && liveFeed.isPRLayout();
        ProomStateGetter.getInstance().setPRLayout(isPRLayout);
        if (playView != null) {
            // An existing view is reused as it is; only the room is set up again.
            setupRoom(true);
        } else {
            getFragmentActivity();
            final PlayView playView = new PlayView(this);
            playView.setLinkFlowListener(linkWatchWrapper);
            playView.setLayoutManager(layoutManager);
            playView.updateNotice(chatBean);
            playView.setBottomEnabled(fromMainActivity);
            // Inflation is asynchronous. The field keeps its old value, possibly null, until this
            // callback assigns the local view, so room setup only happens here.
            playView.inflateAsync(new PlayView.InitListener() {
                @Override
                public void onInitFinished() {
                    // If the activity started finishing while inflation ran, the new view is never
                    // attached to the field. Its animations and resources are released and its
                    // children removed instead.
                    if (!isFinishing() && !isFinishingSafely()) {
                        WatchesListActivity.this.playView = playView;
                        initPlayView2();
                        setupRoom(true);
                        LivingLog.log("asyncLayoutInflater", "onInitFinish");
                        taskRedPointManager = new MyTaskRedPointManager(playView.bottomView.getRedPointView(), playView.bottomView.getCountView());
                        taskRedPointManager.requestAll(0);
                    } else {
                        LivingLog.log("asyncLayoutInflater", "ActivityFinish2");
                        playView.resumeAllAnimations();
                        playView.releaseResources();
                        playView.removeAllViews();
                    }
                }
            });
            // This runs right after inflation is started, so it always happens before
            // onInitFinished.
            UserUtilsLite.setCurrentUserSn("");
        }
    }


    private void initMultiPk() {
        if (null != playView && playView.multiPkGroup != null) {
            // 初始化pk以及PKView
            LogManagerLite.getInstance().addLog("dy_layout", "---multilink---WatchesListActivity initMultiPk");
            playView.multiPkGroup.setPkEnabled(false);
            playView.multiPkGroup.init(this, DisplayUtils.dp2px(170.0F));
            playView.multiPkGroup.bindView(playView, this);
            playView.multiPkGroup.setPkListener(new PkGroupListener() {
                @Override
                public void onUserChanged(String sn) {
                    if (playView != null && playView.h5Group != null) {
                        playView.h5Group.setVisible(true, sn);
                    }
                }

                @Override
                public void onClose() {
                    liveBackgroundManager.removeBackground(videoRenderView);
                }

                @Override
                public void onVolumesChanged(@NotNull int[] uids, @NotNull float[] volumes) {
                    liveBackgroundManager.setBackgroundGradient(videoRenderView, uids, volumes);
                }

                @Override
                public void onError(String msg) {
                    liveBackgroundManager.loadBackgroundImage(videoRenderView, msg);
                }


                @Override
                public void onReady() {
                    if (faceuController != null) {
                        faceuController.start();
                    }
                }

                @Override
                public boolean isPkRunning() {
                    // This reports whether the activity is still alive, not any PK state.
                    return Utils.isActivityAlive(WatchesListActivity.this);
                }

                @Override
                public boolean isAudioOpen() {
                    // This mirrors isLinkedToGuest and is also what onEnd passes to the gift
                    // group.
                    return isLinkedToGuest();
                }

                @Override
                public void onRoomChanged(String liveSn, int peerRatio, int selfRatio) {
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                }

                @Override
                public void onMessage(String msg) {
                    if (faceuController != null) {
                        faceuController.setFilterName(msg);
                    }
                }

                @Override
                public void onStart() {
                    // The stored camera preference is flipped first, then the renderer switches to
                    // match it. The two must stay in step.
                    boolean frontCamera = PreferenceManager.isFrontCamera();
                    if (frontCamera) {
                        PreferenceManager.setFrontCamera(false);
                    } else {
                        PreferenceManager.setFrontCamera(true);
                    }
                    videoRenderView.switchCamera();
                }

                @Override
                public void onH5Data(JSONObject data) {
                    if (playView != null && playView.h5Group != null) {
                        playView.h5Group.updateH5Data(data);
                    }

                }

                @Override
                public void onScenarioChanged(int type) {
                    if (playView != null && playView.giftGroup != null) {
                        // layoutOffset is 80dp in pixels. At density 3 that is 240 px, so a type
                        // of 600 places gifts at 360.
                        playView.giftGroup.setGiftPosition(type - layoutOffset);
                    }
                }

                @Override
                public void onEnd() {
                    if (playView != null && playView.giftGroup != null) {
                        playView.giftGroup.updateGiftState(isAudioOpen(), isGameLive(), gameMode, false);
                    }
                }

                @Override
                public void onMembersOnlineState(HashMap<String, Boolean> map) {
                    // A null or empty map is ignored, so the gift view keeps the last state it
                    // received.
                    if (map == null || map.size() == 0 || playView == null || playView.giftView == null) {
                        return;
                    }
                    playView.giftView.updateMembersOnline(map);
                }


                @Override
                public void onAudioToggled(boolean on) {

                }

                @Override
                public void onManagerChanged(MultiLinkManager currentLinkManager) {
                    if (null != currentLinkManager) {
                        if (loadingView != null) {
                            loadingView.showText("");
                        }

                        // The rect covers the whole decor view. Before the first layout pass its
                        // width and height are 0.
                        currentLinkManager.startPlayNoLink(0, relayChannel, liveSn, relayUsign, getPkStatus(), new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()), false, false);
                    }
                }

                @Override
                public void onLeave() {
                    LogManagerLite.getInstance().addLog("dy_layout", "---multilink---WatchesListActivity onStopNormalPublish mLinkJoinChannelSuccess:" + linkWatchWrapper.joinedChannel + "，isLinkStoping:" + linkWatchWrapper.linkExiting);
                    // Not joined: only pause the PK. Joined and not already exiting: stop
                    // publishing as the current user. Already exiting: only log and wait. In every
                    // case paging and the bottom actions are re-enabled.
                    if (!linkWatchWrapper.joinedChannel) {
                        if (playView != null && playView.multiPkGroup != null) {
                            playView.multiPkGroup.setPkPaused(true);
                        }
                    } else if (!linkWatchWrapper.linkExiting) {
                        SlaveLink slaveLink = new SlaveLink();
                        AuchorBean auchorBean = new AuchorBean();
                        auchorBean.uid = UserUtilsLite.getCurrentUid();
                        slaveLink.guest = auchorBean;
                        linkWatchWrapper.stopLinkPublishAndExit(slaveLink);
                    } else {
                        LogManagerLite.getInstance().addLog("dy_layout", "---multilink---WatchesListActivity newlink wait");
                    }
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(true);
                    }
                    if (playView != null && playView.bottomActionManager != null) {
                        playView.bottomActionManager.setEnabledState(true);
                    }
                }

                @Override
                public void onDismiss() {
                    // Paging and the bottom actions stay disabled until onLeave turns them back
                    // on.
                    LogManagerLite.getInstance().addLog("dy_layout", "---multilink---WatchesListActivity onStartNormalPublish");
                    if (linkWatchWrapper != null) {
                        linkWatchWrapper.onMultiLinkEnd();
                    }
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(false);
                    }
                    if (playView != null && playView.bottomActionManager != null) {
                        playView.bottomActionManager.setEnabledState(false);
                    }

                }

                @Override
                public void onTimeout() {
                }

                @Override
                public LiveLayoutManager.LayoutType selectLayout(LiveLayoutManager.LayoutType type) {
                    // The previous layout is returned so the caller can restore it later.
                    LiveLayoutManager.LayoutType oldLayout = layoutManager.getLayoutType();
                    layoutManager.switchLayout(type);
                    return oldLayout;
                }

                @Override
                public void onRefresh() {
                    if (videoRenderView != null) {
                        videoRenderView.setViewLayout(0, new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()));
                    }
                }

                @Override
                public void onMembersUpdated(ArrayList<AuchorBean> audiences, ArrayList<MultipkGiftAuthorViewManager.PKMember> members) {
                    // A null or empty audience list is ignored, leaving the author list unchanged.
                    if (audiences == null || audiences.size() == 0 || playView == null || playView.giftView == null) {
                        return;
                    }
                    playView.giftView.updateAuthorList(null, new MultipkGiftAuthorData(audiences, members));
                }
            });
        }
    }

    /**
     * The parameter isLandscape shadows the field of the same name. Landscape with needUpdateSize
     * true does nothing. Portrait always updates the rotate state. The mode is only pushed while
     * finishedOnce is still false.
     */
    private void setVideoSize(boolean isLandscape, boolean needUpdateSize) {
        if (videoRenderView == null) {
            return;
        }

        LivingLog.log("wzt-watch", "setVideoSize isLandscape=" + isLandscape + "  watchesView=" + playView);

        if (isLandscape) {
            if (!needUpdateSize) {
                updateRotateState();
                if (!finishedOnce.get() && modeDispatch != null) {
                    modeDispatch.updateMode(true);
                }
            }
        } else {
            updateRotateState();
            if (!finishedOnce.get() && modeDispatch != null) {
                modeDispatch.updateMode(false);
            }
        }

    }


    private void initProomLink() {
        // playView must already be non-null here.
        if (playView.proomLinkGroup != null) {
            playView.proomLinkGroup.setRoomInfoListener(new ProomLinkGroup.ProomLinkRoomInfoListener() {
                @Override
                public String getHostId() {
                    return liveSn;
                }

                @Override
                public String getRoomId() {
                    return relayUsign;
                }

                @Override
                public String getChannel() {
                    return relayChannel;
                }

                @Override
                public void setScrollEnabled(boolean enabled) {
                    viewPager.setScrollEnabled(enabled);
                }
            });
            playView.proomLinkGroup.bindActivity(this);
        }
    }

    private void scheduleAudioMode() {
        if (timer == null) {
            timer = new ShadowTimer("\u200bcom.bralefen.detail.WatchesListActivity");
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LivingLog.log("xchen_videoState", "开启音频模式");
                    if (!autoInviteEnabled) {
                        videoRenderView.setAudioMode(true);
                    }

                }
            };
            // 5 * 60 * 1000 = 300000 ms, which is five minutes. The task is scheduled only once,
            // because timerTask stays non-null after the first call.
            timer.schedule(timerTask, 5 * 60 * 1000);
        }
    }


    private boolean isFullScreenMode() {
        return isFullscreen;
    }

    /**
     * A null feed counts as not normal. So do party rooms and the user's own room.
     */
    private boolean isNormalRoom() {
        return liveFeed != null && !liveFeed.isPRoom && !isOwnRoom();
    }

    /**
     * A null source gives false. Otherwise the match is exact and case-sensitive against the enum
     * names.
     */
    private boolean isExploreLocalFrom(String str) {
        if (str == null) return false;
        return (TextUtils.equals(str, Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name()) ||
                TextUtils.equals(str, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_NEW.name()) ||
                TextUtils.equals(str, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_HOT.name()));
    }


    private void showExitRecommend() {
        final FragmentManager fm = getSupportFragmentManager();
        // The tag lookup keeps a second recommend dialog from stacking on an existing one.
        if (fm.findFragmentByTag("ExitRecommendFragment") == null) {
            EventAgentWrapper.onEvent(this, "live_tuijian_show");
            LiveStateBean proomState = getProomState();
            String proomId = proomState != null ? proomState.getProomId() : "";
            ExitRecommendFragment exitFragment = ExitRecommendFragment.newInstance(((BaseFeed) liveFeed).relateid, proomId);
            exitFragment.setListener(new ExitRecommendFragment.Listener() {
                @Override
                public void onExit() {
                    // exitType 6 opens the main activity instead of finishing this one.
                    if (exitType == 6) {
                        getFragmentActivity();
                        MainActivity.startMainActivity(WatchesListActivity.this);
                    } else {
                        finish();
                    }
                }
            });
            // Errors while showing the dialog are logged, not rethrown.
            try {
                if (!fm.k()) {
                    exitFragment.show(fm, "ExitRecommendFragment");
                }
            } catch (Exception e) {
                LogManager.getLogManager().logException("WatchesActivity", e);
            }
        }
        // The manager is cleared whether or not the dialog was shown.
        exitRecommendManager.clear();
    }

    /**
     * A null source gives false. "home_me" is matched as a literal string, while the other two are
     * enum names.
     */
    private boolean isNearbyFrom(String str) {
        if (str == null) return false;
        return (TextUtils.equals(str, Events.VideoFrom.NEARBY_DYNAMICS.name()) ||
                TextUtils.equals(str, "home_me") ||
                TextUtils.equals(str, Events.VideoFrom.HOT_DYNAMIC.name()));
    }


}
