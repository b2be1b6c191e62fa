package com.bralefen.live;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomBottomDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.info.LiveRelayInfo;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.PKTypeEvent;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.qihoo.qchatkit.bean.OpenGroupChatBean;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host-side live fragment that receives callbacks from chat, gifts, music, PK, sharing,
 * screenshots and the tools dialog, and reacts to EventBus events on the main thread.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
        CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback,
        LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {

    private TextView titleView;
    private int screenRotation;
    public PLiveChooseBackgroundListener chooseBackgroundListener;
    private PRoomBackgroundBean roomBackground;
    private LinkPKTipDialog linkPkTipDialog;
    private LiveCommonToolEnterView commonToolEnterView;
    private LinkPkGetPkInfoBean pkInfoBean;
    private LiveBattleReportBoardManager battleReportManager;
    private LiveCommonToolsDialog commonToolsDialog;
    GiftGroup giftGroup;
    private ChatManager chatManager;
    Runnable delayedTask;
    private ViewGroup topContainer;
    private PopupWindow guidePopup;

    /**
     * Starts empty and is never null. HashSet ignores a repeated id.
     */
    private Set<Integer> blockedUserIds = new HashSet<>();

    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();

    private CommentSetHelper commentSetHelper = null;

    private LiveControlListener controlListener = null;

    boolean flag = false;

    private boolean isClearScreen = false;
    private volatile long audiencesVersion;
    private BackpackView.BackpackUseListener backpackUseListener;

    MusicLiveMenu musicLiveMenu;

    private long lastCheckTime;

    private AtomicInteger counter;

    List<String> bannedUserIds;

    /**
     * Contract between the fragment and whatever drives playback, rendering and requests.
     * sendRequest may throw JSONException, so callers must handle it.
     */
    public interface OnControlListener {

        boolean isLandscape();

        boolean isPlaying();

        boolean isCameraReady();

        boolean isStreaming();

        void setFlag(int type, boolean enabled);

        void setBeautyValue(int type, float value);

        void setVolumeLevel(int type, float level);

        void onFloatEvent(String event, float value);

        void onTextAction(String action, int cmd);

        void playSong(Songs song);

        void sendMessage(JSONObject event);

        Rect getViewRect(String name);

        void onAnchorInfo(AuchorBean bean, String chatId);

        void onStateChanged(boolean isBar, String barMsg);

        void setShowPngGift(boolean isShow);

        void stopRecorder();

        void onCloseLive();

        void onNotifyRefresh();

        void enableTopRenderView(TextureView textureView);

        JSONObject sendRequest(JSONObject json) throws JSONException;

        JSONObject buildRequest(JSONObject json);

        void onCountdownStop();

        void showOverlayView(View view);

        void setGiftListener(IGiftShowListener giftShowListener);

        void showPngGift(IGiftInfo giftInfo, String path);

        void showMp4Gift(IGiftInfo giftInfo, String path, int delay);

        void showVideoGift(IGiftInfo giftInfo, String url, int delay);

    }

    private void resetLiveState() {
    }

    private boolean isLinkMicActive() {
        return false;
    }

    private void applyOrientation(int orientation) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChangeInputMode event) {
        int inputMode = event.mode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserBean userbean) {
        // Returns before any logging, chat message or toast whenever isInvalid() reports true.
        if (isInvalid()) {
            return;
        }
        LivingLog.log("LiveFragment", "onEventMainThread(UserBean userbean)");
        // A type 8 event splits on errno. Zero takes the success path below: log "ban+1", add a
        // forbid message, toast and record the user. Any other errno only logs and shows the
        // failure toast.
        if (userbean.type == 8 && userbean.errno == 0) {
            ChatForgid chatForgid = new ChatForgid();
            chatForgid.type = 18;
            AuchorBean ab = new AuchorBean();
            ab.nickname = userbean.mUserName;
            chatManager.addForbidMessage(chatForgid);
            LivingLog.log("LiveFragment", "onEventMainThread(UserBean userbean) ban+1");
            ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.atu, userbean.mUserName));
            // This is a List, so banning the same user twice stores the id twice. It is added only
            // after the chat message and the toast.
            bannedUserIds.add(userbean.mUserId);
        } else if (userbean.type == 8 && userbean.errno != 0) {
            LivingLog.log("LiveFragment", "onEventMainThread(UserBean userbean) ban failed");
            ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.att));
        } else if (userbean.type == 42) {
            if (controlListener != null) {
                controlListener.onUserBlocked(userbean.errmsg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PKTypeEvent event) {
        if (isInvalid()) {
            return;
        }
        // Only PK types 1 to 3 act, and other values are ignored. Types 2 and 3 do nothing while
        // controlListener is null, while type 1 needs only a context.
        if (event.type == 1) {
            PkCompetitionUtils.showCompetition(getContext());
        } else if (event.type == 2) {
            if (controlListener != null) {
                controlListener.showBattleEditView();
            }
        } else if (event.type == 3) {
            if (controlListener != null) {
                controlListener.showDelegateEditView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OpenGroupChatBean event) {
        int height = DisplayUtils.getScreenHeight();
        // Half the screen in portrait, the full screen in landscape
        if (!DisplayUtils.isLandscape()) {
            // Integer division drops an odd pixel: a 1920 px portrait screen gives 960, and 1921
            // also gives 960. In landscape the full height is passed unchanged.
            height /= 2;
        }
        ImChatDialog.show(event.groupId, getActivity(), height, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GiftViewEventBean event) {
        if (isInvalid()) {
            return;
        }
        // Only event type 2 opens the backpack, and every other type falls through to no action.
        switch (event.type) {
            case 2:
                showBackpack();
                break;
            default:
                break;
        }
    }

    public void setBottomViewClickable(boolean show) {
    }

    public void startLianmaiPk() {
    }

    @Override
    public void onLinkPkStart() {
    }

    @Override
    public void onLinkPkStop() {
    }

    @Override
    public void onLinkPkEnd() {
    }

    @Override
    public void onRelayInfo(LiveRelayInfo info) {
    }

    @Override
    public void onPkInfo(LinkPkGetPkInfoBean bean) {
    }

    /**
     * Forwards a red packet send to onRedPacketClick, and answers a kept red packet with a fixed
     * toast.
     */
    private class ActivitySubscriptRedPackCallBack implements ActivitySubscriptViewPager.onRedPacketClickListener {

        @Override
        public void onRedPacketSend() {
            onRedPacketClick();
        }

        @Override
        public void onRedPacketKept() {
            // The toast uses BaseApplication's context rather than getActivity().
            ToastUtils.showToast(BaseApplication.getContext(), "红包留给支持您的粉丝们吧!");
        }
    }

    /**
     * Callbacks for a new background URL and for toggling the surface on or off.
     */
    public interface onBackgroupToSurfaceListener {
        void onBackgroundChanged(String url);

        void onSurfaceToggled(boolean isSurface);
    }

    /**
     * Plays the song handed in through setSong once the dialog is dismissed. onResult and onCancel
     * do nothing.
     */
    class DianGeDialogListener extends CustomBottomDialog.DismissListener {
        Songs song;

        @Override
        public void onDismiss2() {
            // Nothing happens on dismiss unless setSong supplied a non-null song. removeMusicId
            // runs before playSong.
            Songs song = this.song;
            if (song != null) {
                removeMusicId(song);
                playSong(this.song, false);
                if (musicLiveMenu != null) {
                    // The menu switches to "barrage" mode only if it exists. The song still plays
                    // when musicLiveMenu is null.
                    musicLiveMenu.showMode("barrage");
                }
            }
        }

        public void setSong(Songs song) {
            this.song = song;
        }

        @Override
        public void onResult(Object data) {

        }

        @Override
        public void onCancel() {

        }
    }
}
