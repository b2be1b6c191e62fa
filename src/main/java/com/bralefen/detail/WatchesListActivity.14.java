package com.bralefen.detail;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import androidx.fragment.app.FragmentActivity;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.knightgroup.bean.event.CloseCurrentActivityBean;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.event.FansGroupEventBus;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.mytaskredpoint.RedPointTipShowEventBusBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private String relateId;
    private Timer timer;
    private PlayView playView;

    private VerticalViewPager viewPager;

    private LiveFeed liveFeed;

    private AuchorBean anchorBean = new AuchorBean();
    private boolean audioMode;
    private boolean inBackground = false;

    private WeakHandler handler = new WeakHandler(this);

    private boolean needReconnect;

    private String backupSn;

    private boolean isPrivacy = false;
    private boolean isLinkForced = false;
    private IVideoRenderViewInterface videoRenderView;

    private String sessionId;
    private long lastEnterTime = 0;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private boolean isServiceBound = false;

    private DataSupport dataSupport = new DataSupport();
    private boolean hasAppliedMuteState = false;
    /**
     * The MinisizeWatchInfo handler checks this value, and 0 and 6 take special paths there.
     */
    int exitType = 0;
    private int viewState = 0;

    @Override
    public void onStop() {
        super.onStop();
        // A finishing activity skips binding the player service and scheduling audio mode; only a
        // room that stays alive in the background keeps them.
        if (!isFinishing()) {
            try {
                // The player service is bound only on Android 8.0 (API 26) and later.
                // BIND_AUTO_CREATE creates it if it is not running, and isServiceBound keeps
                // whether the bind succeeded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String anchorName = anchorBean.getVerifiedName();
                    // Any exception in this block, including a null liveFeed or publicroominfo, is
                    // caught below and only logged, so the rest of onStop still runs.
                    if (liveFeed.isPRoom) {
                        TextUtils.isEmpty(liveFeed.publicroominfo.prname);
                        anchorName = liveFeed.publicroominfo.prname;
                    }
                    Intent i = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
                    i.putExtra(LivePlayerService.EXTRA_NAME, anchorName);
                    LivingLog.debug("player_service", "watchesActivity onStop");
                    isServiceBound = bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                if (proomLinkCompat.isLinking()) {
                    scheduleAudioMode();
                }
            } catch (Throwable e) {
                Log.e("WatchesActivity", "startForegroundService", e);
            }
        }
        CommentKeyboardPauseEvent event = new CommentKeyboardPauseEvent();
        event.type = 1;
        EventBusManager.getInstance().getEventBus().post(event);
        ScreenShotListenManager.getInstance().stop();
        if (playView != null) {
            playView.resumeAllAnimations();
        }
        // isLinkPending reports this flag, so link callbacks see the room as pending from here on.
        inBackground = true;
        // The render view and follow blocking switch to background mode unless the room is
        // private. A forced link overrides privacy.
        if (!isPrivacy || isLinkForced) {
            if (videoRenderView != null) {
                videoRenderView.setInBackground(true);
            }
            if (playView != null) {
                playView.setFollowBlocked(inBackground);
            }
        }
        if (linkWatchWrapper != null) {
            linkWatchWrapper.onPause();
        }
        // This runs on every stop, including when the activity is finishing.
        proomLinkCompat.restartGroup();
        if (playView != null && playView.multiPkGroup != null) {
            playView.multiPkGroup.pauseLinkManager();
        }
        if (videoRenderView != null) {
            videoRenderView.onPause();
        }
    }

    @Override
    public void setLinkPanelVisible(boolean isVisible) {
        if (viewPager != null) {
            viewPager.setPanelVisible(isVisible);
        }
    }

    @Override
    public void onLayoutChanged() {
    }

    /**
     * This is true exactly when the current live is a public room.
     */
    @Override
    public boolean isHostMuted() {
        if (isPRoomLive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This opens MainActivity and posts a type 1 MinisizeWatchInfo for the floating window.
     * liveFeed must be non-null.
     */
    public void enterMinisizeMode() {
        MainActivity.launch(this);
        String prName;
        PRoomBean proommBean = liveFeed.publicroominfo;
        if (proommBean == null) {
            prName = "";
        } else {
            prName = proommBean.prname;
        }
        String anchorName;
        if (liveFeed.isPRoom) {
            // A public room with no name falls back to a fixed label. A non-public room uses the
            // anchor's verified name.
            if (TextUtils.isEmpty(prName)) {
                anchorName = "公共房";
            } else {
                anchorName = prName;
            }
        } else {
            anchorName = anchorBean.getVerifiedName();
        }
        MinisizeWatchInfo info = new MinisizeWatchInfo(anchorBean.getAvatarM(), anchorName, ((BaseFocusFeed) liveFeed).title
                , 1);
        EventBusManager.getInstance().getEventBus().post(info);
        // Clearing the stored JSON means a later type 6 event finds no dialogs stored before this
        // point.
        PreferenceManager.setPushActiveDialogJson("");
        setMinisizeTabIndex(1);
    }

    /**
     * This is true while the activity is stopped, from onStop onward.
     */
    @Override
    public boolean isLinkPending() {
        return inBackground;
    }

    @Override
    public void notifyLashouServer() {
        JsonRequestListener listener =
                new JsonRequestListener() {
                    @Override
                    public void onFailure(HttpError error, int stateCode, String response, JSONObject extras) {
                        LivingLog.info("lashou_notify", "notify server  fail："
                                + response);
                    }

                    @Override
                    public void onResponse(JSONObject json) {
                        LivingLog.info("lashou_notify", "notify server  success!!!");
                    }
                };
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.NOTIFY_SERVER, listener);
        request.addPostParameter("rid", relateId);
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        HttpClient.send(request);
    }

    /**
     * This reports audioMode, not the link state itself.
     */
    @Override
    public boolean isWatchingLink() {
        return audioMode;
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();

    /**
     * BACKGROUND mode runs this off the main thread when the event is posted from the main thread.
     * hideControls and release may therefore run on a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(SwitchAccountEvent event) {
        if (isFinishing()) {
            return;
        }
        if (event.type == 1) {
            if (linkWatchWrapper != null) {
                linkWatchWrapper.hideControls();
            }
            proomLinkCompat.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseCurrentActivityBean info) {
        // This runs on each CloseCurrentActivityBean event and clears the block on dialog type 14
        // without other checks.
        DialogDisturbWatcher.getInstance().setDialogBlocked(14, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftViewEventBean bean) {
        if (playView.giftView != null) {
            playView.giftView.setShowing(false);
            playView.giftView.updateType(bean.type);
        }
        refreshGiftView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansGroupEventBus event) {
        if (anchorBean != null && TextUtils.equals(anchorBean.uid, event.uid)) {
            FansGroupDialogFragment.show(this, event.uid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProomCollectEventBusBean event) {
        if (event != null && null != modeDispatch.getCurrentMode()) {
            modeDispatch.getCurrentMode().setCollected(event.isCollect);
        }
    }

    /**
     * The refresh runs 2000 ms later through playView's queue. Nothing is scheduled without
     * playView or login, and the manager is checked again when the Runnable runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RedPointEventBus event) {
        if (event != null && UserUtilsLite.isLogin()) {
            if (playView != null) {
                playView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (taskRedPointManager != null) {
                            taskRedPointManager.refresh(event.type);
                        }
                    }
                }, 2000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointTipShowEventBusBean bean) {
        if (bean != null && UserUtilsLite.isLogin()) {
            if (playView != null) {
                playView.togglePopupTips(bean.type, bean.isShow);
            }
        }
    }

    /**
     * Push type 158 refreshes red-point code 100, and type 283 refreshes code 103. Both apply only
     * to logged-in users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage baseMessage) {
        if (baseMessage != null) {
            if (baseMessage.mType == 158) {
                LogManager.getInstance().log("redpoint", "WatchesListActivity--收到push--158--消息");
                if (UserUtilsLite.isLogin()) {
                    if (taskRedPointManager != null) {
                        taskRedPointManager.refresh(100);
                    }
                }
            } else if (baseMessage.mType == 283) {
                LogManager.getInstance().log("redpoint", "WatchesListActivity--收到push--283--消息");
                if (UserUtilsLite.isLogin()) {
                    if (taskRedPointManager != null) {
                        taskRedPointManager.refresh(103);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.state) {
            // States 2 and 3 have no break. After the toast they fall into case 4, so they also
            // run the reload when needReconnect is set.
            case 2:
            case 3:
                ToastUtils.show(BaseApplication.getContext(), StringUtils.getString(com.bralefen.lite.R.string.arf));
            case 4:
                // network is back: reload the room if it was lost before
                if (needReconnect) {
                    if (playView != null) {
                        // This data request depends on playView, not on liveFeed. It can run even
                        // when neither branch below applies.
                        dataSupport.requestData(relateId, false);
                    }
                    // A public room reconnects through proomLinkCompat. Otherwise the room state
                    // is reapplied with the relay's sign and channel. If liveFeed or its relay is
                    // null, neither happens.
                    if (liveFeed != null && liveFeed.isPRoom) {
                        if (proomLinkCompat != null) {
                            proomLinkCompat.reconnect(true);
                        }
                    } else if (liveFeed != null && liveFeed.relay != null) {
                        updateRoomState(isPrivacy, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, false, true);
                    }
                    if (playView != null && playView.multiPkGroup != null) {
                        if (playView.multiPkGroup.isLinking()) {
                            playView.multiPkGroup.getLinkManager().reconnect();
                        }
                    }
                    // The flag is cleared only after the reload. Later 2, 3 or 4 states do nothing
                    // more until another state 0 arrives.
                    needReconnect = false;
                }
                break;
            // State 0 only marks the room for reload on a later 2, 3 or 4 state. It then falls
            // through to show the same toast as states 1 and -1.
            case 0:
                needReconnect = true;
            case 1:
            case -1:
                ToastUtils.show(BaseApplication.getContext(), StringUtils.getString(com.bralefen.lite.R.string.atm));
                break;
            default:
                break;
        }
    }

    /**
     * exitType decides the exits. Type 0 finishes unless exitType is 0 or 6, and type 7 finishes
     * only when exitType is 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MinisizeWatchInfo info) {
        if (info.getType() == 0) {
            if (exitType == 6) {
                return;
            }
            if (exitType != 0) {
                setReturnToMainTab(false);
                finish();
            }
        } else if (info.getType() == 5) {
            setMinisizeTabIndex(6);

            // Type 5 replays the current feed. liveFeed must be non-null here.
            playFeedInView(liveFeed.relateid, liveFeed, anchorBean, true);
        } else if (info.getType() == 6) {
            setMinisizeTabIndex(6);
            String str = PreferenceManager.getPushActiveDialogJson();
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // Type 6 replays the push dialogs stored as JSON. An empty string or an empty list
            // shows nothing.
            final List<PushActiveDialogBean> list = JSONUtils.fromJson(str, new TypeToken<List<PushActiveDialogBean>>() {
            }.getType());
            if (list.isEmpty()) {
                return;
            }
            // Each dialog is posted to the handler separately. They show in stored order after
            // this event returns, and each Runnable keeps its own index.
            for (int i = 0; i < list.size(); i++) {
                final int index = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPushActiveDialog(list.get(index));
                    }
                });
            }
        } else if (info.getType() == 7) {
            if (exitType == 6) {
                setReturnToMainTab(false);
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            event.getTarget();
            throw null;
        }
    }

    /**
     * The virtual image refreshes only when no role is selected (id <= 0), the mute state has been
     * applied and the render view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveVirtualImageView.LiveVirtualImageViewUpdateBean bean) {
        if (bean != null && bean.isUpdate) {
            if ((VirtualLiveRoleManager.getLastSelectedRoleId() <= 0)
                    &&  hasAppliedMuteState && videoRenderView != null) {
                videoRenderView.updataVirtualLiveImage(true, true);
            }
        }
    }

    /**
     * Both callbacks only log. The binding made in onStop is what keeps the service attached.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.debug("player_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.debug("player_service", "onServiceDisconnected");
        }
    };

    private MyTaskRedPointManager taskRedPointManager = null;
}
