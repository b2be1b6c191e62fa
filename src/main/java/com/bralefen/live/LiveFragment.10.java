package com.bralefen.live;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.audience.AudienceList;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.jetbrains.annotations.NotNull;

/**
 * Live room fragment for the current user as author: enterRoom binds chat, sync topics and room
 * requests to a room, close leaves it, and the many listener interfaces route UI events into the
 * dialogs and panels here.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
		LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
		TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
		CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
		LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment,
		LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {

    private static boolean showFaceSidebarDialog;
    /**
     * Fixed for the fragment's life; roomId, by contrast, changes with each enterRoom call.
     */
    public final String liveId;
    public String roomId;
    private StickerView stickerView;
    MsgSerialization msgSerialization;
    private LiveCommonToolEnterView commonToolEnterView;
    private ChatManager chatManager;//聊天消息管理类
    private ListComparator listComparator;
    private Set<String> blockedUserIds;
    /**
     * Unlike blockedUserIds, this set is not cleared on entering a room; only clearAudienceSet
     * empties it.
     */
    private Set<Integer> blockedUserIds2 = new HashSet<>();
    /**
     * Reset to zero on every enterRoom call together with captureCount.
     */
    private AtomicInteger counter;
    private AtomicInteger captureCount;
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    private ViewGroup topContainer;
    private ViewGroup middleContainer;
    private ViewGroup bottomContainer2;
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    /**
     * Replaced with a new instance on each enterRoom call.
     */
    private LivingRoomRequestManager roomRequestManager = null;
    /****************  互动元素管理类  **********************/
    private CommentSetHelper commentSetHelper = null;

    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    private boolean isLandscape = false;
    private GetPocketWorldRedPKGBean pocketRedPkgBean = null;
    private boolean isBuffPlaying = false;
    private boolean isMusicLive = false;
    private boolean isOpenState = false;
    boolean isMicOn;  //连麦状态
    boolean isPkPending;  //pk中
    public LianmaiPkBgView pkBgView;
    int pageSize;
    int comboCount;
    private BackpackView.BackpackUseListener backpackUseListener;
    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    public GradualLayout gradualLayout;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    UserListAdapter userListAdapter;
    HostFocusView hostFocusView;
    public VoteSurface voteSurface;
    private PackageManager packageManager;
    private LiveAnnouncementManager announcementManager;
    boolean flag = false;
    public boolean cameraFlag = false;
    KMusicDialogFragment musicDialog;
    RedPackageMessageView redPackageMessageView = null;
    EditInputView inputView;
    private RecorderGroup recorderGroup;
    RelativeLayout containerLayout2;
    private PopularityAnimView popularityAnimView;
    private LiveBattleReportBoardManager battleReportManager;
    // 接口回调
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    // for WeakHandler
    WeakHandler weakHandler;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveAudienceManager audienceManager;
    private OnDispatchListener<Queue<BaseChat>> dispatchListener;
    private MultiSyncListener multiSyncListener;
    private GuardManager guardManager;
    private AudioLiveHeadView livingMaskView;
    private SimpleDraweeView avatarView;
    private PRoomBackgroundBean roomBackground;

    private boolean hasPendingState;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallBack;
    private int pendingCount;

    LiveNoticeView noticeView;

    private GestureDetector gestureDetector;
    private LiveContainerLayout containerLayout;

    private boolean captureFlag;
    private String lastRoomId;
    private ILiveFaceu liveFaceu;
    private LiveAudioCoverManangerLite audioCoverManager;
    RedPacketManager redPacketManager;
    private H5PluginManager h5PluginManager;
    private LiveFeed liveFeed;
    public MusicSelectedListener musicSelectedListener;
    private boolean keepBottomState;
    private LiveUIHideControl uiHideControl;
    private LiveDisableFeatures disableFeatures;

    public void setStickerVisible(boolean visible) {
        if (stickerView != null) {
            stickerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void close() {
        // The vote surface is hidden and reset so a later room starts without the old vote.
        if (voteSurface != null) {
            voteSurface.setVisibility(View.GONE);
            voteSurface.reset();
        }
        // String.valueOf turns a null roomId into the text "null", so forRoom always receives a
        // non-null key.
        ChatRoomPushReceiver.forRoom(String.valueOf(roomId)).leave(); //退聊天室
        // Clearing the adapter drops the previous room's user list before another room is entered.
        if (userListAdapter != null) {
            userListAdapter.clear();
        }
    }

    @Override
    public void onLiveEnd() {
        if (controlListener != null) {
            controlListener.onLiveEnd();
        }
    }

    @Override
    public void enterRoom(String name, String passwd) {
        // roomId must be set first: every later step in this method reads it.
        roomId = name;
        LivingLog.log("live_room", "live id " + roomId);
        if (chatManager != null) {
            chatManager.bindRoom(CreateAuthorBeanHelper.create(false), name);
        }
        if (guardManager != null) {
            guardManager.setLiveId(roomId);
        }
        if (userListAdapter != null) {
            // The current user's id is passed as the author id, together with the room id.
            String uid = UserUtilsLite.getUserId();
            userListAdapter.setAuthorIdAndLiveId(uid, roomId);
        } else {
            LivingLog.log("KnightGroupViewHolder", "mUserListAdapter == null can't set authorId and liveid");
        }
        ChatJsonUtils.setRoomAuthor(roomId, CreateAuthorBeanHelper.create(false));
        ChatMessageLossManager.currentRoomId = roomId;
        // Per-room counters and the blocked set start again from zero for each room;
        // blockedUserIds2 is not touched here.
        captureCount.set(0);
        counter.set(0);
        blockedUserIds.clear();
        inputView.setRoomInfo(roomId, liveId, null, "");
        MaixuManager.getInstance().init(roomId, 0L);
        if (redPackageMessageView != null) {
            redPackageMessageView.setLiveId(roomId);
        }
        // Created lazily and kept across rooms, so the dispatch listener is attached exactly once.
        if(messageDispatchManager ==null){
            messageDispatchManager = new HandleMessageDispatchManager();
            messageDispatchManager.setOnDispatchListener(dispatchListener);
        }
        ChatRoomPushReceiver.forRoom(roomId).join();//加入聊天室
        redPacketManager = new RedPacketManager(getActivity(), String.valueOf(roomId));
        // Wallet info is keyed by liveId, while chat, guard and red packet state are keyed by
        // roomId.
        fetchWalletInfo(liveId);
        if (H5PluginManager.isEnabled()) {
            if (h5PluginManager != null) {
                h5PluginManager.setInfo(CreateAuthorBeanHelper.create(false), CreateAuthorBeanHelper.create(false), roomId);
                // The room page is loaded only in portrait; in landscape the plugin gets its info
                // but loads nothing.
                if(!isLandscape) {
                    h5PluginManager.loadRoom(roomId);
                    h5PluginManager.setLandscape(false);
                }
            }
        }
        // A new request manager, red packet manager and comment helper are built on every
        // enterRoom call, each bound to the current liveId and roomId.
        roomRequestManager = new LivingRoomRequestManager();
        roomRequestManager.setLiveId(liveId);//把liveId 传递给请求管理器
        roomRequestManager.setRelateId(roomId);
        roomRequestManager.subscribeDefaults();
        roomRequestManager.request(requestCallBack);
        commentSetHelper = new CommentSetHelper();
        commentSetHelper.init(getActivity(),isLandscape,liveId,roomId);
        commentSetHelper.register();

        requestLiveFuncSwitch();

        requestShopInfo();
        LivingLog.log("live_room","living id"+roomId);
        // Room-scoped topics are subscribed only when roomId is non-empty, and liveId-scoped
        // topics only when liveId is non-empty, so no topic is registered under an empty key.
        if(!TextUtils.isEmpty(roomId)) {
            MultiSyncPull.Companion.getInstance().subscribe("activity_icon",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("activity_icon_new",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("battle_report_update_rank_v2",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("lottery_v2",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("h5_wan",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("room_h5",roomId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("imageOccupy",roomId,0L);
        }
        if(!TextUtils.isEmpty(liveId)){
            MultiSyncPull.Companion.getInstance().subscribe("buff_price",liveId,0L);
            MultiSyncPull.Companion.getInstance().subscribe("club_task_target",liveId,0L);
        }

        // Topics are subscribed before the first pull so that it already covers them; the timer
        // then keeps pulling.
        MultiSyncPull.Companion.getInstance().addListener(multiSyncListener);
        MultiSyncPull.Companion.getInstance().pull();
        MultiSyncPull.Companion.getInstance().startTimer();
        if (hostFocusView != null) {
            liveFeed.relateid = roomId;
            hostFocusView.setLiveFeed(liveFeed);
        }
        if (hostBackpackView != null) {
            hostBackpackView.setLiveId(roomId);
            hostBackpackView.setAuthor(UserUtils.getCurrentUser());
        }


        if (recorderGroup != null) {
            recorderGroup.setLiveId(roomId);
        }

        // Built only on the first enterRoom call, so later calls keep the instance created with
        // the first roomId and landscape flag.
        if(packageManager==null) {
            packageManager = new PackageManager(this, roomId, true);
            packageManager.setLandscape(isLandscape);
            packageManager.setOnRedPacketListener(new RedPacketGroup.OnRedPacketListener() {
                @Override
                public void onAuthorClick(AuchorBean auchorBean) {
                    if (auchorBean != null) {
                        openAnchorDialog(auchorBean.getUid(), auchorBean.getDisplayUid(), auchorBean.getVerifiedName(), auchorBean);
                    }
                }

                @Override
                public void onWorldRedPacket(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onRedPacketChanged(boolean isNew, String title, WorldRedPacketItemBean worldRedPacketItemBean, RenqiRedPacketInfo renqiRedPacketInfo, boolean isHaveItem) {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Runs once, 60 s (60000 ms) after entering the room; every call to enterRoom schedules
        // another run.
        weakHandler.postDelayed(this::syncSubscriptStatus, 60000L);
        LiveFinishReportManager.getInstance().setLiveId(roomId);
        LiveFinishReportManager.getInstance().requestReport();
    }

    public void clearGiftGroup() {
        if (giftGroup != null) {
            giftGroup.clear();
        }
    }

    @Override
    public void onFaceuClick() {
        sendAnchorGuideChat("adorable");


        // While mic-linked, the link-specific face dialog replaces the normal chooser.
        if (isMicOn) {
            showLianmaiFaceDialog();
        } else {
            showChooseFaceDialog(isLandscape);
        }

        // The landscape event is logged only for clicks made in landscape.
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_faceu");
        }
    }

    @Override
    public void onBeautyClick(View beautyIcon) {
        showMusicEffectDialog(isLandscape);
    }

    public void resetPanels() {
        updateMoreMenuSettings(true);
        // The bottom view is restored only when keepBottomState is false; the more-menu settings
        // are always reset.
        if (!keepBottomState) {
            updateBottomViewState(true);
        }
    }

    public void showMusicDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already under this tag is handled in the same transaction before the new one
        // is shown, so the tag maps to one dialog.
        Fragment prev = fm.findFragmentByTag("KMusicDialogFragment");
        if (prev != null) {
            ft.q(prev);
        }
        // The dialog gets the current size of blockedUserIds2; clearAudienceSet resets that count
        // to zero.
        musicDialog = KMusicDialogFragment.newInstance(musicSelectedListener, blockedUserIds2.size());
        // DialogFragment.show commits a transaction, which throws IllegalStateException after the
        // host state is saved; the error is logged instead of crashing.
        try {
            musicDialog.show(ft, "KMusicDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LianmaiPkBgView getPkBgView() {
        return pkBgView;
    }

    @Override
    public void onFaceuDismiss() {
        refreshComments(isLandscape);
    }

    @Override
    public void onPageShow() {
        // In landscape, or while a PK is pending, nothing is shown; this method only ever shows
        // the red packet view, never hides it.
        if(isLandscape)
            return;
        if (!isPkPending)
            toggleRedPacketView(true);
    }

    public void openAuthorProfile(AuchorBean bean) {
        if (bean != null) {
            openAnchorDialog(bean.uid, bean.display_uid, bean.getVerifiedName(), bean);
        }
    }

    @Override
    public void hideLiveContainer() {
        if (containerLayout2 != null)
            containerLayout2.setVisibility(View.GONE);
        if (containerLayout != null)
            containerLayout.clear();
    }

    @Override
    public void onClubClick(AudienceList.ClubInfo mClubInfo) {
        // The audience list is dismissed before the fans group dialog opens, so the two never
        // stack; mClubInfo must be non-null.
        if (audienceManager != null) {
            audienceManager.dismiss();
        }
        FansGroupDialogFragment.show(getActivity(), mClubInfo.anchor_uid, 0);
    }

    public void sendTextComment(String text, int isLaCha) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        // A comment is sent only for a non-empty roomId; with an empty one the method returns
        // without any request.
        HttpRequest request = new ModelRequest(1,
                HttpConstant.FEED.SEND_COMMENT, new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // Each error code gets its own handling, and after the switch the toast below is
                // shown for every failure.
                switch (errno) {
                    case 1200:
                        //本号未绑定手机
                        CustomDialogNew cdn = new CustomDialogNew(getContext());
                        cdn.setTitle(StringUtils.getString(com.bralefen.lite.R.string.bind_mobile_title));
                        cdn.setContent(StringUtils.getString(com.bralefen.lite.R.string.bind_mobile_message));
                        cdn.setConfirmText(StringUtils.getString(com.bralefen.lite.R.string.bind_mobile_confirm));
                        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onCLickOk() {
                                ActivityJumpUtils.gotoBindMobile(getContext());
                            }

                            @Override
                            public void onClickCancel() {

                            }

                            @Override
                            public void Trigger(Object obj) {
                            }

                        });
                        cdn.show();
                        // put comment content back to input view
                        inputView.setText(text);
                        inputView.showKeyboard();
                        break;
                    case 1606:     //登录状态失效
                        // Still logged in means only the push session expired, so the connection
                        // is rebuilt and the chat room joined again; otherwise the user is sent to
                        // log in.
                        if (UserUtilsLite.isLogin()) {
                            PushInitManager.getInstance().reconnect();
                            ChatRoomPushReceiver.forRoom(roomId).join();
                        } else {
                            ActivityJumpUtils.jumpLoginActivity(getActivity());
                        }
                        break;
                    case 1638:
                        UserUtils.updateUserState(0);
                        ToastUtils.showToast(getActivity(), msg);
                        break;
                    default:
                        break;
                }
                // Falls back to the generic failure text when the server gives no message.
                ToastUtils.showToast(getActivity(), TextUtils.isEmpty(msg) ? StringUtils.getString(com.bralefen.lite.R.string.send_comment_failed) : msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                ChatMsg cm = new ChatMsg();
                cm.text = text;
                cm.isSender = true;
                cm.type = 9;
                cm.roomId = cm.mRelateId = roomId;
                cm.mAuthorBean = CreateAuthorBeanHelper.create(true);
                // With fake uids enabled, the echoed message carries the fake uid when one exists,
                // otherwise the real uid stays.
                if (UserUtils.useFakeUid() && !TextUtils.isEmpty(cm.mAuthorBean.fake_uid)) {
                    cm.mAuthorBean.uid = cm.mAuthorBean.fake_uid;
                }
                cm.mAuthorBean.isYouke = false;
                cm.giftComment = FlyCommentManager.getInstance().getGiftComment();
                cm.giftLevel = FlyCommentManager.getInstance().getGiftLevel();
                cm.mBaseSpannableImp = SpanArrayWrapperBuilder.build();
                SpanBean data = new SpanBean();
                if (cm.mAuthorBean != null) {
                    data.setData(66, cm.mAuthorBean);
                }
                // Knight data comes from the response body; it is added to the span only when it
                // parses to a non-null value, after the author data.
                cm.mAuthorBean.spanKnight = KnightBean.parseFromResponse(response.data);
                if (cm.mAuthorBean != null && cm.mAuthorBean.spanKnight != null) {
                    data.setData(67, cm.mAuthorBean.spanKnight);
                }
                cm.mBaseSpannableImp.add(data);
                chatManager.addMessage(cm);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });

        request.addPostParameter("liveid", String.valueOf(roomId));

        // 是否需要绑定， Y,N
        String isBind;
        if (UserUtils.isBindMobile()) { //判断是否绑定手机
            isBind = "Y";
        } else {
            isBind = "N";
        }
        request.addPostParameter("isbind", isBind);
        // If adding the content throws, the error is dropped and the request still goes out.
        try {
            request.addPostParameter("content", text);
        } catch (Throwable throwable) {
        }
        HttpClient.addRequest(request);
    }

    @Override
    public AuchorBean getAuchorBean() {
        return UserUtils.getCurrentUser();
    }


    @Override
    public void onRoomBackgroundChanged(@NotNull PRoomBackgroundBean background) {
        // The open state and lastRoomId are updated even when the image is null; the audio state
        // and stored background change only for a non-null image.
        isOpenState = true;
        String currRoomId = background.getImage();
        lastRoomId = currRoomId;
        if (currRoomId != null) {
            updateAudioLiveState(isMusicLive, true, currRoomId, true);
            roomBackground = background;
        }
    }

    @Override
    public void onHostPanelShow() {
        showMusicEffectDialog(isLandscape);
    }

    @Override
    public void onPunishmentStart() {
        pkBgView.showTip("进入惩罚阶段，请按惩罚主题执行吧～");
    }


    public void clearAudienceSet() {
        // Resets only the set whose size goes to the music dialog; blockedUserIds is cleared
        // separately on each enterRoom.
        blockedUserIds2.clear();
    }

}
