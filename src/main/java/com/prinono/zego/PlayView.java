/*
 * Builds and runs the viewer-side overlay of a live room. It inflates its layout through
 * AsyncLayoutInflater, finds the inflated views and creates the chat, gift, notice, red packet,
 * PK, link, H5, share and recording helpers on them, then acts as the hub between those helpers
 * and the activity. Gift rendering, link and PK pushes and clean-screen requests go out through
 * the OnLiveStateListener, LinkFlowListener and close listener the activity sets, while gift panel
 * events come back through primaryGiftSubject into handleGiftEvent. Touches pass through a
 * GestureDetector whose long horizontal flings enter or leave clean-screen mode, unless the touch
 * began over the H5 area, flinging is off or the live has ended. Most view fields stay null until
 * inflateAsync has added the layout and run initViews, which is why most methods check them for
 * null; onRoomSwitch, onRoomExit and onReset clear per-room state, and releaseResources tears the
 * helpers down.
 */
package com.prinono.zego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.AsyncLayoutInflater;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.bean.event.PlayViewDestroy;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.CommentAreaBlockDialog;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.backpack.BackpackActivityCloseManager;
import com.bralefen.detail.disablefeature.PlayDisableFeatures;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomListener;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.link.LinkFlowListener;
import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomCheckDialog;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.face.ImChatUitl;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.finish.WatchFinishView;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.imchat.ui.chatview.KeyBoardLayout;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity;
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.ActivitySubscriptMoreDialog;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFollowDialog;
import com.bralefen.live.PopupTipsPlay;
import com.bralefen.live.StartLiveRemindDialog;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VipManager;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.music.chooseasong.choose.ChooseDialogFragment;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.utils.ToastUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.ImageShareManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.emojiedit.livetitlecardview.TitleCardManager;
import com.bralefen.views.gradual.DanmakuManager;
import com.bralefen.views.gradual.FixedDanmakuView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.KnightGroupViewHolder;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.linkutils.LinkPkManager;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The view is also the callback for several helpers it builds: GiftGroup takes it as capture and
 * big-gift listener, WatchProfileGroup as its listener and WatchBattleReportBoardManager as its
 * contract, so those helpers reach the activity through the forwarding methods below.
 */
public class PlayView extends KeyBoardLayout implements AnimCaptureCallback, LiveHostRankCallback, BigGiftWrapper.BigGiftWrapperListener, ProfileListener, BattleReportBoardManager.BattleReportBoardManagerContract {
    public WatchSubscriptViewGroup subscriptGroup;
    public SimpleDraweeView coverImageView;
    private CustomDialogNew vipDialog;
    private VipBean vipDialogBean;
    public RedPacketGroup redPacketGroup;
    private ImageShareManager imageShareManager;
    /**
     * Set through setLiveEnded and cleared by onReset. While it is true, onFling ignores flings,
     * and refreshPlayState reports the room as not living.
     */
    private boolean liveEnded;
    private CustomCheckDialog flyCommentDialog;
    public WatchBattleReportBoardManager battleReportManager;
    private CustomDialogNew noEnoughGiftDialog;
    public LiveNoticeView noticeView;
    public LinearLayout infoLayout;
    /**
     * initViews adds the guard pendant and the subscript group to its list; SideViewsGroup itself
     * only holds that list.
     */
    public final SideViewsGroup sideViewsGroup = new SideViewsGroup();
    public final CommentHelper commentHelper = new CommentHelper();
    public final UserStateController userStateController = new UserStateController();
    public WatchNoticeGroup noticeGroup = new WatchNoticeGroup();
    public WatchProfileGroup profileGroup = new WatchProfileGroup(this);
    public ImageView topImageView;
    public RoundedImageView avatarView;
    public IVideoRenderViewInterface renderView;
    public GuardManager guardManager;
    public TextView nicknameView;
    public ChipGiftAnimationContainer chipGiftContainer;
    public BattleReportBoardView battleReportBoard;
    public GradualLayout gradualLayout;
    public TextView statusTextView;
    public ChatManager chatManager;
    public ProomLinkGroup proomLinkGroup = new ProomLinkGroup();
    public FlyManager flyManager;
    public FixedDanmakuView danmakuView;
    public TextView followersView;
    public TextView titleTextView;
    public FrameLayout overlayLayout;
    private LiveLayoutManager layoutManager;
    public DanmakuManager danmakuManager;
    public FastGiftManager fastGiftManager;
    public ExternalGiftSequenceManager giftSequenceManager;
    private ActivitySubscriptMoreDialog subscriptMoreDialog;
    public boolean isDisplayRequested;
    private CommentAreaBlockDialog commentBlockDialog;
    public boolean isPortrait;
    public WatchSnaper snaper;
    public ScrollController scrollController;
    private WatchFinishView finishView;
    public PopupTipsPlay popupTips;
    public OnLiveStateListener liveStateListener;
    public WatchesGuideView guideView;
    public HotWordsPopMenu hotWordsMenu;
    public GiftView giftView;
    public GuardPendantView guardPendantView;
    public PackageManager packageManager;
    public RelativeLayout backgroundLayout;
    public TuhaoEnterView tuhaoEnterView;
    public PlayBottomActionManager bottomActionManager;
    /**
     * Kept so onReset can hand the same listener back to the bottom action manager after a release
     * dropped it.
     */
    private IPlayBottomListener playBottomListener;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    public GiftGroup giftGroup;
    public PlayBottomView bottomView;
    public H5WatchGroup h5Group = new H5WatchGroup();
    private LinkFlowListener linkFlowListener;
    public LinkViewsGroup linkViewsGroup = new LinkViewsGroup();
    public LinkPkManager linkPkManager;
    public PKViewsGroup pkViewsGroup = new PKViewsGroup();
    public MultiPkGroup multiPkGroup = new MultiPkGroup();
    public WatchShareGroup shareGroup;
    public GuardManager unusedGuardManagerPlaceholder;
    @NonNull
    public final BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    /**
     * Set through setLiveId; used to look up the pager feeds when the finish view is built, in
     * gift-send reports and by updateAudioMode.
     */
    private String liveId;
    public PRoomTaiView proomTaiView;
    /**
     * The value given to setRenderMode; in this class it is only reported with gift-send events.
     */
    private int mode = 0;
    /**
     * Recomputed on each ACTION_DOWN in dispatchTouchEvent, false when the touch starts inside the
     * H5 area. A fling from such a touch is then ignored by onFling, which sets the flag back to
     * true.
     */
    private boolean touchInterceptEnabled = true;
    /**
     * Status bar height in pixels, read once. dispatchTouchEvent subtracts it from the raw Y
     * before asking the H5 group about the touch, so a raw Y of 300 with a 72-pixel bar is tested
     * as 228.
     */
    private int statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
    /**
     * While true, showFollowDialog and the fly-card red dot update return early; setFollowBlocked
     * also passes the value on as the recorder's visibility.
     */
    public boolean followBlocked = false;
    public Provider<Object, Notice> noticeProvider = new NoticeProvider();
    public RecorderGroup recorderGroup = new RecorderGroup();
    /**
     * Rebuilt on each follow-tip response that qualifies; onRoomExit dismisses the one still
     * showing.
     */
    private LiveFollowDialog followDialog = null;
    public PlayUIHideControl uiHideControl = new PlayUIHideControl();
    public PlayDisableFeatures disableFeatures = new PlayDisableFeatures();
    public LiveChatDialogManager chatDialogManager = new LiveChatDialogManager();
    /**
     * True from showFinishView until removeFinishView. While it is true, hasVisibleOverlay reports
     * an overlay and hideFinishView is allowed to hide the finish view.
     */
    private boolean finishShown = false;
    public HorizontalUserListRecyclerView userListView;
    public VoteSurface voteSurface;
    public UserListAdapter userListAdapter;
    /**
     * Handed to GiftGroup in initGiftGroup. Tapping a left-side gift animation opens the sender's
     * profile card with an empty source string; an item without an author does nothing.
     */
    private LeftGiftAnimView.OnAnimItemClickListener animItemClickListener = new LeftGiftAnimView.OnAnimItemClickListener() {
        @Override
        public void onAnimItemClick(View view, AuchorBean authorBean) {
            if (authorBean != null && profileGroup != null) {
                profileGroup.showProfile(authorBean.uid, authorBean.display_uid, authorBean.getVerifiedName(), authorBean, "");
            }
        }
    };
    public MessagePopupManager messagePopupManager;
    /**
     * Registered in initViews and unregistered in releaseResources. The change callback hops to
     * the UI thread before touching the bottom bar: unread push messages turn the message red dot
     * on, otherwise refreshDisturbBadge asks QChat for the do-not-disturb unread count, which sets
     * or clears the dot.
     */
    private ConversationChangedListener conversationListener = new ConversationChangedListener() {

        @Override
        public void onChanged(Long aLong) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PushDataManager.getInstance().hasUnreadMessage()) {
                        bottomActionManager.setMessageRedDot(true);
                    } else {
                        //更新免打扰角标
                        refreshDisturbBadge();
                    }
                }
            });
        }
    };

    public PopularityAnimView popularityView;
    public EditInputView editInputView;
    public LiveLoadingView loadingView;
    public ImageView rotateIconView;
    private DispatchChannelInfo channelInfo;
    public ActivityRotateHelper rotateHelper;
    /**
     * Debounce flag for clickListener. A click clears it and resetClickGuard sets it back after
     * 400 ms, so clicks inside that window are dropped.
     */
    private boolean clickEnabled = true;
    /**
     * In this class only the guide view gets this listener; the id switch also has cases for og,
     * ql and bcs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickEnabled) {
                clickEnabled = false;
                resetClickGuard();
                switch (view.getId()) {
                    case R.id.og:
                        // The og case hands the click to the close listener, if one has been set.
                        if (closeLiveClickListener != null) {
                            closeLiveClickListener.onCloseLiveClick();
                        }
                        break;
                    case R.id.ea6:
                        if (guideView != null) {
                            guideView.hideGuide();
                        }
                        break;
                    case R.id.ql:
                        // The ql case only records an analytics event.
                        EventAgentWrapper.onEvent(getContext(), "horizontal_play_cutscreen");
                        break;
                    case R.id.bcs:
                        // The bcs case records an event and puts the guard pendant back on its
                        // portrait margin through adjustControlMargin(false).
                        EventAgentWrapper.onEvent(getContext(), "horizontal_play_reduce");
                        adjustControlMargin(false);
                        break;
                    default:
                        break;
                }
            }

        }
    };
    public OnCloseLiveClickListener closeLiveClickListener;
    public ChooseDialogFragment musicDialog;
    boolean bottomEnabled = false;
    public AudioLiveHeadView audioHeadView;
    private LiveAudioCoverManangerLite audioCoverManager;
    /**
     * Cleared while play is paused, while a recording runs and while a red packet popup is up;
     * onFling returns false at once while it is false.
     */
    private boolean flingEnabled = true;
    public WatchSnaper unusedSnaperPlaceholder;
    /**
     * Subscribed to primaryGiftSubject in the constructor and again in onReset; it routes each
     * gift event to handleGiftEvent.
     */
    private GiftEventObserver giftEventObserver = event -> handleGiftEvent(event);
    /**
     * Subscribed to secondaryGiftSubject and ignores the events it gets.
     */
    private GiftEventObserver silentGiftObserver = event -> {};
    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal travel for a clean-screen fling, 15 percent of the screen width, so 162
     * pixels on a screen 1080 pixels wide. It is computed once when the view is built.
     */
    private int flyTriggerDistance = (int) (DisplayUtils.getScreenWidth() * 0.15f);
    /**
     * Given to giftView in initViews, so gift panel events such as tips, landscape switches, red
     * packet rotation locks and panel shown or dismissed arrive at handleGiftEvent.
     */
    public GiftEventSubject primaryGiftSubject = new GiftEventCenter();
    public GiftEventSubject secondaryGiftSubject = new GiftEventCenter();
    /**
     * Taken from animatedLayout in initViews and reused by setAnchorTranslation for its instant
     * vertical moves.
     */
    private ViewPropertyAnimator layoutAnimator;
    public RelativeLayout animatedLayout;
    public HostFocusView hostFocusView;

    public PlayView(Context context) {
        this(context, null);
    }

    /**
     * Only onFling acts. The other gesture callbacks return false, and because onDown returns
     * false the detector does not report a plain down as handled, so onInterceptTouchEvent lets
     * children receive their taps.
     */
    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!flingEnabled) {
                    return false;
                }
                // A fling after the live has ended does nothing.
                if (isLiveEnded()) {
                    return false;
                }
                // The touch began over the H5 area: this fling is ignored and the flag is set back
                // to true, though the next ACTION_DOWN recomputes it anyway.
                if (!touchInterceptEnabled) {
                    touchInterceptEnabled = true;
                    return false;
                }
                // GestureDetector can pass a null first event, so both events must be present
                // before their X positions are compared.
                if (null == e1 || null == e2) {
                    return false;
                }
                // only a long enough, mostly horizontal fling counts
                if (Math.abs((int) (e2.getX() - e1.getX())) > flyTriggerDistance) {
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        // Example on a 1080-pixel screen: a swipe from x=100 to x=400 travels 300
                        // pixels, over the 162 threshold; with velocityX 2000 and velocityY 500 it
                        // is horizontal. A rightward fling then enters clean screen unless the
                        // room config disabled it, and a leftward one exits it.
                        if (velocityX > 0) {
                            if (liveStateListener != null) {
                                if (!disableFeatures.isCleanDisabled()) {
                                    liveStateListener.onEnterCleanScreen();
                                }
                            }
                        } else {
                            if (liveStateListener != null) {
                                liveStateListener.onExitCleanScreen();
                            }
                        }
                        // Returning true makes the detector's onTouchEvent return true, so
                        // onInterceptTouchEvent takes the gesture over and the children get a
                        // cancel instead of completing a tap.
                        return true;
                    }
                }
                return false;
            }
        });
        // The observers are attached here, before any gift view exists; initViews later hands
        // primaryGiftSubject to giftView.
        primaryGiftSubject.addObserver(giftEventObserver);
        secondaryGiftSubject.addObserver(silentGiftObserver);
    }

    /**
     * Assumes the view was created with an Activity context; with any other context the cast
     * throws.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Hides the finish view without detaching it or clearing finishShown; removeFinishView does
     * both.
     */
    private void hideFinishView() {
        if (finishShown && null != finishView) {
            finishView.hide();
        }
    }

    /**
     * Handles events from the gift panel. The cases that read extra need a Boolean there and
     * ignore the event otherwise.
     */
    private void handleGiftEvent(GiftEvent event) {
        switch (event.type) {
            case POPUP_TIPS_SEND_GIFT:
                Object extra = event.extra;
                if (extra instanceof Boolean) {
                    if (null != popupTips) {
                        popupTips.showSendGiftTips((Boolean) extra);
                    }
                }
                break;
            case SWITCH_LAND_SCAPE_SCREEN:
                Object o = event.extra;
                if (o instanceof Boolean) {
                    // True moves the guard pendant to its landscape right margin, false back to
                    // the portrait one.
                    adjustControlMargin((Boolean) o);
                }
                break;
            case HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT:
                if (event.extra instanceof Boolean) {
                    // Rotation is unlocked only when extra is true; false leaves it as it is.
                    onRotateEnabled((Boolean) event.extra);
                }
                break;
            case SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT:
                if (event.extra instanceof Boolean) {
                    // Rotation is locked first when extra is true. The forced switch to portrait
                    // is then skipped if the live-state listener intercepts rotation, so the lock
                    // can stay in place without a portrait change.
                    onRotateDisabled((Boolean) event.extra);
                    if (liveStateListener != null && liveStateListener.shouldInterceptRotate()) {
                        return;
                    }
                    if (rotateHelper != null) {
                        rotateHelper.forcePortrait();
                    }
                }
                break;
            case GIFT_VIEW_DISMISSED:
                // The disturb watcher tracks the gift panel under key 1, cleared here and set in
                // the next case.
                DialogDisturbWatcher.getInstance().setDialogShowing(1, false);
                break;
            case GIFT_VIEW_SHOWED:
                DialogDisturbWatcher.getInstance().setDialogShowing(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Built on first use and shown only if it is not already up, so repeated taps on the subscript
     * group's more action do not stack dialogs.
     */
    private void showSubscriptMoreDialog() {
        if (subscriptMoreDialog == null) {
            subscriptMoreDialog = new ActivitySubscriptMoreDialog(getActivity());
        }
        if (!subscriptMoreDialog.isShowing()) {
            subscriptMoreDialog.show();
        }

    }

    private void clearChatMessages() {
        if (null != chatManager) {
            chatManager.clearMessages();
        }
    }

    /**
     * Used as the finish view's try-another action; INVISIBLE hides the view but keeps its layout
     * space.
     */
    private void hideView() {
        setVisibility(INVISIBLE);
    }

    private void resetClickGuard() {
        // re-enable clicks after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 400);
    }

    /**
     * Makes sure the snaper exists, sets the shared QR-code info from the feed, anchor and current
     * user before the snapshot starts, then logs the click.
     */
    private void doSnapshot(String feedId, String uid, String avatarUrl, boolean fullSize,
                            boolean needNotify, String coverUrl) {
        initSnaper();
        QRCodeUtil.getInstance().setQRCodeInfo(new QRCodeUtil.QRCodeInfo(feedId, uid, uid, UserUtilsLite.getUserId(), avatarUrl));
        snaper.startSnapshot(fullSize, needNotify, coverUrl);

        EventAgentWrapper.onSnapshotClick(getContext(), feedId, uid);
    }

    /**
     * Skipped when there is no activity or it is finishing.
     */
    private void dismissPopupTips() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (null != popupTips) {
            popupTips.hideActionTips();
        }
    }

    /**
     * Shows the action tips at the more button after delay milliseconds. It backs off while the
     * message popup is showing, builds the tips on first use (the cast needs a
     * WatchesListActivity) and shows nothing while bottomView is null.
     */
    private void showPopupTips(int delay, int action) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }
        if (null == popupTips) {
            popupTips = new PopupTipsPlay((WatchesListActivity) getActivity());
        }
        if (null != bottomView) {
            popupTips.showActionTips(PlayView.this, bottomView.getMoreButton(), action, delay);
        }
    }

    /**
     * Called from inflateAsync after the layout has been added, so each findViewById here resolves
     * in the inflated tree. The order matters: the subscript more dialog exists before the
     * subscript listener that feeds it, giftView before its panel container goes to the bottom
     * bar, voteSurface before initGiftGroup, which takes it, and initRoomViews comes last because
     * it copies rotateIconView and titleTextView.
     */
    private void initViews() {
        // Paired with the unregister in releaseResources; the listener keeps the message red dot
        // current.
        QChatKitAgent.registConversationChangedListener(conversationListener);
        topImageView = (ImageView) findViewById(R.id.c57);
        // topImageView takes the window insets as margins.
        ViewCompat.setOnApplyWindowInsetsListener(topImageView, MarginWindowInsetsKt.applyMarginInsets(topImageView));
        gradualLayout = findViewById(R.id.cfl);
        backgroundLayout = findViewById(R.id.cfk);

        danmakuView = findViewById(R.id.d7r);
        danmakuManager = new DanmakuManager(getContext(), danmakuView);
        // The chat container is bound to the gradual layout before ChatManager is built on that
        // layout.
        gradualLayout.bindChatContainer(findViewById(R.id.cfm));
        chatManager = new ChatManager(getContext(), gradualLayout, false);

        infoLayout = (LinearLayout) findViewById(R.id.cll);
        avatarView = (RoundedImageView) findViewById(R.id.clk);
        nicknameView = (TextView) findViewById(R.id.clm);
        followersView = (TextView) findViewById(R.id.clj);
        animatedLayout = (RelativeLayout) findViewById(R.id.ea_);
        ViewCompat.setOnApplyWindowInsetsListener(animatedLayout, new MarginWindowInsets());
        layoutAnimator = animatedLayout.animate();
        findViewById(R.id.did);

        guideView = (WatchesGuideView) findViewById(R.id.ea6);
        guideView.setOnClickListener(clickListener);

        hostFocusView = (HostFocusView) findViewById(R.id.cfp);
        // 70 dp converted to pixels.
        hostFocusView.setOffset(DisplayUtils.dip2px(70f));

        noticeView = (LiveNoticeView) findViewById(R.id.bg0);
        // The notice view starts with notices off.
        noticeView.setNoticeEnabled(false);

        guardPendantView = (GuardPendantView) findViewById(R.id.as2);

        // 初始化守护icon pendant
        guardManager = new GuardManager((Activity) getContext(), guardPendantView);

        popularityView = (PopularityAnimView) findViewById(R.id.cga);
        userListView = findViewById(R.id.cnj);

        userListAdapter = new UserListAdapter(getContext());
        userListView.setAdapter(userListAdapter);
        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off, updated rows are rebound in place without a cross-fade, and
        // a cache size of 0 sends each row that scrolls off straight to the recycled pool, so it
        // is rebound when it comes back.
        userListView.setItemViewCacheSize(0);

        titleTextView = (TextView) findViewById(R.id.bek);
        // With the audit preference at 1 the title stays invisible but keeps its space; the
        // default 0 leaves it shown.
        if (PreferenceManagerLite.getInt("bralefen_voice_audit_switch", 0) == 1) {
            titleTextView.setVisibility(View.INVISIBLE);
        }

        initTuhaoView();

        // Built before the listener below, which forwards icon lists, default and tangram
        // subscripts and icon shown or hidden events into it.
        subscriptMoreDialog = new ActivitySubscriptMoreDialog(getActivity());

        subscriptGroup = findViewById(R.id.ctq);
        sideViewsGroup.views.add(guardPendantView);
        sideViewsGroup.views.add(subscriptGroup);
        subscriptGroup.setOnMoreClickListener(() -> showSubscriptMoreDialog());
        subscriptGroup.setOnGetNewShowIconListListener(new ActivitySubscriptViewPager.OnGetNewShowIconListListener() {
            @Override
            public void onShowIconList(List<Icon_list> iconList) {
                subscriptMoreDialog.setIconList(iconList);
            }

            @Override
            public void onDefaultSubscript(LashouSubscriptDefaultBean defaultBean) {
                subscriptMoreDialog.setDefaultBean(defaultBean);
            }

            @Override
            public void onTangramSubscript(LashouSubscriptTangramBean tangramBean) {
                subscriptMoreDialog.setTangramBean(tangramBean);

            }

            @Override
            public void onIconShown(String iconListId) {
                subscriptMoreDialog.onIconShown(iconListId);
            }

            @Override
            public void onIconListRefresh(List<Icon_list> iconList) {
                // A refresh event reloads the subscript group itself rather than the dialog.
                if (null != subscriptGroup) {
                    subscriptGroup.refreshSubscript();
                }
            }

            @Override
            public void onIconHidden(String iconListId) {
                subscriptMoreDialog.onIconHidden(iconListId);
            }
        });
        giftView = (GiftView) findViewById(R.id.cfo);
        // The gift panel publishes its events to primaryGiftSubject, the subject handleGiftEvent
        // listens on.
        giftView.setGiftEventSubject(primaryGiftSubject);

        AudioLiveHeadView audioLiveHeadView = findViewById(R.id.gu);
        audioHeadView = audioLiveHeadView;

        MarginWindowInsetsKt.applyMarginInsets(audioHeadView);

        coverImageView = findViewById(R.id.b83);
        coverImageView.setVisibility(GONE);
        bottomView = findViewById(R.id.cfi);
        // uiHideControl learns which bottom views to hide.
        uiHideControl.bindBottomViews(bottomView.getHideControl());
        bottomActionManager = new PlayBottomActionManager(bottomView);
        // Takes bottomEnabled as it stands when initViews runs; setBottomEnabled afterwards only
        // changes the field, so it has to be called before inflation finishes to reach the bar.
        bottomActionManager.setBottomEnabled(bottomEnabled);
        // Stored in playBottomListener so onReset can attach it again. Closing the gift panel
        // hides the action tips, and opening the more menu, liking or opening the input dismisses
        // the tips popup.
        bottomActionManager.setPlayBottomListener(playBottomListener = new IPlayBottomListener() {
            @Override
            public void onGiftPanelChanged(boolean shown) {
                if (!shown) {
                    dismissPopupTips();
                }
            }

            @Override
            public void onMoreMenuChanged(boolean shown) {
                if (shown && null != popupTips) {
                    popupTips.dismiss();
                }
            }

            @Override
            public void onLikeChanged(boolean isLike) {
                if (isLike && null != popupTips) {
                    popupTips.dismiss();
                }
            }

            @Override
            public void onInputShow() {
                if (popupTips != null) {
                    popupTips.dismiss();
                }
            }

            @Override
            public void onInputHide() {

            }

            @NotNull
            @Override
            public Activity getActivity() {
                return PlayView.this.getActivity();
            }
        });

        fastGiftManager = FastGiftManager.Companion.getInstance();
        giftSequenceManager = ExternalGiftSequenceManager.Companion.create();


        // The H5 group asks pkViewsGroup whether a PK runs and turns its own more action into a
        // click on the bottom bar's more button.
        h5Group.bindView(getActivity(), this);
        h5Group.setH5WatchGroupCallback(new H5WatchGroup.H5WatchGroupCallback() {
            @Override
            public boolean isPkActive() {
                return isInPk();
            }

            @Override
            public void onMoreClick() {
                if (bottomView != null && bottomView.getMoreButton() != null) {
                    bottomView.getMoreButton().performClick();
                }
            }
        });

        initFlyManager();

        profileGroup.setActivity(getActivity());
        // The bottom bar gets the gift panel's container before its interact button is set up.
        bottomActionManager.setGiftPanelContainer(giftView.getPanelContainer());
        bottomActionManager.initInteractButton();

        rotateIconView = (ImageView) findViewById(R.id.bcr);

        initNoticeGroup();

        // The recorder gets renderView as it stands now; setRenderView later passes a new view on
        // through setVideoView.
        recorderGroup.bindView(getActivity(), this, renderView);
        initVoteSurface();
        // The tips are built here already, so later show calls find them ready.
        if (null == popupTips) {
            popupTips = new PopupTipsPlay((WatchesListActivity) getActivity());
        }
        initGiftGroup();


        // The H5 plugin and the gift view's link to the H5 group exist only when the plugin
        // manager is enabled.
        if (H5PluginManager.isEnabled()) {
            initH5Plugin();
            if (giftView != null) {
                giftView.setH5WatchGroup(h5Group);
            }
        }
        pkViewsGroup.bindViews(getActivity(), this);
        buffGiftManager.bindBuffView(findViewById(R.id.ch6));

        chipGiftContainer = findViewById(R.id.a0o);
        // Chip gift animations anchor to the bottom bar's bullet button.
        chipGiftContainer.setAnchorView(bottomView.bulletButton);
        packageManager = new PackageManager((FragmentActivity) getActivity(), false);

        redPacketGroup = new RedPacketGroup();
        // The red packet group works on the subscript pager and shares the package manager and the
        // chip container.
        redPacketGroup.bindView(getActivity(), subscriptGroup.getViewPager(), subscriptGroup, packageManager, chipGiftContainer);
        battleReportBoard = findViewById(R.id.cdv);

        statusTextView = findViewById(R.id.c5v);
        proomTaiView = findViewById(R.id.cjg);
        overlayLayout = findViewById(R.id.cj1);
        MarginWindowInsetsKt.applyMarginInsets(overlayLayout);

        battleReportManager = new WatchBattleReportBoardManager(this);

        QRCodeUtil.getInstance().setViewStub((ViewStub) findViewById(R.id.cle));
        // Runs last so the copied aliases point at views already found.
        initRoomViews();
    }

    /**
     * Finds the enter view once; the activity becomes its mount callback only if it implements
     * MountsManager.MountCallBack.
     */
    private void initTuhaoView() {
        if (tuhaoEnterView == null) {
            tuhaoEnterView = (TuhaoEnterView) findViewById(R.id.dje);
            if (getActivity() instanceof MountsManager.MountCallBack) {
                tuhaoEnterView.setMountCallBack((MountsManager.MountCallBack) getActivity());
            }
        }
    }

    public boolean isInPk() {
        return pkViewsGroup.isPkRunning();
    }

    public void updateNotice(String notice) {
        noticeGroup.setNoticeText(notice);
    }

    /**
     * The type is passed in the listener's level position.
     */
    public void sendChatMessage(int type, String content, String uid) {
        if (liveStateListener != null) {
            liveStateListener.onMessageReceived(uid, type, content);
        }
    }

    /**
     * Stores the channel and shows its title, or a fixed fallback string when the channel is null
     * or its title empty.
     */
    public void setChannelInfo(DispatchChannelInfo info) {
        channelInfo = info;
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
            setTitleText(info.getTitle());
        } else {
            setTitleText("\u66f4\u591a\u76f4\u64ad");
        }
    }

    /**
     * On the first call of a new day the count is reset to 0 and the remind time moved to now; a
     * count below 1 then shows the dialog and sets the count to 1. With a last remind yesterday,
     * the first call today shows the dialog and a second call today finds 1 and shows nothing.
     */
    public void showStartLiveRemind() {
        if (!TimeUtils.isToday(PreferenceManager.getLastRemindTime())) {
            PreferenceManagerLite.putInt(SnackBarHelper.REMIND_COUNT_KEY, 0);
            PreferenceManager.updateLastRemindTime();
        }
        // at most one reminder per day
        if (PreferenceManagerLite.getInt(SnackBarHelper.REMIND_COUNT_KEY, 0) < 1) {
            PreferenceManagerLite.putInt(SnackBarHelper.REMIND_COUNT_KEY, 1);
            final StartLiveRemindDialog startLiveRemindDialog = new StartLiveRemindDialog(getContext());
            startLiveRemindDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    // Confirming opens StartLiveNotificationActivity and logs the entry.
                    openLiveNotification();
                }

                @Override
                public void onClickCancel() {
                }

                @Override
                public void Trigger(Object o) {
                }
            });
            startLiveRemindDialog.show();

        }

    }

    public boolean isLiveEnded() {
        return liveEnded;
    }

    /**
     * The same flag decides whether the recorder view is visible.
     */
    public void setFollowBlocked(boolean followBlocked) {
        this.followBlocked = followBlocked;
        recorderGroup.setRecordVisible(followBlocked);
    }

    public void jumpToRealNameVerify() {
        Intent intent = new Intent(getActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        getActivity().startActivity(intent);
    }

    public boolean isRecorderRunning() {
        return recorderGroup.isShareEnabled();
    }

    public void pauseRecording() {
        recorderGroup.pauseRecord();
    }

    /**
     * A null bean, or one that is not to be displayed, clears the knight group entry in the user
     * list.
     */
    public void setKnightGroupDisplay(KnightGroupBusBeanGetter beanBus) {
        if (beanBus != null && beanBus.isDisplay()) {
            userListAdapter.setKnightGroupInfo(true, beanBus);
        } else {
            userListAdapter.setKnightGroupInfo(false, null);
        }
    }

    /**
     * Same page as jumpToRealNameVerify, with no_skip set to true.
     */
    public void jumpToRealNameVerifySkip() {
        Intent intent = new Intent(getActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("no_skip", true);
        getActivity().startActivity(intent);
    }

    public boolean isRecordingStarted() {
        return recorderGroup.isRecordReady();
    }

    /**
     * Switches the cover between audio and video look for the given live. The cover manager is
     * built on first use with listeners that relay its events to backgroundSurfaceListener when
     * set. Panels close and the record view pauses only when the mode really flips, which is why
     * the global audio flag is compared before it is overwritten. renderView must already be set,
     * since it is used without a null check.
     */
    public void setupAudioLiveMode(boolean enable, String liveId, String coverUrl, String userIcon) {
        if (audioCoverManager == null) {
            audioCoverManager = new LiveAudioCoverManangerLite(coverImageView, audioHeadView);
            audioCoverManager.setOnBackgroupToSurfaceListener(new LiveAudioCoverManangerLite.onBackgroupToSurfaceListener() {
                @Override
                public void onBackgroundChanged(String type) {
                    if (backgroundSurfaceListener != null) {
                        backgroundSurfaceListener.onBackgroundSurfaceChanged(type);
                    }
                }

                @Override
                public void onSurfaceToggled(boolean isVisible) {
                    if (backgroundSurfaceListener != null) {
                        backgroundSurfaceListener.onBackgroundStateChanged(isVisible);
                    }
                }
            });
        }
        audioCoverManager.showAudioCover(enable, enable, liveId, coverUrl, userIcon);
        if (AudioLiveStateGetter.getInstance().isAudioLive() != enable) {
            bottomActionManager.dismissPanels();
            recorderGroup.pauseRecordView();
        }
        AudioLiveStateGetter.getInstance().setAudioLive(enable);
        bottomActionManager.setAudioMode(enable);

        // Only the first speaker counts: an empty array or a first volume below 1 stops the voice
        // animation, while a first volume of 35 starts it.
        renderView.enableAudioVolumeIndication(true, new IVideoAudioVolumeListener() {
            @Override
            public void onAudioVolumeIndication(IVideoAudioVolumeListener.AudioVolumeInfo[] speakerVolumes, int totalVolume) {
                if (speakerVolumes == null || speakerVolumes.length <= 0 || speakerVolumes[0].volume < 1) {
                    audioCoverManager.stopVoiceAnim();
                } else {
                    Log.d("LiveAudioMode", "onAudioVolumeIndication totalVolume:" + speakerVolumes[0].volume);
                    audioCoverManager.startVoiceAnim();
                }
            }
        });
        // The record view is told about audio mode only when entering it.
        if (enable && this.recorderGroup != null && this.recorderGroup.getRecordView() != null) {
            this.recorderGroup.getRecordView().onAudioLiveMode();
        }
    }

    /**
     * Stops gift animations, leaves any multi-PK link, makes the H5 group visible with stop as its
     * pause flag, and hides the finish view.
     */
    public void onPlayStopped(boolean stop) {
        if (giftView != null) {
            giftView.stopAnimations();
        }
        if (multiPkGroup != null) {
            multiPkGroup.exitLink();
        }
        setH5WatchVisibility(true, stop);
        hideFinishView();
    }

    /**
     * If the activity finished while inflating, the inflated children are dropped and neither
     * initViews nor the listener runs. Otherwise the layout is added, initViews wires it, the
     * listener is told, and the rotate icon is stored in the current layout's data. layoutManager
     * must be set before inflation completes, since it is used without a null check.
     */
    public void inflateAsync(final InitListener listener) {
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getContext());
        asyncLayoutInflater.inflate(R.layout.akz, PlayView.this, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (isActivityFinished()) {
                    LivingLog.d("asyncLayoutInflater", "ActivityFinish");
                    ((ViewGroup) view).removeAllViews();
                    return;
                }
                addView(view);
                initViews();
                listener.onInitFinished();

                view.setVisibility(View.VISIBLE);
                LiveLayoutBase baseLayout = layoutManager.getCurrentLayout();
                LiveLayoutDatas datas = baseLayout.getDatas();
                if (datas != null) {
                    datas.setRotateView(rotateIconView);
                    baseLayout.setDatas(datas);
                }
            }
        });
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    //实时刷新pk的礼物消息
    public void updatePkGiftInfo(ChatGift chatGift) {
        if (chatGift == null) {
            return;
        }
        LinkPkGetPkInfoBean pkInfoBean = chatGift.getPKScoreInfo();
        LivingLog.d("LianmaiPkController", "updatePKGiftInfo:pkInfoBean:" + pkInfoBean);
        // PK score info is applied only while a live-state listener is set; a gift without score
        // info is just logged.
        if (pkInfoBean != null && liveStateListener != null) {
            LogManager.getLogManager().i("pk_new", "PlayView>updatePKGiftInfo>pk_method:" + pkInfoBean.getPkMethod());
            if (pkInfoBean.getContext() != null && pkInfoBean.getContext().gift_info != null) {
                LogManager.getLogManager().i("pk_new", "PlayView>updatePKGiftInfo>game_status:" + pkInfoBean.getContext().gift_info.game_status);
            }
            pkViewsGroup.updatePkInfo(pkInfoBean);
        }
    }

    @Override
    public void onSayToUser(String name) {
        if (editInputView != null) {
            if (this.proomLinkGroup != null) {
                proomLinkGroup.hideLinkPanel();
            }

            if (this.giftView != null) {
                this.giftView.dismiss();
            }

            if (isRotated()) {
                DisplayUtils.setFullScreen(getActivity(), false);
            }

            editInputView.insertText("@" + name + " ");
            editInputView.showInputMode(true);
            editInputView.setLandscape(isRotated());
        }
    }

    public void setRenderMode(int mode) {
        this.mode = mode;
    }


    /**
     * Same guards as showPopupTips, but the tips point at several bottom bar buttons at once and
     * take no delay.
     */
    public void showPopupTipsAtBottom(boolean isSlideInBottom) {
        if (getActivity().isFinishing()) {
            return;
        }

        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }
        if (null == popupTips) {
            popupTips = new PopupTipsPlay((WatchesListActivity) getActivity());
        }
        if (null != bottomView) {
            popupTips.showBottomTips(PlayView.this,
                    bottomView.getMoreButton(), bottomView.bulletButton,
                    bottomView.getGiftButton(), bottomView.bulletButton,
                    bottomView.getShareButton()
            );
        }
    }

    /**
     * The big-gift callbacks forward to the live-state listener and do nothing without one.
     */
    @Override
    public void onRenderGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.onRenderGift(giftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    @Override
    public void onEffectGiftAnimate(GiftEffectModel giftEffectModel, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int renderGiftSequenceId) {
        if (liveStateListener != null) {
            liveStateListener.onEffectGiftAnimate(giftEffectModel, effectAnimCallback, animCaptureCallback, renderGiftSequenceId);
        }
    }

    @Override
    public void onMp4GiftRendered(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.onMp4GiftRendered(giftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    @Override
    public void onPngGiftRendered(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.onPngGiftRendered(giftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    public void notifyGiftEffect(boolean show, GiftEffectModel giftEffectModel, EffectAnimCallback effectAnimCallback) {
        if (liveStateListener != null) {
            liveStateListener.onEffectGiftStart(show, giftEffectModel, effectAnimCallback);
        }
    }

    /**
     * A kicked user closes the live through the close listener, with the reason as its message.
     */
    @Override
    public void onUserKicked(String reason) {
        if (closeLiveClickListener != null) {
            closeLiveClickListener.onCloseLiveWithMessage(reason);
        }
    }

    /**
     * The new input view is bound at once; null clears it.
     */
    public void setEditInputView(EditInputView inputView) {
        editInputView = inputView;
        if (inputView != null) {
            inputView.bindInput();
        }
    }

    @Override
    public void onVirtualGuardAction(String giftId) {
        if (guardManager != null) {
            guardManager.handleInvadeAction(false, giftId);
        }
    }

    /**
     * After a big gift's capture: when the gift was sent by the current user, matched by user id
     * or display id, and its amount reaches the snapshot threshold, a snapshot share runs with tip
     * type 1. With a threshold of 100, a gift of 120 sent by the user shares and one of 50 does
     * not.
     */
    @Override
    public void onAnimCapture() {
        if (giftGroup != null && giftGroup.getCurrentBigGift() != null) {
            ChatGift chatGift = giftGroup.getCurrentBigGift();
            if (chatGift.mAuthorBean != null && (TextUtils.equals(UserUtilsLite.getUserId(), chatGift.mAuthorBean.getUid()) || TextUtils.equals(UserUtilsLite.getDisplayUid(), chatGift.mAuthorBean.getUid()))) {
                if (chatGift.mGiftBean != null && chatGift.mGiftBean.amount >= PreferenceManager.getSnapshotGiftAmount()) {
                    shareSnapshot(1);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing when the activity is gone or finishing or matchAttribute
     * is false; otherwise shows the finish view and returns true. authorBean must not be null, as
     * its fields are read without a check.
     */
    public boolean showFinishView(String reason, BaseFocusFeed feed, AuchorBean authorBean, boolean matchAttribute) {
        if (getActivity() == null || getActivity().isFinishing() || !matchAttribute) {
            return false;
        }

        if (null == finishView) {
            finishView = new WatchFinishView(getContext());
            finishView.setTryAnotherListener(() -> hideView());
        }
        // The finish view gets a new bean filled with these fields from authorBean.
        AuchorBean anchor = new AuchorBean();
        anchor.uid = authorBean.uid;
        anchor.gender = authorBean.gender;
        anchor.nickname = authorBean.nickname;
        anchor.avatar = authorBean.avatar;
        anchor.avatar_l = authorBean.avatar_l;

        anchor.level = authorBean.level;
        anchor.charmlevel = authorBean.charmlevel;
        anchor.charmexp = authorBean.charmexp;
        anchor.exp = authorBean.exp;

        anchor.medal = authorBean.medal;
        anchor.followed = authorBean.followed;
        anchor.verifiedinfo = authorBean.verifiedinfo;
        anchor.signature = authorBean.signature;
        anchor.vs_status = authorBean.vs_status;
        anchor.verified = authorBean.verified;
        anchor.equipments = authorBean.equipments;
        anchor.authorlevel = authorBean.authorlevel;
        // Watch time in seconds from the list activity; 0 in any other activity.
        long playTime = 0;
        if (getActivity() instanceof WatchesListActivity) {
            playTime = ((WatchesListActivity) getActivity()).getElapsedSeconds();
        }

        List<LiveFeed> feedList = WatchesPagerManager.getInstance().getFeeds(liveId);

        // hasNext is true only when the pager holds more than one feed for liveId: one feed gives
        // false, two give true.
        boolean hasNext = false;
        if (feedList != null) {
            hasNext = feedList.size() > 1;
        }

        // "0" without a popularity view, else its formatted count.
        String likeCount = String.valueOf(0);
        if (null != popularityView) {
            likeCount = NumberUtils.formatCount(popularityView.getCount());
        }
        // The same destroy event that releaseResources posts goes out here, followed by the finish
        // dialog and task events.
        EventBusManager.getInstance().getBus().post(new PlayViewDestroy());
        LiveFinishManager.getInstance().onFinishShown();
        BackpackActivityCloseManager.closeAll();
        EventBusManager.getInstance().getBus().post(new FinishDialogBean(true));
        EventBusManager.getInstance().getBus().post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK_FINISH()));
        // Any recording stops and its view is cleared before the finish view appears.
        recorderGroup.stopRecordOnPause();
        recorderGroup.clearRecordView();

        // Panels close before finishShown is set.
        hideAllPanels();
        finishShown = true;
        finishView.show(reason, feed, anchor, playTime, likeCount, hasNext);

        // A View can have one parent only, so the finish view is detached before it is added
        // again; addView would throw otherwise.
        if (finishView.getParent() != null) {
            ((ViewGroup) finishView.getParent()).removeView(finishView);
        }
        // Added at child index 2 of this view's parent, above its first two children and below
        // later ones.
        getParentViewGroup().addView(finishView, 2);

        // The finish view handles insets itself: it asks for them again on API 20 and up and turns
        // them into padding.
        finishView.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            finishView.requestApplyInsets();
        }
        ViewCompat.setOnApplyWindowInsetsListener(finishView, new PaddingWindowInsets());
        // The vertical pager is told about the finish view; removeFinishView clears it there.
        if (scrollController instanceof VerticalViewPager) {
            ((VerticalViewPager) scrollController).setFinishView(finishView);
        }
        return true;
    }

    /**
     * Asks QChat for the do-not-disturb unread count. On success the dot follows count > 0 on the
     * UI thread, so 3 turns it on and 0 turns it off; an error clears it.
     */
    public void refreshDisturbBadge() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomActionManager == null) {
                            return;
                        }
                        if (integer > 0) {
                            bottomActionManager.setMessageRedDot(true);
                        } else {
                            bottomActionManager.setMessageRedDot(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String detailMsg) {
                if (bottomActionManager != null) {
                    bottomActionManager.setMessageRedDot(false);
                }
            }
        });
    }

    public void setBottomEnabled(boolean enable) {
        bottomEnabled = enable;
    }

    public void resetRecorder() {
        recorderGroup.dismissRecordView();
    }

    /**
     * Stores the player view and hands it to the gift group, the recorder and the party-room link
     * group. For a non-null view the top TextureView is attached to it when the top-render
     * preference is on and hidden otherwise; that part expects the layout to be inflated.
     */
    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
        TextureView topRenderView = (TextureView) findViewById(R.id.dif);
        if (this.renderView != null) {
            final boolean enable = PreferenceManager.isTopRenderEnabled();
            if (enable) {
                this.renderView.enableTopRenderView(topRenderView);
            } else {
                topRenderView.setVisibility(GONE);
            }
        }
        if (giftGroup != null) {
            giftGroup.setBigGiftWrapperListener(this);
        }
        recorderGroup.setVideoView(renderView);
        proomLinkGroup.setRenderView(renderView);
    }

    public void setTitleText(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Needs an activity and a login; without login the login page opens. For a
     * BaseFragmentActivity it fetches the user's club: with a club the belongs dialog opens,
     * without one the list dialog, and dialog key 14 is marked as showing. A failure is only
     * logged.
     */
    public void openKnightGroup(String uid, String liveid) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }

        if (activity != null && activity instanceof BaseFragmentActivity) {
            NetManagerUtils.getMyClubInfo(new ModelRequestListener<KnightGroupMyClubInfo>() {
                @Override
                public void onFailure(HttpError error, int errorCode, String message, KnightGroupMyClubInfo response) {
                    LivingLog.e("KnightGroupTag", String.format("LiveMoreMenuView getMyClubInfo msg:%s", message));
                }

                @Override
                public void onResponse(KnightGroupMyClubInfo response) {
                    if (response != null && response.clubInfo != null) {
                        KnightGroupBelongsDialogActivity.start(activity, liveid, uid, response);
                    } else {
                        KnightGroupListDialogActivity.start(activity, uid);
                    }
                    DialogDisturbWatcher.getInstance().setDialogShowing(14, true);
                }

                @Override
                public void onAsyncResponse(KnightGroupMyClubInfo response) {
                }
            });
        }
    }

    public void setH5WatchVisibility(boolean visibility, boolean pause) {
        h5Group.setWatchVisible(visibility, pause);
    }

    /**
     * A marginTop of 0 leaves the icon alone. Otherwise the icon aligns right with top margin
     * marginTop - (a93 + a03) and right margin a93: with marginTop 600, a93 of 30 and a03 of 40
     * pixels, the top is 530 and the right 30.
     */
    public void setRotateIconMargin(int marginTop) {
        if (marginTop == 0) {
            return;
        }
        if (rotateIconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateIconView.getLayoutParams();
            if (params != null) {
                Resources resources = getResources();
                int marginEnd = resources.getDimensionPixelOffset(R.dimen.a93);
                int bottomMargin = resources.getDimensionPixelOffset(R.dimen.a03);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, marginTop - (marginEnd + bottomMargin), marginEnd, 0);
                rotateIconView.setLayoutParams(params);
            }
        }
    }

    /**
     * A new chooser fragment is shown on each call with uid and liveid as arguments; the event is
     * logged even when the activity cannot host it.
     */
    public void showMusicChooser(String liveid, String uid, ChooseDialogFragment.OnSeleteMusicCallBack callBack) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseFragmentActivity) {
            FragmentManager fragmentManager = ((BaseFragmentActivity) activity).getSupportFragmentManager();
            musicDialog = new ChooseDialogFragment();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            musicDialog.setOnSelectMusicCallBack(callBack);
            Bundle argument = new Bundle();
            argument.putString("uid", uid);
            argument.putString("liveid", liveid);
            musicDialog.setArguments(argument);
            musicDialog.show(beginTransaction, "choose");
        }
        EventAgentWrapper.onEvent(getContext(), "k_listener_choosesong");
    }

    public void shareSnapshot(int tipStringType) {
        initSnaper();
        snaper.shareSnapshot(tipStringType, "");
    }

    public void setLinkFlowListener(LinkFlowListener linkFlowListener) {
        this.linkFlowListener = linkFlowListener;
    }

    /**
     * Closes the transient panels: bottom bar panels, the message popup, link watching and its
     * dialogs, the comment block dialog, the gift panel without animation and the popup tips. The
     * finish view, resetViews, hideForCaption and account changes use it.
     */
    public void hideAllPanels() {
        // 其他弹窗
        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }
        // 连麦弹窗
        if (linkViewsGroup != null) {
            linkViewsGroup.stopWatchManager();
            linkViewsGroup.dismissDialogs();
        }
        if (commentBlockDialog != null) {
            commentBlockDialog.hide();
        }

        // 需要快速消失的view
        if (giftView != null) {
            giftView.dismissImmediately();
        }

        hidePopupTips();
    }

    /**
     * True while the gift panel is shown, loading runs, the input is open, a party-room or bottom
     * panel is showing, or the finish view is up.
     */
    public boolean hasVisibleOverlay() {
        if (giftView != null && giftView.isShown()
                || (loadingView != null && loadingView.isLoading())
                || (editInputView != null && !editInputView.isHidden())
                || (proomLinkGroup != null && proomLinkGroup.isPanelShowing())
                || (bottomActionManager != null && bottomActionManager.isPanelShowing())
                || finishShown) {
            return true;
        }
        return false;
    }

    public void setLinkPkManager(LinkPkManager linkPkManager) {
        this.linkPkManager = linkPkManager;
    }

    public void hideGiftView() {
        if (giftView != null && giftView.isShown()) {
            giftView.dismiss();
        }
    }

    public void showGiftExtraTitle(GiftExtraTitleBean extraTitleBean) {
        if (giftView != null) {
            giftView.setExtraTitle(extraTitleBean);
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void hideBottomActions() {
        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }
    }

    public void refreshRedPacket() {
        if (redPacketGroup != null) {
            redPacketGroup.refresh();
        }
    }

    public void setLayoutManager(LiveLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LiveLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void dismissSubscriptMoreDialog() {
        if (null != subscriptMoreDialog) {
            subscriptMoreDialog.dismiss();
        }
    }

    public void pauseH5Group() {
        h5Group.onPause();
    }

    public void setLoadingView(LiveLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * The link PK view is dismissed in every case; the link itself stops only when
     * sendedStopRequest is true and the activity has a link manager.
     */
    public void releaseRecorder(boolean sendedStopRequest) {
        recorderGroup.dismissLinkPkView();
        if (getLinkWatchManager() != null) {
            if (sendedStopRequest) {
                getLinkWatchManager().stopLink();
            }
        }
    }

    public void resumeH5Group() {
        h5Group.onResume();
    }

    public void setNobleInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack mInvisibleCallBack) {
        LivingLog.d(KnightGroupViewHolder.TAG, "---playView setNobleInvisibleCallBack---mListAdapterUserListRecycleView=" + userListAdapter);
        if (userListAdapter != null) {
            userListAdapter.setInvisibleCallBack(mInvisibleCallBack);
        }
    }

    public void setBackgroundSurfaceListener(onBackgroupToSurfaceListener listener) {
        this.backgroundSurfaceListener = listener;
    }

    public DispatchChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        if (h5Group != null) {
            h5Group.setPlayGameCallBack(callBack);
        }
        if (linkViewsGroup != null) {
            linkViewsGroup.setPlayGameCallBack(callBack);
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.setPlayGameCallBack(callBack);
        }
    }

    /**
     * Clearing the ended flag with notify set exits clean screen when the room config has clean
     * mode disabled; setting the flag has no other effect.
     */
    public void setLiveEnded(boolean ended, boolean notify) {
        liveEnded = ended;
        if (!ended && disableFeatures.isCleanDisabled() && notify) {
            if (liveStateListener != null) {
                liveStateListener.onExitCleanScreen();
            }
        }
    }

    /**
     * Null outside a WatchesListActivity, so releaseRecorder and isLinking then act as if there
     * were no link.
     */
    public LinkWatchManager getLinkWatchManager() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof WatchesListActivity) {
            return ((WatchesListActivity) activity).getLinkWatchManager();
        }
        return null;
    }

    /**
     * A new instance goes with each share popup; its dismissal tells the listener the cover is no
     * longer visible.
     */
    private class SharePopupMenuListener implements SharePopupMenu.ShareDismissListener {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onDismissed() {
            if (liveStateListener != null) {
                liveStateListener.onCoverVisibilityChanged(false);
            }
        }
    }

    /**
     * Set by setCloseLiveClickListener and cleared in releaseResources; the og click and a kick
     * reach it.
     */
    public interface OnCloseLiveClickListener {
        void onCloseLiveWithMessage(String message);

        void onCloseLiveClick();
    }

    /**
     * Set with setLiveStateListener. This view calls it for clean-screen changes, big-gift
     * rendering, chat messages, cover visibility, pause and restore, UI shown and the living
     * state.
     */
    public interface OnLiveStateListener {

        void onLivePaused();

        void onRelayUpdated(int relayStatus, String roomName, Relay relay);

        void onCoverVisibilityChanged(boolean visible);

        void onExitCleanScreen();

        void onLandscapeChanged(boolean landscape);

        void onMessageReceived(String uid, int level, String content);

        void onUiShown();

        /**
         * Returning true keeps a red packet popup from forcing portrait, though rotation is still
         * locked.
         */
        boolean shouldInterceptRotate();

        void onLiveLayoutRestored();

        void onFinished();

        void onRenderGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        void onStateChanged(boolean isLiving);

        void onMp4GiftRendered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        void onVisibilityChanged(boolean visible);

        void onPngGiftRendered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        void onEffectGiftStart(boolean start, GiftEffectModel model, EffectAnimCallback callback);

        void onDestroyed();

        void onEnterCleanScreen();

        void onStopped();

        void onLiveClosed();

        void onMuteChanged(boolean mute);

        void onEffectGiftAnimate(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, int repeatTime);
    }

    /**
     * showFlyCardDialog calls onConfirm after saving the balance choice, and onCancel on cancel.
     */
    public interface NoEnoughFlyScreenCardAmountsUseBalanceCallBack {
        void onCancel();

        void onConfirm();
    }

    /**
     * Called once inflateAsync has added the layout and run initViews; not called when the
     * activity finished during inflation.
     */
    public interface InitListener {
        void onInitFinished();
    }

    /**
     * Receives the audio cover manager's background and surface changes, relayed from
     * setupAudioLiveMode.
     */
    public interface onBackgroupToSurfaceListener {
        void onBackgroundSurfaceChanged(String coverUrl);

        void onBackgroundStateChanged(boolean isAudioMode);
    }


    public PKViewsGroup getPKViewsGroup() {
        return pkViewsGroup;
    }

    public LinkViewsGroup getLinkViewsGroup() {
        return linkViewsGroup;
    }

    /**
     * Null until a link flow listener is set.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        return linkFlowListener == null ? null : linkFlowListener.getEngine();
    }

    /**
     * This and the link methods below pass straight to the link flow listener and do nothing
     * without one. The pairings differ from the names: an update push goes to onLianmaiStop, a
     * removed link to onLinkClose and an ended link to onLinkRemoved.
     */
    public void onLianmaiMessage(PushLianmaiBean createLinkBean) {
        if (linkFlowListener != null) {
            linkFlowListener.onLianmaiPush(createLinkBean);
        }
    }

    public void onLianmaiUpdate(PushLianmaiBean updateLinkBean) {
        if (linkFlowListener != null) {
            linkFlowListener.onLianmaiStop(updateLinkBean);
        }

    }

    public void onChatLinkChanged(ChatLink link) {
        if (linkFlowListener != null) {
            linkFlowListener.onLinkUpdate(link);
        }
    }

    public void onChatLinkStarted(ChatLink link) {
        if (linkFlowListener != null) {
            linkFlowListener.onLinkStart(link);
        }
    }

    public void onChatLinkRemoved(ChatLink link) {
        if (linkFlowListener != null) {
            linkFlowListener.onLinkClose(link);
        }
    }

    public void onChatLinkEnded(ChatLink link) {
        if (linkFlowListener != null) {
            linkFlowListener.onLinkRemoved(link);
        }
    }

    public void onLinkFlowDismiss() {
        if (linkFlowListener != null) {
            linkFlowListener.clearLinks();
        }
    }

    public void onPkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (linkFlowListener != null) {
            linkFlowListener.onPkInvite(pkInfoBean);
        }
    }

    public void onPkChanged(ChatPk chatPk, boolean isFinished) {
        if (linkFlowListener != null) {
            linkFlowListener.onPkUpdate(chatPk, isFinished);
        }
    }


    /**
     * False without a link flow listener.
     */
    public boolean shouldInterceptPk(ChatPk chatPk) {
        return linkFlowListener != null && linkFlowListener.isPkValid(chatPk);
    }

    public void setRotateHelper(ActivityRotateHelper rotateHelper) {
        this.rotateHelper = rotateHelper;
    }

    /**
     * Passed to the views that exist now; when called before inflation only the H5 group and the
     * link views group receive it.
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
        if (userListView != null) {
            userListView.setScrollController(scrollController);
        }
        if (gradualLayout != null) {
            gradualLayout.setScrollController(scrollController);
        }
        if (giftView != null) {
            giftView.setScrollController(scrollController);
        }
        if (editInputView != null) {
            editInputView.setScrollController(scrollController);
        }
        h5Group.setScrollController(scrollController);
        linkViewsGroup.bindVideoViews(this, scrollController);
    }

    public void notifyVisibility(boolean visible) {
        if (liveStateListener != null) {
            liveStateListener.onCoverVisibilityChanged(visible);
        }
    }

    /**
     * Built on first use and reused.
     */
    public void showCommentBlock() {
        if (commentBlockDialog == null) {
            commentBlockDialog = new CommentAreaBlockDialog(getActivity());
        }
        commentBlockDialog.show();
    }

    public ViewGroup getParentViewGroup() {
        return (ViewGroup) getParent();
    }

    /**
     * Nothing happens for a null anchor, the user's own room, an anchor already followed, blocked
     * follow tips or a finishing activity. Otherwise user info is requested, and the follow dialog
     * opens at the bottom only if the activity is not in the background and the response's
     * followings count is within the configured maximum: with a maximum of 50, 30 shows it and 80
     * does not.
     */
    public void showFollowDialog(final String liveId, final AuchorBean authorBean) {
        if ((authorBean == null) || TextUtils.equals(UserUtilsLite.getUserId(), authorBean.getUid()) || authorBean.followed
                || followBlocked) {
            return;
        }
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        ModelRequestListener<AuchorBean> listener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onAsyncResponse(AuchorBean response) {
            }

            @Override
            public void onResponse(AuchorBean response) {
                Activity activity = getActivity();
                if (activity instanceof BaseFragmentActivity) {
                    if (((BaseFragmentActivity) activity).isInBackground()) {
                        return;
                    }
                }
                if (response != null) {
                    if (response.followings <= PreferenceManager.getFollowTipMaxFollowings()) {
                        LivingLog.e("lihua", "\u76f4\u64ad\u95f4\u5b9a\u65f6\u63d0\u9192\u5e95\u90e8\u5f39\u5173\u6ce8\u4e3b\u64ad\u5f39\u7a97");
                        followDialog = new LiveFollowDialog(getContext(), authorBean, liveId);
                        followDialog.showAtBottom();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, AuchorBean response) {
            }
        };
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.userInfoUrl, listener);
        request.addPostParameter("need", "knight");
        HttpClient.addRequest(request);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * While the input is shown, touches are consumed here and reach neither children nor this
     * view's own handlers. On each down the raw position, shifted up by the status bar height,
     * decides whether the gesture began over the H5 area.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (editInputView != null && editInputView.isShown()) {
            return true;
        }
        final int action = event.getAction();
        final float x = event.getRawX();
        final float y = event.getRawY() - statusBarHeight;
        if (action == MotionEvent.ACTION_DOWN) {
            touchInterceptEnabled = !h5Group.isTouchInH5(x, y);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The detector's result decides interception. Since onDown returns false, a down is not
     * intercepted, and a qualifying fling is what makes this view take over the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Feeds the detector the events that reach this view itself, but returns the default result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void openAddTag(String liveId, String uid) {
        SetMakingsTagsActivity.start(getActivity(), uid, liveId, "others_comments_feed_add_tag");
        EventAgentWrapper.onEvent(getActivity(), "others_comments_feed_add_tag");
    }

    /**
     * Jumps the animated layout 400 pixels up, stops paging, and tells the listener the cover is
     * hidden and the live paused; restoreLiveLayout undoes the first two and reports the restore.
     */
    public void pauseLive() {
        setAnchorTranslation(true);
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        if (liveStateListener != null) {
            liveStateListener.onCoverVisibilityChanged(false);
            liveStateListener.onLivePaused();
        }
    }

    public boolean isActivityFinished() {
        if (Utils.isActivityFinished(getActivity()))
            return true;
        return false;
    }

    public void restoreLiveLayout() {
        setAnchorTranslation(false);
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
        if (liveStateListener != null) {
            liveStateListener.onLiveLayoutRestored();
        }
    }

    /**
     * The watch side has no host rank: the callback methods below do nothing and getTouchRegions
     * gives null.
     */
    public boolean isWatchSide() {
        return true;
    }

    public void setHostRankVisible(boolean visible) {
    }

    public boolean isLiveHost() {
        return false;
    }

    public int[] getTouchRegions() {
        return null;
    }

    public void onHostRankClick(String reqTxt, String slotTxt) {
    }

    public void onHostRankHide() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * On a real size change the gift panel lays itself out again, except while the keyboard is
     * showing, so keyboard resizes leave it as it is.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && (editInputView == null || !editInputView.isKeyboardShowing())) {
            if (giftView != null) {
                giftView.relayout();
            }
        }
    }

    /**
     * True means landscape: full screen, H5 in landscape and the battle board hidden; false leaves
     * full screen. In both cases share, buff, PK and package views follow the orientation, and
     * open panels and popups close.
     */
    public void onOrientationChanged(boolean onOrientationChanged) {
        if (onOrientationChanged) {
            DisplayUtils.setFullScreen(getActivity(), true);
            h5Group.setLandscape(true);
            if (battleReportManager != null) {
                battleReportManager.hide();
            }
        } else {
            DisplayUtils.setFullScreen(getActivity(), false);
            h5Group.setLandscape(false);

        }
        if (shareGroup != null) {
            shareGroup.setLandscape(onOrientationChanged);
        }
        if (buffGiftManager != null) {
            buffGiftManager.updateVisibility(!onOrientationChanged);
        }
        if (pkViewsGroup != null) {
            pkViewsGroup.updateTopMargin();
        }
        if (packageManager != null) {
            packageManager.setLandscape(onOrientationChanged);
        }
        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }

        // 其他弹窗
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }
        // 连麦弹窗
        if (linkViewsGroup != null) {
            linkViewsGroup.stopWatchManager();
        }
        if (commentBlockDialog != null) {
            commentBlockDialog.hide();
        }

        hidePopupTips();

        dismissSubscriptMoreDialog();
    }

    public void jumpToLogin() {
        ActivityJumpUtils.jumpLoginActivity(getActivity());
    }

    /**
     * Built once and only with a live activity. Both z-order flags are set before it is added; it
     * fills this view aligned bottom-right, and its right margin of -16 dp pushes it 16 dp past
     * the right edge.
     */
    public void initVoteSurface() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (voteSurface == null) {
                voteSurface = new VoteSurface(getActivity());
                voteSurface.setZOrderMediaOverlay(true);
                voteSurface.setZOrderOnTop(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, 0, DisplayUtils.dip2px(-16f), 0);
                voteSurface.setLayoutParams(lp);
                addView(voteSurface);
            }

        }
    }


    /**
     * Clears per-room state for the new live: red packets, fly comments with their listener
     * registered again, title cards, chat, H5, the message dot and interact button, the gift
     * panel, any multi-PK link and the finish view, and loads the new room's subscripts.
     */
    public void onRoomSwitch(String liveId) {
        if (redPacketGroup != null) {
            redPacketGroup.reset();
        }
        FlyCommentManager.getInstance().clear();
        registerFlyCommentListener();
        TitleCardManager.getInstance().clearCards();
        if (subscriptGroup != null) {
            subscriptGroup.loadSubscript(liveId);
        }
        clearChatMessages();
        if (h5Group != null) {
            h5Group.reset();
        }
        if (null != bottomActionManager) {
            bottomActionManager.setMessageRedDot(false);
            bottomActionManager.initInteractButton();
        }
        if (giftView != null) {
            giftView.reset();
        }
        if (multiPkGroup != null) {
            multiPkGroup.exitLink();
        }
        hideFinishView();
    }

    /**
     * A null bean is ignored. The dialog is built once and its confirm action reads vipDialogBean
     * at click time, so it shares the poster of the latest bean shown. The live id is recorded
     * with VipManager before the dialog opens.
     */
    public void showVipDialog(final String liveId, final VipBean param) {
        if (null == param) {
            return;
        }
        if (null == vipDialog) {
            vipDialog = new CustomDialogNew(getActivity());
            vipDialog.titleView.setVisibility(GONE);
            vipDialog.setCancelText(StringUtils.getString(R.string.aqu));
            vipDialog.setConfirmText(StringUtils.getString(R.string.aoe));
            vipDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    imageShareManager = new ImageShareManager(PlayView.this.getActivity());
                    imageShareManager.setImage(vipDialogBean.PosterURL, "", 4);
                    imageShareManager.setShareInfo("", "live_vip_anchor", "pic");
                    imageShareManager.share();
                    EventAgentWrapper.onEvent(PlayView.this.getActivity(), "vip_share_notice");
                }

                @Override
                public void Trigger(Object o) {

                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        vipDialogBean = param;
        VipManager.getInstance().addSharedLiveId(liveId);
        vipDialog.setContentText(param.AlertText);
        vipDialog.show();
    }

    /**
     * Built once. The big-gift listener is set here only if a render view already exists;
     * setRenderView sets it otherwise.
     */
    public void initGiftGroup() {
        if (giftGroup == null) {
            giftGroup = new GiftGroup(false, this, voteSurface, animItemClickListener);
            giftGroup.setCaptureCallback(this);
            if (renderView != null) {
                giftGroup.setBigGiftWrapperListener(this);
            }
        }
    }

    /**
     * From API 29 the snapshot runs without asking for storage; below that it runs only after the
     * permission is granted, and a refusal does nothing.
     */
    public void snapshotWithPermission(final String feedId, final String uid, final String avatarUrl,
                                       final boolean fullSize, final boolean needNotify, final String coverUrl) {
        if (Build.VERSION.SDK_INT >= 29) {
            doSnapshot(feedId, uid, avatarUrl, fullSize, needNotify, coverUrl);
            return;
        }
        new PermissionManager().requestStoragePermission(getActivity(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                doSnapshot(feedId, uid, avatarUrl, fullSize, needNotify, coverUrl);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Acts only when the argument is true; false leaves rotation as it is. onRotateDisabled
     * follows the same rule for locking.
     */
    public void onRotateEnabled(boolean showGuide) {
        if (null != rotateHelper && showGuide) {
            rotateHelper.unlockRotation();
        }
    }

    public void onRotateDisabled(boolean immediately) {
        if (null != rotateHelper && immediately) {
            rotateHelper.lockRotation();
        }
    }


    /**
     * The message popup width follows the new screen width, converted from dp to pixels, and the
     * notice group follows the rotation state.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (messagePopupManager != null) {
            messagePopupManager.setScreenWidth(DisplayUtils.dip2px(newConfig.screenWidthDp));
        }
        if (noticeGroup != null) {
            noticeGroup.setLandscape(isRotated());
        }
    }

    public boolean isActivityUnavailable() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public void stopAudioCover() {
        if (audioCoverManager != null) {
            audioCoverManager.release(true);
        }
    }

    /**
     * Needs a rotate helper. Landscape, when the helper allows it, gives the guard pendant a 50 dp
     * right margin and portrait, when allowed, 8 dp; the other margins stay.
     */
    public void adjustControlMargin(boolean isLandscape) {
        if (rotateHelper != null) {
            if (isLandscape && rotateHelper.canSwitchLandscape()) {
                if (guardPendantView != null) {
                    RelativeLayout.LayoutParams pendantParams = (RelativeLayout.LayoutParams) guardPendantView.getLayoutParams();
                    pendantParams.setMargins(pendantParams.leftMargin, pendantParams.topMargin, DisplayUtils.dip2px(50f), pendantParams.bottomMargin);
                    guardPendantView.setLayoutParams(pendantParams);
                }
            } else if (!isLandscape && rotateHelper.canSwitchPortrait()) {
                if (guardPendantView != null) {
                    RelativeLayout.LayoutParams pendantParams = (RelativeLayout.LayoutParams) guardPendantView.getLayoutParams();
                    pendantParams.setMargins(pendantParams.leftMargin, pendantParams.topMargin, DisplayUtils.dip2px(8f), pendantParams.bottomMargin);
                    guardPendantView.setLayoutParams(pendantParams);
                }
            }
        }
    }

    /**
     * Flinging comes back, and rotation is unlocked when immediately is true.
     */
    public void onPlayResumed(boolean immediately, boolean showGuideText) {
        if (voteSurface != null) {
            if (showGuideText) {
                voteSurface.setGuideVisible(false);
            } else {
                voteSurface.setGuideVisible(true);
            }
        }
        setFlingEnabled(true);
        this.onRotateEnabled(immediately);
    }

    /**
     * The cover is reported hidden, the vote surface is cleared when showGuideText is true,
     * flinging stops, and rotation is locked when rotateDisabled is true.
     */
    public void onPlayPausedState(boolean rotateDisabled, boolean showGuideText) {
        if (liveStateListener != null) {
            liveStateListener.onCoverVisibilityChanged(false);
        }
        if (voteSurface != null) {
            if (showGuideText) {
                voteSurface.clear();
                voteSurface.setGuideVisible(false);
            }
        }

        setFlingEnabled(false);
        this.onRotateDisabled(rotateDisabled);
    }

    public boolean isRecordEnabled() {
        return disableFeatures.isRecordDisabled();
    }

    /**
     * Tears down what belonged to the room being left. The recorder is paused and marked stopping,
     * the anchor's chat data for liveId is dropped, and the fly comment dialog is set to null so
     * the next one is built fresh. Clearing the global audio flag makes the next
     * setupAudioLiveMode(true) count as a mode change.
     */
    public void onRoomExit(String liveId) {
        removeBigGift();
        if (null != noticeGroup) {
            noticeGroup.reset();
        }
        if (this.recorderGroup != null) {
            this.recorderGroup.pauseRecordView();
            this.recorderGroup.setStopping(true);
        }
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.dismiss();
        }
        ChatJsonUtils.removeAnchor(liveId);
        clearChatMessages();
        if (noticeProvider != null) {
            noticeProvider.clear();
        }
        if (messagePopupManager != null) {
            messagePopupManager.reset();
        }
        if (popupTips != null) {
            popupTips.hideAll();
        }
        if (shareGroup != null) {
            shareGroup.dismiss();
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.INVISIBLE);
        }
        if (battleReportManager != null) {
            battleReportManager.hide();
        }

        if (null != flyCommentDialog) {
            flyCommentDialog.dismiss();
            flyCommentDialog = null;
        }
        if (redPacketGroup != null) {
            redPacketGroup.clearAll();
        }

        if (null != chipGiftContainer) {
            chipGiftContainer.clear();
        }
        if (guardPendantView != null) {
            guardPendantView.resetAll();
        }
        if (audioCoverManager != null) {
            audioCoverManager.release(true);
        }
        AudioLiveStateGetter.getInstance().setAudioLive(false);

        if (null != chatDialogManager) {
            chatDialogManager.dismissAll();
        }

        dismissSubscriptMoreDialog();
    }

    /**
     * Runs only once the bottom bar and its more button exist.
     */
    public void updateBottomView(boolean praise, int praiseTotal, boolean isFollowed) {
        if (bottomView != null && bottomView.getMoreButton() != null) {
            bottomView.onSyncPullState(praise, praiseTotal, isFollowed);
        }
    }

    public boolean isUiHidden() {
        return uiHideControl != null && uiHideControl.isHidden();
    }

    /**
     * Detaches the finish view, clears it from the vertical pager and resets finishShown, so
     * hasVisibleOverlay no longer counts it.
     */
    public void removeFinishView() {
        getParentViewGroup().removeView(finishView);
        if (scrollController instanceof VerticalViewPager) {
            ((VerticalViewPager) scrollController).setFinishView(null);
        }
        LiveFinishManager.getInstance().onFinishRemoved();
        finishShown = false;
    }

    public boolean isImChatEnabled() {
        return ImChatUitl.isEnabled(BaseApplication.getContext());
    }

    public void removeBigGift() {
        if (giftGroup != null) {
            giftGroup.resetBigGift();
        }
    }

    /**
     * Only a WatchesListActivity is notified.
     */
    public void notifyWatchesActivity() {
        if (!(getContext() instanceof WatchesListActivity)) {
            return;
        }
        ((WatchesListActivity) getContext()).onPlayViewNotified();
    }

    /**
     * False while the adapter does not exist.
     */
    public boolean isUserListEmpty() {
        if (userListAdapter != null) {
            return userListAdapter.isEmpty();
        }
        return false;
    }

    public void resetDisableFeatures() {
        disableFeatures.reset();
    }

    /**
     * Builds the fly manager once over the am1 and am2 views, both stopped at the start.
     */
    public void initFlyManager() {
        if (flyManager == null) {
            FlyView flyView = (FlyView) findViewById(R.id.am1);
            FlyView flyView1 = (FlyView) findViewById(R.id.am2);

            flyView.setRunning(false);
            flyView1.setRunning(false);

            List<FlyView> listFayView = new ArrayList<>();
            listFayView.add(flyView);
            listFayView.add(flyView1);
            flyManager = new FlyManager(listFayView);
        }
    }

    /**
     * Duration 0 makes both moves instant: -400 pixels lifts the layout and 0 puts it back.
     */
    public void setAnchorTranslation(boolean isGone) {
        if (isGone) {
            layoutAnimator.translationY(-400);
            layoutAnimator.setDuration(0);
            layoutAnimator.start();
        } else {
            layoutAnimator.translationY(0.f);
            layoutAnimator.setDuration(0);
            layoutAnimator.start();
        }
    }

    /**
     * Portrait is assumed without a rotate helper.
     */
    public boolean isRotated() {
        return rotateHelper == null ? false : rotateHelper.isLandscape();
    }

    public void initH5Plugin() {
        h5Group.initPlugin(getActivity());
    }

    /**
     * The fly-card red dot is off when fly cards are hidden by preference or the user has none,
     * and on otherwise; nothing changes while follow tips are blocked.
     */
    public void registerFlyCommentListener() {
        FlyCommentManager.getInstance().setFlyCommentListener(new FlyCommentManager.FlyCommentListener() {
            @Override
            public void onFlyStart() {
            }

            @Override
            public void onFlyCardChanged() {
                if (followBlocked) {
                    return;
                }
                if (PreferenceManager.isFlyCardHidden() || UserUtils.getFlyCardCount() <= 0) {
                    if (bottomActionManager != null) {
                        bottomActionManager.setFlyCardRedDot(false);
                    }
                } else {
                    if (bottomActionManager != null) {
                        bottomActionManager.setFlyCardRedDot(true);
                    }
                }

            }
        });
    }

    /**
     * A saved draft goes back into the input, the keyboard opens, and the draft is cleared so it
     * is restored once. editInputView must be set when a draft exists.
     */
    public void restoreEditText() {
        String text = PreferenceManager.getDraftText();
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty) {
            return;
        }
        editInputView.setDraftText(text);
        editInputView.showKeyboard();
        PreferenceManager.setDraftText("");
    }

    /**
     * released is set first, then the destroy event is posted and the conversation listener
     * removed before the helpers release. voteSurface, redPacketGroup and messagePopupManager
     * become null and the close listener and rotate helper are dropped, so later calls through
     * them do nothing.
     */
    public void releaseResources() {
        released = true;
        EventBusManager.getInstance().getBus().post(new PlayViewDestroy());
        LivingLog.d("knight_group", "----PlayViewDestroy---eventbus post-");
        QChatKitAgent.unregistConversationChangedListener(conversationListener);
        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (h5Group != null) {
            h5Group.release();
        }
        if (shareGroup != null) {
            shareGroup.release();
        }
        if (linkViewsGroup != null) {
            linkViewsGroup.release();
        }
        if (pkViewsGroup != null) {
            pkViewsGroup.release();
        }
        if (bottomActionManager != null) {
            bottomActionManager.release();
        }
        if (rotateIconView != null) {
            rotateIconView.setOnClickListener(null);
        }
        if (snaper != null) {
            snaper.release();
        }
        if (this.recorderGroup != null) {
            this.recorderGroup.release();
        }
        if (null != chipGiftContainer) {
            chipGiftContainer.clear();
        }
        if (chatManager != null) {
            chatManager.release();
        }
        if (hostFocusView != null) {
            hostFocusView.release();
        }
        if (flyManager != null) {
            flyManager.release();
        }
        if (giftGroup != null) {
            giftGroup.destroy();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (noticeProvider != null) {
            noticeProvider.release();
        }
        if (voteSurface != null) {
            voteSurface.release();
            voteSurface = null;
        }

        NetworkStateManager.getInstance().unregister(this);

        if (danmakuManager != null) {
            danmakuManager.clear();
        }
        if (guardManager != null) {
            guardManager.release();
        }
        if (popupTips != null) {
            popupTips.dismiss();
            popupTips.release();
        }
        if (packageManager != null) {
            packageManager.release();
        }
        if (redPacketGroup != null) {
            redPacketGroup.destroy();
        }

        FlyCommentManager.getInstance().clear();

        if (this.noticeGroup != null) {
            this.noticeGroup.release();
        }
        if (this.profileGroup != null) {
            this.profileGroup.release();
        }
        if (battleReportManager != null) {
            battleReportManager.release();
        }
        if (redPacketGroup != null) {
            redPacketGroup.clearAll();
            redPacketGroup = null;
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.destroy();
        }
        closeLiveClickListener = null;
        rotateHelper = null;
        if (guardPendantView != null) {
            guardPendantView.releaseView();
        }
        if (messagePopupManager != null) {
            messagePopupManager.reset();
            messagePopupManager = null;
        }
        if (multiPkGroup != null) {
            multiPkGroup.release();
        }
    }

    /**
     * Turning sharing off also stops a running recording with a notice.
     */
    public void setRecordingEnabled(boolean enabled) {
        recorderGroup.setShareEnabled(enabled);
        if (!enabled) {
            recorderGroup.stopRecordWithNotice();
        }
    }

    /**
     * The first call builds and shows the dialog and logs its show event; later calls show it
     * again only if it is not showing, without the event. Confirm opens payment and cancel only
     * logs.
     */
    public void showNoEnoughGiftDialog() {
        if (null == noEnoughGiftDialog) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noEnoughGiftDialog = new CustomDialogNew(getActivity());
            noEnoughGiftDialog.setContentText(StringUtils.getString(R.string.amz));
            noEnoughGiftDialog.setConfirmText(StringUtils.getString(R.string.amy));
            noEnoughGiftDialog.setCanceledOnTouchOutside(false);
            noEnoughGiftDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    PaymentDialogActivity.start(getContext());
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object o) {

                }
            });
            noEnoughGiftDialog.show();
        } else if (!noEnoughGiftDialog.isShowing()) {
            noEnoughGiftDialog.show();
        }
    }

    /**
     * A new dialog is built on each call with the card count in its message. On confirm the
     * checkbox sets FlyCommentManager's use-balance flag before onConfirm runs; cancel calls
     * onCancel.
     */
    public void showFlyCardDialog(int flyCardNum, PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack callBack) {
        flyCommentDialog = new CustomCheckDialog(getActivity());
        flyCommentDialog.setMessage("\u786e\u5b9a\u82b1\u8d39" + flyCardNum
                + "\u54bf\u5440\u8c46\u6765\u53d1\u5c04\u8fd9\u6761\u5f39\u5e55\u5417\uff1f");
        flyCommentDialog.setCanceledOnTouchOutside(false);
        flyCommentDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "LivePage_BarrageConfirm");
                if (flyCommentDialog.isChecked()) {
                    FlyCommentManager.setUseBalance(true);
                } else {
                    FlyCommentManager.setUseBalance(false);
                }
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }

            @Override
            public void Trigger(Object o) {

            }

            @Override
            public void onClickCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
        flyCommentDialog.show();
    }

    /**
     * With an empty userId the layout goes to the author's uid, or to 0 without an author;
     * otherwise to userId. Nothing happens without a render view.
     */
    public void setRenderViewLayout(String userId, int left, int top, int right, int bottom, AuchorBean author) {
        if (renderView != null) {
            if (TextUtils.isEmpty(userId)) {
                if (author != null) {
                    renderView.setViewLayout(author.uid, new Rect(left, top, right, bottom));
                } else {
                    renderView.setViewLayout(0, new Rect(left, top, right, bottom));
                }
            } else {
                renderView.setViewLayout(userId, new Rect(left, top, right, bottom));
            }
        }
    }

    /**
     * Danmaku, H5 animations and chip gifts pause; resumeAllAnimations resumes them.
     */
    public void pauseAllAnimations() {
        if (danmakuManager != null) {
            danmakuManager.pause();
        }

        h5Group.pauseAnimation();
        if (chipGiftContainer != null) {
            chipGiftContainer.pause();
        }
    }

    /**
     * Each show builds a new dismiss listener.
     */
    public void showSharePanel(final boolean isLandscape) {
        initShareGroup(getActivity(), isLandscape);
        shareGroup.setShowFull(false);
        shareGroup.showShare(new SharePopupMenuListener());
    }

    /**
     * recorderFree starts as whether the recorder allows leaving and turns false when the gift
     * panel, hot words menu or input was open, each being closed, or when the H5 group blocks
     * back. Traced: with nothing open, a free recorder and showTipsIfOpen false it returns true
     * and clears the danmaku; with showTipsIfOpen true it moves the pendant to portrait margins
     * and returns false; an open gift panel gives false.
     */
    public boolean handleBackPressed(boolean showTipsIfOpen) {
        boolean recorderFree = this.recorderGroup.checkRecordAllowed(null);

        //礼物面板
        if (giftView != null && giftView.isShown()) {
            giftView.dismiss();
            recorderFree = false;
        }

        // 热门评论
        if (hotWordsMenu != null) {
            hotWordsMenu.dismiss();
            recorderFree = false;
        }

        //h5游戏
        if (!h5Group.isBackAllowed()) {
            recorderFree = false;
        }

        //弹幕输入
        if (editInputView != null && editInputView.dismissIfShowing()) {
            recorderFree = false;
        }

        boolean handled = false;
        // in landscape the back press only rotates back, it is not reported as handled
        if (recorderFree && showTipsIfOpen) {
            adjustControlMargin(false);
        } else {
            handled = recorderFree;
        }

        if (handled) {
            if (danmakuManager != null) {
                danmakuManager.clear();
            }
        }
        return handled;
    }

    public void hidePopupTips() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (null != popupTips) {
            popupTips.hideAll();
        }
    }

    public void setGiftViewState(boolean showed, boolean enableTouch) {
        if (null != giftView) {
            giftView.setState(showed, enableTouch);
        }
    }

    /**
     * Shown tips wait 1000 ms.
     */
    public void togglePopupTips(final int action, boolean isShow) {
        if (isShow) {
            showPopupTips(1000, action);
        } else {
            dismissPopupTips();
        }
    }

    public void startRecorderTask() {
        recorderGroup.refreshPkCheck();
    }

    public void stopRecorderTask() {
        recorderGroup.stopRecordAsync();
    }

    public void setTuhaoVisible(boolean isLandscape) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setEnterVisible(isLandscape);
        }
    }

    public void showSharePanelFull() {
        initShareGroup(getActivity(), false);
        shareGroup.setShowFull(true);
        shareGroup.showShare(new SharePopupMenuListener());
    }

    public void resumeAllAnimations() {
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
        h5Group.resumeAnimation();

        if (this.recorderGroup != null) {
            this.recorderGroup.stopRecordOnPause();
        }

        if (null != chipGiftContainer) {
            chipGiftContainer.resume();
        }
    }

    /**
     * A normal-size snapshot that notifies.
     */
    public void takeSnapshot(String coverUrl, String feedId, String uid, String avatarUrl) {
        snapshotWithPermission(feedId, uid, avatarUrl, false, true, coverUrl);
    }

    /**
     * A null object is ignored, and an absent key leaves its flag as it was. Example:
     * {"clean":true} with showBy true and disconnectLink false disables clean mode and exits it at
     * once; {"record":true} with disconnectLink true disables recording and dismisses the record
     * view.
     */
    public void handleJsonConfig(JSONObject object, boolean showBy, boolean disconnectLink) {
        if (object == null) {
            return;
        }

        if (object.has("clean")) {
            disableFeatures.setCleanDisabled(object.optBoolean("clean"));
            if (disableFeatures.isCleanDisabled() && !disconnectLink && showBy) {
                if (liveStateListener != null) {
                    liveStateListener.onExitCleanScreen();
                }
            }
        }

        if (object.has("record")) {
            disableFeatures.setRecordDisabled(object.optBoolean("record"));
            if (disconnectLink && recorderGroup != null && disableFeatures.isRecordDisabled()) {
                recorderGroup.dismissRecordView();
            }
        }
    }

    /**
     * After the red packet share opens, the tips popup is dismissed.
     */
    public void showSharePopup(boolean isLandscape, String uid, WorldRedPacketItemBean bean, RenqiRedPacketInfo redPacketInfo, boolean showSubscription, boolean isPortrait) {
        initShareGroup(getActivity(), isPortrait);
        shareGroup.showRedPacketShare(isLandscape, uid, bean, redPacketInfo, showSubscription, new SharePopupMenuListener());
        if (null != popupTips) {
            popupTips.dismiss();
        }
    }

    /**
     * Reports gift id, amount, relate id, receiver uid, live id, render mode and feed tag; a null
     * receiver or feed gives an empty string, and an exception while reporting is caught and
     * ignored.
     */
    public void reportGiftSendSuccess(ChatGift chatGift, GiftModel giftModel, LiveFeed feed) {
        if (chatGift != null && giftModel != null) {
            try {
                AuchorBean receiver = chatGift.mReceiver;
                EventAgentWrapper.onGiftSendSucess(getContext(), giftModel.giftid, giftModel.amount, chatGift.mRelateId,
                        receiver == null ? "" : receiver.getUid(), liveId, mode, feed != null ? feed.tjdot : "");
            } catch (Exception e) {
            }
        }
    }

    public void setGiftListener(IGiftShowListener giftListener) {
        if (renderView != null) {
            renderView.setGiftListener(giftListener);
        }
    }

    /**
     * One switch turns each gift kind on the render view, and the guard pendant, on or off;
     * without a render view nothing changes.
     */
    public void setShowPngGift(boolean enable) {
        if (renderView != null) {
            renderView.setShowPngGift(enable);
            renderView.setShowVideoGift(enable);
            renderView.setShowMp4Gift(enable);
            renderView.setGiftBuff3D(enable);
            renderView.setGiftEffect3D(enable);
            renderView.setGuardGiftEffect3D(enable);
            renderView.setGiftVirtual3D(enable);
            renderView.setVirtualPK(enable);
            guardPendantView.setShowEnabled(enable);
        }
    }

    public void showPngGift(IGiftInfo giftInfo, String filePath) {
        if (renderView != null) {
            renderView.showPngGift(giftInfo, filePath);
        }
    }

    public void showVideoGift(IGiftInfo giftInfo, String filePath, int loopTime) {
        if (renderView != null) {
            renderView.showVideoGift(giftInfo, filePath, loopTime);
        }
    }

    public void showMp4Gift(IGiftInfo giftInfo, String filePath, int loopTime) {
        if (renderView != null) {
            renderView.showMp4Gift(giftInfo, filePath, loopTime);
        }
    }

    /**
     * Stops each kind of gift the render view plays and resets the buff gift manager.
     */
    public void stopCurrentPngGift() {
        if (renderView != null) {
            renderView.stopCurrentPngGift();
            renderView.stopCurrentVideoGift();
            renderView.stopCurrentMp4Gift();
            renderView.stopGiftBuff3D(true);
            renderView.stopGiftEffect3D(true);
            renderView.stopGuardGiftEffect3D(true);
            renderView.stopVirtual3D(true);
            renderView.stopVirtualPK(true);
            if (buffGiftManager != null) {
                buffGiftManager.reset();
            }
        }
    }

    /**
     * Built once and bound to the render view set at that time.
     */
    public void initSnaper() {
        if (snaper == null) {
            snaper = new WatchSnaper();
            snaper.bind(getActivity(), this, renderView);
        }
    }

    /**
     * Shows the party-room tips at the seat bar, with the same guards as showPopupTips.
     */
    public void showPopupTipsAtProom() {
        if (getActivity().isFinishing()) {
            return;
        }

        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }

        if (null == popupTips) {
            popupTips = new PopupTipsPlay((WatchesListActivity) getActivity());
        }
        popupTips.showProomTips(this, this.proomTaiView);
    }

    /**
     * Skipped in the user's own room and when IM chat is off.
     */
    public void showStartLiveRemind(String uid) {
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return;
        }
        if (isImChatEnabled()) {
            showStartLiveRemind();
        }
    }

    public void openLiveNotification() {
        getContext().startActivity(new Intent(getContext(), StartLiveNotificationActivity.class));
        EventAgentWrapper.onEvent(getContext(), "showRemind_enter");
    }

    /**
     * Built and initialised once; the orientation flag is updated on each call.
     */
    public void initShareGroup(Activity activity, boolean isPortrait) {
        if (shareGroup == null) {
            shareGroup = new WatchShareGroup();
            shareGroup.init(activity);
        }
        shareGroup.setPortrait(isPortrait);
    }

    public void setCloseLiveClickListener(OnCloseLiveClickListener closeLiveClickListener) {
        this.closeLiveClickListener = closeLiveClickListener;
    }

    public void initNoticeGroup() {
        noticeGroup.bindView(getActivity(), this, false, noticeProvider);
    }

    /**
     * Calls onUiShown only while the UI is hidden.
     */
    public void notifyUiHidden() {
        if (uiHideControl != null && uiHideControl.isHidden()) {
            if (liveStateListener != null) {
                liveStateListener.onUiShown();
            }
        }

    }

    public void setLiveStateListener(OnLiveStateListener liveStateListener) {
        this.liveStateListener = liveStateListener;
    }
    /** Passed on by the room classes, which copy these views in their setRootLayout. */
    public ImageView actionImage;
    public TextView countText;
    public ImageView noticeImage;
    public TextView announcementView;
    public FrameLayout quanMaiGiftLayout1;
    public FrameLayout quanMaiGiftLayout2;
    public FrameLayout quanMaiGiftLayout3;
    public FrameLayout quanMaiGiftLayout4;
    public boolean autoGuessShown;
    private boolean linked;
    /**
     * Set by releaseResources and read through isReleased.
     */
    private boolean released;
    private boolean inBackground;
    private int position;
    private String playFromTag;

    /**
     * actionImage and countText are aliases of the rotate icon and title views, not separate
     * views.
     */
    private void initRoomViews() {
        actionImage = rotateIconView;
        countText = titleTextView;
        noticeImage = findViewById(R.id.play_notice_image);
        announcementView = findViewById(R.id.play_announcement);
        quanMaiGiftLayout1 = findViewById(R.id.play_quanmai_gift_1);
        quanMaiGiftLayout2 = findViewById(R.id.play_quanmai_gift_2);
        quanMaiGiftLayout3 = findViewById(R.id.play_quanmai_gift_3);
        quanMaiGiftLayout4 = findViewById(R.id.play_quanmai_gift_4);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public boolean isInputShowing() {
        return editInputView != null && !editInputView.isHidden();
    }

    /** Where the guard pendant is on screen, or null while it is not shown. */
    public int[] getGuardIconLocation() {
        if (guardPendantView == null || !guardPendantView.isShown()) {
            return null;
        }
        // Index 0 holds x and index 1 holds y, in screen pixels.
        int[] location = new int[2];
        guardPendantView.getLocationOnScreen(location);
        return location;
    }

    public void updateAudioMode(boolean audioMode, String backgroundUrl, String avatar, String name) {
        // Uses the live id set through setLiveId.
        setupAudioLiveMode(audioMode, liveId, backgroundUrl, avatar);
    }

    /** Opened from a platform notice: the tips of the room left go. */
    public void onEnterFromNotice() {
        hidePopupTips();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlayFromTag(String playFromTag) {
        this.playFromTag = playFromTag;
        profileGroup.setSourceTag(playFromTag);
    }

    /**
     * False without a link manager.
     */
    public boolean isLinking() {
        LinkWatchManager manager = getLinkWatchManager();
        return manager != null && manager.isLinking();
    }

    /** The party room's own showing once the room is set up: its seat guide. */
    public void showPrivateRoom() {
        showPopupTipsAtProom();
    }

    /** A new room's data came: the features it disabled and open panels of the last one go. */
    public void resetViews() {
        resetDisableFeatures();
        hideAllPanels();
    }

    public void hideForCaption(boolean gameMode) {
        hideAllPanels();
    }

    public void refreshUserInfo() {
        if (userListAdapter != null) {
            userListAdapter.notifyDataSetChanged();
        }
        refreshDisturbBadge();
    }

    public void onActivityPause() {
        pauseH5Group();
        pauseAllAnimations();
    }

    public void onActivityResume() {
        resumeH5Group();
        resumeAllAnimations();
    }

    /**
     * In the background the H5 group is hidden and paused; back in front it is shown and resumed.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        setH5WatchVisibility(!inBackground, inBackground);
    }

    /** A red packet popup takes the screen: no fling, no rotation until it closes. */
    public void enterRedPacketMode(boolean videoLand) {
        setFlingEnabled(false);
        onRotateDisabled(true);
    }

    public void exitRedPacketMode(boolean videoLand) {
        setFlingEnabled(true);
        onRotateEnabled(true);
    }

    public void showBuffEffect(boolean show, GiftEffectModel model, EffectAnimCallback callback) {
        notifyGiftEffect(show, model, callback);
    }

    public void showLogin() {
        jumpToLogin();
    }

    public void jumpLogin() {
        jumpToLogin();
    }

    public void openMoreAction() {
        if (bottomActionManager != null) {
            bottomActionManager.performMoreClick();
        }
    }

    public void showBindPhoneDialog() {
        CustomDialogNew dialog = new CustomDialogNew(getActivity());
        dialog.setContentText(StringUtils.getString(R.string.bind_phone_tip));
        dialog.show();
    }

    /**
     * Tests the FLAG_FULLSCREEN bit of the window's flags.
     */
    public boolean isFullScreen() {
        return (getActivity().getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The anchor's page. */
    public void openRoomVideo(String roomId, String uid) {
        ActivityJumpUtils.jumpPersonal(getContext(), uid);
    }

    public void setShareVisible(boolean visible) {
        if (!visible && shareGroup != null) {
            shareGroup.dismiss();
        }
    }

    public void updateAuthor(String uid) {
        profileGroup.setUid(uid);
    }

    /**
     * The relate id becomes the recorder's stream id, and enabled goes to setRecordingEnabled.
     */
    public void setHostInfo(String relateId, String uid, String name, boolean enabled, boolean fromRecord, String extra) {
        recorderGroup.setStreamId(relateId);
        setRecordingEnabled(enabled);
    }

    /** Invites a user to the private room being watched. */
    public void showRoomInvite(String uid, String feedId, String authorId, String authorName) {
        // Posts uid, liveid and author to the party-room invite URL, then toasts a fixed sent text
        // or the server's message.
        JsonRequest request = new JsonRequest(1, HttpConstant.Proom.inviteUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtils.showToast(getContext(), StringUtils.getString(R.string.room_invite_sent));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(getContext(), msg);
            }
        });
        request.addPostParameter("uid", uid);
        request.addPostParameter("liveid", feedId);
        request.addPostParameter("author", authorId);
        HttpClient.send(request);
    }

    public void onReset() {
        // (the room before's release, GiftViewManager.destroy, cleared the gift subject of its observers)
        primaryGiftSubject.removeObserver(giftEventObserver);
        primaryGiftSubject.addObserver(giftEventObserver);
        // (and the bar's release dropped this view's bar listener, without which 更多 opens nothing)
        bottomActionManager.setPlayBottomListener(playBottomListener);
        resetDisableFeatures();
        setLiveEnded(false, false);
    }

    /** The rotate icon turns the page to landscape; reducing turns it back. */
    public void setEnlarged(boolean enlarged) {
        if (rotateHelper != null) {
            if (enlarged) {
                rotateHelper.forceLandscape();
            } else {
                rotateHelper.forcePortrait();
            }
        }
        // adjustControlMargin then moves the guard pendant for the new orientation.
        adjustControlMargin(enlarged);
    }

    public boolean isRecordAvailable() {
        return !disableFeatures.isRecordDisabled();
    }

    public void showRealNameDialog() {
        CustomDialogNew dialog = new CustomDialogNew(getActivity());
        dialog.setContentText(StringUtils.getString(R.string.real_name_tip));
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                jumpToRealNameVerify();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object o) {
            }
        });
        dialog.show();
    }

    /** The input follows the screen: the secondary input (2) while rotated, else the primary (1). */
    public int getInputMode() {
        return isRotated() ? 2 : 1;
    }

    /**
     * countText is the title view, so this puts the popularity count into the title.
     */
    public void initActionViews() {
        if (countText != null && popularityView != null) {
            countText.setText(NumberUtils.formatCount(popularityView.getCount()));
        }
    }

    public void initInputViews() {
        if (editInputView != null) {
            editInputView.setLandscape(isRotated());
        }
    }

    /**
     * Binds the H5 group again, possibly to another activity, and sets its orientation.
     */
    public void initH5Views(Activity activity, boolean gameMode) {
        h5Group.bindView(activity, this);
        h5Group.setLandscape(isRotated());
    }

    public void initBuffGift() {
        buffGiftManager.bindBuffView(findViewById(R.id.ch6));
    }

    public void ensureGiftEffect() {
        initGiftGroup();
    }

    public void ensureVoteSurface() {
        initVoteSurface();
    }

    public void setControlsVisible(boolean visible) {
        if (bottomView != null) {
            bottomView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /** Recording keeps the screen still: no fling and no H5 page over the clip. */
    public void onRecordStateChanged(boolean recording, boolean screenCleared) {
        setFlingEnabled(!recording);
        h5Group.setRecording(recording);
    }

    /**
     * A full panel ignores rotation; a normal one follows it.
     */
    public void showShare(String relateId, String author, String nickname, boolean fromRecord, boolean full, String extra) {
        if (full) {
            showSharePanelFull();
        } else {
            showSharePanel(isRotated());
        }
    }

    public void setGiftShown(boolean shown) {
        if (chipGiftContainer != null) {
            chipGiftContainer.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    public void openRedPacket(String packetId, String relateId, String author, String nickname) {
        if (redPacketGroup != null) {
            redPacketGroup.openRedPacket(getActivity());
        }
    }

    public void resetLinkButton() {
        if (bottomActionManager != null) {
            bottomActionManager.initInteractButton();
        }
    }

    public boolean isReleased() {
        return released;
    }

    /** A party room shows its seat bar; other rooms hide it. */
    public void onDisplayChanged(boolean proom) {
        if (proomTaiView != null) {
            proomTaiView.setVisibility(proom ? VISIBLE : GONE);
        }
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * True only when marked linked and the link manager reports linking.
     */
    public boolean isLinkedPlaying() {
        return linked && isLinking();
    }

    /** The online audience list, opened again as a PK ends. */
    public void openWatchesDialog() {
        profileGroup.showOnlineUsers(true, 0, false, 0, 0);
    }

    public void resetPkLayout() {
        pkViewsGroup.relayoutPkViews();
    }

    /** The room's video player as the H5 game group reports it: playing while its stream runs. */
    public H5WatchGroupListener getVideoPlayer() {
        return h5Group.getListener();
    }

    /** Re-applies the room's play info (audio mode, cover) that the activity holds. */
    public void refreshPlay() {
        notifyWatchesActivity();
    }

    /** Tells the listener again whether the room is living, as the live-ended flag says. */
    public void refreshPlayState() {
        if (liveStateListener != null) {
            liveStateListener.onStateChanged(!liveEnded);
        }
    }

    /** The pendants beside the chat, moved up with it while the input is open. */
    public static class SideViewsGroup {
        public final List<View> views = new ArrayList<>();
    }

    /** Marks a comment as on its way. */
    public static class CommentHelper {
        private boolean sending;

        public void setSending(boolean sending) {
            this.sending = sending;
        }
    }

    /** Follows an account switch: panels of the old user close, or the room leaves for the main tab. */
    public class UserStateController {
        private boolean returnToMainTab;

        public void setReturnToMainTab(boolean returnToMainTab) {
            this.returnToMainTab = returnToMainTab;
        }

        public void onUserChanged() {
            Activity activity = getActivity();
            // The flag is used once: it is cleared before the activity is told and finished;
            // without it, or in another activity, panels close.
            if (returnToMainTab && activity instanceof WatchesListActivity) {
                returnToMainTab = false;
                ((WatchesListActivity) activity).setReturnToMainTab(true);
                activity.finish();
            } else {
                hideAllPanels();
            }
        }
    }
}
