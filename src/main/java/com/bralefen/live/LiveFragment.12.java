package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ktv.DiangeSaveDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.widgets.PopularityAnimView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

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
    private ChooseFaceLayout chooseFaceLayout;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveFaceuSidebar faceuSidebar;
    private Dialog dialog;
    private LiveContainerLayout containerLayout;
    private LiveAudienceManager audienceManager;
    private LianmaiPkManager lianmaiPkManager;
    public HotTipNoticeView hotTipNotice;
    public AuthorRankChangeView authorRankChangeView;
    private int audienceSort;
    RelativeLayout bottomLayout;
    FlyView flyView;
    Button actionButton;
    private RecorderGroup recorderGroup;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveBattleReportBoardManager battleReportManager;
    private LiveCommonToolsDialog commonToolsDialog;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    DialogUserProfileManager userProfileManager;
    private ViewGroup topContainer;
    private RelativeLayout bottomControlLayout;
    private ViewGroup middleContainer;
    private Animation inAnimation;
    Runnable delayedTask;
    private ViewGroup bottomContainer2;
    private LiveBottomView bottomView;
    PopupWindow popupWindow;
    private ILiveFaceu faceuManager;
    KMusicDialogFragment musicDialog;
    public LianmaiPkBgView pkBgView;
    private PopularityAnimView popularityAnimView;
    private AreaControllerDialog areaControllerDialog;
    MessagePopupManager messagePopupManager;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private GuardManager guardManager;
    private boolean hasStarted;
    private NewLiveActionDialog newLiveActionDialog;
    private CustomDialogNew customDialog2;
    private Set<Integer> blockedUserIds2 = new HashSet<>();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    public boolean cameraFlag = false;
    boolean eventReceived = false;
    private boolean isLandscape = false;
    public final String liveId;
    boolean isAnchorLinked;
    public String roomId;
    private LiveFeed liveFeed;
    MusicLiveMenu musicLiveMenu;
    private boolean cameraMuted;
    private long lastGiftTime;
    int comboCount;
    List<String> bannedUserIds;
    private DiangeSaveDialog.DiangeSaveListener diangeSaveListener;
    private DialogUserProfileManager.ReportAuchorListener reportAnchorListener;
    public OnControlListener onControlListener;
    private int viewState;

    /**
     * Lazily creates one profile manager, which is shared with showUserProfileQuick. Landscape,
     * login uid, listeners and the first live time are set only at creation. Later calls from
     * either method reuse that instance and only update the live time before showing a card.
     */
    public void showUserProfile(String jobid, String userid, String notice_uid, String liveTime, AuchorBean auchor, boolean isBralefenIdEntrance) {
        if (userProfileManager == null) {
            userProfileManager = new DialogUserProfileManager(getActivity());
            userProfileManager.setLiveTime(liveTime);
            userProfileManager.setLoginUid(UserUtilsLite.getUserId());
            userProfileManager.setOnClickToSayListener(LiveFragment.this);
            userProfileManager.setLandscape(isLandscape);
            userProfileManager.setReportAuchorListener(reportAnchorListener);
            userProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
                @Override
                public void onKickUser(String uid) {
                    // The audience entry is removed locally even when no dispatch manager exists.
                    // The kick-out message of type 37 is dispatched only when one does.
                    LiveFragment.this.removeAudienceById(uid);
                    if (messageDispatchManager != null) {
                        ChatKickOut chat = new ChatKickOut();
                        chat.type = 37;
                        messageDispatchManager.dispatchMessage(chat);
                    }
                }

                @Override
                public void onKickUserCancel(String uid) {
                }
            });

            userProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
                @Override
                public void onVirtualImageClick(String nickname, VirtualHallImageInfo virtualHallImageInfo) {
                    // Nothing is logged or shown when there is no image info, no current image, or
                    // the current image's property is intercepted.
                    if (virtualHallImageInfo == null || virtualHallImageInfo.getCurrent() == null || VirtualConfig.isPropertyIntercepted(true, virtualHallImageInfo.getCurrent().property)) {
                        return;
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
                    VirtualGuardDialog mVirtualGuardDialog = new VirtualGuardDialog(LiveFragment.this.getContext());
                    mVirtualGuardDialog.setGuardBean(null);
                    mVirtualGuardDialog.setupAndLoad(true, true,
                            roomId, UserUtilsLite.getUserId(), virtualHallImageInfo.getCurrent().uid, false, null);
                    mVirtualGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onRouteAction(boolean sendMsg, String uid) {
                            guardManager.handleInvadeAction(sendMsg, uid);
                        }

                        @Override
                        public void onPluginSelected(@NotNull VirtualPKInfo.Plugin plugin, boolean royalty) {
                        }
                    });
                    mVirtualGuardDialog.show();
                }
            });
        }
        // The boolean passed to showUserCard is true only when jobid is in bannedUserIds. Both
        // branches refresh the live time first.
        if (bannedUserIds.contains(jobid)) {
            userProfileManager.setLiveTime(liveTime);
            userProfileManager.showUserCard(jobid, userid, notice_uid, roomId, true, auchor, isBralefenIdEntrance);
        } else {
            userProfileManager.setLiveTime(liveTime);
            userProfileManager.showUserCard(jobid, userid, notice_uid, roomId, false, auchor, isBralefenIdEntrance);
        }

    }

    @Override
    public int getLiveMode() {
        return comboCount;
    }

    public void onEventReceived(Object reason) {
        eventReceived = true;
    }

    public void hideFaceuPanels() {
        if (chooseFaceLayout != null) {
            chooseFaceLayout.hideLayout();
        }
        if (faceuSidebar != null) {
            faceuSidebar.hideSidebar();
        }
    }

    /**
     * Builds the same manager as showUserProfile if neither method has run yet, then switches it
     * to quick mode. The quick card is shown with an empty room id rather than roomId.
     */
    public void showUserProfileQuick(String jobid, String userid, String notice_uid, String liveTime, AuchorBean auchor) {
        if (userProfileManager == null) {
            userProfileManager = new DialogUserProfileManager(getActivity());
            userProfileManager.setLiveTime(liveTime);
            userProfileManager.setLoginUid(UserUtilsLite.getUserId());
            userProfileManager.setOnClickToSayListener(LiveFragment.this);
            userProfileManager.setLandscape(isLandscape);
            userProfileManager.setReportAuchorListener(reportAnchorListener);
            userProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
                @Override
                public void onKickUser(String uid) {
                    LiveFragment.this.removeAudienceById(uid);
                    if (messageDispatchManager != null) {
                        ChatKickOut chat = new ChatKickOut();
                        chat.type = 37;
                        messageDispatchManager.dispatchMessage(chat);
                    }
                }

                @Override
                public void onKickUserCancel(String uid) {
                }
            });

            userProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
                @Override
                public void onVirtualImageClick(String nickname, VirtualHallImageInfo virtualHallImageInfo) {
                    if (virtualHallImageInfo == null || virtualHallImageInfo.getCurrent() == null || VirtualConfig.isPropertyIntercepted(true, virtualHallImageInfo.getCurrent().property)) {
                        return;
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
                    VirtualGuardDialog mVirtualGuardDialog = new VirtualGuardDialog(LiveFragment.this.getContext());
                    mVirtualGuardDialog.setGuardBean(null);
                    mVirtualGuardDialog.setupAndLoad(true, true,
                            roomId, UserUtilsLite.getUserId(), virtualHallImageInfo.getCurrent().uid, false, null);
                    mVirtualGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onRouteAction(boolean sendMsg, String uid) {
                            // This callback checks guardManager for null before handling the
                            // invade action.
                            if (guardManager != null) {
                                guardManager.handleInvadeAction(sendMsg, uid);
                            }
                        }

                        @Override
                        public void onPluginSelected(@NotNull VirtualPKInfo.Plugin plugin, boolean royalty) {
                        }
                    });
                    mVirtualGuardDialog.show();
                }
            });
        }
        userProfileManager.updateLiveTime(liveTime);
        userProfileManager.setQuickMode(true);
        userProfileManager.showQuickUserCard(jobid, userid, notice_uid, "", auchor);
    }

    @Override
    public void playGiftAnim(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (faceuManager != null) {
            faceuManager.renderGiftAnim(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    /**
     * The landscape-only clear event is logged before the screen state is reset and the container
     * is cleared.
     */
    @Override
    public void onClear() {
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_clear");
        }
        resetScreenState();
        if (containerLayout != null) {
            containerLayout.clearScreen();
        }
    }

    @Override
    public void showBackpack() {
        hostBackpackView.bringToFront();
        hostBackpackView.setSourceType(1);
        hostBackpackView.setLandscape(isLandscape);
        hostBackpackView.showPanel();
    }

    @Override
    public void updatePopularity(long popularity) {
        pkBgView.setPopularity(popularity);
    }

    /**
     * Any exception thrown by dismiss is printed and swallowed, so a failing dismiss does not
     * propagate to the caller. The same applies to dismissMusicDialog.
     */
    public void dismissCustomDialog() {
        if (customDialog2 != null) {
            try {
                customDialog2.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isControlEnabled() {
        // The listener is read into a local once, so the null check and the isEnabled call use the
        // same object.
        OnControlListener onControlListener2 = onControlListener;
        return onControlListener2 != null && onControlListener2.isEnabled();
    }

    public void dismissMusicDialog() {
        if (musicDialog != null) {
            try {
                musicDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playGiftEffect(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (faceuManager != null) {
            faceuManager.renderGiftEffect(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    /**
     * Portrait uses a dialog and landscape uses a sidebar. Each is created on first use and then
     * reused. The sidebar is shown only if it is not already showing.
     */
    @Override
    public void showAreaController() {
        LivingLog.d("LiveFragment", "onMenuAreaControl:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (areaControllerDialog == null) {
                areaControllerDialog = new AreaControllerDialog(getActivity());
            }
            areaControllerDialog.showDialog();
            return;
        }
        if (areaControllerSidebar == null) {
            areaControllerSidebar = new LiveAreaControllerSidebar(getActivity());
        }
        if (!areaControllerSidebar.isShowing()) {
            areaControllerSidebar.showSidebar();
        }
    }

    /**
     * The flash state is stored even when the tools dialog does not exist yet. The dialog is
     * updated only if it has already been created.
     */
    @Override
    public void updateToolsDialogState(boolean isOpenFlash) {
        cameraMuted = isOpenFlash;
        if (commonToolsDialog != null) {
            commonToolsDialog.setFlashlightOn(cameraMuted);
        }
    }

    /**
     * Returns an empty string, never null, when there is no music menu.
     */
    public String getMusicMenuText() {
        if (musicLiveMenu != null) {
            return musicLiveMenu.getMenuText();
        }
        return "";
    }

    /**
     * Only has an effect in portrait. Each view is adjusted only if present. The casts assume the
     * views sit in a RelativeLayout, and the bottom layout height is fixed at 150 dp converted to
     * pixels.
     */
    public void adjustPortraitLayout() {
        if (!isLandscape) {
            if (bottomLayout != null) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                rl.height = DisplayUtils.dip2px(150.0f);
                bottomLayout.setLayoutParams(rl);
            }
            if (giftGroup != null) {
                giftGroup.resetBottomMargin();
            }
            if (flyView != null) {
                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
                rl2.bottomMargin = getResources().getDimensionPixelSize(com.bralefen.lite.R.dimen.ko);
                flyView.setLayoutParams(rl2);
            }
            if (bottomContainer2 != null) {
                RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) bottomContainer2.getLayoutParams();
                rl3.bottomMargin = (int) getResources().getDimension(com.bralefen.lite.R.dimen.a68);
                bottomContainer2.setLayoutParams(rl3);
            }
            if (commonToolEnterView != null) {
                commonToolEnterView.setTopMargin(commonToolEnterView.getIconSize());
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        LiveCommentAreaBlockManager.getInstance().refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<PhotoItem> pendingPublishList;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled or failed results are ignored entirely.
        if (resultCode == -1) {
            switch (requestCode) {
                case 289:
                    // Only results marked as coming from the album are handled. Any other
                    // from_type, or an empty list, falls through to the break with no effect.
                    if (TextUtils.equals(data.getStringExtra("from_type"), "from_album")) {
                        pendingPublishList = data.getParcelableArrayListExtra("pending_publish");
                        if (pendingPublishList != null && pendingPublishList.size() > 0) {
                            // Only the first picked item is used. onImagePicked runs from the copy
                            // callback, so it gets the copied file's path rather than the original
                            // item.
                            pendingPublishList.get(0).getCopyFile(path -> onImagePicked(path));
                            break;
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering only when not already registered keeps the fragment from being subscribed
        // twice when it is attached again.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(LiveFragment.this)) {
            EventBusManager.getInstance().getEventBus().register(LiveFragment.this);
        }
        buffGiftManager.setActivity(activity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bralefen.lite.R.id.ml:
            case com.bralefen.lite.R.id.qi:
                // LIVE_CLOSE is always logged. A second event then distinguishes a started live
                // (speechroom) from one that has not started (liveroom). Closing is left to
                // controlListener with argument 0, so nothing closes if no listener is set.
                EventAgentWrapper.onEvent(getActivity(), Events.LIVE_CLOSE);
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_close");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_close");
                }
                if (controlListener != null) {
                    controlListener.onCloseLive(0);
                    return;
                }
                return;
            case com.bralefen.lite.R.id.bm2:
                // When the feature is disabled, bm2 logs the same record event as the other
                // buttons but returns before the recording check, so no recording is requested.
                if (isFeatureDisabled()) {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
                    return;
                }
            // Falls through from bm2 when the feature is enabled, so bm2, pp and pq all share the
            // recording path below. Adding a break or return above this case would make bm2 do
            // nothing when enabled.
            case com.bralefen.lite.R.id.pp:
            case com.bralefen.lite.R.id.pq:
                EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
                // A visibility of 0 is View.VISIBLE. Recording is requested only when the music
                // menu is absent or not visible. Otherwise the user gets a toast and recording is
                // never requested.
                if (musicLiveMenu == null || musicLiveMenu.getVisibility() != 0) {
                    if (recorderGroup != null) {
                        recorderGroup.requestRecord();
                        return;
                    }
                    return;
                }
                ToastUtils.showToastRes(getContext(), com.bralefen.lite.R.string.caj);
                return;
            case com.bralefen.lite.R.id.bm3:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_share");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_share");
                }
                if (isLandscape) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_live_share");
                }
                // Popup tips are hidden before the share menu opens. The menu is shown only when a
                // control listener can supply share content.
                hidePopupTips();
                reportToolClick("share");
                EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_anchor");
                if (controlListener != null) {
                    showShareMenu(controlListener.getShareContent());
                    return;
                }
                return;
            case com.bralefen.lite.R.id.bm0:
                EventAgentWrapper.onEvent(getActivity(), "living_msg_click");
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_comment");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_comment");
                }
                if (isLandscape) {
                    EventAgentWrapper.onEvent(getActivity(), "horizontal_live_message");
                }
                // This runs before showMessagePopup, which uses messagePopupManager without a null
                // check.
                prepareMessagePopup();
                reportToolClick("message");
                messagePopupManager.showMessagePopup(isLandscape, null);
                return;
            case com.bralefen.lite.R.id.bm6:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_task");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_task");
                }
                reportToolClick("task");
                MyTaskDialogActivity.start(BaseApplication.getContext(), true, true, false);
                return;
            case com.bralefen.lite.R.id.ber:
                EventAgentWrapper.onEvent(getActivity(), "click_coin");
                JumpUtils.H5Inner sb = JumpUtils.H5Inner.create(StringUtils.getCoinPageUrl(true));
                sb.setRoomId(roomId);
                sb.setUserId(liveId);
                sb.setShowTitle(false);
                sb.setTransparentBackground(true);
                sb.setCloseable(true);
                // The orientation is set only in landscape. It falls back to 0 when there is no
                // control listener.
                if (isLandscape) {
                    sb.setOrientation(controlListener != null ? controlListener.getOrientation() : 0);
                }
                sb.start();
                return;
            case com.bralefen.lite.R.id.bm4:
                onBottomToolClick();
                return;
            case com.bralefen.lite.R.id.cga:
                EventAgentWrapper.onEvent(getActivity(), "click_onlineuser");
                EventAgentWrapper.onEvent(getActivity(), "click_onlineuser_player");
                // The audience manager is created on first use and reused. The animation origin is
                // taken from popularityAnimView after the dialog has been requested.
                if (audienceManager == null) {
                    audienceManager = new LiveAudienceManager(this);
                }
                audienceManager.showAudienceDialog(getActivity(), isLandscape, roomId, liveId, "noble_online", audienceSort, false, true);
                audienceManager.setAnimOrigin(popularityAnimView.getAnimX(), popularityAnimView.getAnimY());
                return;
            case com.bralefen.lite.R.id.blz:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_moretool");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_moretool");
                }

                onMoreMenuToggle(true);
                return;
            case com.bralefen.lite.R.id.bm1:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_pk");
                } else {
                    // Both branches log a PK event before the repeated-tap check, so ignored taps
                    // are still counted.
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_pk");
                }
                // ignore repeated taps within 500 ms
                if (System.currentTimeMillis() - lastGiftTime > 500) {
                    LianmaiPkManager pkManager;
                    LinkPkAuchorManager pkAuchorManager;
                    // The timestamp is updated before the PK manager is checked for null. A tap
                    // while the manager is missing still opens a 500 ms window in which further
                    // taps are ignored.
                    lastGiftTime = System.currentTimeMillis();
                    pkManager = lianmaiPkManager;
                    if (pkManager == null) {
                        return;
                    }
                    pkAuchorManager = pkManager.getAuchorManager();
                    // With no PK running, or no anchor manager at all, the host gets the H5 play
                    // menu instead of a PK panel. That menu needs a room id, so an empty roomId
                    // shows a toast and stops here.
                    if (pkAuchorManager == null || !pkAuchorManager.hasPkStarted()) {
                        if (TextUtils.isEmpty(roomId)) {
                            ToastUtils.showToast(AppEnvLite.getContext(), "当前网络环境不稳定 无法开启PK请稍后重试");
                            return;
                        }
                        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.createSubscript(H5UrlConstants.playMenuUrl);
                        inner.setDialogMode(true);
                        inner.setWidth(DisplayUtils.getScreenWidth());
                        // The dialog spans the full screen width, and its height is set as a ratio
                        // of 0.4 rather than in pixels.
                        inner.setHeightRatio(0.4f);
                        inner.setUserId(UserUtilsLite.getUserId());
                        inner.setRoomId(roomId);
                        inner.setShowTitle(false);
                        inner.setTransparentBackground(true);
                        inner.setCloseable(true);
                        inner.setFromHost(true);
                        inner.launch(mActivity);
                        reportToolClick("giftPk");
                        return;
                    } else if (pkAuchorManager.getPkType() == 2) {
                        controlListener.openMultiPkPanel();
                        return;
                    } else {
                        controlListener.openPkPanel();
                        return;
                    }
                } else {
                    return;
                }
            case com.bralefen.lite.R.id.qh:
                // The hidden views are restored before the container restores the screen, which
                // reverses the order used in onClear.
                restoreHiddenViews();
                if (containerLayout != null) {
                    containerLayout.restoreScreen();
                }
                return;
            case com.bralefen.lite.R.id.dpu:
                onEntryViewClick();
                return;
            case com.bralefen.lite.R.id.dqs:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_livetool");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool");
                }
                showCommonToolsDialog();
                return;
            default:
                return;
        }
    }


}
