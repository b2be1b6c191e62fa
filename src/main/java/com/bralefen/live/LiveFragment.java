package com.bralefen.live;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.battle.BattleQuickSwitchDialog;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomBottomDialog;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ktv.DiangeSaveDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.kmusic.view.JumpPreToast;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.music.LocalMusicFragment;
import com.bralefen.live.localfile.music.LocalMusicSelectedListener;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkStartPrepareView;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Final, so none of the callbacks implemented here can be overridden. Because this class
 * implements every one of these listener interfaces, this one fragment is the callback target for
 * all of them.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
        CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {

    /**
     * Static, so one value is shared by every instance in the process. It outlives the fragment
     * that set it, including when the fragment is recreated.
     */
    private static boolean showFaceSidebarDialog;
    /**
     * 30000 ms is 30 seconds. Static and not final, so assigning it changes the value for every
     * instance at once.
     */
    private static long giftDelayMillis = 30000L;
    /**
     * 45000 ms is 45 seconds, 15 seconds longer than giftDelayMillis. Like that field, it is
     * static and mutable, so a change applies to all instances.
     */
    private static long bigGiftDelayMillis = 45000L;
    private TimerTask timerTask;
    private ChooseFaceLayout chooseFaceLayout;
    LocalMusicFragment localMusicFragment;
    private HandleMessageDispatchManager messageDispatchManager;
    private JumpPreToast jumpPreToast;
    private LiveFaceuSidebar faceuSidebar;
    public IncomeView incomeView;
    private Dialog dialog;
    ViewGroup contentContainer;
    private Dialog dialog2;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    private boolean isBackgroundMode;
    private ViewGroup topContainer;
    private ChooseBeautyView chooseBeautyView;
    private LargeSubtitleManager largeSubtitleManager;
    public ViewGroup floatContainer;
    private LiveChooseBeautySidebar chooseBeautySidebar;
    private LiveContainerLayout containerLayout;
    private ViewGroup bottomContainer;
    private int layoutHeight;
    View rootView;
    RelativeLayout headerLayout;
    private TextView titleView;
    CountdownFragNew countdownFragment;
    private LiveStickerPannel stickerPanel;
    private ViewGroup pkContainer;
    private WorldRedPacketItemBean worldRedPacketItem;
    private boolean isLandscape;
    private LiveAudienceManager audienceManager;
    private LianmaiPkManager lianmaiPkManager;
    public HotTipNoticeView hotTipNotice;
    private LiveMoreMenu moreMenu;
    public AuthorRankChangeView authorRankChangeView;
    private CustomDialogConfirm confirmDialog;
    public ActiveNoticeView activeNotice;
    private String lastRoomId;
    public ExceedRankNoticeView exceedRankNotice;
    private String lastFaceId;
    private IGiftShowListener giftShowListener;
    public LiveAnnouncementView announcementView;
    private int liveType;
    RelativeLayout bottomLayout;
    private LotterySettingManager lotterySettingManager;
    /**
     * Holding a Bitmap keeps its pixel memory alive until this reference is cleared or replaced.
     */
    private Bitmap coverBitmap;
    private BattleReportBoardView battleReportBoard;
    FlyView flyView;
    /**
     * Same retention as coverBitmap. A second full image can be held at the same time.
     */
    private Bitmap captureBitmap;
    private TextureView textureView;
    Button commentButton;
    private PopupImageCapture imageCapture;
    Button shareButton;
    private boolean captureFlag;
    Button giftButton;
    private SharePopupMenu sharePopupMenu;
    EditInputView editInputView;
    private ChatPRoomInComeBean pRoomIncomeBean;
    public VoteSurface voteSurface;
    private RecorderGroup recorderGroup;
    private LiveCommentAreaBlockDialog commentAreaBlockDialog;
    public PLiveChooseBackgroundListener chooseBackgroundListener;
    HorizontalUserListRecyclerView audienceListView;
    private PRoomBackgroundBean roomBackground;
    UserListAdapter userListAdapter;
    private StickerView stickerView;
    private LinkPKTipDialog linkPkTipDialog;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveTrashView trashView;
    private BattleQuickSwitchDialog battleQuickSwitchDialog;
    private LinkPkGetPkInfoBean pkInfoBean;
    private GuardPendantView guardPendantView;
    private LiveBattleReportBoardManager battleReportManager;
    HostFocusView hostFocusView;
    private AudioLiveHeadView audioHeadView;
    private LiveCommonToolsDialog commonToolsDialog;
    LiveNoticeView noticeView;
    private SimpleDraweeView coverImageView;
    public GradualLayout gradualLayout;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    private ChatManager chatManager;
    private GestureDetector gestureDetector;
    DialogUserProfileManager userProfileManager;
    private PlayGameCallBack playGameCallback;
    private FlyManager flyManager;
    MsgSerialization msgSerialization;
    private PackageManager packageManager;
    RedPacketManager redPacketManager;
    private CustomBottomDialog bottomDialog;
    private TuhaoEnterView tuhaoEnterView;
    private CountdownFragNew.OnCountdownEndCallback countdownEndCallback;
    private DianGeDialogListener dianGeDialogListener;
    private ViewGroup rootContainer;
    private RelativeLayout noticeLayout;
    private DiangeSaveDialog diangeSaveDialog;
    private ViewGroup headerContainer;
    private Animation showAnimation;
    Runnable pendingRunnable;
    private ViewGroup commentContainer;
    private Animation hideAnimation;
    private LiveMonitorView monitorView;
    private LiveBottomView bottomView;
    PopupWindow popupWindow;
    CustomDialog customDialog;
    private ILiveFaceu faceuManager;
    View popupContentView;
    private PopupWindow guidePopup;
    PopupTipsLive popupTips;
    SecretLiveBean secretLiveBean;
    private LianmaiPkStartPrepareView pkStartPrepareView;
    KMusicDialogFragment musicDialog;
    public LianmaiPkBgView pkBgView;
    private PopularityAnimView popularityAnimView;
    public LiveRoomSubscript roomSubscript;
    private LiveAnnouncementManager announcementManager;
    private AreaControllerDialog areaControllerDialog;
    private NewUserActionBean newUserActionBean;
    MessagePopupManager messagePopupManager;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    private GuardManager guardManager;
    private H5PluginManager h5PluginManager;
    private LiveMusicEffectSidebar musicEffectSidebar;
    private boolean isAudioOnly;
    private NewLiveActionDialog newLiveActionDialog;
    /**
     * A java.util.Timer runs its tasks on its own background thread. That thread stays alive until
     * cancel() is called. Views must not be touched directly from those tasks.
     */
    private Timer timer;
    private Dialog tertiaryDialog;
    private CustomDialogNew customDialogNew;
    /**
     * Created empty up front, so it is never null after construction. Adding an id that is already
     * present leaves the set unchanged.
     */
    private Set<Integer> blockedUserIds = new HashSet<>();
    /**
     * A new manager is made per fragment instance, unlike the shared instances below it.
     */
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    /**
     * Also taken from getInstance(), but not final, so it can later be pointed at another object.
     */
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean isLiveStarted = false;
    public boolean cameraFlag = false;
    boolean isPaused = false;
    private boolean eventReceived = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isGuardShow = false;
    /**
     * Created empty like blockedUserIds and never null after construction. Duplicate strings are
     * stored once, and HashSet is not synchronized.
     */
    private Set<String> blockedStrings = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketRedPkgBean = null;
    /**
     * A key that was never put returns null, not false. Unboxing a get() result straight into a
     * boolean throws NullPointerException for an absent key. HashMap also accepts null keys and
     * values and is not synchronized.
     */
    private HashMap<String, Boolean> messageFlagMap = new HashMap<>();
    private boolean isPkPending = false;
    private boolean isAnchorPk = false;
    private boolean isBackgroundSet = false;
    /**
     * Final with no initializer, so every constructor must assign it exactly once. It is public,
     * but no one can reassign it after construction.
     */
    public final String instanceTag;
    /**
     * Volatile makes each read and write of this 64-bit value whole and visible to other threads;
     * without it a long may be seen half written. A read followed by a write, such as an
     * increment, is still two steps and can lose an update between threads.
     */
    private volatile long audiencesVersion;
    private BackpackView.BackpackUseListener backpackUseListener;
    private boolean isActionReady;
    boolean isAnchorLinked;
    boolean isLinkMicOn;
    public String liveId;
    private LiveFeed liveFeed;
    private boolean isActionDialogShown;
    private boolean hasShelfButton;
    private int audienceCount;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallBack;
    WeakHandler weakHandler;
    int countdownSeconds;
    /**
     * Same threading rules as timer. This second Timer has its own thread and must be cancelled
     * separately.
     */
    Timer countdownTimer;
    TimerTask countdownTask;
    private boolean isScreenshotSwitchOn;
    private AtmosphereDragLayout atmosphereDragLayout;
    MusicLiveMenu musicLiveMenu;
    /**
     * The reference is final and must be set by every constructor, but the list contents can still
     * change. Any thread that touches the contents needs its own coordination.
     */
    final List<AuchorBean> audienceList;
    private ListComparator listComparator;
    private long lastGiftTime;
    private long lastSwitchTime;
    private int bottomOffset;
    private boolean isResumed;
    private boolean isMusicLive;
    private boolean isBuffPlaying;
    private boolean isDestroyed;
    private Provider<Object, Notice> noticeProvider;
    private boolean isTaskBarUp;
    String selectedMusicId;
    int musicPosition;
    int musicDuration;
    /**
     * Increments are atomic across threads. Past Integer.MAX_VALUE the count wraps to
     * Integer.MIN_VALUE rather than stopping.
     */
    private AtomicInteger messageCounter;
    /**
     * Not initialized here, so it stays null until assigned. Set semantics mean an id added twice
     * is stored once.
     */
    private Set<String> receivedMessageIds;
    /**
     * Atomic like messageCounter and wraps the same way on overflow. The two counters are
     * independent, so neither limits the other.
     */
    private AtomicInteger giftCounter;
    private List<Long> timestampList;
    private ConversationChangedListener conversationListener;
    private LinearLayout bannerLayout;
    private ImageView bannerIcon;
    private TextView bannerText;
    private LinearLayout bottomControlLayout;
    private TextView hintTextView;
    private TextView countView;
    private boolean isOpenState;
    /**
     * Final with no initializer, so each constructor must assign it once. The same listener object
     * then serves for the whole life of the fragment.
     */
    private final AtmosphereDragLayout.OnDragActionListener dragActionListener;
    private boolean isPendingRefresh;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private StickerView.StickerListener stickerListener;
    private GuardPendantView.GuardOnClickListener guardOnClickListener;
    int guardCount;
    private BattleReportBoardManager.BattleReportBoardManagerContract battleContract;
    private BattleReportBoardManager.LiveInfoAware liveInfoAware;
    private MusicLiveEffectMenu musicEffectMenu;
    boolean isFaceuShown;
    private long lastCheckTime;
    private StickerGridAdapter.StickerListener stickerGridListener;
    private LiveFinishShareDialog finishShareDialog;
    /**
     * AtomicBoolean lets a thread check and flip the flag in one step with compareAndSet. A flag
     * read and written separately could let two threads both see false and both proceed.
     */
    private AtomicBoolean releasedFlag;
    /**
     * Same one-step check-and-set as releasedFlag. Keeping the two flags separate lets each
     * transition happen once on its own.
     */
    private AtomicBoolean finishingFlag;
    /**
     * Typed as plain Object, so it carries no state beyond its identity.
     */
    private Object captureLock;
    boolean audioMuted;
    boolean cameraMuted;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    int screenWidth;
    int screenHeight;
    int statusBarHeight;
    List<String> reportReasons;
    private DiangeSaveDialog.DiangeSaveListener diangeSaveListener;
    private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;
    long lastFetchTime;
    private RedPacketManager.RedPacketSendCallBack redPacketSendCallBack;
    public MusicSelectedListener musicSelectedListener;
    boolean fastMode;
    private boolean isFullScreen;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    private LocalMusicSelectedListener localMusicListener;
    public OnControlListener onControlListener;
    private OnDispatchListener<Queue<BaseChat>> dispatchListener;
    private View.OnClickListener clickListener;
    private boolean isMicOn;
    private int linkMode;
    private int linkState;
    private LiveStateListener liveStateListener;
    boolean isGuardPendantShown;
    boolean hasPendingState;
    boolean fastTest;
    String authorShopUrl;
    private boolean isKeyboardShown;
    private boolean lastAnchorLinkStatus;
    private int keyboardHeight;
    private int lastKeyboardHeight;
    private LiveUIHideControl uiHideControl;
    private boolean autoHideEnabled;
    private LiveDisableFeatures disableFeatures;

    // Resolves both dimensions once when the class loads; the values are not kept.
    static {
        // AppEnvLite.getContext() must already return a usable context when this class first
        // loads. An exception thrown here surfaces as ExceptionInInitializerError, and every later
        // use of the class then fails with NoClassDefFoundError.
        DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.bralefen.lite.R.dimen.p0);
        DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.bralefen.lite.R.dimen.p1);
    }

}
