package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatBattleMessage;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupTaskProgress;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatH5PKUpdate;
import com.bralefen.bean.chat.ChatKnightGroupBusBean;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.dialog.ktv.DiangeSaveDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.focuslottery.bean.LotteryEvent;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.ReceiveGiftManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.kmusic.bean.search.Song;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.music.LocalMusicBean;
import com.bralefen.live.localfile.music.LocalMusicFragment;
import com.bralefen.live.localfile.music.LocalMusicSelectedListener;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.pannel.bean.StickerItem;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerText;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ToastCustom;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.Star_player;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live-room screen for the logged-in user. It implements many view and manager callbacks and
 * builds its listeners in the constructor.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
    /**
     * Minimum gap in ms for type-29 gift tips. See dispatchGift.
     */
    private static long giftDelayMillis = 30000L;
    /**
     * Minimum gap in ms between type-199 gifts passed on by dispatchGift.
     */
    private static long bigGiftDelayMillis = 45000L;
    LocalMusicFragment localMusicFragment;
    private Dialog dialog;
    private boolean isStopped;
    private ViewGroup giftContainer;
    View rootView;
    private TextView titleView;
    private WorldRedPacketItemBean worldRedPacketItem;
    private LiveAudienceManager audienceManager;
    public HotTipNoticeView hotTipNoticeView;
    private LiveMoreMenu moreMenu;
    private int orientation;
    RelativeLayout contentLayout;
    private LotterySettingManager lotterySettingManager;
    Button actionButton;
    EditInputView inputView;
    private ChatPRoomInComeBean pRoomIncomeBean;
    public VoteSurface voteSurface;
    HorizontalUserListRecyclerView userListView;
    UserListAdapter userListAdapter;
    private StickerView stickerView;
    private LinkPKTipDialog linkPkTipDialog;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveTrashView trashView;
    private LiveBattleReportBoardManager battleReportManager;
    private LiveCommonToolsDialog commonToolsDialog;
    LiveNoticeView noticeView;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    private ChatManager chatManager;
    private FlyManager flyManager;
    MsgSerialization msgSerialization;
    private PackageManager packageManager;
    private TuhaoEnterView tuhaoEnterView;
    private ViewGroup topContainer;
    private RelativeLayout bottomLayout;
    private ViewGroup middleContainer;
    private ViewGroup bottomContainer;
    private LiveBottomView bottomView;
    private ILiveFaceu faceuManager;
    public LianmaiPkBgView pkBgView;
    private PopularityAnimView popularityAnimView;
    public LiveRoomSubscript roomSubscript;
    private LiveAnnouncementManager announcementManager;
    MessagePopupManager messagePopupManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    private GuardManager guardManager;
    private H5PluginManager h5PluginManager;
    private boolean isPaused;
    private NewLiveActionDialog newLiveActionDialog;
    private Timer pollTimer;
    /**
     * Song ids requested through chat while nothing was playing.
     */
    private Set<Integer> pendingSongIds = new HashSet<>();
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean isPreviewing = false;
    public boolean isLiving = false;
    boolean isCameraReady = false;
    private boolean isKtvMode = false;
    RedPackageMessageView redPackageMessageView = null;
    private boolean isLandscape = false;
    private Set<String> handledIds = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketRedPkgBean = null;
    /**
     * Per-feedid marker so the zero-count red packet handling runs once per feed.
     */
    private HashMap<String, Boolean> messageFlagMap = new HashMap<>();
    private boolean isBuffPlaying = false;
    private boolean isMusicLive = false;
    private boolean isFinished = false;
    public final String liveId;
    /**
     * Version of the last applied rank update. It is volatile so a write is visible to every
     * thread that reads it.
     */
    private volatile long audiencesVersion;
    private BackpackView.BackpackUseListener backpackUseListener;
    private boolean isFirstResume;
    boolean isBackground;
    boolean isInterrupted;
    public String roomId;
    private LiveFeed liveFeed;
    private boolean isLinkMic;
    private boolean isMirror;
    private int selectedIndex;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallBack;
    WeakHandler weakHandler;
    int timerCount;
    Timer timer;
    TimerTask timerTask;
    private boolean isFirstLoad;
    private AtmosphereDragLayout atmosphereDragLayout;
    MusicLiveMenu musicLiveMenu;
    /**
     * Mutated in place and handed to the adapter as this same instance.
     */
    final List<AuchorBean> audienceList;
    private ListComparator listComparator;
    private long lastGiftTipTime;
    private long lastSpecialGiftTime;
    private int audienceCount;
    private boolean isMuted;
    private boolean isCommentEnabled;
    private boolean isFlashOn;
    private boolean isFrontCamera;
    private Provider<Object, Notice> noticeProvider;
    private boolean isAnnouncementShown;
    String pendingText;
    int lastRank;
    int lastSpeedLevel;
    private AtomicInteger counter;
    private Set<String> blockedUserIds;
    private AtomicInteger captureCount;
    private List<Long> timestampList;
    private ConversationChangedListener conversationListener;
    private LinearLayout pkInfoLayout;
    private ImageView iconView;
    private TextView hintTextView;
    private LinearLayout bannerLayout;
    private TextView countView;
    private TextView floatingText;
    private boolean isGuardPendantShown;
    private final AtmosphereDragLayout.OnDragActionListener dragActionListener;
    private boolean isTipsShowing;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private StickerView.StickerListener stickerListener;
    private GuardPendantView.GuardOnClickListener guardOnClickListener;
    int currentIndex;
    private BattleReportBoardManager.BattleReportBoardManagerContract battleContract;
    private BattleReportBoardManager.LiveInfoAware liveInfoAware;
    private MusicLiveEffectMenu musicEffectMenu;
    boolean isMicOn;
    private long lastGiftTime;
    private StickerGridAdapter.StickerListener stickerGridListener;
    private LiveFinishShareDialog finishShareDialog;
    private AtomicBoolean bigGiftPlaying;
    private AtomicBoolean bigGiftReset;
    private Object lock2;
    boolean isPkPending;
    boolean animationEnd;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    int pageSize;
    int audienceTotal;
    int giftSeq;
    List<String> bannedUserIds;
    private DiangeSaveDialog.DiangeSaveListener diangeSaveListener;
    private DialogUserProfileManager.ReportAuchorListener reportAnchorListener;
    long cachedGiftDay;
    private RedPacketManager.RedPacketSendCallBack redPacketCallback;
    public MusicSelectedListener musicSelectedListener;
    boolean isScreenshotSwitchOn;
    private boolean isEffectShowing;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    private int pendingCount;

    public LiveFragment() {
        StringUtils.getString(com.bralefen.lite.R.string.au7);
        // liveId is the current user's uid, so gifts whose receiver has this uid are treated as
        // income for this user.
        this.liveId = UserUtilsLite.getUid();
        // Starts below any real version so the first rank update is accepted.
        this.audiencesVersion = -1000L;
        this.backpackUseListener = new BackpackView.BackpackUseListener() {
            @Override
            public void onUse(final BackpackItem item, final View view) {
                // The backpack animation plays only when the item, the tapped view and the vote
                // surface are all present.
                if (view != null && item != null && view != null && item != null) {
                    final VoteSurface surface = LiveFragment.this.voteSurface;
                    if (surface != null) {
                        surface.playBackpackAnim(item.icon, view);
                    }
                }
            }

            @Override
            public void dismiss() {
                // Dismissing the backpack clears its showing flag when the view exists.
                final HostBackpackView backpackView = LiveFragment.this.hostBackpackView;
                if (backpackView != null) {
                    backpackView.setShowing(false);
                }
            }
        };
        this.isFirstResume = true;
        this.isBackground = false;
        this.isInterrupted = false;
        this.roomId = null;
        this.liveFeed = new LiveFeed();
        this.isLinkMic = false;
        this.isMirror = false;
        this.selectedIndex = -1;
        this.multiSyncListener = new MultiSyncListener() {
            @Override
            public void onSyncData(final MultiSyncData data) {
                // Both calls receive the same sync data, data first and config second.
                LiveFragment.this.applySyncData(data);
                LiveFragment.this.applySyncConfig(data);
            }
        };
        this.requestCallBack = new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(final LiveRoomConfigBean bean) {
                // A null config is ignored, and the subscript keeps its previous state.
                if (bean == null) {
                    return;
                }
                Star_player star_player = bean.star_player;
                bean.handleUserIcon();
                // The subscript gets the author id, room id and config before the activity-icon
                // pull is requested. roomSubscript must already exist here.
                LiveFragment.this.roomSubscript.setAuthorId(LiveFragment.this.liveId);
                LiveFragment.this.roomSubscript.setLiveId(LiveFragment.this.roomId);
                LiveFragment.this.roomSubscript.setRoomConfig(bean);
                MultiSyncPull.Companion.getInstance().pullSyncData("activity_icon_new", LiveFragment.this.roomId);
            }

            @Override
            public void onFailed() {
            }
        };
        this.weakHandler = new WeakHandler(this);
        this.timerCount = 0;
        this.timer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
        this.timerTask = new WeakTimerTask(this);
        this.isFirstLoad = true;
        this.atmosphereDragLayout = null;
        this.musicLiveMenu = null;
        this.audienceList = new ArrayList<>();
        this.listComparator = new ListComparator();
        this.lastGiftTipTime = 0L;
        this.lastSpecialGiftTime = 0L;
        this.audienceCount = 0;
        this.isMuted = false;
        this.isCommentEnabled = true;
        this.isFlashOn = false;
        this.isFrontCamera = false;
        this.noticeProvider = new NoticeProvider();
        this.isAnnouncementShown = false;
        this.pendingText = null;
        this.lastRank = 0;
        this.lastSpeedLevel = 0;
        this.counter = new AtomicInteger(0);
        this.blockedUserIds = new HashSet<>();
        this.captureCount = new AtomicInteger(0);
        this.timestampList = new LinkedList<>();
        this.conversationListener = new ConversationChangedListener() {
            @Override
            public void onChanged(final Long id) {
                // The change callback may arrive off the main thread, so the dot update is posted
                // to the UI thread. bottomView must be set by then.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PushDataManager.getInstance().hasUnreadMessage()) {
                            LiveFragment.this.bottomView.showMessageRedDot(true);
                        } else {
                            LiveFragment.this.hideUnreadDot();
                        }
                    }
                });
            }
        };
        this.pkInfoLayout = null;
        this.iconView = null;
        this.hintTextView = null;
        this.bannerLayout = null;
        this.countView = null;
        this.floatingText = null;
        this.isGuardPendantShown = false;
        this.dragActionListener = new AtmosphereDragLayout.OnDragActionListener() {
            @Override
            public void onAction(final AtmosphereDragLayout.Action action) {
                final HashMap<String, String> map = new HashMap<String, String>();
                String key = "speechroom_atmosphere";
                switch (action) {
                    case KISS: {
                        map.put("type", "kiss");
                        // The event name depends on whether this is a music live. The event is
                        // logged before the matching sound plays.
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), LiveFragment.this.isMusicLive ? key : "liveroom_livetool_atmosphere", map);
                        LiveFragment.this.playAtmosphereMusic("momoda.mp3");
                        break;
                    }
                    case CHEER: {
                        map.put("type", "cheer");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), LiveFragment.this.isMusicLive ? key : "liveroom_livetool_atmosphere", map);
                        LiveFragment.this.playAtmosphereMusic("huanhu.mp3");
                        break;
                    }
                    case AWKWARD: {
                        map.put("type", "awkward");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), LiveFragment.this.isMusicLive ? key : "liveroom_livetool_atmosphere", map);
                        LiveFragment.this.playAtmosphereMusic("ganga.mp3");
                        break;
                    }
                    case LAUGH: {
                        map.put("type", "laugh");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), LiveFragment.this.isMusicLive ? key : "liveroom_livetool_atmosphere", map);
                        LiveFragment.this.playAtmosphereMusic("huanxiao.mp3");
                        break;
                    }
                    case CLOSE: {
                        // Closing resets and hides the layout and saves the disabled setting, so
                        // it stays off. Nothing happens when the layout is absent.
                        if (LiveFragment.this.atmosphereDragLayout != null) {
                            LiveFragment.this.atmosphereDragLayout.resetLayout();
                            LiveFragment.this.atmosphereDragLayout.setVisibility(View.GONE);
                            PreferenceManager.setAtmosphereEnabled(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        this.isTipsShowing = false;
        this.popTipsListener = new PopupTipsLive.OnPopTipsLiveListener() {
            @Override
            public boolean canShowTips() {
                // Tips are allowed only when no large subtitle or pending PK is shown and neither
                // the chat list nor the more menu is open. A missing manager counts as not
                // showing.
                final boolean b = !LiveFragment.this.isLargeSubtitleShowing() && !LiveFragment.this.isPkPending && (LiveFragment.this.messagePopupManager == null || !LiveFragment.this.messagePopupManager.isChatListShowing()) && (LiveFragment.this.moreMenu == null || !LiveFragment.this.moreMenu.isShowing());
                return b;
            }

            @Override
            public void onTipsVisibilityChanged(final boolean showing) {
                LiveFragment.this.isTipsShowing = showing;
            }

            @Override
            public boolean isTipEnabled() {
                // Tips stay enabled unless the common tools dialog is open.
                final boolean b = LiveFragment.this.commonToolsDialog == null || !LiveFragment.this.commonToolsDialog.isShowing();
                return b;
            }

            @Override
            public void onMeiyanClicked() {
                LiveFragment.this.showCommonToolsDialog();
            }
        };
        this.stickerListener = new StickerView.StickerListener() {
            @Override
            public void onMove(final Sticker sticker) {
                // Sticker changes reach the capture side only through controlListener. Without it
                // the change is logged and lost.
                if (LiveFragment.this.controlListener != null) {
                    LiveFragment.this.controlListener.onStickerMove(sticker);
                } else {
                    LogManager.getLogManager().logWarn("LiveFragment,onMove() m_delegate == null");
                }
            }

            @Override
            public void onDelete(final Sticker sticker) {
                if (LiveFragment.this.controlListener != null) {
                    LiveFragment.this.controlListener.onStickerDelete(sticker);
                } else {
                    LogManager.getLogManager().logWarn("LiveFragment,onDelete() m_delegate == null");
                }
            }

            @Override
            public void onTrashHover(final boolean hovered) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setHovered(hovered);
                }
            }

            @Override
            public void onTap() {
                // A tap hides the input only outside a PK.
                if (!LiveFragment.this.isPkActive()) {
                    final EditInputView view = LiveFragment.this.inputView;
                    if (view != null) {
                        view.hideInput();
                    }
                }
            }

            @Override
            public void onEditText(final Sticker sticker) {
                // Only type 1 stickers are edited, and the cast to StickerText relies on that
                // type. The input is cleared before the sticker text is put in.
                if (sticker.getType() == 1) {
                    final String text = ((StickerText) sticker).getText();
                    LivingLog.info("qrs-stick", "text is:" + text);
                    final EditInputView view = LiveFragment.this.inputView;
                    if (view != null) {
                        view.clearInput();
                        LiveFragment.this.inputView.setInputText(text);
                        LiveFragment.this.inputView.setLandscape(LiveFragment.this.isLandscape);
                    }
                }
            }

            @Override
            public void onAdd(final Sticker sticker) {
                if (LiveFragment.this.controlListener != null) {
                    LiveFragment.this.controlListener.onStickerAdd(sticker);
                } else {
                    LogManager.getLogManager().logWarn("LiveFragment,onAdd() m_delegate == null");
                }
            }

            @Override
            public void onTrashDrag(final boolean dragging) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setDragging(dragging);
                }
            }

            @Override
            public void onTextChange(final Sticker sticker) {
                if (LiveFragment.this.controlListener != null) {
                    LiveFragment.this.controlListener.onStickerTextChange(sticker);
                } else {
                    LogManager.getLogManager().logWarn("LiveFragment,onTextChange() m_delegate == null");
                }
            }
        };
        this.guardOnClickListener = new GuardPendantView.GuardOnClickListener() {
            @Override
            public void onUserMiniClick(final AuchorBean auchorBean, final String source) {
                // Clicks without a user bean are ignored.
                if (auchorBean != null) {
                    LiveFragment.this.openAnchorDialog(auchorBean.uid, "", auchorBean.nickname, auchorBean);
                }
            }

            @Override
            public void onCountdownTick(final String spannedTime) {
                // All guard callbacks do nothing while guardManager is null.
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.setGuardSubtitle(spannedTime);
                }
            }

            @Override
            public void onPlayingChanged(final boolean visible) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.onVisibilityChanged(visible);
                }
            }

            @Override
            public void onVirtualImageClick(final VirtualImageTextureView.PngVirtualArray array, final long uid, final GuardAdapterBean guardAdapterBean) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showGuardDialog(true, array, uid, guardAdapterBean, null);
                }
            }

            @Override
            public void onPngReady(final VirtualImageTextureView.PngVirtualArray image, final long uid) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.setVirtualImage(image, uid);
                }
            }

            @Override
            public void onInvadeClick(final String lateId, final String uuid, final String guardTousuName) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showExpeditionList(lateId, uuid, guardTousuName);
                }
            }

            @Override
            public void onDragging(final boolean isDragging) {
            }
        };
        this.currentIndex = 1;
        this.battleContract = new BattleReportBoardManager.BattleReportBoardManagerContract() {
            @Override
            public boolean isInPk() {
                return LiveFragment.this.isPkActive();
            }
        };
        this.liveInfoAware = new BattleReportBoardManager.LiveInfoAware() {
            @Override
            public String getLiveId() {
                return LiveFragment.this.liveId;
            }

            @Override
            public String getRoomId() {
                return LiveFragment.this.roomId;
            }

            @Override
            public String getLiveTitle() {
                return LiveFragment.this.liveId;
            }
        };
        this.musicEffectMenu = null;
        this.isMicOn = false;
        this.lastGiftTime = 0L;
        this.stickerGridListener = new StickerGridAdapter.StickerListener() {
            // The sticker last reported by onStickerClicked. A selection adds a sticker only when
            // it matches this.
            private StickerItem lastClicked;

            @Override
            public void onLocalPicAddClick() {
                EventAgentWrapper.onEvent(LiveFragment.this.activity, "add_pic_click");
                LiveFragment.this.pickPicture();
            }

            @Override
            public void onStickerSelected(final StickerItem item) {
                LivingLog.info("qrs-stick", "------on sticker select: " + item.texiao_id + ", text:" + item.texiao_text + "-------");
                // Adding requires a prior click on the same item, permission to send and an
                // existing sticker view.
                if (item != null && item.equals(this.lastClicked) && LiveFragment.this.canSendSticker() && LiveFragment.this.stickerView != null) {
                    LiveFragment.this.stickerView.addSticker(LiveFragment.this.roomId, item);
                    final HashMap<String, String> map = new HashMap<String, String>();
                    if (item.isText()) {
                        map.put("sticker_words_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_words", map);
                    } else {
                        map.put("sticker_picture_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_picture", map);
                    }
                }
                // The trash view appears on any selection, even when no sticker was added.
                if (LiveFragment.this.trashView != null && !LiveFragment.this.trashView.isShowing()) {
                    LiveFragment.this.trashView.show(LiveFragment.this.isLandscape);
                    LiveFragment.this.stickerView.setTrashState(LiveFragment.this.trashView.getTrashRect());
                }
            }

            @Override
            public void onStickerClicked(final StickerItem item) {
                this.lastClicked = item;
                LivingLog.info("qrs-stick", "------on sticker click: " + item.texiao_id + ", text:" + item.texiao_text);
            }
        };
        this.finishShareDialog = null;
        this.bigGiftPlaying = new AtomicBoolean();
        this.bigGiftReset = new AtomicBoolean(false);
        this.lock2 = new Object();
        this.isPkPending = false;
        this.animationEnd = false;
        this.worldRedPacketListener = new WorldRedPackageManager.OnLiveWorldRedPacketListener() {
            @Override
            public void onRedPacketReceived(final WorldRedPacketItemBean worldRedPacketItemBean) {
                // Received world red packets are queued as notices.
                LiveFragment.this.noticeProvider.offer(NoticeProvider.fromRedPacket(worldRedPacketItemBean));
                LogManager.getLogManager().logDebug("notice,live handle worldpacket");
            }

            @Override
            public void onPocketPacket(final GetPocketWorldRedPKGBean pocketRedPkgBean) {
                LiveFragment.this.pocketRedPkgBean = pocketRedPkgBean;
            }

            @Override
            public void onRedPacketUpdate(final WorldRedPacketItemBean worldRedPacketItemBean) {
                // Updates are moved to the main thread before the UI changes.
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LiveFragment.this.updateRedPacket(worldRedPacketItemBean);
                    }
                });
            }

            @Override
            public void onRedPacketMatched(final WorldRedPacketItemBean worldRedPacketItemBean) {
                if (worldRedPacketItemBean != null) {
                    final String currentRoomId = LiveFragment.this.roomId;
                    // Matched packets are applied only for the current room. With no room id,
                    // every match is ignored.
                    if (currentRoomId != null && currentRoomId.equals(worldRedPacketItemBean.feedid)) {
                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                LiveFragment.this.updateRedPacket(worldRedPacketItemBean);
                            }
                        });
                    }
                }
            }

            @Override
            public void onRedPacketCount(final long counter, final String feedid) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The subscript is hidden while a buff plays, during anchor PK, in link
                        // PK, for audience-only rooms and while the UI is hidden.
                        final boolean visible = !LiveFragment.this.liveStateListener.isBuffPlaying() && !LiveFragment.this.liveStateListener.isAnchorPk() && !LiveFragment.this.liveStateListener.isAudienceOnly() && !LiveFragment.this.liveStateListener.isInLinkPk();
                        // A count of zero or less means the countdown has finished. The default
                        // big gift, touch hint and code dialog are shown only the first time per
                        // feedid, and messageFlagMap records that.
                        if (counter <= 0L) {
                            final Boolean value = LiveFragment.this.messageFlagMap.get(feedid);
                            if (value == null || !value) {
                                // In landscape the default gift and the touch hint are skipped.
                                // The flag is still set below, so they will not appear later for
                                // this feedid.
                                if (!LiveFragment.this.isLandscape) {
                                    LiveFragment.this.giftGroup.pushBigGift(GiftUtil.buildDefaultGift());
                                    final SurfaceView view = LiveFragment.this.voteSurface;
                                    if (view != null) {
                                        view.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(final View touchedView, final MotionEvent motionEvent) {
                                                // The toast appears on ACTION_DOWN only while the
                                                // red packet is active. Returning false leaves the
                                                // touch to the surface's other handling.
                                                if (motionEvent.getAction() == 0 && LiveFragment.this.voteSurface.redPacketActive) {
                                                    ToastUtils.showToast(BaseApplication.getContext(), "\u7ea2\u5305\u7559\u7ed9\u652f\u6301\u60a8\u7684\u7c89\u4e1d\u4eec\u5427!");
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                                if (LiveFragment.this.worldRedPacketItem != null && !TextUtils.isEmpty(LiveFragment.this.worldRedPacketItem.ts_id)) {
                                    LiveFragment.this.showWorldRedPacketCode(LiveFragment.this.worldRedPacketItem.guid, LiveFragment.this.worldRedPacketItem.ts_id);
                                }
                            }
                            LiveFragment.this.messageFlagMap.put(feedid, Boolean.TRUE);
                            LiveFragment.this.roomSubscript.hintView.setHintText(StringUtils.getString(com.bralefen.lite.R.string.bw4));
                            LiveFragment.this.roomSubscript.setVisible(visible && !LiveFragment.this.uiHideControl.isHidden());
                        } else {
                            // A positive count shows the remaining time through formatDuration.
                            LiveFragment.this.roomSubscript.hintView.setHintText(StringUtils.formatString(com.bralefen.lite.R.string.bw8, TimeUtils.formatDuration(counter)));
                            LiveFragment.this.roomSubscript.setVisible(visible && !LiveFragment.this.uiHideControl.isHidden());
                        }
                    }
                });
            }

            @Override
            public void onRedPacketVisibility(final boolean visibility) {
            }
        };
        this.pageSize = 0;
        this.audienceTotal = 0;
        this.giftSeq = 0;
        this.bannedUserIds = new ArrayList<String>();
        this.diangeSaveListener = new DiangeSaveDialog.DiangeSaveListener() {
            @Override
            public void onPlayOnly() {
                // Plays without saving (false) and then switches the music menu to the barrage
                // item.
                super.onPlayOnly();
                final Songs songs = this.songs;
                if (songs != null) {
                    LiveFragment.this.playSong(songs, false);
                    final MusicLiveMenu menu = LiveFragment.this.musicLiveMenu;
                    if (menu != null) {
                        menu.selectItem("barrage");
                    }
                }
            }

            @Override
            public void onSaveAndPlay() {
                super.onSaveAndPlay();
                final Songs songs = this.songs;
                if (songs != null) {
                    // The id is removed before the song is played with saving enabled (true).
                    LiveFragment.this.removeMusicId(songs);
                    LiveFragment.this.playSong(this.songs, true);
                    final MusicLiveMenu menu = LiveFragment.this.musicLiveMenu;
                    if (menu != null) {
                        menu.selectItem("barrage");
                    }
                }
            }
        };
        this.reportAnchorListener = new DialogUserProfileManager.ReportAuchorListener() {
            @Override
            public void onReport(final String uId) {
                new ReportUserminiCardDialog(LiveFragment.this.getActivity(), uId).show();
            }
        };
        this.cachedGiftDay = 0L;
        this.redPacketCallback = new RedPacketManager.RedPacketSendCallBack() {
            @Override
            public void onDismiss() {
            }
        };
        this.musicSelectedListener = new MusicSelectedListener() {
            @Override
            public void onSelected(final Songs songs) {
                if (songs != null) {
                    final Song song = songs.song;
                    if (song != null) {
                        final String musicid = song.musicid;
                        // Choosing the song whose id is already shown does nothing. A null song or
                        // id is ignored as well.
                        if (musicid != null && !musicid.equals(LiveFragment.this.getMusicMenuText())) {
                            LiveFragment.this.playSong(songs, false);
                        }
                    }
                }
            }
        };
        this.isScreenshotSwitchOn = false;
        this.isEffectShowing = true;
        this.backgroundsDialog = null;
        this.localMusicListener = new LocalMusicSelectedListener() {
            @Override
            public void onLocalMusicSelected(final LocalMusicBean localMusicBean) {
                // The picker is dismissed first. The song then plays only if its id differs from
                // the current one.
                final DialogFragment fragment = LiveFragment.this.localMusicFragment;
                if (fragment != null) {
                    fragment.dismiss();
                }
                if (localMusicBean != null && !TextUtils.equals(localMusicBean.id, this.getCurrentMusicId())) {
                    LiveFragment.this.playLocalMusic(localMusicBean);
                }
            }

            @Override
            public String getCurrentMusicId() {
                return LiveFragment.this.getMusicMenuText();
            }
        };
        this.musicDialog = null;
        this.dispatchListener = new OnDispatchListener<Queue<BaseChat>>() {
            @Override
            public int dispatchGift(final Queue<BaseChat> queue, final int max) {
                int count = 0;
                while (queue != null && queue.size() > 0 && count < max) {
                    final ChatGift gift = (ChatGift) queue.poll();
                    count++;
                    if (gift != null) {
                        final int type = gift.getType();
                        if (type != 29) {
                            if (type == 199) {
                                // A type-199 gift is let through at most once per
                                // bigGiftDelayMillis. For example, if the last one passed at
                                // 100000 ms, one at 130000 ms (30000 < 45000) ends the batch and
                                // is dropped, and one at 146000 ms (46000 ≥ 45000) passes and
                                // becomes the new reference time.
                                if (System.currentTimeMillis() - LiveFragment.this.lastSpecialGiftTime < LiveFragment.bigGiftDelayMillis) {
                                    return count;
                                }
                                LiveFragment.this.lastSpecialGiftTime = System.currentTimeMillis();
                            }
                        } else {
                            // For type 29, the batch stops when the room's watch count is above
                            // 10000 and more than giftDelayMillis has passed since
                            // lastGiftTipTime. The gift that triggered the stop is dropped.
                            if (LiveFragment.this.getWatchCount() > 10000 && System.currentTimeMillis() - LiveFragment.this.lastGiftTipTime > LiveFragment.giftDelayMillis) {
                                return count;
                            }
                            LiveFragment.this.lastGiftTipTime = -System.currentTimeMillis();
                        }
                        // Only gifts received by this user (receiver uid equals liveId) reach the
                        // wallet, income, filter and buff logic below. mReceiver must be non-null
                        // here.
                        if (TextUtils.equals(LiveFragment.this.liveId, gift.mReceiver.getUid())) {
                            // These values are copied into locals before the job is submitted. The
                            // IO task and its completion then use these copies and never touch the
                            // gift object.
                            final String createTime = gift.creatime;
                            final long income = gift.getIncome();
                            final long balance = gift.receiverBalance;
                            JobWorker.submit_IO(new JobWorker.Task<Long>() {
                                @Override
                                public Long doInBackground() {
                                    WalletManager.updateBalance(LiveFragment.this.liveId, balance);
                                    // The creation time becomes an eight-digit yyyyMMdd number. If
                                    // it cannot be parsed, GiftConstant.DEFAULT_DAY is used
                                    // instead, so the completion step only skips on a null result.
                                    return NumberUtils.parseLong(TimeUtils.formatDate(createTime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                                }

                                @Override
                                public void onComplete(final Long day) {
                                    if (day == null) {
                                        return;
                                    }
                                    LiveFragment.this.updateSevenDayIncome(day, income);
                                }
                            });
                            final LinkPkGetPkInfoBean pkScoreInfo = gift.getPKScoreInfo();
                            if (pkScoreInfo != null) {
                                LogManager.getLogManager().logInfo("pk_new", "LiveFragment>dispatchGift>pk_method:" + pkScoreInfo.getPkMethod());
                                if (pkScoreInfo.getContext() != null && pkScoreInfo.getContext().gift_info != null) {
                                    LogManager.getLogManager().logInfo("pk_new", "LiveFragment>dispatchGift>game_status:" + pkScoreInfo.getContext().gift_info.game_status);
                                }
                                LiveFragment.this.getPkController().updatePkScore(pkScoreInfo, LiveFragment.this.pkBgView);
                            }
                            // When filterGift returns true, the gift is neither shown nor
                            // recorded. Otherwise a big-gift effect starts before the gift joins
                            // the group, and only if it is a big gift, its effect is ready and the
                            // group allows it.
                            if (!LiveFragment.this.giftGroup.filterGift(gift, LiveFragment.this.liveId)) {
                                if (GiftUtil.isBigGift(gift) && GiftUtil.isEffectReady(gift, LiveFragment.this) && LiveFragment.this.giftGroup.canPlayEffect(gift)) {
                                    LiveFragment.this.playGiftEffect(LiveFragment.this.roomId, gift, LiveFragment.this.giftGroup.getEffectContainer());
                                }
                                LiveFragment.this.giftGroup.addGift(gift);
                                ReceiveGiftManager.getInstance().addGift(LiveFragment.this.roomId, gift);
                            }
                            // Buff gifts show the buff only while no PK is pending, and they
                            // refresh the guard pendant when a guard manager exists.
                            if (LiveFragment.this.buffGiftManager.isBuffGift(gift)) {
                                LiveFragment.this.buffGiftManager.setBuffVisible(!LiveFragment.this.isPkPending);
                                if (LiveFragment.this.guardManager != null) {
                                    LiveFragment.this.guardManager.refreshGuard();
                                }
                            }
                            continue;
                        }
                        // Gifts addressed to someone else only join the gift group and update the
                        // PK score. They skip the filter, wallet and income updates.
                        LiveFragment.this.giftGroup.addGift(gift);
                        final LinkPkGetPkInfoBean pkScoreInfo = gift.getPKScoreInfo();
                        if (pkScoreInfo != null) {
                            LiveFragment.this.getPkController().updatePkScore(pkScoreInfo, LiveFragment.this.pkBgView);
                        }
                    }
                }
                return count;
            }

            @Override
            public int dispatchHighPriority(final Queue<BaseChat> queue, final int max) {
                int count = 0;
                while (queue != null && queue.size() > 0 && count < max) {
                    final BaseChat chat = queue.poll();
                    count++;
                    if (chat != null) {
                        final int type = chat.type;
                        String lastTsId = "";
                        boolean visible = true;
                        switch (type) {
                            case 3:
                                // On a close status the lottery state is cleared and broadcast
                                // before the control listener is told. close() runs last, even
                                // when there is no listener.
                                if (chat instanceof ChatStatus) {
                                    if (LiveFragment.this.lotterySettingManager != null) {
                                        LiveFragment.this.lotterySettingManager.clear();
                                    }
                                    EventBusManager.getInstance().getGlobalBus().post(new LotteryEvent(1));
                                    LogManagerLite.getInstance().logInfo("dy_layout", "---multilink---dispatchHighPriority type:" + chat.type);
                                    final ChatStatus status = (ChatStatus) chat;
                                    if (status.closeType == 0) {
                                        if (LiveFragment.this.controlListener != null) {
                                            LiveFragment.this.controlListener.onLiveClose(status.closeType, status.reason);
                                        }
                                    } else if (LiveFragment.this.controlListener != null) {
                                        LiveFragment.this.controlListener.onLiveClose(status.closeType, status.reason);
                                    }
                                    LiveFragment.this.close();
                                }
                                continue;
                            case 14: {
                                final LiveRoomSubscript subscript = LiveFragment.this.roomSubscript;
                                if (subscript != null) {
                                    subscript.requestSubscript(LiveFragment.this.roomId, 1, 0);
                                }
                                continue;
                            }
                            case 31:
                                if (chat instanceof ChatGongmu) {
                                    final ChatGongmu gongmu = (ChatGongmu) chat;
                                    LiveFragment.this.noticeView.showNotice(gongmu.getTitle(), gongmu.text);
                                }
                                continue;
                            case 51:
                                if (chat instanceof ChatStatus) {
                                    final int statusid = ((ChatStatus) chat).statusid;
                                    // Only status ids 3, 4 and 5 produce a toast. Other ids are
                                    // ignored.
                                    if (statusid == 3) {
                                        final ToastCustom custom = ToastCustom.makeText(LiveFragment.this.activity.getApplicationContext(), StringUtils.getString(com.bralefen.lite.R.string.aze), 3.0, true);
                                        if (custom != null) {
                                            custom.show();
                                        }
                                        continue;
                                    }
                                    if (statusid != 5 && statusid != 4) {
                                        continue;
                                    }
                                    final ToastCustom custom = ToastCustom.makeText(LiveFragment.this.activity.getApplicationContext(), StringUtils.getString(com.bralefen.lite.R.string.azf), 5.0, true);
                                    if (custom != null) {
                                        custom.show();
                                    }
                                }
                                continue;
                            case 66:
                                if (chat instanceof ChatSimiPay) {
                                    final ChatSimiPay pay = (ChatSimiPay) chat;
                                    final long day = NumberUtils.parseLong(TimeUtils.formatDate(pay.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.updateSevenDayIncome(day, pay.receiver_income_p_seven_days);
                                }
                                continue;
                            case 68:
                                if (chat instanceof ChatGiftWorld) {
                                    final ChatGiftWorld world = (ChatGiftWorld) chat;
                                    // A world gift is offered only when the sender, receiver and
                                    // gift bean are all present.
                                    if (world != null && world.mAuthorBean != null && world.mReceiver != null && world.mGiftBean != null && LiveFragment.this.noticeProvider != null) {
                                        LiveFragment.this.noticeProvider.offer(chat);
                                        LogManager.getLogManager().logDebug("world-gift,live receive msg, sender:" + world.mAuthorBean.getUid() + ", relateId:" + world.getRelateid() + ", giftName:" + world.mGiftBean.giftname);
                                    }
                                }
                                continue;
                            case 73:
                            case 80:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.offer(chat);
                                    LogManager.getLogManager().logDebug("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                continue;
                            case 84:
                                // In landscape, a share-video message ends the batch and the
                                // polled message is dropped.
                                if (LiveFragment.this.isLandscape) {
                                    return count;
                                }
                                if (chat == null) {
                                    return count;
                                }
                                if (chat instanceof ChatShareVideo && LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addShareVideo((ChatShareVideo) chat);
                                }
                                continue;
                            case 104:
                                if (LiveFragment.this.h5PluginManager != null) {
                                    try {
                                        LivingLog.debug("lmn", "on dispatch TYPE_WEB_APP_PLUGIN_MSG. msg=" + chat.text);
                                        // The chat text must be a JSON object. Malformed text is
                                        // printed and the message is dropped, and the batch
                                        // continues.
                                        final JSONObject object = new JSONObject(chat.text);
                                        LiveFragment.this.h5PluginManager.handlePluginMessage(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            case 105:
                                if (H5PluginManager.isPluginEnabled() && LiveFragment.this.h5PluginManager != null && chat instanceof ChatWebAppChange) {
                                    final String loadUrl = ((ChatWebAppChange) chat).loadUrl;
                                    // A plugin is loaded only when plugins are enabled, the URL is
                                    // non-empty and that URL is not already loaded.
                                    if (!TextUtils.isEmpty(loadUrl) && !LiveFragment.this.h5PluginManager.isPluginLoaded(loadUrl)) {
                                        final H5PluginManager manager = LiveFragment.this.h5PluginManager;
                                        StringUtils.normalizeUrl(loadUrl);
                                        manager.loadPlugin(loadUrl);
                                    }
                                }
                                continue;
                            case 110:
                                if (chat instanceof ChatGift) {
                                    final ChatGift gift = (ChatGift) chat;
                                    // Unlike dispatchGift, this path updates income and balance on
                                    // the calling thread.
                                    if (TextUtils.equals(LiveFragment.this.liveId, gift.mReceiver.getUid())) {
                                        final long day = NumberUtils.parseLong(TimeUtils.formatDate(gift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                                        LiveFragment.this.updateSevenDayIncome(day, gift.getIncome());
                                        WalletManager.updateBalance(LiveFragment.this.liveId, gift.receiverBalance);
                                    }
                                }
                                continue;
                            case 119:
                                if (chat instanceof ChatLiveAnnouncement) {
                                    final ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
                                    // A forbidden announcement dismisses the display only if it is
                                    // the current one, and it ends the batch either way.
                                    if (announcement.liveAnnouncement.isForbidden()) {
                                        if (LiveFragment.this.announcementManager != null && LiveFragment.this.announcementManager.isCurrent(announcement.liveAnnouncement)) {
                                            LiveFragment.this.announcementManager.dismiss();
                                            ToastUtils.showToast(LiveFragment.this.activity, PreferenceManager.getAnnouncementForbiddenTip());
                                        }
                                        return count;
                                    }
                                    if (LiveFragment.this.announcementManager != null) {
                                        LiveFragment.this.announcementManager.show(announcement.liveAnnouncement);
                                    }
                                    final LiveAnnouncement liveAnnouncement = announcement.liveAnnouncement;
                                    // Only update-type announcements with a non-empty notice are
                                    // also added to the comment list.
                                    if (liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(liveAnnouncement.notice) && LiveFragment.this.chatManager != null) {
                                        LiveFragment.this.chatManager.addComment(announcement);
                                    }
                                }
                                continue;
                            case 123:
                            case 131:
                                // Type 123 is always offered. Type 131 is offered only when its
                                // position is 1.
                                if (chat instanceof ChatActiveNotice && (((ChatActiveNotice) chat).pos == 1 || type == 123) && LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.offer(chat);
                                    LogManager.getLogManager().logDebug("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                continue;
                            case 127:
                            case 270:
                                // roomSubscript is dereferenced without a check, so it must exist
                                // before these messages arrive.
                                LiveFragment.this.roomSubscript.handleChat(chat);
                                continue;
                            case 134:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.offer(chat);
                                    LogManager.getLogManager().logDebug("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                continue;
                            case 174:
                                if (chat instanceof ChatH5PKUpdate) {
                                    final ChatH5PKUpdate update = (ChatH5PKUpdate) chat;
                                    // battleReportManager must be set before PK updates arrive.
                                    // There is no null check.
                                    LiveFragment.this.battleReportManager.updateH5Pk(update);
                                }
                                continue;
                            case 195:
                                if (chat instanceof ChatAccessDay) {
                                    final ChatAccessDay accessDay = (ChatAccessDay) chat;
                                    final long day = NumberUtils.parseLong(TimeUtils.formatDate(accessDay.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.updateSevenDayIncome(day, accessDay.income_p_seven_days);
                                }
                                continue;
                            case 209:
                                // keep only the newest income message
                                if (chat instanceof ChatPRoomInComeBean && (LiveFragment.this.pRoomIncomeBean == null || ((BaseChat) LiveFragment.this.pRoomIncomeBean).version == 0L || ((BaseChat) LiveFragment.this.pRoomIncomeBean).version <= ((ChatPRoomInComeBean) chat).version)) {
                                    final ChatPRoomInComeBean bean = (ChatPRoomInComeBean) chat;
                                    LiveFragment.this.pRoomIncomeBean = bean;
                                }
                                continue;
                            case 220:
                                if (chat instanceof ChatFansGroupTaskProgress) {
                                    LiveFragment.this.fansGroupIndicator.updateProgress((ChatFansGroupTaskProgress) chat);
                                }
                                continue;
                            case 250:
                                if (chat instanceof ChatKnightGroupBusBean) {
                                    final ChatKnightGroupBusBean bean = (ChatKnightGroupBusBean) chat;
                                    if (bean.display) {
                                        LiveFragment.this.userListAdapter.setKnightGroupBus(true, bean);
                                        continue;
                                    }
                                    LiveFragment.this.userListAdapter.setKnightGroupBus(false, null);
                                }
                                continue;
                            case 265:
                                if (chat instanceof LiveCustomActivityBean) {
                                    final LiveCustomActivityBean bean = (LiveCustomActivityBean) chat;
                                    if (bean != null) {
                                        final Icon_list mScriptBean = bean.mScriptBean;
                                        // Custom activities appear only when visitors may see them
                                        // or the user is logged in.
                                        if (mScriptBean != null && (mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                            // The tangram variant is wrapped in the same bean
                                            // shape a type-269 message carries and goes through
                                            // handleChat, just as that case does.
                                            if (bean.mScriptBean.is_tangram) {
                                                final LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                                                final Icon_list scriptBean = bean.mScriptBean;
                                                tangramBean.mScriptBean = scriptBean;
                                                tangramBean.activity_id = scriptBean.activity_id;
                                                tangramBean.type = 1004;
                                                tangramBean.templateUrl = scriptBean.templateUrl;
                                                tangramBean.iconData = scriptBean.iconData;
                                                LashouSubscriptManager.getInstance().addScript(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.addTangramSubscript(tangramBean);
                                                final LashouActivityBean activityBean = new LashouActivityBean();
                                                activityBean.mScriptBean = tangramBean;
                                                LiveFragment.this.roomSubscript.handleChat(activityBean);
                                                continue;
                                            }
                                            LashouSubscriptManager.getInstance().addScript(bean.mScriptBean);
                                            LiveFragment.this.roomSubscript.addCustomActivity(bean);
                                        }
                                    }
                                }
                                continue;
                            case 266:
                                if (chat instanceof LiveCustomActivityTipBean) {
                                    LiveFragment.this.roomSubscript.showActivityTip((LiveCustomActivityTipBean) chat);
                                }
                                continue;
                            case 267:
                                if (chat instanceof ChatBattleMessage) {
                                    final ChatBattleMessage message = (ChatBattleMessage) chat;
                                    if (message.board != null) {
                                        LiveFragment.this.battleReportManager.updateBoard(message.board);
                                    }
                                }
                                continue;
                            case 269:
                                if (chat instanceof LashouActivityBean) {
                                    final LashouActivityBean bean = (LashouActivityBean) chat;
                                    if (bean != null) {
                                        final LashouSubscriptDefaultBean mScriptBean = bean.mScriptBean;
                                        // Only tangram subscripts are handled here, and they
                                        // follow the same visibility rule as type 265.
                                        if (mScriptBean != null && mScriptBean instanceof LashouSubscriptTangramBean) {
                                            final LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) mScriptBean;
                                            if (tangramBean != null && (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                                LashouSubscriptManager.getInstance().addScript(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.addTangramSubscript(tangramBean);
                                                LiveFragment.this.roomSubscript.handleChat(chat);
                                            }
                                        }
                                    }
                                }
                                continue;
                            case 275:
                                if (chat instanceof ChatRenqiRedPacket) {
                                    final RenqiRedPacketInfo renqiRedPacketInfo = ((ChatRenqiRedPacket) chat).renqiRedPacketInfo;
                                    if (renqiRedPacketInfo != null) {
                                        final int status = renqiRedPacketInfo.status;
                                        LogManager.getLogManager().logInfo("redpacket", "liveFragment---updateLiveRenqiRedPacket-" + renqiRedPacketInfo);
                                        // Renqi red packet status: 0 removes the packet, 1
                                        // announces or refreshes it, and 2 closes the dialog and
                                        // clears queued packets. Any other status is ignored and
                                        // leaves the stored info untouched.
                                        if (status != 0) {
                                            if (status != 1) {
                                                if (status != 2) {
                                                    continue;
                                                }
                                                LiveFragment.this.dismissRenqiRedPacketDialog();
                                                if (LiveFragment.this.packageManager != null) {
                                                    LiveFragment.this.packageManager.clearRenqi();
                                                }
                                                LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, true);
                                                final LiveRoomSubscript subscript = LiveFragment.this.roomSubscript;
                                                // The subscript is hidden during anchor PK, buff
                                                // playback, link PK or while the UI is hidden. In
                                                // every other case it stays visible.
                                                if (LiveFragment.this.isAnchorPk || LiveFragment.this.isBuffPlaying || LiveFragment.this.isInLinkPk || LiveFragment.this.uiHideControl.isHidden()) {
                                                    visible = false;
                                                }
                                                subscript.setVisible(visible);
                                                LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                                continue;
                                            }
                                            LiveFragment.this.prepareRenqiRedPacket();
                                            // lastTsId is read from the previous packet before
                                            // renqiRedPacketInfo is replaced further down. That
                                            // order is what lets a repeated tsId skip the dialog.
                                            if (LiveFragment.this.renqiRedPacketInfo != null) {
                                                lastTsId = LiveFragment.this.renqiRedPacketInfo.tsId;
                                            }
                                            final boolean showing = LiveFragment.this.packageManager != null ? LiveFragment.this.packageManager.isShowing() : false;
                                            // The dialog opens only for a packet with a new tsId,
                                            // while no package view is showing, no buff is playing
                                            // and no link PK is running.
                                            if (!TextUtils.equals(renqiRedPacketInfo.tsId, lastTsId) && !showing && !LiveFragment.this.isBuffPlaying && !LiveFragment.this.isInLinkPk) {
                                                LiveFragment.this.showRenqiRedPacketDialog(renqiRedPacketInfo);
                                                // Message 256 is posted to the weak handler 10000 ms
                                                // (10 s) after the dialog is shown.
                                                LiveFragment.this.weakHandler.sendEmptyMessageDelayed(256, 10000L);
                                            }
                                            if (LiveFragment.this.packageManager != null) {
                                                LiveFragment.this.packageManager.setQueueNum(renqiRedPacketInfo.queueNum);
                                            }
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, false);
                                            final LiveRoomSubscript subscript = LiveFragment.this.roomSubscript;
                                            if (LiveFragment.this.isAnchorPk || LiveFragment.this.isBuffPlaying || LiveFragment.this.isInLinkPk || LiveFragment.this.uiHideControl.isHidden()) {
                                                visible = false;
                                            }
                                            subscript.setVisible(visible);
                                            LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                            continue;
                                        }
                                        LiveFragment.this.roomSubscript.removeRenqiRedPacket();
                                        LiveFragment.this.renqiRedPacketInfo = null;
                                    }
                                }
                                continue;
                            case 282:
                                if (chat instanceof ChatUpdataRank) {
                                    final ChatUpdataRank rank = (ChatUpdataRank) chat;
                                    // Rank updates are applied only when their version is strictly
                                    // newer. With a current version of 7, an update at 7 is
                                    // ignored and one at 8 is applied. The -1000 start value lets
                                    // the first real update through.
                                    final long currentVersion = LiveFragment.this.audiencesVersion;
                                    final long version = rank.version;
                                    if (currentVersion >= version) {
                                        continue;
                                    }
                                    LiveFragment.this.audiencesVersion = version;
                                    for (AuchorBean bean : LiveFragment.this.audienceList) {
                                        // The uid is compared as a string, so a numeric rank.uid
                                        // of 123 matches a bean whose uid is "123".
                                        if (bean.uid.equals("" + rank.uid)) {
                                            bean.contribute_score = rank.contribute_score;
                                            bean.rank = rank.rank;
                                        }
                                    }
                                    // The list is re-sorted after the scores change and the same
                                    // list instance is handed to the adapter again.
                                    LiveFragment.this.sortAudienceList();
                                    if (LiveFragment.this.userListView != null) {
                                        final UserListAdapter adapter = LiveFragment.this.userListAdapter;
                                        if (adapter != null) {
                                            adapter.setData(LiveFragment.this.audienceList);
                                        }
                                    }
                                }
                                continue;
                            case 290:
                                if (chat instanceof ChatUpdateHeat) {
                                    final ChatUpdateHeat heat = (ChatUpdateHeat) chat;
                                    if (LiveFragment.this.popularityAnimView != null) {
                                        LiveFragment.this.popularityAnimView.updateHeat(heat.current_heat, heat.highest_heat);
                                    }
                                    if (LiveFragment.this.audienceManager != null) {
                                        LiveFragment.this.audienceManager.updateHeat(heat.current_heat, heat.highest_heat);
                                    }
                                }
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                return count;
            }

            @Override
            public int dispatchJoinQuit(final Queue<BaseChat> queue, final int max) {
                // The adapter refresh, popularity view and PK audience count are updated once per
                // batch, before any join or quit is polled.
                if (queue != null && queue.size() > 0) {
                    if (LiveFragment.this.userListView != null) {
                        final UserListAdapter adapter = LiveFragment.this.userListAdapter;
                        if (adapter != null) {
                            adapter.setData(LiveFragment.this.audienceList);
                        }
                    }
                    // The popularity view is revealed only from INVISIBLE, and only when no PK is
                    // pending and the screen is not cleared.
                    if (LiveFragment.this.popularityAnimView.getVisibility() == View.INVISIBLE) {
                        if (!LiveFragment.this.isPkPending && !LiveFragment.this.uiHideControl.isClearScreen()) {
                            LiveFragment.this.popularityAnimView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (LiveFragment.this.getPkController() != null) {
                        LiveFragment.this.getPkController().updateAudienceCount(LiveFragment.this.audienceTotal);
                    }
                    // max is only tested for being positive, so when it is, the loop runs until
                    // the queue is empty. The method always reports 0 handled.
                    while (queue != null && queue.size() > 0 && max > 0) {
                        final IJoinQuit joinQuit = (IJoinQuit) queue.poll();
                        if (joinQuit != null) {
                            final int type = joinQuit.getType();
                            // Type 10 is a room entry and type 1401 carries knight-group bus data.
                            // All other types are dropped.
                            if (type != 10) {
                                if (type != 1401) {
                                    continue;
                                }
                                final UserListAdapter adapter = LiveFragment.this.userListAdapter;
                                if (adapter != null) {
                                    final KnightGroupBusBean knightGroupBusBean = ((ChatAudiences) joinQuit).knightGroupBusBean;
                                    if (knightGroupBusBean != null && knightGroupBusBean.display) {
                                        adapter.setKnightGroupBus(true, knightGroupBusBean);
                                        continue;
                                    }
                                    adapter.setKnightGroupBus(false, null);
                                }
                                continue;
                            }
                            if (joinQuit.getAuchorBean() != null && LiveFragment.this.tuhaoEnterView != null) {
                                // Users with an enabled mount, or with a medal above 1 who are not
                                // official, get the big entry with the noble and newbie flags
                                // cleared. Everyone else gets the noble entry, or the newbie
                                // entry, or nothing.
                                if (!joinQuit.getAuchorBean().isEquipmentMountEnable() && (joinQuit.getAuchorBean().getTuHaoMedal() <= 1 || joinQuit.getAuchorBean().isOfficial())) {
                                    if (joinQuit.getAuchorBean().isNewNoble) {
                                        // The newbie flag is cleared first so that a later entry
                                        // by the same bean does not show the newbie variant as
                                        // well.
                                        joinQuit.getAuchorBean().newbiew = false;
                                        LiveFragment.this.tuhaoEnterView.showNobleEnter(joinQuit.getAuchorBean(), false);
                                        continue;
                                    }
                                    if (joinQuit.getAuchorBean().newbiew) {
                                        LiveFragment.this.tuhaoEnterView.showNewbieEnter(joinQuit.getAuchorBean(), false);
                                    }
                                    continue;
                                }
                                joinQuit.getAuchorBean().newbiew = false;
                                joinQuit.getAuchorBean().isNewNoble = false;
                                LiveFragment.this.tuhaoEnterView.showTuhaoEnter(joinQuit.getAuchorBean());
                                LogManager.getLogManager().logDebug("live-\u571f\u8c6a\u8fdb\u573a, medal:" + joinQuit.getAuchorBean().getTuHaoMedal() + ",offical:" + joinQuit.getAuchorBean().isOfficial());
                            }
                        }
                    }
                }
                return 0;
            }

            @Override
            public int dispatchText(final Queue<BaseChat> queue, final int max) {
                int count = 0;
                while (queue != null && queue.size() > 0 && count < max) {
                    final BaseChatText text = (BaseChatText) queue.poll();
                    count++;
                    if (text != null) {
                        final int type = text.type;
                        if (type != 9) {
                            if (type != 36) {
                                if (type == 159 && text instanceof ChatFansGroupMemberLevel) {
                                    final ChatFansGroupMemberLevel level = (ChatFansGroupMemberLevel) text;
                                    if (LiveFragment.this.flyManager != null) {
                                        LiveFragment.this.flyManager.addFansLevel(level);
                                    }
                                }
                            } else {
                                final AuchorBean mAuthorBean = text.mAuthorBean;
                                if (mAuthorBean != null) {
                                    if (type == 36) {
                                        // Type 36 texts fly only when the author's level reaches
                                        // the minimum stored in preferences.
                                        if (mAuthorBean.level >= PreferenceManager.getFlyMinLevel() && LiveFragment.this.flyManager != null) {
                                            LiveFragment.this.flyManager.addText(text);
                                        }
                                    } else if (LiveFragment.this.flyManager != null) {
                                        LiveFragment.this.flyManager.addText(text);
                                    }
                                }
                            }
                        } else if (text instanceof ChatMsg) {
                            final ChatMsg msg = (ChatMsg) text;
                            // A message flies only if it carries a gift level or gift comment and
                            // is either not a duplicate, labelled, or a business push.
                            if (LiveFragment.this.flyManager != null && (!LiveFragment.this.flyManager.isDuplicate(msg) || msg.setlabels || msg.business_push == 1) && (msg.giftLevel > 0 || msg.giftComment > 0)) {
                                LiveFragment.this.flyManager.addMsg(msg);
                            }
                            // A song request is dropped when features are disabled. It produces a
                            // toast when a KTV song or another song is playing. Otherwise it is
                            // queued, and as a set pendingSongIds keeps one entry per song id.
                            if (msg.songid > 0) {
                                final boolean ktvPlaying = LiveFragment.this.controlListener != null ? LiveFragment.this.controlListener.isKtvPlaying() : false;
                                if (!LiveFragment.this.isFeatureDisabled()) {
                                    if (LiveFragment.this.isKtvMode && ktvPlaying || LiveFragment.this.isSongPlaying()) {
                                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.bralefen.lite.R.string.aur));
                                    } else {
                                        LiveFragment.this.pendingSongIds.add(msg.songid);
                                    }
                                }
                            }
                        }
                        if (LiveFragment.this.chatManager != null && text.type != 88) {
                            LiveFragment.this.chatManager.addComment(text);
                        }
                    }
                }
                return count;
            }

            @Override
            public void onDispatchEnd() {
            }
        };
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The interaction event is logged before the disabled and busy checks, so blocked
                // taps are counted too.
                EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), LiveFragment.this.isMusicLive ? "speechroom_moretool_interaction" : "liveroom_moretool_interaction");
                if (LiveFragment.this.isFeatureDisabled()) {
                    return;
                }
                if (LiveFragment.this.h5PluginManager.isBusy()) {
                    ToastUtils.showToastRes(AppEnvLite.getAppContext(), com.bralefen.lite.R.string.bn5);
                    return;
                }
                // The tapped view's tag must be a WebAppWatchLiveItemBean. A plugin that is
                // already open is not loaded again, but the menu still closes.
                final WebAppWatchLiveItemBean webAppWatchLiveItemBean = (WebAppWatchLiveItemBean) view.getTag();
                if (webAppWatchLiveItemBean != null) {
                    if (!LiveFragment.this.h5PluginManager.isPluginOpened(webAppWatchLiveItemBean.url, false)) {
                        final H5PluginManager manager = LiveFragment.this.h5PluginManager;
                        final String url = webAppWatchLiveItemBean.url;
                        StringUtils.normalizeUrl(url);
                        manager.loadPlugin(url);
                    }
                    if (LiveFragment.this.moreMenu != null) {
                        LiveFragment.this.moreMenu.dismiss();
                    }
                }
            }
        };
        this.isAnchorPk = false;
        this.pendingCount = 0;
        this.linkCount = 0;
        // Only buff, PK, link PK, landscape, UI-hidden and linking state come from this fragment.
        // Every other answer is fixed for this screen.
        this.liveStateListener = new LiveStateListener() {
            @Override
            public boolean isBuffPlaying() {
                return LiveFragment.this.isBuffPlaying;
            }

            @Override
            public boolean isAnchorPk() {
                return LiveFragment.this.isAnchorPk;
            }

            @Override
            public boolean isInLinkPk() {
                return LiveFragment.this.isInLinkPk;
            }

            @Override
            public boolean isLandscape() {
                return LiveFragment.this.isLandscape;
            }

            @Override
            public boolean isUiHidden() {
                // This check tolerates a null uiHideControl, because the control is created after
                // this listener in the constructor.
                return LiveFragment.this.uiHideControl != null && LiveFragment.this.uiHideControl.isHidden();
            }

            @Override
            public boolean isLinkingOrPk() {
                return LiveFragment.this.isInLinkMic() || LiveFragment.this.isAnchorPk;
            }

            @Override
            public boolean isPRoom() {
                return false;
            }

            @Override
            public GiftHalfBean getHalfGiftInfo() {
                return null;
            }

            @Override
            public boolean isGuardOpen() {
                return false;
            }

            @Override
            public boolean isVideoPlaying() {
                return false;
            }

            @Override
            public boolean isPlayback() {
                return false;
            }

            @Override
            public boolean isGiftShowAllowed() {
                return true;
            }

            @Override
            public boolean isVirtualLive() {
                return false;
            }

            @Override
            public boolean isReplay() {
                return false;
            }

            @Override
            public boolean isAudienceOnly() {
                return false;
            }
        };
        this.isPkStarted = false;
        this.isPkEnded = false;
        this.isGameStarted = false;
        this.authorShopUrl = "";
        this.isInLinkPk = false;
        this.isVoiceLinking = false;
        // The 40 dp icon size and 20 dp margin are converted to pixels when the fragment is
        // constructed.
        this.iconSize = DisplayUtils.dip2px(40.0F);
        this.iconMargin = DisplayUtils.dip2px(20.0F);
        this.uiHideControl = new LiveUIHideControl();
        this.featureDisabled = false;
        this.disableFeatures = new LiveDisableFeatures();
    }
}
