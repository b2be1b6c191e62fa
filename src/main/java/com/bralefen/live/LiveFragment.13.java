package com.bralefen.live;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomBottomDialog;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.live.areacontroller.AreaControllerManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.MusicManager;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkStartPrepareView;
import com.prinono.zego.lianmaipk.view.OnPkBgListener;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcaster-side overlay for a live room. It builds the controls, notices, gift and chat views
 * on top of the camera surface and handles their callbacks. The H5 bridge reports isHostSide() as
 * true, and several views are put into host or anchor mode.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
    private static boolean showFaceSidebarDialog;
    /**
     * This is static, so every instance shares it. 45000 ms is 45 seconds.
     */
    private static long bigGiftDelayMillis = 45000L;
    private ChooseFaceLayout chooseFaceLayout;
    private HandleMessageDispatchManager messageDispatchManager;
    public IncomeView incomeView;
    ViewGroup contentContainer;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    private boolean hasPendingState;
    private ViewGroup bottomContainer;
    public ViewGroup rootView;
    private ViewGroup hostContainer;
    private int currentZoom;
    View rootView2;
    RelativeLayout containerLayout2;
    private TextView titleView;
    CountdownFragNew countdownFragment;
    private ViewGroup floatContainer;
    private boolean autoHideEnabled;
    private LianmaiPkManager lianmaiPkManager;
    public HotTipNoticeView hotTipNotice;
    private LiveMoreMenu moreMenu;
    public AuthorRankChangeView authorRankChangeView;
    public ActiveNoticeView activeNotice;
    private String wallPaperUrl;
    public ExceedRankNoticeView exceedRankNotice;
    public LiveAnnouncementView announcementView;
    private int liveMode;
    RelativeLayout bottomLayout;
    private LotterySettingManager lotterySettingManager;
    FlyView flyView;
    private TextureView textureView;
    Button firstActionButton;
    private PopupImageCapture popupImageCapture;
    Button centerButton;
    Button actionButton;
    EditInputView inputView;
    public VoteSurface voteSurface;
    HorizontalUserListRecyclerView userListView;
    private PRoomBackgroundBean roomBackground;
    UserListAdapter userListAdapter;
    private StickerView stickerView;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveTrashView trashView;
    private LinkPkGetPkInfoBean pkInfoBean;
    private GuardPendantView guardPendantView;
    private LiveBattleReportBoardManager battleReportManager;
    HostFocusView hostFocusView;
    private AudioLiveHeadView audioHeadView;
    private LiveCommonToolsDialog commonToolsDialog;
    LiveNoticeView noticeView;
    private SimpleDraweeView avatarView;
    public GradualLayout gradualLayout;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    private ChatManager chatManager;
    private PlayGameCallBack playGameCallback;
    private FlyManager flyManager;
    MsgSerialization msgSerialization;
    private PackageManager packageManager;
    private CustomBottomDialog bottomDialog;
    private TuhaoEnterView tuhaoEnterView;
    private ViewGroup topContainer;
    private RelativeLayout bottomControlLayout;
    private ViewGroup middleContainer;
    private Animation inAnimation;
    private ViewGroup bottomContainer2;
    private Animation hideAnimation;
    private LiveBottomView bottomView;
    CustomDialog alertDialog;
    private ILiveFaceu liveFaceu;
    PopupTipsLive popupTips;
    private LianmaiPkStartPrepareView pkStartPrepareView;
    public LianmaiPkBgView pkBgView;
    private PopularityAnimView popularityAnimView;
    public LiveRoomSubscript roomSubscript;
    private NewUserActionBean newUserActionBean;
    MessagePopupManager messagePopupManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    private H5PluginManager h5PluginManager;
    private boolean hasStarted;
    private Timer refreshTimer;
    private Set<Integer> idSet = new HashSet<>();
    private LiveViewBlinkerManger viewBlinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private LivingRoomRequestManager requestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean isStopped = false;
    public boolean isFinished = false;
    boolean eventReceived = false;
    private boolean isPaused = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isLandscape = false;
    private HashMap<String, Boolean> messageFlagMap = new HashMap<>();
    private boolean isBuffPlaying = false;
    private boolean isMusicLive = false;
    public final String liveId;
    private BackpackView.BackpackUseListener backpackUseListener;
    public String roomId;
    private LiveFeed liveFeed;
    WeakHandler weakHandler;
    Timer timer;
    TimerTask timerTaskLottery;
    private boolean isPendingRefresh;
    private AtmosphereDragLayout atmosphereDragLayout;
    MusicLiveMenu musicLiveMenu;
    /**
     * The audience strip's adapter uses this list as its data (see onCreateView). Changes to the
     * list only show once the adapter is notified.
     */
    final List<AuchorBean> audienceList;
    private boolean cameraMuted;
    private boolean audioMuted;
    private boolean hasResumed;
    private boolean isLinking;
    private AtomicInteger pendingCount;
    private ConversationChangedListener conversationListener;
    private LinearLayout pkInfoLayout;
    private ImageView iconView;
    private TextView hintTextView;
    private LinearLayout bannerLayout;
    private TextView countView;
    private TextView floatingText;
    private final AtmosphereDragLayout.OnDragActionListener dragActionListener;
    private StickerView.StickerListener stickerListener;
    private BattleReportBoardManager.BattleReportBoardManagerContract battleContract;
    private BattleReportBoardManager.LiveInfoAware liveInfoAware;
    private MusicLiveEffectMenu musicEffectMenu;
    private AtomicBoolean bigGiftPlaying;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    private boolean isPkShowing;
    public OnControlListener onControlListener;
    private View.OnClickListener clickListener;
    private LiveStateListener liveStateListener;
    private LiveUIHideControl uiHideControl;
    private boolean featureDisabled;
    private LiveDisableFeatures disableFeatures;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean z = false;
        if (this.voteSurface != null) {
            VoteSurface voteSurface = this.voteSurface;
            // 2 is Configuration.ORIENTATION_LANDSCAPE. Any other value, including undefined,
            // counts as portrait.
            if (newConfig.orientation == 2) {
                z = true;
            }
            voteSurface.setLandscape(z);
        }
        if (this.messagePopupManager != null) {
            // screenWidthDp is in dp, so it is converted to pixels before being passed on.
            this.messagePopupManager.setScreenWidth(DisplayUtils.dip2px(newConfig.screenWidthDp));
        }
        if (this.worldGiftMessageView != null) {
            this.worldGiftMessageView.setLandscape(this.isLandscape);
        }
        if (this.redPackageMessageView != null) {
            this.redPackageMessageView.setLandscape(this.isLandscape);
        }
        if (this.hotTipNotice != null) {
            this.hotTipNotice.setLandscape(this.isLandscape);
        }
        if (this.authorRankChangeView != null) {
            this.authorRankChangeView.setLandscape(this.isLandscape);
        }
        if (this.announcementView != null) {
            this.announcementView.setLandscape(this.isLandscape);
        }
        if (this.activeNotice != null) {
            this.activeNotice.setLandscape(this.isLandscape);
        }
        if (this.exceedRankNotice != null) {
            this.exceedRankNotice.setLandscape(this.isLandscape);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the started flag before anything else, so the rest of setup sees the stored value
        // rather than this field's default.
        this.hasStarted = PreferenceManager.isLiveStarted();
        this.bigGiftPlaying.set(false);
        // The zoom is read before super.onCreate, and only when a control listener is already set.
        // Otherwise currentZoom keeps its default of 0.
        if (this.controlListener != null) {
            this.currentZoom = this.controlListener.getZoom();
            LivingLog.debug("LiveFragment", "mCurZoom:" + this.currentZoom);
        }
        super.onCreate(savedInstanceState);
        // The PK manager comes from the hosting activity only when it implements the provider
        // interface. Otherwise it stays null, and the PK callbacks below return early.
        if (getActivity() instanceof LianmaiPkManagerProvider) {
            this.lianmaiPkManager = ((LianmaiPkManagerProvider) getActivity()).getPkManager();
        }
        // These flags are static or global, so they are seen outside this fragment and stay set
        // until other code changes them.
        showFaceSidebarDialog = true;
        KnightLivingState.isLiving = true;
        DialogDisturbWatcher.getInstance().setDisturb(8, true);
        this.battleReportManager = new LiveBattleReportBoardManager(this.liveStateListener, this.battleContract, this.liveInfoAware);
        LaShouBorderMedalAuchorBeanHelper.getInstance().refresh();
        QChatKitAgent.registConversationChangedListener(this.conversationListener);
        CountDownManager.getInstance().init();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.getLogManager().log("LiveFragment,#Fragment onCreateView#");
        this.rootView = (ViewGroup) inflater.inflate(R.layout.a3f, container, false);
        // The top render surface is looked up and shown only when onControlListener is set.
        // Without it, textureView stays null.
        if (this.onControlListener != null) {
            this.textureView = (TextureView) this.rootView.findViewById(R.id.dif);
            this.textureView.setVisibility(0);
            this.onControlListener.enableTopRenderView(this.textureView);
        }
        this.guardPendantView = (GuardPendantView) this.rootView.findViewById(R.id.as2);
        // In landscape the guard pendant is pinned to the parent's bottom (rule 12 is
        // ALIGN_PARENT_BOTTOM). Its right margin grows by 100dp, its bottom margin becomes 50dp,
        // and the left and top margins are reset to 0.
        if (this.isLandscape) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.guardPendantView.getLayoutParams();
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) params;
            p.addRule(12);
            p.setMargins(0, 0, params.rightMargin + DisplayUtils.dip2px(100.0f), DisplayUtils.dip2px(50.0f));
            this.guardPendantView.setLayoutParams(p);
        }
        // Preloading is paused while the live overlay is being built.
        VirtualPreLoadStateMachine.getInstance().setPaused(true);
        this.hostBackpackView = (HostBackpackView) this.rootView.findViewById(R.id.awo);
        this.hostBackpackView.setSourceType(221);
        this.hostBackpackView.setBackpackUseListener(this.backpackUseListener);
        this.roomSubscript = (LiveRoomSubscript) this.rootView.findViewById(R.id.dy);
        this.roomSubscript.setLandscape(this.isLandscape);
        this.pkBgView = (LianmaiPkBgView) this.rootView.findViewById(R.id.bio);
        this.pkBgView.setAudienceMode(false);
        this.pkBgView.setOnPkBgListener(new OnPkBgListener() {
            @Override
            public void onBackgroundClick() {
                LiveFragment.this.onPkBackgroundClick();
            }

            @Override
            public void onSendPkAgain() {
                // Repeat-PK clicks are dropped when there is no PK manager or it has no anchor
                // manager.
                if (LiveFragment.this.lianmaiPkManager == null) {
                    return;
                }
                LinkPkAuchorManager linkPkManager = LiveFragment.this.lianmaiPkManager.getAuchorManager();
                if (linkPkManager == null) {
                    return;
                }
                linkPkManager.sendPkAgainRequest();
            }

            @Override
            public void onAcceptPkAgain() {
                if (LiveFragment.this.lianmaiPkManager == null) {
                    return;
                }
                LinkPkAuchorManager linkPkManager = LiveFragment.this.lianmaiPkManager.getAuchorManager();
                if (linkPkManager == null) {
                    return;
                }
                linkPkManager.acceptPkAgainRequest();
            }
        });
        this.roomSubscript.subscriptView.setRedPackCallBack(new ActivitySubscriptRedPackCallBack());
        this.roomSubscript.subscriptView.setLiveStateListener(this.liveStateListener);
        this.screenSwitchHelper = new LiveScreenSwitchHelperImpl(this);
        this.pkInfoLayout = (LinearLayout) this.rootView.findViewById(R.id.bjj);
        this.iconView = (ImageView) this.rootView.findViewById(R.id.b0y);
        this.hintTextView = (TextView) this.rootView.findViewById(R.id.dd6);
        this.audioHeadView = (AudioLiveHeadView) this.rootView.findViewById(R.id.gu);
        this.avatarView = (SimpleDraweeView) this.rootView.findViewById(R.id.b83);
        this.audioCoverManager = new LiveAudioCoverManangerLite(this.avatarView, this.audioHeadView);
        this.audioCoverManager.setOnBackgroupToSurfaceListener(new LiveAudioCoverManangerLite.onBackgroupToSurfaceListener() {
            @Override
            public void onBackgroundChanged(String url) {
                // The audio cover only forwards to backgroundSurfaceListener. If that listener is
                // null, background and surface changes are ignored.
                if (LiveFragment.this.backgroundSurfaceListener != null) {
                    LiveFragment.this.backgroundSurfaceListener.onBackgroundChanged(url);
                }
            }

            @Override
            public void onSurfaceToggled(boolean isBg) {
                if (LiveFragment.this.backgroundSurfaceListener != null) {
                    LiveFragment.this.backgroundSurfaceListener.onSurfaceToggled(isBg);
                }
            }
        });
        this.bannerLayout = (LinearLayout) this.rootView.findViewById(R.id.bjh);
        // For any live type other than 1, the banner's top margin is forced to 0. The other three
        // margins are kept.
        if (this.controlListener != null && this.controlListener.getLiveType() != 1) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.bannerLayout.getLayoutParams();
            params2.setMargins(params2.leftMargin, DisplayUtils.dip2px(0.0f), params2.rightMargin, params2.bottomMargin);
            this.bannerLayout.setLayoutParams(params2);
        }
        this.countView = (TextView) this.rootView.findViewById(R.id.dcq);
        // The upload-speed preference (default false) is stored in hasPendingState. It drives both
        // the more-menu toggle and whether the PK info row is VISIBLE (0) or GONE (8).
        this.hasPendingState = PreferenceManagerLite.getBoolean("live_show_upload_speed", false);
        if (this.moreMenu != null) {
            this.moreMenu.setShowUploadSpeed(this.hasPendingState);
        }
        if (this.hasPendingState) {
            if (this.pkInfoLayout != null) {
                this.pkInfoLayout.setVisibility(0);
            }
        } else if (this.pkInfoLayout != null) {
            this.pkInfoLayout.setVisibility(8);
        }
        this.topContainer = (ViewGroup) this.rootView.findViewById(R.id.c61);
        this.middleContainer = (ViewGroup) this.rootView.findViewById(R.id.c60);
        this.bottomContainer2 = (ViewGroup) this.rootView.findViewById(R.id.djd);
        // The bottom container's bottom margin comes from a different dimension in landscape and
        // portrait. The other margins are set to 0.
        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) this.bottomContainer2.getLayoutParams();
        if (this.isLandscape) {
            pp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.a69));
        } else {
            pp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.a68));
        }
        this.bottomContainer2.setLayoutParams(pp);
        this.popularityAnimView = (PopularityAnimView) this.rootView.findViewById(R.id.cga);
        this.popularityAnimView.setAnchorMode(true);
        this.popularityAnimView.setOnClickListener(this);
        this.contentContainer = (ViewGroup) this.rootView.findViewById(R.id.cu1);
        initGestureAndTouch();
        this.bottomContainer = (ViewGroup) this.rootView.findViewById(R.id.si);
        this.hostContainer = (ViewGroup) this.rootView.findViewById(R.id.cej);
        this.rootView.findViewById(R.id.kc);
        this.bottomView = (LiveBottomView) this.rootView.findViewById(R.id.bly);
        this.bottomView.setup(this.isLandscape, true);
        this.bottomView.initViews();
        this.bottomView.setListener(this);
        // The serializer is created only once. If the view is built again, it keeps the existing
        // instance and its listener.
        if (this.msgSerialization == null) {
            this.msgSerialization = new MsgSerialization(this.timer);
            this.msgSerialization.setListener(this);
        }
        this.rootView2 = this.rootView.findViewById(R.id.boj);
        setMoreMenuState(false);
        updateBottomViewState(false);
        // Until eventReceived is set, PK, the pending button and "more" stay disabled. After it is
        // set, the more button is enabled only in portrait, and the pending button follows the
        // user's link-PK permission.
        if (!this.eventReceived) {
            updateBottomViewState(false);
            this.bottomView.setPkEnabled(false);
            setPendingBtnState(false);
            this.bottomView.setMoreEnabled(false, true);
        } else {
            this.bottomView.setPkEnabled(true);
            setPendingBtnState(UserUtils.isLinkPkEnabled());
            if (!this.isLandscape) {
                this.bottomView.setMoreEnabled(true, true);
            }
        }
        updateBottomViewFlags();
        this.firstActionButton = (Button) this.rootView.findViewById(R.id.qh);
        this.firstActionButton.setOnClickListener(this);
        this.centerButton = (Button) this.rootView.findViewById(R.id.qi);
        this.centerButton.setOnClickListener(this);
        this.actionButton = (Button) this.rootView.findViewById(R.id.pq);
        this.actionButton.setOnClickListener(this);
        this.commonToolEnterView = (LiveCommonToolEnterView) this.rootView.findViewById(R.id.dqs);
        this.commonToolEnterView.setOnClickListener(this);
        AreaControllerManager.getInstance().init();
        // The H5 plugin manager exists only when the plugin feature is enabled. Otherwise
        // h5PluginManager stays null, and nothing below that depends on it runs.
        if (H5PluginManager.isEnabled()) {
            this.h5PluginManager = new H5PluginManager(getActivity());
            this.h5PluginManager.init((RelativeLayout) this.rootView, (LinearLayout) this.rootView.findViewById(R.id.bpc), new H5PluginListener() {
                @Override
                public QHLiveCloudHostInEngine getHostInEngine() {
                    if (LiveFragment.this.controlListener == null) {
                        return null;
                    }
                    return LiveFragment.this.controlListener.getHostInEngine();
                }

                @Override
                public void onSave(String key, String path) {
                }

                @Override
                public boolean isHostSide() {
                    return true;
                }

                @Override
                public JSONObject onCommand(JSONObject jsonObject) {
                    // Every key in the command is handled in turn, so one command can hide views,
                    // set game status and open a profile together. Unknown keys are skipped, and
                    // the method always returns null.
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if ("hideViews".equals(key)) {
                            LiveFragment.this.applyHideViews(jsonObject.optJSONObject(key));
                        } else if ("setGameStatus".equals(key)) {
                            LiveFragment.this.setGameStatus(jsonObject.optInt(key));
                        } else if ("showMiniProfile".equals(key)) {
                            JSONObject json = jsonObject.optJSONObject(key);
                            if (json.has("user")) {
                                // "user" is read twice: as a string to parse the anchor, and as an
                                // object to get "liveId". If liveId is missing, the broadcast id
                                // falls back to an empty string instead of cancelling the profile.
                                String userStr = json.optString("user");
                                String broadcastId;
                                try {
                                    broadcastId = json.getJSONObject("user").getString("liveId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    broadcastId = "";
                                }
                                // An empty user string, a failed parse, or a missing
                                // onControlListener means no profile is shown.
                                if (!TextUtils.isEmpty(userStr)) {
                                    AuchorBean auchor = JSONUtils.fromJson(AuchorBean.class, userStr);
                                    if (auchor != null && LiveFragment.this.onControlListener != null) {
                                        LiveFragment.this.onControlListener.onAnchorInfo(auchor, broadcastId);
                                    }
                                }
                            }
                        } else if ("showMoreBoard".equals(key)) {
                            LiveFragment.this.onMoreMenuToggle(jsonObject.optBoolean(key));
                        }
                    }
                    return null;
                }

                @Override
                public void onMessage(JSONObject message) {
                }

                @Override
                public JSONObject buildRequest(JSONObject message) {
                    if (LiveFragment.this.onControlListener != null) {
                        return LiveFragment.this.onControlListener.buildRequest(message);
                    }
                    return null;
                }

                @Override
                public JSONObject sendRequest(JSONObject message) throws JSONException {
                    if (LiveFragment.this.onControlListener != null) {
                        return LiveFragment.this.onControlListener.sendRequest(message);
                    }
                    return null;
                }

                @Override
                public void sendMessage(JSONObject message) {
                    if (LiveFragment.this.onControlListener != null) {
                        LiveFragment.this.onControlListener.sendMessage(message);
                    }
                }

                @Override
                public void setFlag(int pluginID, boolean visible) {
                    if (LiveFragment.this.onControlListener != null) {
                        LiveFragment.this.onControlListener.setFlag(pluginID, visible);
                    }
                }

                @Override
                public void onDisableFeatures(JSONObject message) {
                    LiveFragment.this.applyDisableFeatures(message);
                }

                // Any plugin load failure hides the plugin entry in the more menu, whatever the
                // error type.
                @Override
                public void onLoadFailed(int errorType, String msg) {
                    if (LiveFragment.this.moreMenu != null) {
                        LiveFragment.this.moreMenu.setPluginEntryVisible(false);
                    }
                }

                @Override
                public void onWatchLiveItems(List<WebAppWatchLiveItemBean> list, String liveId, String url, String topicId) {
                    // A null or empty list leaves the menu as it was. Otherwise the plugin entry
                    // is shown only in portrait.
                    if (list != null && list.size() > 0) {
                        if (LiveFragment.this.moreMenu != null) {
                            LiveFragment.this.moreMenu.setPluginEntryVisible(!LiveFragment.this.isLandscape);
                            LiveFragment.this.moreMenu.setPluginItems(list, LiveFragment.this.clickListener);
                        }
                        // Only the first default live item with a non-empty URL is loaded, and the
                        // loop stops there. If there is no such item, no page is loaded.
                        Iterator<WebAppWatchLiveItemBean> it = list.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                WebAppWatchLiveItemBean itemBean = it.next();
                                if ((itemBean instanceof WebAppLiveItemBean) && ((WebAppLiveItemBean) itemBean).isDefault() && !TextUtils.isEmpty(itemBean.url)) {
                                    String itemUrl = itemBean.url;
                                    StringUtils.formatUrl(itemUrl);
                                    LiveFragment.this.h5PluginManager.loadUrl(itemUrl);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }

                @Override
                public HashMap<String, Rect> getMoreButtonRects() {
                    HashMap<String, Rect> maps = new HashMap<>();
                    // The rectangle is always reported under the key "btnMore", whatever
                    // getGlobalVisibleRect returns.
                    View view = LiveFragment.this.rootView.findViewById(R.id.blz);
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    maps.put("btnMore", rect);
                    return maps;
                }

                @Override
                public HashMap<String, Rect> getViewRects(JSONObject message) {
                    HashMap<String, Rect> maps = new HashMap<>();
                    JSONArray arys = message.optJSONArray("views");
                    if (arys != null) {
                        int length = arys.length();
                        for (int i = 0; i < length; i++) {
                            // "pkBtn" is the only view name recognised. It is added only when the
                            // view exists and at least part of it is visible on screen. Repeated
                            // names write to the same map key, so the result has at most one
                            // entry.
                            if ("pkBtn".equals(arys.optString(i))) {
                                View v = LiveFragment.this.rootView.findViewById(R.id.bm1);
                                Rect rect = new Rect();
                                if (v != null && v.getGlobalVisibleRect(rect)) {
                                    maps.put("pkBtn", rect);
                                }
                            }
                        }
                    }
                    return maps;
                }

                @Override
                public void onSubtitle(String cmd, int size, int offset, int align, int fontsize) {
                }

                @Override
                public void onWebAppData(WebAppData appData, String region, String stream, String spellData) {
                }

                @Override
                public void onData(JSONObject json) {
                }

                @Override
                public void onTouchRects(ArrayList<Rect> rects) {
                }

                @Override
                public void onGame(String game) {
                }

                @Override
                public void onClose() {
                    // The order matters on close. Hidden views are restored and disabled features
                    // cleared before the controller is told the plugin closed.
                    LiveFragment.this.restoreHiddenViews();
                    LiveFragment.this.disableFeatures.reset();
                    LiveFragment.this.notifyControlClosed();
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }
            });
            this.h5PluginManager.setLandscape(this.isLandscape);
            this.h5PluginManager.setPlayGameCallBack(this.playGameCallback);
        }
        // The mic and camera checks fall back to their else-paths when controlListener is null. In
        // that case the camera is recorded as open.
        if (this.controlListener != null && !this.controlListener.isMicOpen()) {
            this.audioMuted = false;
        }
        // If unread pushes are already known, the badge is shown directly. Otherwise the
        // disturb-unread count is queried.
        if (PushDataManager.getInstance().hasUnread()) {
            this.bottomView.setUnreadVisible(true);
        } else {
            queryDisturbUnreadCount();
        }
        if (this.controlListener != null && !this.controlListener.isCameraOpen()) {
            this.cameraMuted = true;
            // The saved camera-open preference is updated here to match the controller's state at
            // view creation.
            PreferenceManager.setCameraOpen(false);
        } else {
            this.cameraMuted = this.controlListener != null && this.controlListener.isCameraMirrored();
            PreferenceManager.setCameraOpen(true);
        }
        this.tuhaoEnterView = (TuhaoEnterView) this.rootView.findViewById(R.id.dje);
        this.tuhaoEnterView.init();
        this.tuhaoEnterView.setClickListener(this);
        // The mount callback is attached only when the activity implements it. Otherwise the entry
        // view runs without one.
        if (getActivity() instanceof MountsManager.MountCallBack) {
            this.tuhaoEnterView.setMountCallBack((MountsManager.MountCallBack) getActivity());
        }
        initNoticeViews(this.rootView);
        this.bottomLayout = (RelativeLayout) this.rootView.findViewById(R.id.cot);
        // Animations are loaded with the application context, so they do not hold a reference to
        // the activity.
        Context context = getActivity().getApplicationContext();
        this.inAnimation = AnimationUtils.loadAnimation(context, R.anim.q);
        this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.r);
        this.noticeView = (LiveNoticeView) this.rootView.findViewById(R.id.dw6);
        this.noticeView.setHostMode(true);
        this.noticeView.setLandscape(this.isLandscape);
        this.incomeView = (IncomeView) this.rootView.findViewById(R.id.ber);
        this.incomeView.setTitle(StringUtils.getString(R.string.aud));
        this.incomeView.setOnClickListener(this);
        this.incomeView.setVisibility(8);
        this.voteSurface = (VoteSurface) this.rootView.findViewById(R.id.d7p);
        // Both calls apply to the surface view. On top of the window places it above the other
        // overlay views, so votes are drawn over them.
        this.voteSurface.setZOrderMediaOverlay(true);
        this.voteSurface.setZOrderOnTop(true);
        initGiftGroup();
        if (MusicManager.enabled) {
            this.musicLiveMenu = (MusicLiveMenu) this.rootView.findViewById(R.id.c0w);
            this.musicLiveMenu.init();
            this.musicLiveMenu.setMusicLiveMenuListener(this);
        }
        this.userListView = (HorizontalUserListRecyclerView) this.rootView.findViewById(R.id.cnj);
        this.userListAdapter = new UserListAdapter(context, this.audienceList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be an AuchorBean. A click with no tag does nothing.
                if (v.getTag() == null) {
                    return;
                }
                AuchorBean a = (AuchorBean) v.getTag();
                if (a == null) {
                    return;
                }
                // A uid that is empty or 20 or more characters long, or a guest (isYouke) entry,
                // shows a toast instead of the profile. For example, a 19-character uid opens the
                // dialog, and a 20-character one does not.
                if (TextUtils.isEmpty(a.uid) || a.uid.length() >= 20) {
                    ToastUtils.showToast(LiveFragment.this.getActivity(), StringUtils.getString(R.string.axn));
                } else if (a != null) {
                    if (!a.isYouke) {
                        LiveFragment.this.openAnchorDialog(a.uid, a.display_uid, a.getVerifiedName(), a);
                    } else {
                        ToastUtils.showToast(LiveFragment.this.getActivity(), StringUtils.getString(R.string.axn));
                    }
                }
            }
        });
        this.userListView.setAdapter(this.userListAdapter);
        ((SimpleItemAnimator) this.userListView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.inputView = (EditInputView) this.rootView.findViewById(R.id.anc);
        if (this.inputView != null) {
            this.inputView.bindHandler(this.weakHandler, null);
            this.inputView.init();
        }
        this.containerLayout2 = (RelativeLayout) this.rootView.findViewById(R.id.cu2);
        // The countdown child fragment must be in the inflated layout. Its callback and settings
        // are set right after lookup.
        this.countdownFragment = (CountdownFragNew) getChildFragmentManager().findFragmentById(R.id.anb);
        this.countdownFragment.setOnCountdownEndCallback(this);
        this.isPendingRefresh = PreferenceManager.isCountdownOn();
        this.autoHideEnabled = PreferenceManager.isCountdownAutoHide();
        this.countdownFragment.setCountdownEnabled(this.isPendingRefresh);
        this.countdownFragment.setAutoHide(this.autoHideEnabled);
        // The live container stays visible only when the countdown is on and auto-hide is off.
        // Every other combination hides it now.
        if (!this.isPendingRefresh || this.autoHideEnabled) {
            hideLiveContainer();
        }
        this.gradualLayout = (GradualLayout) this.rootView.findViewById(R.id.cfl);
        this.chatManager = new ChatManager(getActivity(), this.gradualLayout, true);
        this.chatManager.setAuthor(CreateAuthorBeanHelper.create(false), "");
        this.chatManager.setOnItemCommentClickListener(this);
        this.gradualLayout.init();
        this.hostFocusView = (HostFocusView) this.rootView.findViewById(R.id.cfp);
        this.hostFocusView.setAvatarSize(DisplayUtils.dip2px(70.0f));
        this.hostFocusView.setState(false, true);
        // The feed is marked as the user's own with type 1 before it is given to the focus view.
        this.liveFeed.author = UserUtils.getMyAuchorBean();
        this.liveFeed.type = 1;
        this.hostFocusView.setLiveFeed(this.liveFeed);
        // The lottery task first runs after 1 second and then every second. A TimerTask can be
        // scheduled only once, so this line must not run twice with the same task.
        this.timer.schedule(this.timerTaskLottery, 1000L, 1000L);
        this.hostFocusView.setOnLotteryTimeListener(new HostFocusView.OnLotteryTimeListener() {
            @Override
            public void onLotteryEnd() {
                // When the lottery ends, the settings manager is updated first, then the result is
                // polled.
                if (LiveFragment.this.lotterySettingManager != null) {
                    LiveFragment.this.lotterySettingManager.f();
                }
                LiveFragment.this.pollLotteryResult();
            }

            @Override
            public void onLotteryTick(long timeCount) {
            }
        });
        this.hostFocusView.setCanshowLottery(new HostFocusView.CanshowLottery() {
            @Override
            public boolean canShow() {
                // The lottery is offered only in portrait.
                return !LiveFragment.this.isLandscape;
            }
        });
        this.hostFocusView.setOnHostFocusClickListener(new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onFocusClick() {
            }

            @Override
            public void onHostClick() {
                LiveFragment.this.showUserProfileQuick(UserUtilsLite.getUserId(), UserUtilsLite.getAvatar(), UserUtilsLite.getNickname(), LiveFragment.this.roomId, UserUtils.getMyAuchorBean());
            }

            @Override
            public void onLotteryClick(long timeCount) {
                LiveFragment.this.showLotterySettings();
            }
        });
        this.bottomControlLayout = (RelativeLayout) this.rootView.findViewById(R.id.bou);
        this.flyView = (FlyView) this.rootView.findViewById(R.id.am1);
        // In landscape the fly view becomes full width (-1 is MATCH_PARENT) with a fixed height.
        // It is aligned to the parent's bottom and lifted by a bottom margin.
        if (this.isLandscape) {
            RelativeLayout.LayoutParams flayoutParams = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.di));
            flayoutParams.addRule(12);
            flayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kp);
            this.flyView.setLayoutParams(flayoutParams);
        }
        this.flyView.setOnFlyItemClickListener(this);
        this.flyView.setHostMode(true);
        List<FlyView> flyViews = new ArrayList<>();
        flyViews.add(this.flyView);
        // The fly manager is built from a list that holds only this one view.
        this.flyManager = new FlyManager(flyViews);
        initFlyViewState();
        showShouLianTip();
        this.chatManager.setChatBeanListener(new ChatManager.ChatBeanListener() {
            @Override
            public void onChatBean(String id) {
                // A chat gift id is added to the gift group only in portrait and only while a vote
                // is running. All other cases ignore it.
                if (LiveFragment.this.isLandscape) {
                    return;
                }
                if (LiveFragment.this.voteSurface != null && LiveFragment.this.voteSurface.isVoting) {
                    LiveFragment.this.giftGroup.addGift(GiftUtil.parseGift(id));
                }
            }
        });
        showMonitorView(this.liveId);
        initLiveExtras();
        // The screen mode is switched after the views it lays out have been looked up. Moving this
        // line earlier would leave those fields null.
        this.screenSwitchHelper.switchScreen(this.isLandscape ? ScreenSwitchHelper.ScreenMode.Landscape : ScreenSwitchHelper.ScreenMode.Portrait);
        this.floatContainer = (ViewGroup) this.rootView.findViewById(R.id.bip);
        this.floatingText = (TextView) this.rootView.findViewById(R.id.axu);
        this.stickerView = (StickerView) this.rootView.findViewById(R.id.d6t);
        this.trashView = (LiveTrashView) this.rootView.findViewById(R.id.dj9);
        this.stickerView.setStickerListener(this.stickerListener);
        this.pkStartPrepareView = new LianmaiPkStartPrepareView();
        // The PK start-prepare view is attached to the activity only after eventReceived is set.
        // Before that it exists but is not attached.
        if (this.eventReceived) {
            this.pkStartPrepareView.setManager(this.lianmaiPkManager);
            this.pkStartPrepareView.attach(getActivity(), this.rootView);
        }
        this.buffGiftManager.setContainer(this.rootView.findViewById(R.id.ch6));
        this.buffGiftManager.setLiveId(this.liveId);
        this.buffGiftManager.setOnBuffGiftListener(new BuffGiftManager.OnBuffGiftListener() {
            // The buff gift manager asks for PK mode and play state on demand, so it always sees
            // the fragment's current values.
            @Override
            public boolean isPkMode() {
                return LiveFragment.this.isAnchorPkMode();
            }

            @Override
            public boolean isPlaying() {
                return LiveFragment.this.isBuffPlaying;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                LiveFragment.this.controlListener.playBuffEffect(false, null, null, false);
            }

            @Override
            public void onPlay(String giftId, GiftEffectModel mode, EffectAnimCallback back) {
                // Buff effects are not played in landscape. In portrait the current isBuffPlaying
                // value is passed along.
                if (LiveFragment.this.isLandscape) {
                    return;
                }
                LiveFragment.this.controlListener.playBuffEffect(true, mode, back, LiveFragment.this.isBuffPlaying);
            }

            @Override
            public void onBarrage(String barrageText) {
            }
        });
        initBattleReportBoard();
        resetLiveState();
        this.inputView.setKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
            // offset already applied to the moved views, -1 before the first change
            private int lastOffset = -1;

            @Override
            public void keyBroadOnClick(View view) {
            }

            @Override
            public void onDismiss() {
            }

            // Keeps the moved views offset by the current keyboard height. In portrait the offset
            // is keyBoardHeight minus 40dp, or 0 when the height is 0. For example, where 40dp is
            // 120px, a 900px keyboard moves the views up 780px. In landscape the full height is
            // used.
            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(boolean isShow, int keyBoardHeight) {
                boolean z = false;
                // If the keyboard reports hidden with height 0 before any offset has been applied,
                // there is nothing to undo, so the call is ignored.
                if (!isShow && keyBoardHeight == 0 && this.lastOffset == -1) {
                    return;
                }
                if (LiveFragment.this.isLandscape) {
                    if (this.lastOffset != keyBoardHeight) {
                        z = true;
                    }
                } else {
                    z = this.lastOffset != keyBoardHeight - DisplayUtils.dip2px(45.0f);
                }
                // Nothing moves unless the offset actually changes. This keeps repeated reports of
                // the same height from restarting the 300 ms animations.
                if (z) {
                    if (!LiveFragment.this.isLandscape) {
                        this.lastOffset = keyBoardHeight == 0 ? 0 : keyBoardHeight - DisplayUtils.dip2px(40.0f);
                    } else {
                        this.lastOffset = keyBoardHeight;
                    }
                    if (LiveFragment.this.bottomLayout != null) {
                        LiveFragment.this.bottomLayout.animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    if (LiveFragment.this.tuhaoEnterView != null) {
                        LiveFragment.this.tuhaoEnterView.animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    // The fly views are shifted only when the manager holds exactly two. With any
                    // other count they stay in place.
                    if (LiveFragment.this.flyManager != null && LiveFragment.this.flyManager.flyViews != null && LiveFragment.this.flyManager.flyViews.size() == 2) {
                        LiveFragment.this.flyManager.flyViews.get(0).animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        LiveFragment.this.flyManager.flyViews.get(1).animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    if (LiveFragment.this.giftGroup != null) {
                        LiveFragment.this.giftGroup.animateShift(isShow, this.lastOffset);
                    }
                    if (LiveFragment.this.bottomView != null && LiveFragment.this.bottomControlLayout != null) {
                        // An offset of 0 means the keyboard is gone, so the bottom bar is shown
                        // again. Any other offset hides it while the keyboard is up.
                        if (this.lastOffset == 0) {
                            LiveFragment.this.bottomView.setVisibility(0);
                            LiveFragment.this.bottomControlLayout.setVisibility(0);
                            return;
                        }
                        LiveFragment.this.bottomView.setVisibility(8);
                        LiveFragment.this.bottomControlLayout.setVisibility(8);
                    }
                }
            }

            @Override
            public void OnSoftKeyboardStateChangedForOther(boolean isShow, int keyBoardHeight) {
                boolean z = false;
                if (!isShow && keyBoardHeight == 0 && this.lastOffset == -1) {
                    return;
                }
                if (LiveFragment.this.isLandscape) {
                    if (this.lastOffset != keyBoardHeight) {
                        z = true;
                    }
                } else {
                    // This check uses the same 40dp that the stored offset subtracts. When the
                    // keyboard height repeats, the difference is therefore zero and the call does
                    // nothing.
                    z = this.lastOffset != keyBoardHeight - DisplayUtils.dip2px(40.0f);
                }
                if (z) {
                    if (!LiveFragment.this.isLandscape) {
                        this.lastOffset = keyBoardHeight == 0 ? 0 : keyBoardHeight - DisplayUtils.dip2px(40.0f);
                    } else {
                        this.lastOffset = keyBoardHeight;
                    }
                    if (LiveFragment.this.bottomLayout != null) {
                        LiveFragment.this.bottomLayout.animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    if (LiveFragment.this.tuhaoEnterView != null) {
                        LiveFragment.this.tuhaoEnterView.animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    if (LiveFragment.this.flyManager != null && LiveFragment.this.flyManager.flyViews != null && LiveFragment.this.flyManager.flyViews.size() == 2) {
                        LiveFragment.this.flyManager.flyViews.get(0).animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        LiveFragment.this.flyManager.flyViews.get(1).animate().translationY(-this.lastOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }
                    if (LiveFragment.this.giftGroup != null) {
                        LiveFragment.this.giftGroup.animateShift(isShow, this.lastOffset);
                    }
                    if (LiveFragment.this.bottomView != null && LiveFragment.this.bottomControlLayout != null) {
                        if (this.lastOffset == 0) {
                            LiveFragment.this.bottomView.setVisibility(0);
                            LiveFragment.this.bottomControlLayout.setVisibility(0);
                            return;
                        }
                        LiveFragment.this.bottomView.setVisibility(8);
                        LiveFragment.this.bottomControlLayout.setVisibility(8);
                    }
                }
            }

            @Override
            public void onTextSend(String inputText) {
            }
        });
        this.titleView = (TextView) this.rootView.findViewById(R.id.dog);
        QRCodeUtil.getInstance().setViewStub((ViewStub) this.rootView.findViewById(R.id.cle));
        // Periodic checks start only after every view they may touch has been set up.
        startPeriodicCheck();
        // The overlay is handed to the controller only when onControlListener is set.
        if (this.onControlListener != null) {
            this.onControlListener.showOverlayView(this.rootView);
        }
        Bundle ba = getArguments();
        if (ba != null) {
            // A living type of 3 marks a music live. It is applied together with the wallpaper URL
            // before the popup tips are created, because the tips read isMusicLive.
            int livingType = ba.getInt("living_type");
            this.wallPaperUrl = ba.getString("wallPaperUrl");
            this.isMusicLive = livingType == 3;
            updateAudioLiveState(this.isMusicLive, false, this.wallPaperUrl, true);
            String backgroundValue = ba.getString("backgroundselect");
            // The selected background arrives as JSON. It is saved only if it parses into a bean.
            // A missing or bad value is skipped.
            this.roomBackground = JSONUtils.fromJson(PRoomBackgroundBean.class, backgroundValue);
            if (this.roomBackground != null) {
                ListDataSave.saveBackground(getActivity(), this.roomBackground);
            }
        }
        // Popup tips are created once. Their anchors are set only if the bottom view exists, since
        // they point at its buttons.
        if (this.popupTips == null) {
            this.popupTips = new PopupTipsLive(getActivity());
            if (this.bottomView != null) {
                LiveBottomView liveBottomView = this.bottomView;
                this.popupTips.setAnchorViews(this.isMusicLive, this.commonToolEnterView, liveBottomView.moreButton, liveBottomView.beautyButton, liveBottomView.musicButton, liveBottomView.shareButton);
            }
        }
        adjustDragLayoutMargin();
        this.atmosphereDragLayout = (AtmosphereDragLayout) this.rootView.findViewById(R.id.gn);
        this.atmosphereDragLayout.setOnDragActionListener(this.dragActionListener);
        // The atmosphere layer is shown at start only when its preference is on. The drag listener
        // is set either way.
        if (PreferenceManager.isAtmosphereOn()) {
            showAtmosphereLayer();
        }
        return this.contentContainer;
    }
}
