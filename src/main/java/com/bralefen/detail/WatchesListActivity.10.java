package com.bralefen.detail;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.lite.R;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.MainActivity;
import com.bralefen.minisizewatch.MinisizeWatchManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener
        , MountsManager.MountCallBack
        , NobleIdGlobalState.NobleIdStateListener
        , LiveLayoutManager.LayoutChangeListener
        , LinkWatchWrapperListener
        , PersonalFansGroupFragment.EnvAware
        , CaptionFragment.OnFragmentInteractionListener
        , MultiSyncListener
        , GiftExtraTitleManager.GiftExtraTitleListener
        , LianmaiPkManagerProvider
        , IWarningListener
        , FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {

    private ActivityRotateHelper rotateHelper;
    /**
     * The field is volatile, so a write from one thread is visible to reads on others.
     */
    public volatile boolean finishFlag = false;
    /**
     * This flag is static, so it is shared by every instance and reset by whichever one finishes.
     */
    public static boolean isForeground = false;
    public String extraInfo;
    private PlayView playView;
    private EditInputView inputView;
    public SecretLiveView secretLiveView;
    private int finishAction = 0;
    private LiveFeed liveFeed;
    private String liveSn;
    private String relayUsign;
    private AuchorBean anchorBean = new AuchorBean();
    private RelativeLayout rootLayout;
    private LiveLoadingView loadingView;
    private VerticalViewPager viewPager;
    private long startTime;// 计时起点（elapsedRealtime，毫秒）
    private String source;
    private AtomicBoolean finishedOnce = new AtomicBoolean(false);
    private SeiManager seiManager;
    private boolean hasPendingLoad = false;

    @Override
    public void showGiftExtraTitle(GiftExtraTitleBean bean) {
        if (bean == null) {
            return;
        }
        if (playView != null) {
            playView.showGiftExtraTitle(bean);
        }
    }

    /**
     * 获取计时秒数
     */
    public long getElapsedSeconds() {
        // The result is 0 while a load is pending or before startTime is set. Otherwise it is
        // whole seconds of elapsedRealtime, truncated. Example: startTime 10000 and now 25500
        // gives 15.
        long time = 0;
        if (!hasPendingLoad && startTime > 0)
            time = (SystemClock.elapsedRealtime() - startTime) / 1000;
        return time;
    }

    /**
     * 移除私密直播间界面
     */
    public void removeSecretLiveView() {
        if (secretLiveView != null && rootLayout != null) {
            rootLayout.removeView(secretLiveView);
            secretLiveView = null;
        }
    }

    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    private DebugLookView debugLookView = null;
    private WeakHandler mHandler = new WeakHandler(this);
    private boolean gameMode = false;
    private IVideoRenderViewInterface videoRenderView; // 视频渲染View
    private boolean autoRefresh = true;
    private long lastEnterTime = 0;
    private boolean isSwitchingRoom = false;
    private boolean audioMode;
    private boolean isShowingCaption = false;
    private boolean isLandscape;
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private ModeDispatch modeDispatch = new ModeDispatch();
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private boolean isLinkMode = false;
    int exitType = 0;

    /**
     * Without a playView the PK flag is not set and no recorder task starts. With one, the flag is
     * set before the recorder task starts.
     */
    @Override
    public void onPkFinished() {
        if (null == playView)
            return;
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            BaseStateBean stateBean = modeDispatch.getCurrentMode().getStateBean();
            if (stateBean instanceof LiveStateBean) {
                ((LiveStateBean) stateBean).setPK(true);
            }
        }
        playView.startRecorderTask();
    }

    @Override
    public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats status) {

        boolean isMultiLinking = playView.multiPkGroup != null && playView.multiPkGroup.isLinkManagerActive();
        LogManagerLite.getInstance().i("dy_layout", "---multilink---WatchesListActivity onLeaveResult isMultiLinking:" + isMultiLinking);
        if (isMultiLinking && playView != null && playView.multiPkGroup != null) {
            playView.multiPkGroup.setLinkEnabled(true);
        }
    }

    private PopupWindow popupWindow = null;

    @Override
    public void showFansGroupDialog() {
        FansGroupDialogFragment.show(this);
        if (modeDispatch != null) {
            modeDispatch.onFansGroupDialogShown();
        }
    }

    @Override
    public LianmaiPkManager getPkManager() {
        if (playView != null) {
            return playView.getPKViewsGroup();
        }
        return null;
    }

    @Override
    public String getRoomId() {
        return relayUsign;
    }

    private List<LiveFeed> feedList = new ArrayList<>();

    @Override
    public void onCloseRequested() {
        exitPage();
    }

    private SeiBean seiBean;

    /**
     * The index is kept locally in exitType and also passed to the minisize manager.
     */
    public void setMinisizeTabIndex(int index) {
        exitType = index;
        MinisizeWatchManager.Companion.getInstance().setTabIndex(index);
    }

    @Override
    public boolean isLandscapeMode() {
        return gameMode;
    }

    /**
     * This sets isLinkMode, which finish() reads to decide whether to open the main tab.
     */
    public void setReturnToMainTab(boolean toMain) {
        isLinkMode = toMain;
    }

    @Override
    public boolean isAnchorOnline() {
        return gameMode;
    }


    /**
     * 视频大小变换后的回调
     */
    public void onVideoSizeChanged(int width, int height, boolean isLand) {
        isShowingCaption = true;
        this.isLandscape = isLand;

        // A width or height of 0 or less skips the landscape check and only refreshes the size
        // state. isShowingCaption and isLandscape are still updated above.
        if (width > 0 && height > 0) {
            LivingLog.d("wzt-watch", "setViewVideoSize, width:" + width + ", Height:" + height +
                    ", isLandspaceVideo:" + gameMode + ", orientation:" + getResources().getConfiguration().orientation +
                    ", screen-width:" + getResources().getDisplayMetrics().widthPixels
            );

            // Without a current layout, gameMode keeps its previous value, and setVideoSize and
            // the link manager use that old value.
            if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
                gameMode = layoutManager.getCurrentLayout().isLandscapeVideo(width, height, isLand, getResources().getConfiguration().orientation);
            }

            setVideoSize(gameMode, isLand);

            // Message 3001, carrying the current relateid, only fires 5 s after landscape video is
            // detected on a portrait screen. Any other outcome cancels a queued 3001, so a stale
            // one does not fire after rotating or after the video turns portrait. liveFeed must be
            // non-null on this path.
            if (gameMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Message msg = Message.obtain(mHandler);
                msg.what = 3001;
                msg.obj = liveFeed.relateid;
                mHandler.sendMessageDelayed(msg, 5 * 1000);
            } else {
                mHandler.removeMessages(3001);
            }

            LinkManager lm = getLinkWatchManager();
            if (lm != null) {
                lm.setLandscape(gameMode);
            }
            endLinkWatch();
        } else {
            refreshVideoSizeState();
        }
    }

    public boolean isFinishingSafely() {
        getFragmentActivity();
        getFragmentActivity();
        return isFinishing();
    }

    public boolean hasCaptionFragment() {
        Fragment captionFragment = getSupportFragmentManager().findFragmentByTag("CaptionFragment");
        if (captionFragment != null)
            return true;
        return false;
    }

    /**
     * The dialog is skipped for P rooms, while the app is in the background, and for a missing or
     * invalid scheme. liveFeed must be non-null on entry.
     */
    protected void showPushActiveDialog(PushActiveDialogBean pushActiveDialogBean) {
        if (liveFeed.isPRoom) {
            return;
        }

        if (BaseApplication.getInstance().isBackground()) {
            return;
        }

        if (pushActiveDialogBean == null) {
            return;
        }

        String url = pushActiveDialogBean.scheme;
        if (TextUtils.isEmpty(url) || !StringUtils.isValidScheme(url)) {
            return;
        }

        JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(url);
        dialog.setFullScreen(true);
        dialog.setAnchorUid(anchorBean.getUid());
        dialog.setRelateId(liveFeed.relateid);
        dialog.show();
    }

    /**
     * The result is false whenever there is no current mode or its state bean is not a
     * LiveStateBean.
     */
    public boolean isPkMode() {
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            BaseStateBean stateBean = modeDispatch.getCurrentMode().getStateBean();
            if (stateBean instanceof LiveStateBean) {
                return ((LiveStateBean) stateBean).isPK();
            }
        }
        return false;
    }

    @Override
    public void pausePlayback() {
        if (playView == null) {
            return;
        }
        playView.pausePlayback();
    }

    public boolean isGameLive() {
        if (liveFeed == null)
            return false;
        else
            return liveFeed.isGame();
    }

    /**
     * The result is never null or empty-by-fallback. It is the anchor uid if set, else the
     * logged-in user's id, else "0".
     */
    @Override
    public String getAnchorUid() {
        if (anchorBean != null && !TextUtils.isEmpty(anchorBean.getUid())) {
            return anchorBean.getUid();
        }

        if (UserUtilsLite.isLogin()) {
            return UserUtilsLite.getUserId();
        }

        return "0";
    }

    @Override
    public void recordLinkDuration(String pullUrl, String selfLinkUrl, long duration) {
        MultiSyncPull.Companion.getInstance().recordDuration(selfLinkUrl, pullUrl, duration);
    }

    /**
     * The view is built only once. While secretLiveView is non-null, later calls return without
     * touching it. Loading is hidden only when the view was actually added to rootLayout.
     */
    public void showSecretLive(LiveFeed liveFeed) {
        if (secretLiveView == null) {
            secretLiveView = new SecretLiveView(this);
            secretLiveView.setPrivacyLiveCallBack(privacyLiveCallback);
            secretLiveView.setShowClose(true);
            secretLiveView.setBackgroundResource(R.color.g8);
            ViewCompat.setOnApplyWindowInsetsListener(secretLiveView, new PaddingWindowInsets());
            secretLiveView.setLiveFeed(liveFeed);
            if (rootLayout != null) {
                rootLayout.addView(secretLiveView);
                ViewCompat.n0(secretLiveView);
                if (loadingView != null) {
                    loadingView.setLoadingVisible(false);
                }
            }
        }
    }

    @Override
    public boolean isLinkEnabled() {
        return isGameLive();
    }

    @Override
    public void showMounts(String path, IVideoRenderViewInterface.GiftRenderType type, IGiftShowListener listener) {
        if (videoRenderView != null) {
            videoRenderView.setMountsListener(listener);
            videoRenderView.showMounts(path, type);
        }
    }

    public boolean isLoadingShown() {
        return loadingView != null && loadingView.isShown();
    }

    @Override
    public void onLayoutChanged(boolean needObtainCurrentDetail) {
        if (null != playView && playView.pkViewsGroup != null) {
            if (needObtainCurrentDetail) {
                playView.pkViewsGroup.bindActivity(this);
            }
            // The icon reset is posted, so it runs after this callback returns. It checks playView
            // and pkViewsGroup again because either may have changed by then.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playView && playView.pkViewsGroup != null) {
                        playView.pkViewsGroup.resetPkIconPosition();
                    }
                }
            });


            // The input panel is hidden only when a new detail is bound. A plain layout change
            // leaves it open.
            if (needObtainCurrentDetail) {
                // 隐藏正在显示的输入面板
                if (playView.editInputView != null && playView.editInputView.isInputShown())
                    playView.editInputView.hideInput();
            }
        }
    }

    @Override
    public void pauseLive() {
        if (playView == null) {
            return;
        }
        playView.pauseLive();
    }

    /**
     * 发送评论
     */
    public void sendChatMessage(final String mRelateId, final String liveSn, final String message, final int fromType, final String musicId, final int actionPosition) {
        playView.commentHelper.setSending(true);
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        // A null or empty message, or one that is empty after trimming and filterText, gets the
        // same toast and is never sent.
        if (message != null && message.length() > 0) {
            final String content = GlobalFunctions.filterText(message.trim());
            if (content != null && content.length() > 0) {

                // Type 250 is the fly-comment path. A card cost of 0 or less sends for free;
                // enough cards sends with isFlyCardType true; too few cards falls back to coins,
                // either paid automatically or after a confirm dialog.
                if (fromType == 250) {
                    if (FlyCommentManager.getInstance().getCardCost() <= 0) {//不收费，直接弹幕显示
                        sendMessageInternal(mRelateId, liveSn, content, fromType, musicId, false, actionPosition);
                    } else {//收费
                        // Example: a card cost of 1 with 0 cards held skips the card path and is
                        // charged in coins.
                        if (UserUtils.getFlyCardCount() < FlyCommentManager.getInstance().getCardCost()) {//没有弹幕卡了
                            if (FlyCommentManager.isAutoPay()) {// 自动扣款
                                if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getCoinCost()) {//钱不够了
                                    playView.showBalanceNotEnough();
                                    inputView.hideInput();
                                    inputView.setSendEnabled(true);
                                } else {//钱够了
                                    sendMessageInternal(mRelateId, liveSn, content, fromType, musicId, false, actionPosition);
                                }
                            } else {//弹窗提示购买
                                // The balance is checked again inside onConfirm because it can
                                // change while the dialog is open. Every outcome hides the input
                                // and re-enables send, so the send button is never left disabled.
                                playView.showFlyCardNotEnoughDialog(FlyCommentManager.getInstance().getCoinCost(), new PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack() {//支持使用钱包
                                    @Override
                                    public void onConfirm() {
                                        if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getCoinCost()) {
                                            playView.showBalanceNotEnough();
                                            inputView.hideInput();
                                            inputView.setSendEnabled(true);
                                        } else {
                                            sendMessageInternal(mRelateId, liveSn, content, fromType, musicId, false, actionPosition);
                                            inputView.hideInput();
                                            inputView.setSendEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        inputView.hideInput();
                                        inputView.setSendEnabled(true);
                                        // Typed text goes back into the input only for a plain
                                        // comment. A song request (non-empty musicId) is not
                                        // restored.
                                        if (TextUtils.isEmpty(musicId)) {
                                            inputView.restoreText(content);
                                        }
                                    }
                                });
                            }
                        } else {//有弹幕卡
                            //扣弹幕卡--
                            sendMessageInternal(mRelateId, liveSn, content, fromType, musicId, true, actionPosition);
                        }
                    }

                } else {
                    sendMessageInternal(mRelateId, liveSn, content, fromType, musicId, false, actionPosition);
                }
            } else {
                getFragmentActivity();
                ToastUtils.showToast(this,
                        StringUtils.getString(
                                R.string.ast));
            }
        } else {
            getFragmentActivity();
            ToastUtils.showToast(this,
                    StringUtils.getString(
                            R.string.ast));
        }
    }

    @Override
    public void setMicEnabled(boolean isEnable) {
        if (loadingView != null)
            loadingView.hideLoading();
        if (null != viewPager) {
            viewPager.setScrollEnabled(true);
        }
    }

    @Override
    public void notifyLinkChange(String pullSn, String pusSn) {
        // After a link change, getRoomId returns the new push sn instead of the earlier value.
        this.liveSn = pullSn;
        this.relayUsign = pusSn;
    }

    public boolean isPRoomLive() {
        if (liveFeed == null)
            return false;
        else
            return liveFeed.isPRoom;
    }

    public void sendMessageInternal(String mRelateId, String liveSn, String message, int fromType, String musicId, boolean isFlyCardType, int actionPosition) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A fly comment over 40 characters is rejected before any ChatMsg is built. For example,
        // 41 characters shows the toast, and send is re-enabled so the user can edit it.
        if (fromType == 250 && !TextUtils.isEmpty(message) && message.length() > 40) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.asv));
            inputView.setSendEnabled(true);
            return;
        }
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.type = 9;
        chatMsg.mRelateId = mRelateId;
        chatMsg.roomId = mRelateId;
        chatMsg.text = message;
        chatMsg.flyColor = FlyCommentManager.getInstance().getFlyColor();
        chatMsg.flyIcon = FlyCommentManager.getInstance().getFlyIcon();
        chatMsg.flyType = FlyCommentManager.getInstance().getFlyType();
        chatMsg.isSender = true;
        chatMsg.mAuthorBean = CreateAuthorBeanHelper.createSelf(true);
        // 有 fake_uid 时用它作为 uid
        if (UserUtils.isFakeUidEnabled() && !TextUtils.isEmpty(chatMsg.mAuthorBean.fake_uid)) {
            chatMsg.mAuthorBean.uid = chatMsg.mAuthorBean.fake_uid;
        }
        chatMsg.mAuthorBean.role_icon = UserUtilsLite.getRoleIcon();
        if (anchorBean != null)
            chatMsg.mAuthorBean.club = FansGroupManager.getInstance().getClubInfo(anchorBean.getUid());//主播的粉丝团信息，如果有
        // A non-numeric musicId still sends the song request, but songid falls back to 0.
        if (!TextUtils.isEmpty(musicId)) {
            KMusicManager.getInstance().sendSong(mRelateId, musicId, null);
            chatMsg.songid = NumberUtils.parseInt(musicId, 0);
        }
        // Fly comments always go straight to sendCommentRequest with true. A normal comment, while
        // hasPendingCount holds, is first handed to the current mode and then reaches the server
        // only if isIntervalElapsed; in that case it goes with false.
        if (fromType == 250) {
            sendCommentRequest(mRelateId, liveSn, message, fromType, chatMsg, true, musicId, isFlyCardType, actionPosition);
        } else {
            // 普通评论进行拦截回调
            if (hasPendingCount()) {
                if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onSendMessage(chatMsg, fromType, "");
                }
                boolean isSend = isIntervalElapsed();
                Log.d("WatchesActivity", "canSendNormalMessage2Server " + isSend);
                // 频率判断,进行分发
                if (isSend) {
                    sendCommentRequest(mRelateId, liveSn, message, fromType, chatMsg, false, musicId, isFlyCardType, actionPosition);
                }
            } else {
                sendCommentRequest(mRelateId, liveSn, message, fromType, chatMsg, true, musicId, isFlyCardType, actionPosition);
            }
        }
    }

    @Override
    public void finish() {
        // The static foreground flag, the in-live state and the current live id are cleared first,
        // before MainActivity is started and before super.finish.
        isForeground = false;
        AppEnvLite.setInLive(false);
        VirtualLiveManager.setCurrentLiveId("");
        // Returning to the main tab takes precedence over finishAction. It opens MainActivity with
        // tab_index "0" as a string. finishAction 1 opens MainActivity with no extras.
        if (this.isLinkMode) {
            Bundle b = new Bundle();
            b.putString("tab_index", String.valueOf(0));
            getFragmentActivity();
            MainActivity.start(this, b);
        } else if (finishAction == 1) {
            getFragmentActivity();
            MainActivity.start(this, null);
        }
        // Resources are released only after super.finish. Each release is null-guarded because any
        // of these objects may never have been created.
        super.finish();
        releaseOnFinish();
        if (playView != null) {
            playView.release();
        }
        if (null != secretLiveView)
            secretLiveView.release();
        if (chatPushSupport != null) {
            chatPushSupport.release();
        }
        // The listener is detached before the reference is dropped, so the manager no longer calls
        // back into this finishing activity.
        if (seiManager != null) {
            seiManager.setListener(null);
            seiManager = null;
        }
        // These singletons are shared across rooms and are cleared on every finish, not just when
        // this activity created them.
        MultiSyncPull.Companion.getInstance().release();
        LashouSubscriptManager.getInstance().clear();
        QRCodeUtil.getInstance().clear();
    }

    @Override
    public boolean isRotateEnabled() {
        // The field is read once into a local, so the null check and the call see the same helper.
        // Without a helper, the current configuration decides.
        ActivityRotateHelper helper = this.rotateHelper;
        if (helper != null) {
            return helper.isLandscape();
        }
        return Utils.isLandscape(this);
    }

    /**
     * The checks run in order, and only the first match decides the result. An active link or a
     * busy link view shows a toast. Room switching, the exit recommend fragment and a showing link
     * views group block exit silently.
     */
    @Override
    public boolean canExit() {
        LinkManager linkManager = getLinkWatchManager();
        if (linkManager != null && linkManager.isLinking()) {
            ToastUtils.showToastRes(this, R.string.aqs);
            return false;
        }
        if (playView != null && playView.isLinkBusy()) {
            ToastUtils.showToastRes(this, R.string.bv1);
            return false;
        }
        if (isSwitchingRoom) {
            return false;
        }
        if (hasExitRecommendFragment()) {
            return false;
        }
        if (playView != null && getLinkViewsGroup() != null && getLinkViewsGroup().isShowing()) {
            return false;
        }
        return true;
    }

    private Timer timer;

    private DispatchChannelInfo dispatchChannelInfo;
    /**
     * Both callbacks only log. Connecting or disconnecting the service changes no activity state.
     */
    private ServiceConnection serviceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.d("xchen_service","onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.d("xchen_service","onServiceDisconnected");
        }
    };
}
