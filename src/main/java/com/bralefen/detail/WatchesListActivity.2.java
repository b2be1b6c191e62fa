package com.bralefen.detail;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Watch page for a vertically paged list of live rooms. It implements many listener interfaces so
 * that the player, link, fans-group and gift components can call back into the same activity.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener,
        MountsManager.MountCallBack,
        NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {

    public int tagPosition;
    private String relateId;
    private String liveSn;
    private String background;
    private String feedSource;
    private int bottomOffset;
    private boolean firstFrameRendered;
    private long recordStartTime;
    private SeiManager seiManager;
    private PlayView playView;
    private FaceuGameManager faceuGameManager;
    private int currentPosition;
    private VerticalViewPager viewPager;
    private int currentPage;
    private long bufferStartTime;
    private String cachedBackgroundUrl;
    private String backupSn;
    private String backupUsign;
    private String bgImageUrl;
    private IVideoRenderViewInterface videoRenderView;
    private String pageTag;
    private RelativeLayout rootLayout;
    private String deviceId;
    private Button actionButton;
    private LiveLoadingView loadingView;
    private LiveFeed liveFeed;
    public String playFromTag;

    private AuchorBean anchorBean = new AuchorBean();
    // 1 until the stream reports info 2001, then 2
    private int listMode = 1;
    private boolean closing = false;
    private WeakHandler handler = new WeakHandler(this);
    private boolean autoRefresh = true;
    /**
     * Time of the last room entry, used for the 40 second buffering window. While it stays 0, that
     * window is never met, so the general buffering tip is used.
     */
    private long lastEnterTime = 0L;
    /**
     * While true, buffering callbacks leave the loading view alone, so a tip from the old room
     * does not cover the room being switched in.
     */
    private boolean isSwitchingRoom = false;

    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private boolean virtualLiveShown = false;
    private Ogre3DController ogreController = new Ogre3DController();

    /**
     * Player callbacks. Those that touch views go through runOnUiThread or the handler before
     * doing so.
     */
    private IVideoRenderListener videoRenderListener = new IVideoRenderListener() {

        @Override
        public void onBufferingStart(String uid, int engineStreamType, final String url) {
            // Only stream type 0 drives the loading view and the minimised-window events. Other
            // stream types are ignored here.
            if (engineStreamType != 0) {
                return;
            }
            // Buffering before the first 2001 info is the initial load, so tips and event 3 are
            // only raised once the stream has started.
            if (listMode == 2) {
                if (liveFeed != null && liveFeed.isPaused()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null && !isSwitchingRoom) {
                                loadingView.showPaused();
                            }
                        }
                    });
                } else {
                    // For a PRoom feed, no tip, report or event 3 is sent.
                    if (liveFeed.isPRoom) {
                        return;
                    }
                    String tips;
                    // buffering within 40s of entering the room
                    if (System.currentTimeMillis() - lastEnterTime <= 40000L) {
                        tips = StringUtils.getString(com.bralefen.lite.R.string.buffering_tip_recent);
                        LogManager.getInstance().log("WatchesActivityonBufferingUpdate() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                        if (playView != null) {
                            playView.stopRecord();
                        }
                    } else {
                        tips = StringUtils.getString(com.bralefen.lite.R.string.buffering_tip);
                    }
                    WarningReportService.Companion.reportBufferingWarning(relateId, url, tips);
                    LivingLog.debug("wzt-net", "tips:" + tips);
                    final String msgTip = tips;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null && !isSwitchingRoom) {
                                loadingView.showTip(msgTip);
                            }
                        }
                    });
                }
                // Event 3 tells the minimised watch window that buffering started. Event 2, in
                // onBufferingStop, tells it that buffering ended.
                MinisizeWatchInfo info = new MinisizeWatchInfo();
                info.setEvent(3);
                EventBusManager.getInstance().getDefaultBus().post(info);
            }
        }

        @Override
        public void onBufferingStop(String uid, int engineStreamType, final String url) {
            if (engineStreamType != 0) {
                return;
            }
            // Message 34 is only queued while autoRefresh is set. onInfo(2001) sets it back to
            // true.
            if (autoRefresh) {
                handler.sendEmptyMessage(34);
            }
            MinisizeWatchInfo info = new MinisizeWatchInfo();
            info.setEvent(2);
            EventBusManager.getInstance().getDefaultBus().post(info);
        }

        @Override
        public void onByteEffectError(int event, Object info) {
            ChooseBeautyView.setEffectAvailable(false);
            ByteEffectConfig.showByteOutDate(WatchesListActivity.this, info);
        }

        @Override
        public void onCocosError(String sn) {
            handler.sendEmptyMessage(9001);
        }

        @Override
        public void onCocosStop(String sn) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (faceuController != null) {
                        faceuController.onCocosStopped();
                    }
                }
            });
        }

        @Override
        public void onCompletion() {
            // Ending playback records the watch time and drops back to mode 1. Later buffering
            // callbacks are then ignored until the stream reports 2001 again.
            recordLivingWatchTime();
            listMode = 1;
        }

        @Override
        public void onError(int what, long extra) {
            LogManagerLite.getInstance().log("link", "watch live error sn:" + liveSn + " - what:" + what + " - extra:" + extra);
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = 11002;
            msg.arg1 = what;
            // The long extra is narrowed to int to fit in arg2, so values beyond the int range
            // wrap.
            msg.arg2 = (int) extra;
            handler.sendMessage(msg);
            recordLivingWatchTime();
            listMode = 1;
        }

        @Override
        public void onFirstFrameAvailable(final String uid, final int engineStreamType, final String url, RenderItemInfo.RenderType stype) {
            firstFrameRendered = true;
            // The play statistics event is only sent for the first frame of the anchor's own uid,
            // not for linked guests.
            if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                EventAgentWrapper.onLivePlayEvent(WatchesListActivity.this,
                        cachedBackgroundUrl,
                        relateId,
                        anchorBean == null ? "" : anchorBean.uid,
                        pageTag,
                        currentPosition,
                        background, deviceId, playFromTag, tagPosition);
            }
            if (relateId != null) {
                WatchEventHelper.getInstance().reportLiveEnter(relateId, url);
            }

            if (engineStreamType == 0) {
                WatchesListActivity activity = WatchesListActivity.this;
                activity.getFragmentActivity();
                activity.runOnUiThread(new Runnable() {
                    private void hideLoadingView() {
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void run() {
                        if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                            // When the background image is enabled, the loading view is hidden 200
                            // ms later instead of right away.
                            int delay = isBackgroundImageEnabled() ? 200 : 0;
                            handler.postDelayed(() -> hideLoadingView(), delay);
                        }
                        if (viewPager != null) {
                            viewPager.setScrollEnabled(true);
                        }
                        actionButton.setVisibility(View.INVISIBLE);
                        updateViewLayout();
                    }
                });
            }
            // Runs on the handler even for non-zero stream types, so the link manager and current
            // mode see every first frame.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LinkManager manager = getLinkWatchManager();
                    if (manager != null) {
                        manager.onFirstFrame(uid);
                    }
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode().onFirstFrameAvailable(uid, engineStreamType, url, stype);
                    }
                    // A first frame whose uid is the logged-in user is the local camera stream.
                    // Mirror, default beauty and face detection are applied to it here.
                    if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                        if (videoRenderView != null) {
                            // Mirroring defaults to off when the preference was never set.
                            videoRenderView.setLiveMirror(PreferenceManagerLite.getBoolean("live_more_mirror_switch", false));
                            DefaultEffectInit.initDefaultEffect(videoRenderView,
                                    ByteEffectViewManager.Companion.toEffectLevel(ChooseBeautyView.getBeautyValue(555)),
                                    ChooseBeautyView.getBeautyValue(556), ChooseBeautyView.getBeautyValue(559),
                                    ChooseBeautyView.getBeautyValue(557), ChooseBeautyView.getBeautyValue(560));
                            videoRenderView.setForceCameraFaceFindSwitch(true);
                            if (faceuGameManager != null) {
                                faceuGameManager.processFrame();
                            }
                        }
                        if (faceuController != null) {
                            faceuController.onLocalStreamStarted();
                        }
                    }
                }
            });
        }

        @Override
        public void onInfo(int what, long extra) {
            if (handler != null && what == 2001) {
                autoRefresh = true;
                // Before this line bufferStartTime holds a start timestamp. After it, it holds the
                // elapsed milliseconds. For example, a start at 1000 and now at 3500 gives 2500,
                // which the toast shows as 2.5.
                bufferStartTime = System.currentTimeMillis() - bufferStartTime;
                // The first-frame cost toast only shows when the preference is exactly 1.
                if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SHOW_PLAY_COST, 0) == 1) {
                    WatchesListActivity activity = WatchesListActivity.this;
                    activity.getFragmentActivity();
                    ToastUtils.showShort(activity, StringUtils.getString(com.bralefen.lite.R.string.first_frame_cost,
                            String.valueOf(bufferStartTime / 1000.0F)));
                }
                // From here on, buffering callbacks show tips and post minimised-window events.
                listMode = 2;
                Message msg = handler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 11001;
                msg.arg1 = what;
                msg.arg2 = (int) extra;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onItemSizeChanged(int item, Rect rect) {
            LivingLog.debug("WatchesActivity", "onViewSizeChanged pos=" + item + "  layout=" + rect);
            // Items 1 and 2 only go to the link manager. Item 0 also moves the play view's bottom
            // edge. Any other item is dropped before reaching the link manager.
            switch (item) {
                case 1:
                case 2:
                    break;
                case 0:
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Written on the handler, so bottomOffset and the play view change
                            // together.
                            bottomOffset = rect.bottom;
                            if (playView != null) {
                                playView.onVideoBottomChanged(rect.bottom);
                            }
                        }
                    });
                    break;
                default:
                    return;
            }
            LinkManager manager = getLinkWatchManager();
            if (manager != null) {
                // The link manager's index is one less than the render item, so item 0 arrives as
                // -1, item 1 as 0 and item 2 as 1.
                manager.onItemSizeChanged(item - 1, rect);
            }
        }

        @Override
        public void onSeiMeta(int type, long time, byte[] seiInfo) {
            if (seiManager != null) {
                seiManager.onSeiData(seiInfo);
            }
        }

        @Override
        public void onShowVirtualLive(boolean show, boolean manual) {
            // A manual request is ignored unless virtual live is already showing. In effect it can
            // only hide it, or re-show it while shown.
            if (manual && !virtualLiveShown) {
                return;
            }
            virtualLiveShown = show;
            if (show) {
                // If the current selection has no hall image, the hall data is loaded first and
                // the selection is read again. If it is still missing, a failure toast is shown.
                VirtualLiveSelectInfo selectInfo = VirtualLiveManager.getSelectInfo();
                if (selectInfo != null && selectInfo.hallImage != null) {
                    ogreController.load(selectInfo);
                } else {
                    VirtualHallDataManager.getInstance().loadData(new VirtualHallDataManager.IVirtualHallDataListener() {
                        @Override
                        public void onDataLoaded(VirtualHallImageInfo rst) {
                            VirtualLiveSelectInfo info = VirtualLiveManager.getSelectInfo();
                            if (info != null && info.hallImage != null) {
                                if (ogreController != null) {
                                    ogreController.load(info);
                                }
                            } else {
                                ToastUtils.show(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.virtual_live_load_failed), true);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtils.show(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.virtual_live_load_failed), true);
                        }
                    });
                }
                // The background image is set right away, before the asynchronous hall load has
                // finished.
                if (videoRenderView != null) {
                    videoRenderView.setVirtualLiveBgImage(VirtualLiveManager.getBgImage());
                }
            } else {
                if (ogreController != null) {
                    ogreController.release();
                }
                if (videoRenderView != null) {
                    videoRenderView.setVirtualLiveBgImage(null);
                }
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = 11003;
            msg.arg1 = width;
            msg.arg2 = height;
            handler.sendMessage(msg);
        }

        @Override
        public void onTargetFrame(byte[] data, int width, int height) {
            // The same frame goes to both the link wrapper and the proom link compat.
            linkWatchWrapper.onTargetFrame(data, width, height);
            proomLinkCompat.onTargetFrame(data, width, height);
        }

        @Override
        public void notifyToast(String tips, int what) {
        }

        @Override
        public void onBufferingProgress(String uid, int engineStreamType, String url, int progress) {
        }

        @Override
        public int onCocosCallSecureAPI(String api, JSONObject params) {
            // Every secure API call from cocos gets 0.
            return 0;
        }

        @Override
        public void onCocosCommonNotify(String api, int msg) {
        }

        @Override
        public void onCocosInited(String uid) {
        }

        @Override
        public void onCustomizeSeiMeta(int type, byte[] seiInfo, byte[] byteUUid) {
        }
    };

    boolean autoInviteEnabled = false;

    private AtomicBoolean isLoading = new AtomicBoolean(false);
}
