package com.bralefen.detail;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.anim.GuardEffectAnimCallback;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.link.LinkManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The live room watch screen. It pages vertically through a list of live feeds, with a wrap-around
 * copy at each end, and routes player events to mute, gift effect, link and loading-state
 * handling.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener,
        MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,
        LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {

    private String relateId;
    private String liveSn;
    private String relayChannel;
    private String relayUsign;
    private int lastScrollPosition;
    private String backupUsign;
    private DispatchChannelInfo dispatchChannelInfo;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private int feedCount;
    private int currentPage;
    private String sessionId;
    private String linkId;
    private ActivityRotateHelper rotateHelper;
    private String backupSn;

    private IVideoRenderViewInterface videoRenderView;
    private RelativeLayout containerLayout;
    private Button actionButton;
    private LiveLoadingView loadingView;

    private LiveFeed liveFeed;
    public String playFromTag;
    /**
     * isActive is volatile so that reads from other threads see the latest value.
     */
    public volatile boolean isActive = false;
    private AuchorBean anchorBean = new AuchorBean();
    private int listMode = 1;
    private boolean hasPendingLoad = false;
    private boolean isRefreshing = false;

    private WeakHandler handler = new WeakHandler(this);

    private boolean gameMode = false;
    private boolean isPrivacy = false;
    private boolean isLinkForced = false;

    private long lastEnterTime = 0;
    private boolean isSwitchingRoom = false;

    private ModeDispatch modeDispatch = new ModeDispatch();
    private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);
    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);

    private Ogre3DController ogreController = new Ogre3DController();
    int exitType = 0;

    private PopupWindow popupWindow = null;

    boolean autoInviteEnabled = false;

    /**
     * isLoading is set when a single-room stream switch starts. It is atomic so its value can be
     * read from other threads.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * The player state listener. It keeps per-source mute flags and forwards stream, gift and
     * pause events to the mode view, the 3D effect controller and the pager.
     */
    private PlayView.OnLiveStateListener liveStateListener = new PlayView.OnLiveStateListener() {

        // Each mute source keeps its own flag. Any source can mute at once, but unmuting is
        // applied only once the other tracked sources are clear. autoInviteEnabled follows the
        // last mute value actually applied.
        boolean mutedBySound=false;
        boolean mutedByVideo=false;
        boolean mutedByPause=false;
        boolean mutedByEnable=false;

        @Override
        public void onStreamReady() {
            if (WatchesListActivity.this.modeDispatch != null) {
                WatchesListActivity.this.modeDispatch.getModeView();
            }
        }

        @Override
        public void onSwitchStream(int moduleId, String relateId, Relay relay) {
            // In a single room (module 0), the player in slot 0 is stopped before the new stream
            // is added. The new stream is sized to the full decor view.
            if (moduleId == 0) { // 单直播间
                // The loading flag is shared with chatPushSupport, so it sees the same state as
                // this activity.
                isLoading.set(true);
                if(null != chatPushSupport) {
                    chatPushSupport.setLoading(isLoading.get());
                }
                videoRenderView.stopLive(0);
                RenderItemInfo info = new RenderItemInfo();
                info.renderType = RenderItemInfo.RenderType.PlayerM3u8;
                info.sn = relateId;
                info.uid = WatchesListActivity.this.getAnchorUid();
                videoRenderView.addLive(info, 0, new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()), false);

            } else { // 连麦
                // For a linked stream, the sn, channel and usign are only replaced when a relay is
                // present. Otherwise the previous link values remain.
                if (relay != null) {
                    liveSn = relateId;
                    relayChannel = relay.channel;
                    relayUsign = relay.getUsign();
                    setLinkVisible(true);
                }
            }
        }

        @Override
        public void onShowActionButton(boolean show) {
            if (actionButton != null) {
                if (show) {
                    actionButton.setVisibility(View.VISIBLE);

                    // Message 21001 is scheduled one second out, and only when rotation is not
                    // locked.
                    if(rotateHelper != null && !rotateHelper.isRotationLocked()) {
                        handler.sendEmptyMessageDelayed(21001, 1000L);
                    }
                } else {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onVideoResumed() {
            // A game shown in landscape keeps its blocked state when the video resumes.
            if (WatchesListActivity.this.liveFeed != null && WatchesListActivity.this.liveFeed.isGame() && WatchesListActivity.this.isLandscape()) return;

            if (WatchesListActivity.this.modeDispatch != null) {
                WatchesListActivity.this.modeDispatch.setVideoBlocked(false);
            }
        }

        @Override
        public void onEnableMute(boolean y) {

            mutedByEnable = y;

            if(null != WatchesListActivity.this.videoRenderView) {
                if(y){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
                else if(!mutedByEnable && !mutedByPause && !ProomStateGetter.getInstance().isInProom()){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
            }

        }

        @Override
        public void onSendChat(String content, int showMode, String anchorUid) {
            sendChatMessage(relateId, anchorBean.getUid(), content, showMode, anchorUid,0);
        }

        @Override
        public void onDismissPopup() {
            // The popup may be asked to close after the activity is destroyed. The destroyed check
            // skips touching it in that case.
            if (destroyed) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        @Override
        public boolean isLinking() {
            LinkManager manager = getLinkWatchManager();
            if (manager != null) {
                return manager.isLinked();
            }
            return false;
        }

        @Override
        public void onStreamChanged() {
            if (WatchesListActivity.this.modeDispatch != null) {
                WatchesListActivity.this.modeDispatch.getModeView();
            }
        }

        @Override
        public void onEnterRoom() {
            lastEnterTime = System.currentTimeMillis();
        }

        @Override
        public void onGiftEffect(RenderGiftInfo giftInfo, EffectAnimCallback callBack, AnimCaptureCallback animCaptureCallback) {
            if (ogreController != null) {
                ogreController.playGiftEffect(giftInfo, callBack, animCaptureCallback, WatchesListActivity.this.isLandscape());
            }
        }

        @Override
        public void onVideoMute(boolean y) {

            mutedByVideo = y;

            if(null != WatchesListActivity.this.videoRenderView) {
                if(y){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
                else if(!mutedBySound && !mutedByPause && !ProomStateGetter.getInstance().isInProom()){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
            }

        }

        @Override
        public void onVirtualPkGift(RenderGiftInfo giftInfo, EffectAnimCallback callBack, AnimCaptureCallback animCaptureCallback) {
            // The gift is skipped while prioritised resources are still unloaded, or when the
            // highest priority version exceeds 1. onFinished is still called so that whatever
            // waits on the callback can continue.
            if(VirtualGlobal.getUnLoadPriorityCounts()>0){
                LogManager.getLogManager().i("virtual_WatchesActivity","doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if(callBack != null){
                    // The PK path also reports onSkipped before onFinished. The plain virtual gift
                    // path below reports only onFinished.
                    callBack.onSkipped();
                    callBack.onFinished();
                }
                return;
            }
            else if(VirtualGlobal.getMaxPriorityVersion() > 1){
                LogManager.getLogManager().i("virtual_WatchesActivity","doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if(callBack != null){
                    callBack.onSkipped();
                    callBack.onFinished();
                }
                return;
            }

            // The wrapper forwards gift display and PK progress to the current mode view.
            // showGiftInfo receives mode 0 for the first animation, 1 for each following
            // animation, and 2 just before playback starts.
            EffectAnimCallback effectAnimCallback = new GuardEffectAnimCallback(callBack) {
                @Override
                public void onFollowingAnimation(ChatGift gift, boolean withText) {//第二个到第N个动画
                    if(null != modeDispatch && null != modeDispatch.getModeView() ) {
                        modeDispatch.getModeView().showGiftInfo(gift, 1, withText);
                    }
                }
                @Override
                public void onFirstAnimation(ChatGift gift) {//第一个动画
                    if(null != modeDispatch && null != modeDispatch.getModeView()) {
                        modeDispatch.getModeView().showGiftInfo(gift, 0, true);
                    }
                }

                @Override
                public void onPkProgress(PKActionItem.PKProgress pkProgresss) {
                    if(null != modeDispatch && null != modeDispatch.getModeView()) {
                        modeDispatch.getModeView().updatePkProgress(pkProgresss);
                    }

                }
            };

            if (ogreController != null) {
                if(giftInfo.getChatGift().mGiftBean != null && giftInfo.getChatGift().mGiftBean.relativeInfo != null && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight != null && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow != null){
                    VirtualPKInfo.InvadeWindow invadeWindow = giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow;
                    if(null != anchorBean) {
                        // invadeStatus is set before playVirtualPkGift reads the gift. It is 1
                        // when the receiver is this room's anchor and 2 otherwise. If anchorBean
                        // were null, the status would be left untouched.
                        if (TextUtils.equals(invadeWindow.receiver, anchorBean.getUid())) {
                            //礼物左方
                            invadeWindow.invadeStatus = 1;
                        } else {
                            //礼物右方
                            invadeWindow.invadeStatus = 2;
                        }
                    }
                }

                if(null != modeDispatch && null != modeDispatch.getModeView()) {
                    modeDispatch.getModeView().showGiftInfo(giftInfo.getChatGift(), 2, true);
                }
                ogreController.playVirtualPkGift(giftInfo, effectAnimCallback, animCaptureCallback, WatchesListActivity.this.isLandscape(), false);
            }
        }

        @Override
        public void onInterruptChanged(boolean interrupted) {
            if (interrupted) {
                // Privacy rooms ignore interruptions unless a link is forced.
                if (!isPrivacy || isLinkForced) {
                    // Watch time is recorded before stopPlaying(3), which ends the playing state.
                    recordLivingWatchTime();
                    hasPendingLoad = false;
                    isRefreshing = false;
                    WatchesListActivity.this.stopPlaying(3);
                }
            } else if (!isPrivacy || isLinkForced) {
                // Removing before sending leaves at most one pending 1031 message, however often
                // the interruption ends.
                handler.removeMessages(1031);
                handler.sendEmptyMessage(1031);
            }
            // The speakerphone is switched on every change, whatever the privacy state.
            linkWatchWrapper.switchSpeakerphone(interrupted);
        }

        @Override
        public void onVirtualGift(RenderGiftInfo giftInfo, EffectAnimCallback callBack, AnimCaptureCallback animCaptureCallback) {
            //我不下载你总有小伙伴替你下载
            if(VirtualGlobal.getUnLoadPriorityCounts()>0){
                LogManager.getLogManager().i("virtual_WatchesActivity","doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if(callBack != null){
                    callBack.onFinished();
                }
                return;
            }
            else if(VirtualGlobal.getMaxPriorityVersion() > 1){
                LogManager.getLogManager().i("virtual_WatchesActivity","doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if(callBack != null){
                    callBack.onFinished();
                }
                return;
            }
            if (ogreController != null) {
                ogreController.playVirtualGift(giftInfo, callBack, animCaptureCallback, WatchesListActivity.this.isLandscape(), false);
            }
        }

        @Override
        public void onFaceEffect(boolean open, GiftEffectModel model, EffectAnimCallback animCallback) {
            if (PreferenceManager.isGiftEffectEnabled()) {
                if (ogreController != null) {
                    // A face effect is stopped rather than played when it is closed or the screen
                    // is landscape. Nothing happens at all when gift effects are disabled in
                    // preferences.
                    if (!open || WatchesListActivity.this.isLandscape()) {
                        ogreController.stopFaceEffect();
                    } else {
                        boolean isSyncPlay = false;
                        if (modeDispatch != null) {
                            isSyncPlay = modeDispatch.isSyncPlay();
                        }
                        ogreController.playFaceEffect(model, animCallback, isSyncPlay);
                    }
                }
            }
        }

        @Override
        public void onLiveFinish() {
            LogManager.getLogManager().d("WatchesActivityonLivefinish() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");

            // Playback is stopped first, then the recording is paused, then the gift sequence is
            // stopped, and the live view is paused last.
            stopPlaying(1);
            if (WatchesListActivity.this.playView != null) {
                WatchesListActivity.this.playView.pauseRecording();
            }
            WatchesListActivity.this.stopGiftSequence();
            pauseLiveView();
        }

        @Override
        public void onVideoBlocked() {
            if (WatchesListActivity.this.modeDispatch != null) {
                WatchesListActivity.this.modeDispatch.setVideoBlocked(true);
            }
        }

        @Override
        public void onLivePause() {
            LogManager.getLogManager().d("WatchesActivityonLivePause() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");

            if (WatchesListActivity.this.liveFeed != null) {
                WatchesListActivity.this.liveFeed.setPause(true);
            }
            if (WatchesListActivity.this.loadingView != null) {
                // While a room switch is in progress, the loading view, the scroll lock and the
                // action button are all left untouched by a pause.
                if (!isSwitchingRoom) {
                    WatchesListActivity.this.loadingView.show();
                    if (WatchesListActivity.this.viewPager != null) {
                        // Paging stays disabled until onLiveResume turns it back on.
                        WatchesListActivity.this.viewPager.setScrollEnabled(false);
                    }

                    actionButton.setVisibility(View.VISIBLE);
                    if(rotateHelper != null && !rotateHelper.isRotationLocked()) {
                        handler.sendEmptyMessageDelayed(21001, 1000L);
                    }

                    if (WatchesListActivity.this.playView != null && WatchesListActivity.this.playView.popupTips != null) {
                        WatchesListActivity.this.playView.popupTips.dismiss();
                    }
                }
            }
        }

        @Override
        public void onLiveResume() {
            if (WatchesListActivity.this.liveFeed != null) {
                WatchesListActivity.this.liveFeed.setPause(false);
            }
            if (WatchesListActivity.this.loadingView != null) {
                WatchesListActivity.this.loadingView.hide();
            }
            if (WatchesListActivity.this.viewPager != null) {
                WatchesListActivity.this.viewPager.setScrollEnabled(true);
            }
            actionButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSoundMute(boolean y) {

            // Unlike the video and enable paths, this unmute does not also require the user to be
            // outside a proom.
            mutedBySound = y;

            if(null != WatchesListActivity.this.videoRenderView) {
                if(y){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
                else if(!mutedByVideo && !mutedByPause){
                    WatchesListActivity.this.videoRenderView.setMute(y);
                    autoInviteEnabled = y;
                }
            }

        }

        @Override
        public void onFaceuEffect(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, int selected) {
            if (faceuController != null) {
                faceuController.playFaceuEffect(model, callback, animCaptureCallback, selected);
            }
        }
    };

    /**
     * Link status exposed to the proom manager. Exiting is a no-op when there is no link view
     * group.
     */
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public void exitLink() {
            LinkViewsGroup group = getLinkViewsGroup();
            if (group == null) {
                return;
            }
            group.exitLinkRoom(false, null);

        }

        // Linking state is delegated to liveStateListener, which asks the link watch manager. It
        // is false when either of them is absent.
        @Override
        public boolean isLinking() {
            if (liveStateListener == null) {
                return false;
            }
            return liveStateListener.isLinking();
        }
    };

    private int feedIndexOffset = 0;
    private int exitIntervalSeconds = -1;
    private long lastExitPromptTime = 0;
    private int onSwitchFailAction = 0;

    private boolean isScrolling = false;
    private boolean isDragging = false;

    private MyViewPager.OnPageChangeListener pageChangeListener = new MyViewPager.OnPageChangeListener() {
        private void reportScrollEvent(int oldPosition, int position) {
            try {
                // Only moves to a neighbouring page are reported. The wrap-around jumps span more
                // than one page, so they are never logged as a swipe.
                if (Math.abs(oldPosition - position) != 1) {
                    return;
                }
                if (feedList == null) {
                    return;
                }
                int count = feedList.size();
                if (count == 0) {
                    return;
                }
                int oldIndex = getPreviousIndex(oldPosition);
                int newIndex = getPreviousIndex(position);

                // The bounds check keeps a list that shrank after the positions were computed from
                // causing an out-of-range get.
                if (oldIndex < 0 || oldIndex >= count || newIndex < 0 || newIndex >= count) {
                    return;
                }
                LiveFeed preFeed = feedList.get(oldIndex);
                LiveFeed newFeed = feedList.get(newIndex);
                EventAgentWrapper.onWatchListScrollEvent(WatchesListActivity.this, preFeed.relateid, newFeed.relateid);
            } catch (Exception e) {
            }
        }

        // Maps a pager position to a feed index, wrapping at both ends. With 3 feeds: position 0
        // gives 2, positions 1..3 give 0..2, and position 4 gives 0. Returns -1 when the list is
        // null or empty.
        int getPreviousIndex(int position){
            if (feedList == null) {
                return -1;
            }
            int count = feedList.size();
            if (count == 0) {
                return -1;
            }

            int preIndex = position - 1;
            if (preIndex < 0) {
                return count - 1;
            } else if (preIndex >= count) {
                return 0;
            } else {
                return preIndex;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0: // idle
                    isScrolling = false;
                    isDragging = false;
                    break;
                case 1: // dragging
                    isScrolling = true;
                    isDragging = true;
                    break;
                // Settling clears isScrolling but keeps isDragging, so a settle that follows a
                // drag can still be told apart from a programmatic scroll.
                case 2: // settling
                    isScrolling = false;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // isScrolling is true only while the user is dragging, so settling and programmatic
            // jumps never change onSwitchFailAction.
            if (!isScrolling)
                return;

            // The direction is taken from the change in offsetPixels since the last callback: 1
            // when it shrinks, 2 when it grows, and 0 when it is unchanged.
            if (lastScrollPosition > offsetPixels) {
                onSwitchFailAction = 1;//right
            } else if (lastScrollPosition < offsetPixels) {
                onSwitchFailAction = 2;//left
            } else {
                onSwitchFailAction = 0;
            }
            lastScrollPosition = offsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            tryLoadMore(position);

            // This must run before currentPage is overwritten, because currentPage still holds the
            // page being left.
            reportScrollEvent(currentPage, position);

            currentPage = position;
            position --;
            // The first and last pages are wrap-around copies; jump to the real page
            if (position < 0) {
                viewPager.jumpToPage(feedCount);
                return;
            }
            else if (position >= feedCount) {
                viewPager.jumpToPage(1);
                return;

            }
            selectPage(position);
        }
    };

    private AtomicBoolean isExiting = new AtomicBoolean(false);
    private List<LiveFeed> feedList = new ArrayList<>();
    private LinkedList<LiveLoadingView> loadingViewPool = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViewMap = new SparseArray<>();
}
