package com.bralefen.detail;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Vertical pager over feedList where each page is one live room. The single playView and
 * videoRenderView are reused for whichever page is selected, so every switch releases the previous
 * player before the next room starts.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, MountsManager.MountCallBack,
        NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    public static boolean sActive;
    private String cachedBackgroundUrl;
    private String relateId;
    private String liveSn;
    private String background;
    private String relayChannel;
    private String relayUsign;
    private VerticalViewPager viewPager;
    private PlayView playView;
    private WatchesListLoadMore loadMore;
    /**
     * Reset to feedList.size() after every add or remove. A value of 0 or 1 means there is no
     * other room to slide to.
     */
    private int feedCount;//实际资源个数
    private int currentPosition;
    private int currentPage;
    private AuchorBean anchorBean = new AuchorBean();
    private boolean audioMode;//是否纯音频模式
    private String backgroundUrl;
    private String authorName;//audio模式用，主播名字
    private String authorAvatar;//audio模式用，主播头像
    private long enterTimeMillis;
    private boolean inBackground = false;
    private DebugLookView debugLookView = null;//测试用信息
    private WeakHandler handler = new WeakHandler(this);
    private boolean isSwitchingRoom = false;
    private boolean exitPending = false;
    private EditInputView inputView;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();

    private ActivityRotateHelper rotateHelper;
    private Button actionButton;
    public String playFromTag;

    private IVideoRenderViewInterface videoRenderView;

    private ModeDispatch modeDispatch = new ModeDispatch();
    private WatchTaskManager watchTaskManager;
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private String linkId;

    private long bufferStartTime;
    private LiveLoadingView loadingView;
    private LiveFeed liveFeed;
    private List<LiveFeed> feedList = new ArrayList<>();
    private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();

    private boolean isServiceBound = false;
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);
    private boolean isDeepLinkFrom = false;
    private boolean closing;
    private LiveFeed pRoomFeed = new LiveFeed();

    int exitType = 0;

    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;

    private String transType = "";

    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();

    private int exitIntervalSeconds = -1;
    private long lastExitPromptTime = 0L;

    private int onSwitchFailAction = 0;
    private boolean backgroundImageEnabled = false;
    /**
     * Holds the last background URL requested, not a room id. It is set before the load starts so
     * reselecting the same URL does nothing, and reset to null on failure so that URL can be tried
     * again.
     */
    private String lastRoomId = null;

    /**
     * The live-end handling is delegated to playView, and the player is paused only when that call
     * reports true.
     */
    private void playFeedInView(String liveId, BaseFocusFeed feed, AuchorBean anchor, boolean force) {
        if (playView != null && playView.handleLiveEnd(liveId, feed, anchor, force)) {
            pauseLiveView();
        }
    }

    /**
     * Shown only when nothing else covers the guard icon: no PK, no clear-screen mode, no input,
     * PK or link panel, and a non-special feed. Calling this while the tip is showing dismisses it
     * instead.
     */
    private void showGuardTips(String tips) {
        if (isPkMode()) {
            return;
        }
        if (modeDispatch == null || modeDispatch.isClearScreen()) {
            return;
        }
        if (playView == null || playView.isInputShowing() || playView.isPkShowing()) {
            return;
        }
        if (liveFeed == null || liveFeed.isSpecial() || playView.isLinkShowing()) {
            return;
        }
        int[] location = playView.getGuardIconLocation();
        if (location == null) {
            return;
        }
        if (guardTipsView == null) {
            guardTipsView = new GuardTipsView(this);
        }
        guardTipsView.setTips(tips);
        int tipsWidth = guardTipsView.getTipsWidth();
        int tipsHeight = guardTipsView.getTipsHeight();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(guardTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Both are dropped on dismiss, so the next call builds a fresh view and
                    // window.
                    popupWindow = null;
                    guardTipsView = null;
                }
            });
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Centres the tip on the icon horizontally. For example, an icon at x=300 and a tip
            // 200 px wide give x=200. Vertically it is shifted down by the tip height, less a 4dp
            // overlap.
            popupWindow.showAtLocation(playView, Gravity.LEFT | Gravity.TOP, location[0] - tipsWidth / 2,
                    location[1] + tipsHeight - DisplayUtils.dip2px(4.0F));
            // 提示框显示5秒后自动关闭
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The window may already have been dismissed and nulled before the 5 s timer
                    // fires.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 5000L);
        }
    }

    private boolean isBackgroundImageEnabled() {
        return backgroundImageEnabled;
    }

    /**
     * True only when a positive exit interval is set. The default of -1 means none.
     */
    private boolean hasPendingCount() {
        return exitIntervalSeconds > 0;
    }

    private void showSyncDialogIfDue() {
        // One day is 86,400,000 ms. The dialog is scheduled 60 s later only if more than a day has
        // passed since the stored time. The default of 0 makes it due on first use.
        long oneDayMill = 24 * 60 * 60 * 1000L;
        long lastShowDate = PreferenceManagerLite.getLong("SyncCompatDialog", 0L) + oneDayMill;
        if (System.currentTimeMillis() > lastShowDate)
            handler.postDelayed(syncCompatDialogTask, 60 * 1000L);
    }

    private boolean isOwnRoom() {
        return liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null && UserUtilsLite.getUserId().equals(liveFeed.author.getUid());
    }

    private void jumpToLogin() {
        ActivityJumpUtils.jumpLoginActivity(this);
    }

    /***
     * 添加新feed到列表
     * @param liveFeeds
     */
    private List<LiveFeed> addLoadedFeeds(List<? extends LiveFeed> liveFeeds) {
        // Only the feeds returned by distinctNewFeeds are appended and handed back, so the load
        // callback receives just those. The adapter is notified only when something was added.
        List<LiveFeed> hotFeedBeans = HotFeedUseCaseKt.distinctNewFeeds(feedList, liveFeeds);
        if (hotFeedBeans.size() > 0) {
            feedList.addAll(hotFeedBeans);
            feedCount = feedList.size();
            pagerAdapter.notifyDataSetChanged();
        }
        LivingLog.d("WatchesActivity", "addLoadedToList() called with: liveFeeds = [" + liveFeeds.size() + "]");
        LivingLog.d("WatchesActivity", "addLoadedToList() called after relateIds.size " + feedList.size() + " relatedIdCount:" + feedCount);
        return hotFeedBeans;
    }

    private void onLinkMicLayout(final LiveMicLayoutBean layoutBean) {
        //该房间连麦
        linkId = layoutBean.getLinkidByUserId(anchorBean.getUid());
        if (TextUtils.isEmpty(linkId)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //释放之前的播放源
                releasePlayer();
                // Keeps the original room's id, sn, relay and author, because the next lines
                // overwrite liveFeed in place. liveFeed can be the same object as the feedList
                // entry, so that entry changes too.
                pRoomFeed.relateid = liveFeed.relateid;
                pRoomFeed.setSn(liveFeed.getSn());
                pRoomFeed.relay = liveFeed.relay;
                pRoomFeed.author = liveFeed.author;
                relateId = layoutBean.getExtra().liveid;
                liveFeed.relateid = layoutBean.getExtra().liveid;
                liveFeed.publicroominfo = layoutBean.getExtra();
                liveFeed.isPRoom = true;
                liveFeed.fromWhere = "publicroom";
                playCurrentRoom(0, 0);
                EventBusManager.getInstance().getBus().post(new FinishDialogBean(true));
            }
        });
    }

    private void selectPage(final int position) {
        // Order matters here. The old player, PK views and recorder are released before playView
        // gets the new page's loading view and the new room is started with an 800 ms delay.
        closing = false;
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        if (actionButton != null)
            actionButton.setVisibility(View.VISIBLE);
        if (!rotateHelper.isLocked())
            handler.sendEmptyMessageDelayed(21001, 1000);
        clearRelateInfo();
        releasePlayer();
        if (playView != null) {
            playView.pkViewsGroup.forceClose(true);
            playView.releaseRecorder(false);
        }
        loadingView = loadingViewArray.get(position);
        if (loadingView != null) {
            loadingView.setOnHideListener(hideListener);
        }
        if (playView != null) {
            playView.setLoadingView(loadingView);
        }
        if (liveFeed != null && !TextUtils.isEmpty(cachedBackgroundUrl) && cachedBackgroundUrl.equals(Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())) {
            EventAgentWrapper.slideLivingroom(getFragmentActivity(), liveFeed.distance, liveFeed.relateid);
        }
        // An empty list or a position past its end ends the current live view instead of
        // switching.
        if (feedCount == 0 || position >= feedList.size()) {
            playFeedInView(liveFeed.relateid, liveFeed, anchorBean, true);
        } else {
            currentPosition = position;
            liveFeed = feedList.get(position);
            // Statistics failures are swallowed so they cannot stop the room switch.
            try {
                if ("TOPIC".equals(cachedBackgroundUrl) && !TextUtils.isEmpty(playFromTag) && playFromTag.contains("super_tag_")) {
                    if (liveFeed != null && liveFeed.author != null) {
                        EventAgentWrapper.superTagLiveClick(getFragmentActivity(), playFromTag, liveFeed.relateid, liveFeed.author.getUid(), false);
                    }
                }
            } catch (Exception e) {}
            try {
                schedulePreloadRange();
            } catch (Exception e) {}
            EventAgentWrapper.onEvent(this, "slide_change_room");
            if (liveFeed != null) {
                relateId = liveFeed.relateid;
                background = liveFeed.image;
                anchorBean = liveFeed.author;
                liveSn = liveFeed.getSn();
                Relay relay = liveFeed.relay;
                if (relay != null) {
                    relayChannel = relay.channel;
                    relayUsign = relay.getUsign();
                }
                // A slide lock stored for this anchor uid and relateId disables paging.
                if (anchorBean != null && PreferenceManager.isSlideLocked(anchorBean.uid, relateId)) {
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(false);
                    }
                }
                playCurrentRoom(800, 0);
                LivingLog.d("WatchesActivity", "onPageSelected");
                LogManagerLite.getInstance().i("WatchesActivity", "onPageSelected " + anchorBean);
            }
            handler.removeMessages(3001);
            loadBackgroundImage();
        }
    }

    private void loadBackgroundImage() {
        final String url = background;
        if (TextUtils.equals(lastRoomId, url)) {
            return;
        }
        if (isBackgroundImageEnabled()) {
            lastRoomId = url;
            FrescoImageLoader.getInstance().loadBitmap(url, new BaseBitmapDataSubscriber() {

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    lastRoomId = null;
                }

                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // The load can finish after the activity has gone, so the result is ignored
                    // then.
                    if (isFinishing()) {
                        return;
                    }
                    if (destroyed) {
                        return;
                    }
                    lastRoomId = url;
                    if (bitmap != null && videoRenderView != null) {
                        // The bitmap handed to this callback belongs to the image pipeline's
                        // closeable reference and may be recycled after the callback returns, so a
                        // copy is given to the renderer.
                        Bitmap targetBitmap = Bitmap.createBitmap(bitmap);
                        videoRenderView.setBackgroundImage(targetBitmap);
                    }
                }
            });
        }
    }

    private void updatePlayViewInfo() {
        if (playView == null)
            return;
        playView.setupAudioLiveMode(audioMode, backgroundUrl, authorAvatar, authorName);
    }

    /**
     * There are three cases. With refreshCache, all new values are taken and 1031 is posted at
     * once. When an sn and usign are already set, or isUsignValid is true, loadFirstData stops
     * playback with type 5 and posts 1031; otherwise a changed sn or usign switches the link room
     * without posting 1031 and keeps relayChannel. In every other case the values are taken and
     * 1031 is posted.
     */
    private void updateRoomState(boolean refreshCache, String toLiveSn, String toRelayUsign, String toChannel, boolean isUsignValid, boolean loadFirstData) {
        if (refreshCache) {
            liveSn = toLiveSn;
            relayChannel = toChannel;
            relayUsign = toRelayUsign;
            // Removing first keeps at most one 1031 queued.
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0);
        } else if ((!TextUtils.isEmpty(liveSn) && !TextUtils.isEmpty(relayUsign)) || isUsignValid) {
            if (loadFirstData) {
                liveSn = toLiveSn;
                relayChannel = toChannel;
                relayUsign = toRelayUsign;
                stopPlaying(5);
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0);
            } else if (!TextUtils.equals(liveSn, toLiveSn) || !TextUtils.equals(relayUsign, toRelayUsign)) {
                liveSn = toLiveSn;
                relayUsign = toRelayUsign;
                linkWatchWrapper.switchRoom(getCurrentLiveId(), toLiveSn);
            }
        } else {
            liveSn = toLiveSn;
            relayChannel = toChannel;
            relayUsign = toRelayUsign;
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0);
        }

    }

    private void addTransTypeParam(TreeMap<String, String> params) {
        if (!TextUtils.isEmpty(transType)) {
            params.put("trans_type", transType);
        }
    }

    /**
     * Acts only while still on the same relateId. It records when buffering started and keeps a
     * single pending 1010, delayed by i ms.
     */
    private void scheduleDelayedRefresh(int i) {
        if (isSameRelateId()) {
            bufferStartTime = System.currentTimeMillis();
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, i);
        }
    }

    private void queryUnreadCount() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer data) {
                // The result arrives off the UI thread, so it hops back before touching the
                // handler. Only a positive count posts 1012.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data > 0) {
                            handler.removeMessages(1012);
                            handler.sendEmptyMessageDelayed(1012, 0);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    public static void startWatchesActivity(Context context) {
        Intent intent = new Intent(context, WatchesListActivity.class);
        // An existing instance is brought to the front instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Order of checks: an active link either shows a toast while linking or exits the link and
     * stays. Then the public-room link and playView each get a chance to handle the press. With
     * more than one room, the guide is shown once and sets exitPending, which later blocks the
     * exit recommendation. Only then is the exit recommendation tried, or the activity finishes,
     * going to the main screen when exitType is 6.
     */
    private void handleBackPressed() {
        LinkManager linkManger = getLinkWatchManager();
        if (linkManger != null && linkManger.isConnected()) {
            if (isLinking()) {
                ToastUtils.showToast(this, com.bralefen.lite.R.string.link_exit_tip);
                return;
            }
            getLinkViewsGroup().exitLink(true, null);
            return;
        }
        if (proomLinkCompat.onBackPressed(true, null)) {
            return;
        }
        // Without a playView the press counts as handled.
        boolean handled = playView == null ? true : playView.onBackPressed(isLinking());
        if (loadingView != null && !loadingView.isShown()) {
            if (feedCount > 1 && playView != null && playView.guideView != null
                    && !playView.guideView.isShowing() && !inBackground && !isSwitchingRoom) {
                exitPending = true;
                playView.guideView.show();
                return;
            }
        }
        if (isDeepLinkFrom && BaseDeepLinkManager.isFromDeepLink() && !BaseDeepLinkManager.hasReturned()) {
            if (baseActivityManager != null) {
                baseActivityManager.showBackEntry();
            }
        }
        if (handled && shouldShowExitRecommend()) {
            handled = false;
            showExitRecommend();
        }
        if (handled) {
            if (exitType == 6) {
                MainActivity.startMain(getFragmentActivity());
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true at most once per interval and records that moment. For example, 30 s means
     * 30,000 ms between prompts. With the default of -1, any later time counts as elapsed.
     */
    private boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        if (now - lastExitPromptTime > exitIntervalSeconds * 1000) {
            lastExitPromptTime = now;
            return true;
        }
        return false;
    }

    private Unit handleLoadResult(Either eitherResult) {
        // fold calls exactly one of the two handlers.
        eitherResult.fold((Function1<Failure, Object>) this::handleLoadFailure, (Function1<List, Object>) this::handleLoadSuccess);
        return null;
    }

    /**
     * Reports an empty, unsuccessful page but passes through hasMore, so paging can try again.
     */
    private Object handleLoadFailure(Failure failure) {
        if (modeDispatch == null || modeDispatch.getLoadCallback() == null || loadMore == null) {
            return Unit.INSTANCE;
        }
        modeDispatch.getLoadCallback().onLoadFinished(
                new ArrayList<>(),
                loadMore.hasMore(),
                false
        );
        LivingLog.d("WatchesActivity", "tryLoadMore failed class:" + loadMore + ",failure:" + failure);
        return null;
    }

    /**
     * Only the UI reset is posted to the UI thread. Stopping the renderer and the watch task
     * happen on the calling thread.
     */
    private void stopPlaying(final int enterType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetPlayerUi();
            }
        });
        if (videoRenderView != null) {
            videoRenderView.stopLive(enterType);
        }

        if (watchTaskManager != null)
            watchTaskManager.stop();
    }

    private boolean shouldShowExitRecommend() {
        return liveFeed != null
                && !inBackground
                && !isSwitchingRoom
                && !exitPending
                && exitRecommendManager.canShow();
    }

    private boolean hasExitRecommendFragment() {
        return getSupportFragmentManager().findFragmentByTag("ExitRecommendFragment") != null;
    }

    private void unbindLivePlayerService() {
        // Binding is used only on O and later. The flag prevents a second unbind, which would
        // throw IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isServiceBound) {
            new Intent(AppEnvLite.getContext(), LivePlayerService.class);
            LivingLog.d("xchen_service", "watchesActivity onResume");
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.d("xchen_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.d("xchen_service", "onServiceDisconnected");
        }
    };

    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {

        private Runnable restoreAction = new Runnable() {
            public void run() {
                restoreRoom();
            }
        };

        private void restoreRoom() {
            stopGiftSequence2();
        }

        @Override
        public void onHide() {
            // Posted rather than run inline, so the restore runs after the hide callback has
            // returned.
            handler.post(restoreAction);
        }
    };

    private void removeCurrentFeed(boolean force) {
        // With a single feed, or when forced, the live view is ended instead of removing the
        // entry.
        if (feedCount <= 1 || force) {
            playFeedInView(liveFeed.relateid, liveFeed, anchorBean, true);
        } else {
            if (feedList.size() > currentPosition) {
                feedList.remove(currentPosition);
            }
            feedCount = feedList.size();
            pagerAdapter.notifyDataSetChanged();
            // Action 1 steps back to the previous feed. Action 2 reselects the same index, which
            // now holds the next feed.
            if (onSwitchFailAction == 1) {
                currentPosition--;
            } else if (onSwitchFailAction == 2) {
                selectPage(currentPosition);
            }
            // Pager items are offset by one from list indices. For example, removing index 3 with
            // action 1 leaves position 2 and pager item 3.
            currentPage = currentPosition + 1;
            viewPager.setCurrentItem(currentPage, false);
        }
    }

    private Object handleLoadSuccess(List liveFeeds) {
        if (modeDispatch == null || modeDispatch.getLoadCallback() == null || loadMore == null) {
            return Unit.INSTANCE;
        }
        // Nothing is appended while finishing, and the load callback is not called then.
        if (!isFinishing()) {
            List<LiveFeed> hotFeedBeans = addLoadedFeeds(liveFeeds);
            modeDispatch.getLoadCallback().onLoadFinished(
                    hotFeedBeans,
                    loadMore.hasMore(),
                    true
            );
        }
        return null;
    }
}
