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
import com.prinono.zego.lianmaipk.LianmaiPkController;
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
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import androidx.fragment.app.DialogFragment;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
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
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.focuslottery.bean.LotteryEvent;
import com.bralefen.gift.ReceiveGiftManager;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.kmusic.bean.search.Song;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.live.localfile.music.LocalMusicBean;
import com.bralefen.live.pannel.bean.StickerItem;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ToastCustom;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.Star_player;
import java.util.ArrayList;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Rect;
import android.os.Build;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.live.landsidebar.LiveMoreSidebar;
import com.bralefen.live.livetools.LiveCommonToolsDialogForAudioMode;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.main.newuserhelper.NewHelper;
import com.bralefen.main.newuserhelper.NewUserActionListener;
import com.bralefen.music.MusicManager;
import com.lidroid.xutils.BaseBean;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import android.graphics.drawable.BitmapDrawable;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.kmusic.bean.play.KMusicBean;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.live.localfile.LocalFileManager;
import com.bralefen.network.HttpRequest;
import com.bralefen.utils.FileUtilsLite;
import com.qihoo.pushsdk.utils.JsonUtil;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.WinnersListDialog;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.kmusic.bean.search.Singer;
import com.bralefen.lashou.view.ActivitySubscriptView;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.redpacket.ui.WorldRedPacketCodeDialog;
import java.util.Collections;
import java.util.LinkedHashMap;
import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.statistics.Events;
import androidx.fragment.app.Fragment;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.bean.audience.AudienceList;
import android.net.Uri;
import android.os.Message;
import com.bralefen.GlobalFunctions;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.Utils;
import android.app.Activity;
import android.content.Intent;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.utils.JumpUtils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.bralefen.gift.MountsManager;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.live.areacontroller.AreaControllerManager;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.view.OnPkBgListener;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.Iterator;
import org.json.JSONArray;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.video_render.IGiftInfo;
import com.prinono.zego.lianmaipk.view.LianmaiPkCountDownView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Color;
import android.os.SystemClock;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardEntityMapperKt;
import com.bralefen.battle.NoBoard;
import com.bralefen.bean.LotterySyncBean;
import com.bralefen.cloudcontrol.CallbackOnlyProcessor;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.pk.competition.BattleReportBoardDisplayEntity;
import com.bralefen.pk.competition.BattleReportBoardItemPushEntity;
import com.bralefen.utils.LogUtils;
import com.bralefen.wallet.bean.PocketBean;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.bralefen.battle.model.BattlePushDialogMessage;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.message.chatlist.MessageUnReadDotBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.pk.competition.BattleExpireFailure;
import com.bralefen.push.PushMultiPkInviteBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushLinkPkTipBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import kotlin.jvm.functions.Function1;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.livefeature.gift.GiftPenalty;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.live.info.LiveRelayInfo;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.PKTypeEvent;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.user.bean.UserBean;
import com.qihoo.qchatkit.bean.OpenGroupChatBean;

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
    public ViewGroup rootView;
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
     * Created empty and never null after construction. Duplicate strings are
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
    private RelativeLayout bottomControlLayout;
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
    private final Object captureLock = new Object();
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

    private boolean isStopped;
    private ViewGroup giftContainer;
    private int orientation;
    RelativeLayout contentLayout;
    Button actionButton;
    EditInputView inputView;
    HorizontalUserListRecyclerView userListView;
    private ViewGroup middleContainer;
    private Timer pollTimer;
    /**
     * Song ids requested through chat while nothing was playing.
     */
    private Set<Integer> pendingSongIds = new HashSet<>();
    boolean isPreviewing = false;
    public boolean isLiving = false;
    boolean isCameraReady = false;
    private boolean isKtvMode = false;
    private Set<String> handledIds = new HashSet<>();
    private boolean isFinished = false;
    private boolean isFirstResume;
    boolean isBackground;
    boolean isInterrupted;
    public String roomId;
    private boolean isLinkMic;
    private boolean isMirror;
    private int selectedIndex;
    int timerCount;
    private boolean isFirstLoad;
    private long lastGiftTipTime;
    private long lastSpecialGiftTime;
    private boolean isMuted;
    private boolean isCommentEnabled;
    private boolean isFlashOn;
    private boolean isFrontCamera;
    private boolean isAnnouncementShown;
    String pendingText;
    int lastRank;
    int lastSpeedLevel;
    private AtomicInteger counter;
    private AtomicInteger captureCount;
    private LinearLayout pkInfoLayout;
    private ImageView iconView;
    private TextView floatingText;
    private boolean isTipsShowing;
    int currentIndex;
    private AtomicBoolean bigGiftPlaying;
    private AtomicBoolean bigGiftReset;
    private Object lock2;
    boolean animationEnd;
    int pageSize;
    int audienceTotal;
    private int linkCount;
    private boolean isInLinkPk;
    private boolean isPkStarted;
    private boolean isPkEnded;
    private boolean isGameStarted;
    private boolean isVoiceLinking;
    private int iconSize;
    private int iconMargin;
    int giftSeq;
    List<String> bannedUserIds;
    private DialogUserProfileManager.ReportAuchorListener reportAnchorListener;
    long cachedGiftDay;
    private RedPacketManager.RedPacketSendCallBack redPacketCallback;
    private boolean isEffectShowing;
    private int pendingCount;

    public LiveFragment() {
        StringUtils.getString(com.bralefen.lite.R.string.au7);
        // liveId is the current user's uid, so gifts whose receiver has this uid are treated as
        // income for this user.
        this.liveId = UserUtilsLite.getUid();
        this.instanceTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));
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
            public void onSyncPull(final MultiSyncData data) {
                // Each call receives the same sync data: the room's keys, the buff and club keys, the guard (imageOccupy).
                LiveFragment.this.handleRoomSync(data);
                LiveFragment.this.handleBuffAndClubSync(data);
                LiveFragment.this.handleImageOccupySync(data);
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
                            LiveFragment.this.bottomView.showMessageRedDot(false);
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
                if (!LiveFragment.this.isAnchorPkMode()) {
                    final EditInputView view = LiveFragment.this.inputView;
                    if (view != null) {
                        view.hideInput();
                    }
                }
            }

            @Override
            public void onEditText(final Sticker sticker) {
                // Only type 1 (text) stickers are edited. The input is cleared before the sticker text is put in.
                if (sticker.getType() == 1) {
                    final String text = sticker.getText();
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
                return LiveFragment.this.isAnchorPkMode();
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
                if (item != null && item.equals(this.lastClicked) && LiveFragment.this.canAddSticker() && LiveFragment.this.stickerView != null) {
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
                LiveFragment.this.noticeProvider.add(NoticeProvider.createWorldRedPacketNotice(worldRedPacketItemBean));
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
                        final boolean visible = !LiveFragment.this.liveStateListener.isBuffPlaying() && !LiveFragment.this.liveStateListener.isPkRunning() && !LiveFragment.this.liveStateListener.isAudienceOnly() && !LiveFragment.this.liveStateListener.isInLinkPk();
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
                                    LiveFragment.this.giftGroup.pushBigGift(GiftUtil.createRedPacketGift());
                                    final SurfaceView view = LiveFragment.this.voteSurface;
                                    if (view != null) {
                                        view.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(final View touchedView, final MotionEvent motionEvent) {
                                                // The toast appears on ACTION_DOWN only while the
                                                // red packet is active. Returning false leaves the
                                                // touch to the surface's other handling.
                                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LiveFragment.this.voteSurface.redPacketActive) {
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
                            if (LiveFragment.this.audienceTotal > 10000 && System.currentTimeMillis() - LiveFragment.this.lastGiftTipTime > LiveFragment.giftDelayMillis) {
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
                            final long createTime = gift.creatime;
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
                                LiveFragment.this.buffGiftManager.updateVisibility(!LiveFragment.this.isPkPending);
                                if (LiveFragment.this.guardManager != null) {
                                    LiveFragment.this.guardManager.resetGuardState();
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
                                    EventBusManager.getInstance().getEventBus().post(new LotteryEvent(1));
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
                                        LiveFragment.this.noticeProvider.add(chat);
                                        LogManager.getLogManager().logDebug("world-gift,live receive msg, sender:" + world.mAuthorBean.getUid() + ", relateId:" + world.getRelateid() + ", giftName:" + world.mGiftBean.giftname);
                                    }
                                }
                                continue;
                            case 73:
                            case 80:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.add(chat);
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
                                        LiveFragment.this.chatManager.addChat(announcement);
                                    }
                                }
                                continue;
                            case 123:
                            case 131:
                                // Type 123 is always offered. Type 131 is offered only when its
                                // position is 1.
                                if (chat instanceof ChatActiveNotice && (((ChatActiveNotice) chat).pos == 1 || type == 123) && LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.add(chat);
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
                                    LiveFragment.this.noticeProvider.add(chat);
                                    LogManager.getLogManager().logDebug("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                continue;
                            case 174:
                                if (chat instanceof ChatH5PKUpdate) {
                                    final ChatH5PKUpdate update = (ChatH5PKUpdate) chat;
                                    // battleReportManager must be set before PK updates arrive.
                                    // There is no null check.
                                    LiveFragment.this.battleReportManager.updateCompetitionLevel(update);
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
                                        LiveFragment.this.userListAdapter.setKnightGroupInfo(true, bean);
                                        continue;
                                    }
                                    LiveFragment.this.userListAdapter.setKnightGroupInfo(false, null);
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
                                        LiveFragment.this.battleReportManager.showBoard(message.board);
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
                                    LiveFragment.this.sortAnchorList();
                                    if (LiveFragment.this.userListView != null) {
                                        final UserListAdapter adapter = LiveFragment.this.userListAdapter;
                                        if (adapter != null) {
                                            adapter.setData(LiveFragment.this.audienceList, null);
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
                            adapter.setData(LiveFragment.this.audienceList, null);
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
                        LiveFragment.this.getPkController().setBarPosition(LiveFragment.this.audienceTotal);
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
                                        adapter.setKnightGroupInfo(true, knightGroupBusBean);
                                        continue;
                                    }
                                    adapter.setKnightGroupInfo(false, null);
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
                    // joins and gifts come as comments too, with no line of their own here
                    final BaseChat next = queue.poll();
                    final BaseChatText text = next instanceof BaseChatText ? (BaseChatText) next : null;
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
                            LiveFragment.this.chatManager.addChat(text);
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
            public boolean isPkRunning() {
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
                return LiveFragment.this.isLinking() || LiveFragment.this.isAnchorPk;
            }

            @Override
            public boolean isPRoom() {
                return false;
            }

            @Override
            public GiftHalfBean getPkInfo() {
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

	private boolean stateFlag;
	private String extraText;
	private int stateCode;
	private int currentZoom;
	boolean flag = false;
	LiveNoticeView liveNoticeView;
	private ILiveFaceu liveFaceu;
	private Animation inAnimation;
	private boolean isAboveMarshmallow;
	private boolean actionButtonHidden;

	private void refreshBottomButtons(boolean pressed) {
		// This is recomputed on every call and is true only when not pressed and running on API 23
		// or higher.
		isAboveMarshmallow = !pressed && (Build.VERSION.SDK_INT >= 23);
		if (pressed) {
			bottomView.setAltButtonVisible(false);
			bottomView.setMainButtonVisible(false);
			if (actionButton != null) {
				actionButton.setVisibility(View.GONE);
			}
		} else {
			if (isLandscape) {
				if (bottomView != null) {
					bottomView.setMainButtonVisible(true);
					bottomView.setAltButtonVisible(false);
				}
			} else {
				// In portrait, when neither a buff nor anchor PK is running, API 23+ shows the
				// alternate button and older devices show the main one. Otherwise both keep their
				// current state.
				if (!isBuffPlaying && !isAnchorPkMode()) {
					if (isAboveMarshmallow) {
						bottomView.setAltButtonVisible(true);
						bottomView.setMainButtonVisible(false);
					} else {
						bottomView.setAltButtonVisible(false);
						bottomView.setMainButtonVisible(true);
					}
				}
				// The action button is only made visible here, while a buff plays, it has not been
				// hidden, on API 23+, and outside music live. It is never hidden on this path.
				if (isBuffPlaying && !actionButtonHidden) {
					if (isAboveMarshmallow) {
						if (actionButton != null && (!isMusicLive)) {
							actionButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	private void updateSevenDayIncome(long day, long tsOffset) {
		// A newer day replaces the cached value even when it is smaller, which resets the running
		// total. On the same day the value only grows, and an older day is ignored. Example:
		// cached day 5 with 300, then day 5 with 200 keeps 300, and day 6 with 10 shows 10.
		if (day > GiftConstant.giftDay) {
			GiftConstant.giftDay = day;
			LogManager.getInstance().writeLog("gift day = today:" + day + " - cacheday:" + GiftConstant.giftDay);
			cachedGiftDay = tsOffset;
			hostFocusView.setIncome("" + cachedGiftDay);
		} else if (day == GiftConstant.giftDay) {
			if (tsOffset >= cachedGiftDay) {
				cachedGiftDay = tsOffset;
				hostFocusView.setIncome("" + cachedGiftDay);
			}
		}
	}


	private void updateAudienceList(List<AuchorBean> list) {
		// Guests (isYouke) and the host, whose uid equals liveId, are left out. Duplicates are
		// dropped through AuchorBean equality. The list argument must not be null.
		audienceList.clear();
		for (AuchorBean auchorBean : list) {

			if (auchorBean.isYouke) {
				continue;
			}
			if (TextUtils.equals(auchorBean.getUid(), liveId)) {
				continue;
			}
			if (!audienceList.contains(auchorBean)) {
				audienceList.add(auchorBean);
			}
		}
		sortAnchorList();
	}

	private void initGestureAndTouch() {
		// The fling threshold is 15% of the screen width, e.g. 162 px on a 1080 px wide screen.
		final int distances = (int) (DisplayUtils.getScreenWidth() * 0.15f);
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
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
				if (isBuffPlaying) {
					return false;
				}
				if (uiHideControl.isLocked()) {
					return false;
				}
				if (e1 != null && e2 != null) {
					int mWidth = (int) (e2.getX() - e1.getX());
					// The horizontal travel must pass the threshold and the horizontal speed must
					// outweigh the vertical one. The direction comes from velocityX, so only a
					// right-to-left fling opens the tools dialog.
					if (Math.abs(mWidth) > distances && Math.abs(velocityX) > Math.abs(velocityY)) {
						if (velocityX <= 0) {
							showCommonToolsDialog();
							return true;
						}
					}
				}
				return false;
			}
		});
		contentContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While controls can be shown, the event is passed through untouched.
				if(canShowControl()){
					return false;
				}
				int action = event.getActionMasked();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A second finger clears this flag, so the rest of that gesture is kept
						// from the detector even after it drops back to one finger. Only the next
						// ACTION_DOWN sets it again.
						isGuardPendantShown = true;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						isGuardPendantShown = false;

						break;
				}

				if (event.getPointerCount() == 1) {
					if (isGuardPendantShown) {
						gestureDetector.onTouchEvent(event);
						return true;
					}
				} else if (event.getPointerCount() == 2) {
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Inserts the value into the descending list when it lands among the first five.
	 */
	private boolean insertTopRank(long temp) {
		// The index becomes the first position holding a smaller value, or the list size when none
		// is smaller, so equal values keep their place ahead of the new one. An empty list gives
		// index 0 and always inserts. Example: [9, 7, 4] with 8 gives index 1 and [9, 8, 7, 4];
		// six entries all at least as large give index 6 and return false. The list is never
		// trimmed, so entries pushed past the fifth place stay in it.
		int index = 0;
		int len = timestampList.size();
		for (int i = 0; i < len; i++) {
			if (timestampList.get(i) < temp) {
				index = i;
				break;
			} else {
				index = len;
			}
		}
		if (index < 5) {
			timestampList.add(index, temp);
			return true;
		}
		return false;
	}

	private void initGiftGroup() {
		giftGroup = new GiftGroup(true, rootView, voteSurface, this);

		giftGroup.setCaptureCallback(this);

		giftGroup.setBigGiftEnabled(true);
		giftGroup.setBigGiftAutoPlay(true);
		// The wrapper listener is attached only if controlListener is already set at this point,
		// so it must be assigned before this runs.
		if (controlListener != null) {
			giftGroup.setBigGiftWrapperListener(this);
		}

		giftGroup.setBroadcastListener(new GiftBroadcastListener() {
			@Override
			public void getLocation(int[] location) {
				ViewGroup root = rootView;
				if (root != null) {
					root.getLocationOnScreen(location);
				}
			}

			@Override
			public Rect getAuthorRect(String keyname) {
				return onControlListener != null
						? onControlListener.getViewRect(keyname) : null;
			}
		});
		// isDestroyed takes the gift switch preference here.
		isDestroyed = PreferenceManager.isGiftSwitchOn();
		if (isLandscape) {
			giftGroup.updateLayout(isLandscape, false, isLandscape, false);
			giftGroup.setBigGiftRunning(isLandscape);
		}
		guardManager = new GuardManager(getActivity(), guardPendantView);
		guardManager.setRoomId(UserUtilsLite.getUserId());
		guardManager.setLiveId(roomId);
	}

	private void setNoticeEnabled(boolean enabled) {
		// Both targets may still be null before setup, so each is checked separately.
		if (noticeProvider != null) {
			noticeProvider.setEnabled(enabled);
		}
		if (announcementManager != null) {
			announcementManager.setEnabled(enabled);
		}
	}

	private void initLiveContainer() {
		containerLayout = (LiveContainerLayout) rootView.findViewById(R.id.cu1);
		if (isLandscape) {
			containerLayout.setLandscape(true);
			containerLayout.updateLayout();
		}


		containerLayout.setMode(0);
		containerLayout.setTopOffset(getResources().getDimensionPixelSize(R.dimen.tq));

		largeSubtitleManager = new LargeSubtitleManager(this);

		containerLayout.setZoomListener(new LiveContainerLayout.ZoomListener() {
			@Override
			public void onZoom(double rate) {

				LivingLog.debug("LiveFragment", "onZoom:rate:" + rate + "m_delegate:" + String.valueOf(controlListener));

				if (controlListener != null) {
					if (isZoomBlocked()) {
						return;
					}

					boolean zoomable = controlListener.isZoomSupported();
					boolean isUseFrontCamera = controlListener.isFrontCamera();
					LivingLog.debug("LiveFragment", "isZoomSupported:" + zoomable + "isUseFrontCamera:" + isUseFrontCamera);

					// Zoom only applies to a camera that supports it and is not the front one.
					// Each callback moves one step, whatever the size of the rate.
					if (zoomable && !isUseFrontCamera) {
						int curZoom = controlListener.getZoom();
						int maxZoom = controlListener.getMaxZoom();
						LivingLog.debug("LiveFragment", "onZoom:maxZoom:" + maxZoom + "curZoom:" + curZoom);

						// A rate of exactly 1.0 counts as zooming out.
						if (rate > 1.0) {//放大
							LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + "放大");
							if (curZoom >= maxZoom) {
								return;
							}
							curZoom++;
						} else {//缩小
							LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + "缩小");
							// The zoom is held in the range 1 to maxZoom. currentZoom changes only
							// when the camera accepts the new value.
							if (curZoom <= 1) {
								return;
							}
							curZoom--;
						}

						boolean zoomSuccess = controlListener.setZoom(curZoom);
						if (zoomSuccess) {
							currentZoom = curZoom;
						}
						LivingLog.debug("LiveFragment", "onZoom:zoomSuccess:" + zoomSuccess);
					}

				}
			}
		});

	}

	private void toggleRedPacketView(boolean show) {
		if (bottomLayout != null) {
			if (show) {
				// Any running in or out animation is cleared first so the new one starts from a
				// known state.
				bottomLayout.clearAnimation();
				bottomLayout.startAnimation(inAnimation);
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.clearAnimation();
				bottomLayout.startAnimation(hideAnimation);
				bottomLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateRedPacket(WorldRedPacketItemBean item) {
		worldRedPacketItem = item;
		// A missing or expired packet, or any status other than 1, hides the subscript and clears
		// the stored item.
		if (item == null || item.isExpire() || item.status != 1) {
			worldRedPacketItem = null;
			roomSubscript.hide();
		} else {
			roomSubscript.show();
			roomSubscript.setContentVisible(!uiHideControl.isHidden());
			// The amount is divided by 10000 with integer division, e.g. 25000 shows as 2.
			roomSubscript.redPacketView.setTitle(StringUtils.getString(R.string.bw6, String.valueOf(item.amount / 10000L)));
			roomSubscript.redPacketView.setTitle(StringUtils.getString(R.string.bw6, String.valueOf(item.amount / 10000L)));
			long time = item.getOpenTimeOffset();
			// A non-positive offset means the packet is open now. The code is shown only once per
			// ts_id, while WorldRedPackageManager does not report it as opened.
			if (time <= 0) {
				roomSubscript.redPacketView.setStatusText(StringUtils.getString(R.string.bw4));
				if (!WorldRedPackageManager.getInstance().isOpened(item.ts_id)) {
					showWorldRedPacketCode(item.guid, item.ts_id);
				}
			} else {
				roomSubscript.redPacketView.setStatusText(StringUtils.getString(R.string.bw8, String.valueOf(time)));
			}
		}
	}

	private void showMonitorView(String message) {
		try {
			if (TextUtils.isEmpty(message)) {
				return;
			}
			// The monitor appears only when the preference equals 1. Any earlier monitor view is
			// removed first, so at most one is attached.
			if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LIVE_MONITOR, 0) == 1) {
				if (monitorView != null && rootView != null) {
					rootView.removeView(monitorView);
				}
				if (getActivity() == null || rootView == null) {
					return;
				}
				monitorView = new LiveMonitorView(getActivity());
				monitorView.setMessage(message);
				monitorView.startMonitor();
				rootView.addView(monitorView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showChooseBackgroundDialog() {
		// The fragment is the default listener when none was assigned.
		if (backgroundListener == null) {
			backgroundListener = this;
		}
		if (roomId == null) {
			return;
		}
		// The dialog is built once, with the roomId and roomBackground current at that time. Later
		// calls reuse it.
		if (backgroundsDialog == null) {
			backgroundsDialog = PLiveChooseBackgroundsDialog.FACTORY.create(getActivity(), roomId,
					backgroundListener, roomBackground);
		}
		backgroundsDialog.show();
	}
	public PLiveChooseBackgroundListener backgroundListener;

	private void initNoticeViews(View root) {
		hotTipNotice = (HotTipNoticeView) root.findViewById(R.id.c5r);
		authorRankChangeView = (AuthorRankChangeView) root.findViewById(R.id.c5m);
		worldGiftMessageView = (WorldGiftMessageView) root.findViewById(R.id.c65);
		announcementView = (LiveAnnouncementView) root.findViewById(R.id.c5t);
		redPackageMessageView = (RedPackageMessageView) root.findViewById(R.id.c5w);
		activeNotice = (ActiveNoticeView) root.findViewById(R.id.de);
		exceedRankNotice = (ExceedRankNoticeView) root.findViewById(R.id.aea);
		authorRankChangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authorRankChangeView.currentNotice != null && authorRankChangeView.currentNotice.sender != null) {
					openAuthorProfile(authorRankChangeView.currentNotice.sender);
				}
			}
		});
		worldGiftMessageView.setLandscape(isLandscape);
		redPackageMessageView.setLandscape(isLandscape);
		hotTipNotice.setLandscape(isLandscape);
		authorRankChangeView.setLandscape(isLandscape);
		announcementView.setLandscape(isLandscape);
		activeNotice.setLandscape(isLandscape);
		exceedRankNotice.setLandscape(isLandscape);
		List noticeViews = new ArrayList<>();
		noticeViews.add(hotTipNotice);
		noticeViews.add(authorRankChangeView);
		noticeViews.add(worldGiftMessageView);
		noticeViews.add(redPackageMessageView);
		noticeViews.add(announcementView);
		noticeViews.add(activeNotice);
		noticeViews.add(exceedRankNotice);
		// noticeProvider must already exist here, because it is used without a null check. All
		// notice views get their orientation before being handed to the consumer.
		AnimatorConsumer consumer = new AnimatorConsumer<>(noticeViews, noticeProvider);
		noticeProvider.setConsumer(consumer);

		announcementManager = new LiveAnnouncementManager(noticeProvider);
		announcementManager.setActive(true);
		announcementView.setAnnouncementManager(announcementManager);
	}

	private void refreshComments(boolean force) {
		commentSetHelper.refresh();
	}

	private void setupSharePopup(String shareId,String defaultRedPkgDeclaration,boolean forceNotRedPkg,WorldRedPacketItemBean redPacket) {
		// The menu and its listeners are created only once. Later calls only reconfigure it.
		if (sharePopupMenu == null) {
			sharePopupMenu = new SharePopupMenu(getActivity());
			sharePopupMenu.setDismissListener(this);
			sharePopupMenu.setActionCallBack(this);
		}

		// Nothing is configured without a controlListener. The menu then keeps its previous
		// settings.
		if (controlListener != null) {
			if (TextUtils.isEmpty(shareId)) {
				shareId = controlListener.getShareId();
			}
			String shareData = "";
			String shareDesc = controlListener.getShareDesc();
			if(!TextUtils.isEmpty(shareDesc)){
				shareDesc=StringUtils.formatShareText(shareDesc);
			}
			shareData = shareDesc;
			sharePopupMenu.setFrom(true, 0);
			sharePopupMenu.setGroupShare(roomId);
			sharePopupMenu.setLiveShare(liveId, roomId, shareDesc, null,
					shareId, true, UserUtilsLite.getUserName(), shareData, CreateAuthorBeanHelper.create(false));
			sharePopupMenu.setAuthorInfo(liveId, "live_play_anchor", "live");
			sharePopupMenu.setLandscapeFlag(isLandscape);
			// Priority: a world red packet (the stored item before the argument) unless
			// forceNotRedPkg is set, then a renqi packet, otherwise an empty tsId. redPacket is
			// non-null whenever the stored item is null in this branch.
			if (!forceNotRedPkg&& (worldRedPacketItem != null||redPacket!=null)) {
				String titleText = StringUtils.getString(R.string.aua);
				// A non-empty caller text replaces the default title.
				if (!TextUtils.isEmpty(defaultRedPkgDeclaration)) {
					titleText=defaultRedPkgDeclaration;
				}
				String text = StringUtils.getString(R.string.ayl);
				if(worldRedPacketItem!=null){
					sharePopupMenu.setTsId(worldRedPacketItem.ts_id);
				}else{
					sharePopupMenu.setTsId(redPacket.ts_id);
				}
				sharePopupMenu.setYearbagShare(titleText, text, liveId, worldRedPacketItem != null ? worldRedPacketItem.ts_id : redPacket.ts_id);
			} else if (renqiRedPacketInfo != null) {
				String title = renqiRedPacketInfo.amount + StringUtils.getString(R.string.az8);
				String text = StringUtils.getString(R.string.aym, String.valueOf(renqiRedPacketInfo.amount));
				sharePopupMenu.setTsId(renqiRedPacketInfo.tsId);
				sharePopupMenu.setRedPacketShare(title, text);
			} else {
				sharePopupMenu.setTsId("");
			}
		}
	}

	/**
	 * 点歌开始
	 */
	private void requestSongDetail(AuchorBean anchor, int songid) {
		hidePkPanel();
		// Both dialogs are created lazily once. The save listener is bound at creation time.
		if (bottomDialog == null) {
			bottomDialog = new CustomBottomDialog(getActivity());
			dianGeDialogListener = new DianGeDialogListener();
			bottomDialog.setDismissListener(dianGeDialogListener);
			bottomDialog.setConfirmText(StringUtils.getString(R.string.aw8));
			bottomDialog.setCancelText(StringUtils.getString(R.string.ax6));
		}
		if (diangeSaveDialog == null) {
			diangeSaveDialog = new DiangeSaveDialog(getActivity());
			diangeSaveDialog.setSaveListener(diangeSaveListener);
		}

		ModelRequestListener<Songs> request = new ModelRequestListener<Songs>() {
			@Override
			public void onFailure(HttpError error, int errno, String error2, Songs response) {
				// A failed lookup shows nothing to the user.
				if (getActivity() != null) {
					if (getActivity().isFinishing()) {
						return;
					}
				}
			}

			@Override
			public void onResponse(Songs response) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (response == null) {
					return;
				}
				if (response != null && response.song != null) {
					// With the music menu active, the song is offered for saving. Otherwise the
					// confirm dialog shows the anchor, singer and song name.
					if (musicLiveMenu != null && musicLiveMenu.isActive()) {
						diangeSaveDialog.setContent(StringUtils.getString(R.string.at3, anchor.getVerifiedName(), response.song.songname));
						diangeSaveListener.setSongs(response);
						diangeSaveDialog.show();
					} else {
						bottomDialog.setContent(StringUtils.getString(R.string.auj, anchor.getVerifiedName(), response.getFirstSingerName(), response.song.songname));
						dianGeDialogListener.setSong(response);
						bottomDialog.show();
					}
				}
			}

			@Override
			public void onAsyncResponse(Songs response) {

			}
		};
		HashMap parameters = new HashMap();
		// The song id is sent as the decimal string parameter musicid.
		parameters.put("musicid", songid + "");
		String reqUrl = HttpUtils.buildUrl(HttpConstant.MUSIC.songInfoUrl, parameters);
		ModelRequest request1 = new ModelRequest(0, reqUrl, request);
		HttpClient.addRequest(request1);
	}
         //主chat的聊天管理器

    private static final int MAX_AUDIENCE_SIZE = 200;//最多200个
    private static final int AUDIENCE_ROBOT_LIMIT = 40;//超过此限制后不再增加机器人
    private boolean isFirstFrame;

    private boolean captureFromFile;
    private boolean linkMicOpened = false;
    private HashMap<String, Boolean> stateMap = new HashMap<>();
    Timer refreshTimer;

    boolean isFirstFrame2;
    boolean isAudioOnly2;
    boolean isCleanMode;
    private int displayMode;
    private boolean featureDisabled;

    private void setFlyManagerVisible(boolean visible) {
        // The field is read once, so the null check and the call use the same instance.
        FlyManager flyManager = this.flyManager;
        if (flyManager != null) {
            flyManager.setVisible(visible);
        }
    }
    private void showJumpPreToast() {
        // The toast is created once and reused. Its button does nothing when musicLiveMenu is
        // null.
        if (jumpPreToast == null) {
            jumpPreToast = new JumpPreToast(getActivity(), new JumpPreToast.ToastBtnClickListener() {
                @Override
                public void onButtonClick() {
                    if (musicLiveMenu != null) {
                        musicLiveMenu.onJumpPre();
                    }
                }
            });
        }
        jumpPreToast.show(contentContainer);
    }

    private void switchLianmaiPkMode(boolean enable) {
        // Entering PK moves the banner, battle board and buff views into the PK layout and hides
        // the normal views and the guard pendant. Leaving restores them. battleReportManager and
        // guardPendantView are used without null checks, so both must be set before either branch
        // runs.
        if (enable) {
            LianmaiPkUtil.hideView(bannerLayout);
            // The badge is shown only when neither music live nor a buff is playing.
            if (!isMusicLive && !isBuffPlaying) {
                if (moreMenu != null) {
                    moreMenu.setBadgeVisible(true);
                }
            }
            // Auto refresh is off during PK. On exit the board is enabled again and refreshed
            // once.
            battleReportManager.setAutoRefresh(false);
            LianmaiPkUtil.hideView(battleReportBoard);
            if (roomSubscript != null) {
                // Subscript visibility still follows uiHideControl during PK.
                roomSubscript.setSubscriptVisible(!uiHideControl.isSubscriptHidden());
                roomSubscript.subscriptView.setPkMode(true);
            }
            LianmaiPkUtil.disableBuffGift(buffGiftManager);
            fansGroupIndicator.updateLayout();
            guardPendantView.setPendantVisible(false);
            setNormalViewsVisible(false);
            if(commonToolEnterView != null){
                // The tool entry sits one icon size from the top in PK and 400dp down otherwise.
                commonToolEnterView.setTopMargin(commonToolEnterView.getIconSize());
            }
        } else {
            if (commonToolEnterView != null) {
                commonToolEnterView.setTopMargin(DisplayUtils.dp2px(400.0F));
            }
            if (popupTips != null) {
                popupTips.dismissTipPopup();
                popupTips.dismissMeiyanPopup();
            }
            LianmaiPkUtil.showView(bannerLayout);
            if (moreMenu != null) {
                // In landscape the badge is kept while the PK view is still showing. In portrait
                // it is always cleared.
                if(isLandscape) {
                    if(lianmaiPkManager == null || !lianmaiPkManager.isPkStarted()) {
                        moreMenu.setBadgeVisible(false);
                    }
                }else {
                    moreMenu.setBadgeVisible(false);
                }
            }
            if (roomSubscript != null) {
                roomSubscript.setSubscriptVisible(false);
                roomSubscript.reset();
            }
            LianmaiPkUtil.enableBuffGift(buffGiftManager);
            LianmaiPkUtil.showView(battleReportBoard);
            battleReportManager.setHidden(false);
            battleReportManager.onVisible();
            fansGroupIndicator.updateLayout();
            if (guardManager != null) {
                guardManager.dismissDialogs();
            }
            guardPendantView.setPendantVisible(true);
            setNormalViewsVisible(true);
        }
        if (enable) {
            boolean landscape = isLandscape;
        }
        // pkInfoLayout gets the PK layout only when entering PK with a pending state. Every other
        // call restores it.
        if (hasPendingState && enable) {
            LianmaiPkUtil.hideView(pkInfoLayout);
        } else {
            LianmaiPkUtil.showView(pkInfoLayout);
        }
    }

    private boolean isLargeSubtitleShowing() {
        // Reports false until the manager exists.
        if (largeSubtitleManager == null) {
            return false;
        }

        return largeSubtitleManager.isSubtitleShown();
    }
    private void setMoreMenuBadge(boolean withBadge) {
        if (moreMenu == null) {
            // With no menu yet, the badge request is kept in isLandscape2 and applied when
            // showMoreMenu creates the menu.
            isLandscape2 = withBadge;
        } else {
            if (withBadge) {
                // The badge is never shown in anchor PK mode. Hiding it always applies.
                if (!isAnchorPkMode())
                    moreMenu.setBadgeVisible(true);
            } else {
                moreMenu.setBadgeVisible(false);
            }
        }
    }
    private boolean canShowControl() {
        // False when no listener is set.
        return onControlListener != null && onControlListener.isStreaming();
    }
    /**
     * Update the "More" menu settings based on streaming state
     */
    private void updateMoreMenuSettings(boolean isStreaming) {
        if (moreMenu == null) {
            // With no menu yet, the state is kept in isBackgroundSet for showMoreMenu. bottomView
            // is used below without a null check.
            isBackgroundSet = isStreaming;
        } else {
            moreMenu.setStreamingState(isStreaming);
        }
        bottomView.setStreamingState(isStreaming);
    }

    /**
     * Returns the live flag
     */
    public static boolean isLiveFlagSet(){
        return liveFlag;
    }
    private static boolean liveFlag;

    private void updateBottomViewState(boolean isStreaming){
        if(bottomView == null){
            return;
        }
        if(isStreaming){
            // While streaming, link mic is enabled only when allowed and not in anchor PK;
            // otherwise its current state is left as is. Not streaming always disables it.
            if(UserUtils.isLinkMicAllowed() && !isAnchorPkMode()){
                bottomView.setLinkMicEnabled(true);
            }
        }else{
            bottomView.setLinkMicEnabled(false);
        }

    }

    private void showCommonToolsDialog() {
        // The dialog kind is picked from isMusicLive on the first call only. Later calls reuse it
        // even if isMusicLive has changed.
        if (commonToolsDialog == null) {
            if (isMusicLive) {
                commonToolsDialog = new LiveCommonToolsDialogForAudioMode(getActivity(), this);
            } else {
                commonToolsDialog = new LiveCommonToolsDialog(getActivity(), this);
            }
        }
        boolean isMusicPaused = true;
        if (musicLiveMenu != null) {
            isMusicPaused = !musicLiveMenu.isPlaying();
        }
        // The camera option carries cameraFlag only when the listener allows closing the camera,
        // otherwise false. isMusicPaused stays true when there is no music menu.
        if (controlListener != null && controlListener.canCloseCamera()) {//显示关闭摄像头选项
            commonToolsDialog.updateToolStates(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,cameraFlag,isEffectShowing, isCommentSetEnabled(), isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        } else {
            commonToolsDialog.updateToolStates(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,false,isEffectShowing, isCommentSetEnabled(), isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        }
        commonToolsDialog.setPkPending(isPkPending);
        commonToolsDialog.updateLayout();
        if (popupTips != null) {
            popupTips.dismissTipPopup();
                popupTips.dismissMeiyanPopup();
        }
    }
    private boolean isLandscape2;

    private void  sendSafeTips(){
        ChatLocalTips chatLocalTips = new ChatLocalTips();
        // A blank local tip goes in before the safe tip. Nothing is added when chatManager is
        // null.
        chatLocalTips.type = 0;
        chatLocalTips.text = "  ";
        if(chatManager != null){
            chatManager.addChat(chatLocalTips);
            chatManager.addChat(ChatLocalTips.createSafeTip());
        }

    }
    private void startPeriodicCheck() {
        // Nothing is started or scheduled when the preference turns stream server checks off.
        if (PreferenceManager.isStreamServerCheckEnabled()) {
            Thread musicListThread = new ShadowThread(new Runnable() {
                @Override
                public void run() {
                    // The server list is saved only when none is stored yet, so an existing list
                    // is not overwritten.
                    if (TextUtils.isEmpty(PreferenceManager.getStreamServers())) {
                        savePreferenceArray();
                    }
                    // Posted from the worker thread after the optional save. The next check runs
                    // through weakHandler 300000 ms (5 minutes) later.
                    weakHandler.postDelayed(getPeriodicCheckRunnable(), 300000L);
                }
            }, "\u200Bcom.bralefen.live.LiveFragment");
            ShadowThread.setThreadName(musicListThread, "\u200Bcom.bralefen.live.LiveFragment");
            musicListThread.start();
        }
    }

    private void queryDisturbUnreadCount(){
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                // The dot is updated on the main thread.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // bottomView may be gone by the time the posted runnable runs, in which
                        // case the update is skipped.
                        if(bottomView == null){
                            return;
                        }

                        // A positive count turns the message dot on. Zero or a negative count
                        // turns it off.
                        if(count.intValue() > 0){
                            bottomView.setMessageDot(true);
                        }else{
                            bottomView.setMessageDot(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
                bottomView.setMessageDot(false);
            }
        });
    }
    private void openLocalMusicPicker() {
        boolean isStreaming  = false;
        if(controlListener != null){
            isStreaming =  controlListener.isLinkMic();
        }
        // && binds tighter than ||, so this reads (linkMicOpened && isStreaming) ||
        // isControlEnabled(). Either case shows a toast and stops. isStreaming holds isLinkMic()
        // here and is false without a controlListener.
        if (linkMicOpened && isStreaming || isControlEnabled()) {
            ToastUtils.showToast(BaseApplication.getContext(),
                    "\u8fde\u9ea6\u4e2d\u4e0d\u652f\u6301\u672c\u5730\u97f3\u4e50\u64ad\u653e");
            return;
        }
        // Checked after the link-mic test, so the link-mic toast wins when both apply.
        if(featureDisabled) {
            ToastUtils.showToast(BaseApplication.getContext(), "PK\u4e2d\u4e0d\u652f\u6301\u672c\u5730\u97f3\u4e50\u64ad\u653e");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_music_up_click");
        localMusicFragment = LocalMusicFragment.show(getActivity(), localMusicListener);

    }

    private void hidePopupTips() {
        if (popupTips != null) {
            popupTips.dismissTipPopup();
            popupTips.dismissMeiyanPopup();
        }
    }
    private void syncSubscriptStatus() {
       ActivitySubscriptSyncPull.Companion.getInstance().start(UserUtilsLite.getUserId(), roomId, requestCallBack);
    }

    private void showLotterySettings() {
        // Created once and reused, and shown for the current roomId.
        if(lotterySettingManager == null) {
            lotterySettingManager = new LotterySettingManager(getActivity());
        }
        lotterySettingManager.show(roomId);
    }

    public void onBeautyClick() {
        showBeautyDialog(isLandscape);
        EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
    }

    private void addAudienceBean(AuchorBean auchorBean) {
        // Once more than 40 entries are held (AUDIENCE_ROBOT_LIMIT), new entries are dropped if
        // the uid is 8 characters starting with '1', the uid is shorter than 8 characters, or the
        // entry isYouke. uid must be non-null here.
        if (audienceList.size() > AUDIENCE_ROBOT_LIMIT && ((auchorBean.uid.length() == 8 && auchorBean.uid.charAt(0) == '1') || (auchorBean.uid.length() < 8) || auchorBean.isYouke)) {
            LivingLog.info("robot", "hit");
            return;
        }
        // Duplicates are found through AuchorBean's equals, so an entry already in the list is not
        // added again.
        if (!audienceList.contains(auchorBean)) {
            // At 200 entries the last one is removed first, so the list never exceeds
            // MAX_AUDIENCE_SIZE. The new entry is then appended at the end.
            if (audienceList.size() >= MAX_AUDIENCE_SIZE) {
                audienceList.remove(audienceList.size() - 1);
            }
            audienceList.add(auchorBean);

            // Only non-youke additions re-sort the list. A youke entry stays at the end until a
            // later sort.
            if (!auchorBean.isYouke) {
                sortAnchorList();
            }
        }
    }
    private void cancelTimers() {
        // Each timer is cancelled and cleared, so a second call does nothing.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void onImagePicked(String data) {
        LivingLog.info("dev_tag", "onActivityResult imagePath:" + data);
        addLocalSticker(data);
    }

    private void removeAudienceById(String uid) {
        synchronized (audienceList) {
            int pos;
            pos = indexOfUid(uid, audienceList);
            // indexOfUid gives -1 when no entry has this uid, and the list is then left
            // unchanged.
            if (pos != -1) {
                audienceList.remove(pos);
            }
        }
    }

    private void onMoreMenuToggle(boolean selected) {
        if (selected) {
            LiveBottomView liveBottomView = bottomView;
            if (liveBottomView != null) {
                liveBottomView.onMoreClicked();
            }
            showMoreMenu(isLandscape);
            sendAnchorGuideChat("setting");
            if (popupTips != null) {
                popupTips.dismissTipPopup();
                popupTips.dismissMeiyanPopup();
            }

            if(isLandscape){
                EventAgentWrapper.onEvent(getActivity(),"horizontal_live_more");
            }
        } else {
            if (moreMenu != null) {
                moreMenu.dismiss();
            }
        }
    }
    private void showMoreMenu(final boolean isLandscape) {
        LivingLog.debug("LiveFragment", "showMoreMenu:isLandscape:" + isLandscape);
        // The menu kind is fixed by isLandscape at first creation and reused after orientation
        // changes. Badge and streaming state kept by setMoreMenuBadge and updateMoreMenuSettings
        // are applied only here.
        if (moreMenu == null) {
            if (!isLandscape) {
                moreMenu = new LiveMoreMenu(getActivity(), this);
                // Plugin items are added only to the portrait menu and only when the plugin list
                // is non-empty.
                if (h5PluginManager != null && h5PluginManager.getPluginList() != null && h5PluginManager.getPluginList().size() > 0) {
                    moreMenu.setPluginVisible(!isLandscape);
                    moreMenu.setPluginItems(h5PluginManager.getPluginList(), clickListener);
                }
            } else {
                moreMenu = new LiveMoreSidebar(getActivity(), this, flag);
            }
            moreMenu.setOnDismissListener(this::onPageShow);
            moreMenu.setLiveId(roomId);
            moreMenu.setBadgeVisible(isLandscape2);
            moreMenu.setStreamingState(isBackgroundSet);
            moreMenu.setScreenshotEntryVisible(isLandscape2);
        }
        // bottomView must be set before the menu is shown.
        moreMenu.setMenuState(bottomView.getMenuState());
        boolean isMusicPaused = true;
        if (musicLiveMenu != null) {
            isMusicPaused = !musicLiveMenu.isPlaying();
        }
        if (controlListener != null && controlListener.canCloseCamera()) {//显示关闭摄像头选项
            moreMenu.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,cameraFlag,isEffectShowing,isCommentSetEnabled(),isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        } else {
            moreMenu.updateOptions(isFirstFrame,isAudioOnly,audienceCount > 0,isMusicPaused,false,isEffectShowing,isCommentSetEnabled(),isFirstFrame2,hasShelfButton,authorShopUrl,isAudioOnly2,isMusicLive);
        }

        boolean isSecretLiving = secretLiveBean != null && secretLiveBean.isSecretLive();
        moreMenu.setSecretLive(isSecretLiving);
        if (!isLandscape) {
            // The PK entry is disabled while a PK is in progress.
            if (lianmaiPkManager != null && lianmaiPkManager.getPkController() != null && lianmaiPkManager.getPkController().isPking()) {
                moreMenu.setPkEnabled(false);
            } else {
                moreMenu.setPkEnabled(true);
            }
            if (bottomView != null) {
                moreMenu.updateCameraState(cameraFlag,false,isMusicLive);
            }
            moreMenu.showMenu();
        } else {
            moreMenu.showMenu();
        }
        // In portrait the red packet view is hidden and the more button deselected after the menu
        // opens.
        if (!isLandscape) {
            toggleRedPacketView(false);
            bottomView.setMoreSelected(false);
        }
        LiveMoreMenu.setNoNew();
    }

    private void dismissDialogs() {
        // Only dialogs that are showing get dismissed. Null or hidden ones are skipped.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Captures the live screen, scaling the shorter side down to 720 pixels
    private void captureLiveScreen(boolean isTexture, boolean fromFile, String data) {
        captureFromFile = fromFile;
        try {
            // Nothing is captured without bottomContainer, and overlayBitmap keeps its previous
            // value.
            if (bottomContainer != null) {
                // Blinking stops for the capture and restarts below unless uiHideControl hides the
                // blinker.
                blinkerManager.stopBlink();
                Bitmap bitmap;
                // In the non-texture path the user list, bottom bar and popularity animation are
                // hidden before the drawing cache is read, so they do not appear in the
                // screenshot.
                if (!isTexture) {
                    if (userListView != null) {
                        userListView.setVisibility(View.INVISIBLE);
                    }

                    if (bottomView != null) {
                        bottomView.setVisibility(View.INVISIBLE);
                    }
                    if (popularityAnimView != null) {
                        popularityAnimView.setVisibility(View.INVISIBLE);
                    }

                    // The drawing cache is enabled before getDrawingCache is called, so the call
                    // returns the rendered container.
                    bottomContainer.setDrawingCacheEnabled(true);
                    if (fromFile) {
                        bitmap = BitmapUtils.decodeFile(data);
                    } else {
                        bitmap = bottomContainer.getDrawingCache();
                    }
                }else{
                    if(fromFile){
                        bitmap = BitmapUtils.decodeFile(data);
                    }else {
                        //获得画屏截图
                        bitmap = BitmapUtilsLite.captureView(bottomContainer);
                    }
                }
                Bitmap bitmap_camera;
                if (bitmap != null) {
                    // 720 is the target for the shorter side. The portrait branch below keeps this
                    // value as the width.
                    int scaledWidth = 720;
                    if (captureFromFile) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Only images whose shorter side exceeds 720 are scaled, and the aspect
                        // ratio is kept. For 1920x1080 the width becomes 1920*720/1080 = 1280 and
                        // the height 720. For 1080x1920 the width stays at 720 and the height
                        // becomes 1280. Smaller images keep their own size.
                        if (Math.min(w, h) > 720) {
                            int scaledHeight;
                            if (w > h) {
                                scaledWidth = (int) (w * 720.0F / h);
                                scaledHeight = 720;
                            } else {
                                scaledHeight = (int) (h * 720.0F / w);
                            }
                            overlayBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        } else {
                            overlayBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        }
                    } else {
                        bitmap_camera = null;
                        // The camera frame is read inside its own try, so a failure only leaves
                        // bitmap_camera null. The merge below then gets null for the camera layer.
                        try {
                            if (textureView != null) {
                                bitmap_camera = textureView.getBitmap();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Same rule as the file branch. The overlay and the camera frame are
                        // merged at the scaled size when the shorter side exceeds 720, otherwise
                        // at the overlay's own size.
                        if (Math.min(w, h) > 720) {
                            int scaledHeight;
                            if (w > h) {
                                scaledWidth = (int) (w * 720.0F / h);
                                scaledHeight = 720;
                            } else {
                                scaledHeight = (int) (h * 720.0F / w);
                            }
                            overlayBitmap = BitmapShaderUtils.mergeScaled(bitmap, bitmap_camera, scaledWidth, scaledHeight);
                        } else {
                            overlayBitmap = BitmapShaderUtils.merge(bitmap, bitmap_camera, w, h);
                        }
                    }
                }


                // Turned off only after the cached bitmap has been scaled or merged into
                // overlayBitmap.
                bottomContainer.setDrawingCacheEnabled(false);
                // Views come back only outside clean mode or in background mode. Each one comes
                // back only when uiHideControl does not hide it.
                if (!isCleanMode || isBackgroundMode) {
                    if (userListView != null && !uiHideControl.isUserListHidden()) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                    if (popularityAnimView != null && !uiHideControl.isPopularityHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                // bottomView is shown again only in the non-texture path and only outside clean
                // mode.
                if (!isTexture) {
                    if (bottomView != null && !isCleanMode) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
                if (!uiHideControl.isBlinkerHidden()) {
                    blinkerManager.startBlink();
                }
            }
        } catch (Exception e) {
        }
    }
    private void showMusicEffectDialog(boolean isLandscape){
        LivingLog.debug("LiveFragment", "showMusicEffectDialog:isLandscape:" + isLandscape);
        boolean isMusicPlaying = false;
        if(musicLiveMenu != null){
            isMusicPlaying = musicLiveMenu.isPlaying();
        }
        // Portrait uses a menu and landscape a sidebar. Each is created once and not reopened
        // while already showing.
        if(!isLandscape){
            if(musicEffectMenu == null){
                musicEffectMenu = new MusicLiveEffectMenu(getActivity());
            }
            if(!musicEffectMenu.isShowing()){
                musicEffectMenu.showMenu(isMusicPlaying, cameraFlag);
            }
        }else{
            if(musicEffectSidebar == null){
                musicEffectSidebar = new LiveMusicEffectSidebar(getActivity());
            }
            if(!musicEffectSidebar.isShowing()){
                musicEffectSidebar.showSidebar(isMusicPlaying, cameraFlag);
            }
        }
    }


	public static LiveFragment newInstance() {
		LiveFragment liveFragment = new LiveFragment();
		// The fragment is given an empty arguments bundle.
		Bundle args = new Bundle();
		liveFragment.setArguments(args);
		return liveFragment;
	}
	View rootView2;

	private boolean hasLeftRoom;

	// Posts the stored new-anchor guide tips one by one, five minutes apart.
	@NotNull
	private Runnable createTipRunnable() {
		// Calling this also replaces delayedTask. The removeCallbacks below targets whichever
		// runnable was created last.
		return delayedTask = new Runnable() {
			@Override
			public void run() {
				// Checked only when the runnable fires, so a queued run after destruction ends the
				// chain without posting.
				if (isDestroyed) {
					return;
				}
				Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(PreferenceManager.getNewAnchorGuideTips(), new TypeToken<Map<String, String[]>>() {
				}.getType());
				if (map.isEmpty()) {
					return;
				}
				// Only the first entry in the parsed map's iteration order is used per run. The
				// placeholder array is always overwritten, because the map is not empty here.
				String firstKey = "";
				String[] firstValue = new String[2];
				for (Map.Entry<String, String[]> entry : map.entrySet()) {
					firstKey = entry.getKey();
					firstValue = entry.getValue();
					break;
				}
				BaseChat chat = new ChatNewAnchorGuide();
				chat.text = firstValue[0];
				chat.type = 196;
				EventBusManager.getInstance().getEventBus().post(chat);
				// The shown tip is removed and the rest are written back before rescheduling. A
				// run after a restart therefore continues with the next tip instead of repeating
				// it. The delay 5 * 60 * 1000 is 300000 ms.
				if (map.size() > 1) {
					map.remove(firstKey);
					PreferenceManager.setNewAnchorGuideTips(JSONUtils.toJson(map));
					weakHandler.postDelayed(this, 5 * 60 * 1000);
				} else {
					// The last tip clears the stored tips and drops any pending post, so the chain
					// stops.
					PreferenceManager.clearNewAnchorGuideTips();
					weakHandler.removeCallbacks(delayedTask);
				}
			}
		};
	}

	private boolean actionButtonsHidden;

	Button firstActionButton;

	Button centerButton;

	Runnable delayedTask;

	private int giftGroupOffset;

	private int activeTab;

	private int viewState;

	public static boolean updateLotteryDialog(LiveFragment liveFragment, CustomDialogNew customDialogNew,
							 String content) {
		// With no dialog nothing is shown and false is returned. A null fragment counts as not
		// lotterying.
		if (customDialogNew == null) return false;
		boolean needOpenLive = true;
		boolean isLotterying = liveFragment != null && liveFragment.isLotteryStarted();
		if (isLotterying) {
			customDialogNew.setContentText(content);
			customDialogNew.setSubText(StringUtils.getString(R.string.auv));
			needOpenLive = false;
		} else {
			customDialogNew.setContentText(content);
			customDialogNew.setSubText("");
		}
		// The dialog is shown in both cases. The return value tells the caller whether to go on
		// opening the live.
		customDialogNew.show();
		return needOpenLive;
	}

	private boolean hasStarted;

	private void showFaceIdDialog() {
		final EditText input = new EditText(getActivity());
		input.setText(PreferenceManagerLite.getString("test_faceu_id"));
		new AlertDialog.Builder(getActivity())
				.setTitle("faceID")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(input)
				.setPositiveButton(StringUtils.getString(R.string.o3), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// An empty ID is rejected with a toast and is neither saved nor sent.
						if (value.equals("")) {
							ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.at1), true);
						} else {
							PreferenceManagerLite.putString("test_faceu_id", value);
							// The value is saved and then passed to the handler as message 9812.
							weakHandler.sendMessage(weakHandler.obtainMessage(9812, value));
						}
					}
				})
				.setNegativeButton(StringUtils.getString(R.string.ir), null)
				.show();
	}

	private void refreshPopupTips() {
		// When the tip icon is not shown, the PK tip is scheduled with a null anchor.
		final ImageView ivTip = bottomView.isTipIconShown() ? bottomView.tipIcon : null;
		popupTips.setListener(popTipsListener);
		popupTips.schedulePkTip(ivTip, isLandscape);
	}

	private int indexOfUid(String uid, List<AuchorBean> authorBeans) {
		int index = -1;
		// Returns the first matching index, or -1 if none. Null entries and null uids are skipped,
		// and a null uid argument never matches.
		for (int i = 0; i < authorBeans.size(); i++) {
			AuchorBean authorBean = authorBeans.get(i);
			if (authorBean != null && authorBean.uid != null
					&& authorBean.uid.equals(uid)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void adjustPkBgLayout() {
		int bottom = rootView2.getBottom();
		int height = ((View) pkBgView.getParent()).getHeight();
		// This is the space between the root view's bottom and the bottom of pkBgView's parent.
		int margin = height - bottom;
		if (pkBgView != null && pkBgView.getRightView() != null) {
			View pkBgRightView = pkBgView.getRightView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pkBgRightView.getLayoutParams();
			int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(BaseApplication.getContext(), R.dimen.su);
			// This uses the height before any width shrink below. The vertical check is therefore
			// based on the original height.
			int marginEnd = layoutParams.bottomMargin + layoutParams.height;
			boolean heightAdjusted = false;
			boolean widthAdjusted = false;
			// For example, a rightMargin of 20 plus a width of 750 gives 770. Against a
			// screenWidth of 700 that overflows by 70, so the width becomes 750 - 70 - 15dp.
			int pkBgRightViewRight = layoutParams.rightMargin + layoutParams.width;
			if (pkBgRightViewRight > screenWidth) {
				height = pkBgRightViewRight - screenWidth;
				layoutParams.width = layoutParams.width - height - DisplayUtils.dip2px(15f);
				// This keeps a 75:32 aspect, e.g. a width of 750 gives a height of 320.
				layoutParams.height = layoutParams.width * 32 / 75;
				heightAdjusted = true;
			}
			if (marginEnd > margin) {
				// This moves the view down by the excess plus 10dp.
				layoutParams.bottomMargin = layoutParams.bottomMargin - (marginEnd - margin) - DisplayUtils.dip2px(10f);
				widthAdjusted = true;
			}
			// The params are applied only if either adjustment happened.
			if (widthAdjusted || heightAdjusted) {
				pkBgRightView.setLayoutParams(layoutParams);
			}
		}
	}

	private void initMessagePopup() {
		if (messagePopupManager == null) {
			// Created once. The callback and secret-live bean are reapplied on every call.
			messagePopupManager = new MessagePopupManager(getActivity(), 2, isLandscape, isLandscape);
		}
		messagePopupManager.setCurrentChatCallBack(this);
		messagePopupManager.setSecretLiveBean(secretLiveBean);
	}

	private void shareScreenCapture() {
		startQrShare(false, "");
		EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "share_screen_capture_anchor");
	}

	private void showScreen(boolean isShow) {
		LivingLog.log("LiveFragment", "showScreen:fromLargeSubtitle:" + isShow);
		setPkBgEnabled(true);
		// Passing false for shouldToggle skips the gift clearing and the PK-view hiding in that
		// method.
		applyScreenVisibility(isShow, false);
		buffGiftManager.updateVisibility(true);
		if (roomSubscript != null && !isAnchorPk && !uiHideControl.isSubscriptHidden()) {
			roomSubscript.setSubscriptVisible(true);
			roomSubscript.subscriptView.setSubscriptShown(true);
		}
		if (!isShow) {
			setTuhaoEnterVisible(true);
		}
		if(!isShow) {
			setFlyManagerVisible(true);
		}
		if (!isShow && !uiHideControl.isNoticeHidden()) {
			setNoticeEnabled(true);
		}

		if (isShow) {
			bottomView.updateForLargeSubtitle(true);
			setScreenCleared(false);
		}
		if (bannerLayout != null && !isAnchorPk && !uiHideControl.isBannerHidden()) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		if(popularityAnimView.getVisibility() == View.INVISIBLE && !uiHideControl.isPopularityHidden()){
			popularityAnimView.setVisibility(View.VISIBLE);
		}
		updateH5PluginState(false);
		if (!uiHideControl.isIndicatorHidden()) {
			blinkerManager.showViews();
		}

		if (!uiHideControl.isIndicatorHidden()) {
			fansGroupIndicator.showIndicator();
		}

		if (commonToolEnterView != null) {
			commonToolEnterView.setShown(true);
		}
		// The atmosphere layout is shown again only once after leaving the room, because the flag
		// is reset here.
		if (atmosphereDragLayout != null && hasLeftRoom) {
			hasLeftRoom = false;
			atmosphereDragLayout.setVisibility(View.VISIBLE);
		}

		if (!isShow && moreMenu != null && moreMenu.isShowing()) {
			// The bottom view is refreshed only when showing the hidden state while the more menu
			// is open.
			updateBottomViewState(true);
		}
	}

	// Switches the room overlay between its shown and hidden states; isPkPending flips on every call.
	private void applyScreenVisibility(boolean isShow, boolean shouldToggle) {
		// The branch taken depends on isPkPending as it was before this call, not on isShow. Two
		// calls with the same isShow therefore run opposite branches, so callers must keep the
		// calls paired.
		isBackgroundMode = isShow;

		if (isPkPending) {
			voteSurface.setVisibility(View.VISIBLE);


			if (MusicManager.musicEnabled && !musicLiveMenu.isClosed()) {
				musicLiveMenu.setVisibility(View.VISIBLE);
			}

			if(!uiHideControl.isGradualHidden()) {
				gradualLayout.setVisibility(View.VISIBLE);
			}

			if (giftGroup != null && !uiHideControl.isGiftHidden())
				giftGroup.setGiftShown(true);

			if(eventReceived && !isBuffPlaying && UserUtils.isBadgeEnabled() && !uiHideControl.isMoreMenuHidden()){
				setMoreMenuBadge(true);
			}
			if(!uiHideControl.isHostFocusHidden()) {
				hostFocusView.setVisibility(View.VISIBLE);
			}

			if(!uiHideControl.isUserListHidden()) {
				userListView.setVisibility(View.VISIBLE);
			}

			if(bottomView!=null) {
				bottomView.setVisibility(View.VISIBLE);
			}

			firstActionButton.setVisibility(View.INVISIBLE);
			centerButton.setVisibility(View.INVISIBLE);
			actionButton.setVisibility(View.INVISIBLE);

			if(uiHideControl.isGiftHidden()) {
				setShowPngGift(true);
			}

			if(guardPendantView!=null) {
				guardPendantView.setShowEnabled(true);
			}

			if (isAnchorPk) {
				switchLianmaiPkMode(false);
				getLianmaiPkManager().setPkViewVisible(true);
			}
			updateLiveMenuState(isMusicLive, false);
		} else {
			if (!isShow) {
				gradualLayout.setVisibility(View.INVISIBLE);
				if(popularityAnimView!=null) {
					popularityAnimView.setVisibility(View.INVISIBLE);
				}
				if(guardPendantView!=null) {
					guardPendantView.setShowEnabled(false);
				}
			}
			voteSurface.setVisibility(View.INVISIBLE);

			userListView.setVisibility(View.INVISIBLE);


			if (MusicManager.musicEnabled) {
				musicLiveMenu.setVisibility(View.INVISIBLE);
			}

			if (giftGroup != null) {
				if (!isShow) {
					// The second argument is simply !shouldToggle.
					giftGroup.setGiftVisibility(false, shouldToggle ? false : true);
					giftGroup.clearCaches();
				}
				if (shouldToggle)
					giftGroup.clearAll();
			}
			setMoreMenuBadge(false);

			if(bottomView!=null) {
				bottomView.setVisibility(View.INVISIBLE);
			}

			if (!actionButtonsHidden) {
				firstActionButton.setVisibility(View.VISIBLE);
				centerButton.setVisibility(View.VISIBLE);
				if (isAboveMarshmallow && !uiHideControl.isActionButtonHidden() && actionButton != null && !isMusicLive) {
					actionButton.setVisibility(View.VISIBLE);
				}
			}

			// This must stay after the action-button block. With isShow it re-shows the host focus
			// view and the user list (hidden just above) and hides the buttons that were just made
			// visible.
			if (isShow) {
				hostFocusView.setVisibility(View.VISIBLE);
				userListView.setVisibility(View.VISIBLE);

				firstActionButton.setVisibility(View.INVISIBLE);
				centerButton.setVisibility(View.INVISIBLE);
				if (actionButton != null)
					actionButton.setVisibility(View.INVISIBLE);
			}

			if(!isShow && shouldToggle) {
				setShowPngGift(false);
			}
			if (isAnchorPk && shouldToggle) {
				getLianmaiPkManager().setPkViewVisible(false);
			}

			updateLiveMenuState(isMusicLive, true);
		}
		// The focus view gets the pre-flip value, so it matches the branch that just ran. Moving
		// the flip above this line would invert it.
		hostFocusView.setContentShown(isPkPending);
		isPkPending = !isPkPending;
	}

	private void resetViewState() {
		updateBottomViewState(false);
		updateMoreMenuSettings(false);
		if(controlListener!=null)
			controlListener.onControlsReset();
	}

	private void resetBuffAndShowScreen() {
		isBuffPlaying = false;
		showScreen(false);
	}


	private boolean isCurrentLiveId(String liveId) {
		// This is null-tolerant: two null ids count as equal.
		return TextUtils.equals(liveId, roomId);
	}


	private void showSharePopup(String fromName) {
		showShareMenu(fromName, false);
	}

	private void checkNewUserGuide() {
		if (newUserActionBean == null && PreferenceManager.isNewUserHelperEnabled()) {
			int score = PreferenceManager.hasNewUserFlag() ? 1 : 0;
			NewHelper.getInstance().requestNewUserAction(UserUtilsLite.getUid(), score, "live_room", new NewUserActionListener() {
				@Override
				public void onResult(NewUserActionBean data, int responseCode) {
					// The guide dialog is shown only when responseCode is not 1, with the fetched
					// bean cached for later calls.
					if (responseCode != 1) {
						newUserActionBean = data;
						showNewLiveActionDialog();
					}
				}
			});
		} else {
			// This is also reached when the helper is disabled, so newUserActionBean may still be
			// null here.
			showNewLiveActionDialog();
		}
	}

	/**
	 * Saves the chosen room background; on failure falls back to the first locally saved background.
	 */
	private void loadRoomBackground() {
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
				ToastUtils.showMessage(getActivity(), msg);
				List<PRoomBackgroundBean> beans = ListDataSave.getBackgrounds(getActivity());
				// This expects at least one locally saved background. On failure, lastRoomId is
				// set to that background's image.
				roomBackground = beans.get(0);
				lastRoomId = roomBackground.getImage();
				updateAudioLiveState(isMusicLive, true, lastRoomId, true);
			}

			@Override
			public void onResponse(BaseBean baseBean) {
				if (roomBackground != null) {
					// The chosen background is stored locally only after the server accepts it.
					ListDataSave.addBackground(getActivity(), roomBackground);
				}
			}

			@Override
			public void onAsyncResponse(BaseBean baseBean) {

			}
		};
		// roomBackground must be set before this call.
		LiveUtils.setRoomBackground(roomId, roomBackground.getId(), listener);
	}

	private void showShareMenu(String city, boolean needLoation) {
		// An empty or null city falls back to the current user's id as the share code.
		String shareCode = TextUtils.isEmpty(city) ? UserUtilsLite.getCurrentUserId() : city;
		setupSharePopup(shareCode, "", false, null);
		sharePopupMenu.setHidden(false);
		sharePopupMenu.showDialog(needLoation);
	}

	private void updateH5PluginState(boolean isVisible) {
		if (H5PluginManager.isEnabled() && h5PluginManager != null) {
			// In anchor PK mode the layout state is always set to true, whatever isVisible is.
			if (isAnchorPkMode()) {
				h5PluginManager.setLayoutState(true);
			} else {
				h5PluginManager.setLayoutState(isVisible);
			}
		}
	}

	private void applyH5PkType(int type) {
		LogManager.getLogManager().i("dy_layout", "live onH5SetPkType:" + type + ", liveid=" + roomId);
		// Only type 1 sets the flag. It also closes the music menu and resets music live before
		// the flag reaches the H5 plugin.
		featureDisabled = type == 1;
		if (featureDisabled) {
			if (musicLiveMenu != null) {
				musicLiveMenu.close();
			}
			resetMusicLive();
		}
		if (h5PluginManager != null)
			h5PluginManager.setPkTypeEnabled(featureDisabled);
	}

	private void showStickerPanel() {
		try {
			if(stickerPanel==null) {
				stickerPanel = new LiveStickerPannel(stickerGridListener);
			}

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// This runs only when the panel is already added, before show() is called again. Any
			// exception here or in show() is logged and swallowed.
			if (stickerPanel.isAdded()) {
				transaction.remove(stickerPanel);
				transaction.commit();
			}
			stickerPanel.show(fragmentManager, LiveStickerPannel.class.getName());
		} catch (Exception e) {
			LogManager.getLogManager().logException("liveStickerPannel", e);
		}
	}

	private void showBeautyDialog(boolean isLand) {
		LivingLog.log("LiveFragment", "PopBeautyDlg:isLandscape:" + isLand);
		if (!isLand) {
			// The portrait dialog is built once and reused. Dismissing it restores the red-packet
			// view hidden below.
			if (tertiaryDialog == null) {
				tertiaryDialog = new Dialog(getActivity(), R.style.mf);
				tertiaryDialog.setCanceledOnTouchOutside(true);
				chooseBeautyView = new ChooseBeautyView(getActivity());
				chooseBeautyView.setHandler(weakHandler);
				tertiaryDialog.setContentView(chooseBeautyView);
				Window window = tertiaryDialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				window.setDimAmount(0.0f);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				tertiaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						toggleRedPacketView(true);
					}
				});
			}
			tertiaryDialog.show();
		} else {
			if (chooseBeautySidebar == null) {
				chooseBeautySidebar = new LiveChooseBeautySidebar(getActivity());
				chooseBeautySidebar.setHandler(weakHandler);
			}
			// In landscape the sidebar is used instead, sized to the screen height. The red-packet
			// view is left as is.
			chooseBeautySidebar.show(DisplayUtils.getScreenHeight());
		}
		if (!isLand) {
			toggleRedPacketView(false);
		}
	}

    private static final String TAG = "LiveFragment";

    private ChooseFaceLayout chooseFaceLayout2;
    private ViewGroup bottomContainer2;
    View blankView;
    private CustomDialogNew customDialog2;
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = FansGroupTaskIndicatorWrapper.getInstance();

    private void addLocalSticker(final String path) {
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return LocalFileManager.importFile(path);
            }

            @Override
            public void onComplete(String s) {
                super.onComplete(s);

                // This check runs after the import has finished, so a PK that started during the
                // import still drops the sticker.
                if (isPlayingPk()) {
                    return;
                }

                // An empty result means the import gave no file, so nothing is saved or shown.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                LivingLog.info("sample_dev", "localfile path:" + s);
                // The path is stored for the room before the add check, so it is kept even when
                // canAddSticker() refuses the sticker.
                LocalFileManager.saveFilePath(roomId, s);
                EventAgentWrapper.onEvent(getContext(), "pic_add_success");
                StickerItem item = new StickerItem(true);
                item.texiao_url = s;

                if (canAddSticker() && stickerView != null) {
                    stickerView.addSticker(roomId, item);
                }


                // The trash area is handed to the sticker view only when the trash view is first
                // shown. While it is already showing, the earlier area stays in effect.
                if (trashView != null && !trashView.isShowing()) {
                    trashView.show(isLandscape);
                    stickerView.setTrashArea(trashView.getArea());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * The tool entry is always made visible. The red dot shows only when the stored count for the
     * current uid is above 0.
     */
    private void updateBottomViewFlags() {
        bottomView.setToolEntryVisible(true);
        if(PreferenceManager.getToolRedDotCount(UserUtilsLite.getUid()) > 0){
            bottomView.setToolEntryRedDot(true);
        }else{
            bottomView.setToolEntryRedDot(false);
        }
    }

    /**
     * In portrait a bottom dialog is built once and reused, keeping the callback and handler set
     * at creation. In landscape a sidebar is shown, sized from the screen width.
     */
    private void showChooseFaceDialog(boolean isLandscape) {
        LivingLog.debug(TAG, "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog2 == null) {
                dialog2 = new Dialog(getActivity(), R.style.mf);
                dialog2.setCanceledOnTouchOutside(true);

                chooseFaceLayout2 = new ChooseFaceLayout(getActivity());
                chooseFaceLayout2.setPlayGameCallBack(playGameCallback);
                chooseFaceLayout2.setHandler(weakHandler);
                dialog2.setContentView(chooseFaceLayout2);

                Window dialogWindow = dialog2.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // A dim amount of 0 leaves the content behind the dialog undimmed.
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog2.show();
        } else {
            if (faceuSidebar == null) {
                faceuSidebar = new LiveFaceuSidebar(getActivity());
                faceuSidebar.setPlayGameCallBack(playGameCallback);
                faceuSidebar.setHandler(weakHandler);
            }
            faceuSidebar.show(DisplayUtils.hasNavigationBar(getActivity()));
        }
    }

    /**
     * The stored JSON maps an emotion key to a string array. A key posts its guide chat once and
     * is then removed and written back.
     */
    private void sendAnchorGuideChat(final String emotion) {
        if (PreferenceManager.isAnchorGuideEnabled() == false) {
            return;
        }
        String session_key = PreferenceManager.getAnchorGuideData();
        Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(session_key, new TypeToken<Map<String, String[]>>() {
        }.getType());
        if (map.isEmpty()) {
            return;
        }

        if (map.containsKey(emotion)) {
            // Only the second element becomes the chat text, so every stored array needs at least
            // two entries.
            String content = map.get(emotion)[1];
            BaseChat chat = new ChatNewAnchorGuide();
            chat.text = content;
            chat.type = 196;
            EventBusManager.getInstance().getEventBus().post(chat);
            // each guide is shown once, so drop it from the stored set
            map.remove(emotion);
            PreferenceManager.setAnchorGuideData(JSONUtils.toJson(map));

        }
    }


    /**
     * This does nothing while either the PK manager or its link-PK anchor manager is not created.
     */
    private void resetLinkPk() {
        if (lianmaiPkManager == null) {
            return;
        }
        LinkPkAuchorManager pkManager = lianmaiPkManager.getAuchorManager();
        if (pkManager == null) {
            return;
        }
        pkManager.endPkAndRestoreLayout();
    }

    private void setTuhaoEnterVisible(boolean visible) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setEnterEnabled(visible);
        }
    }

    private void showBottomTipPopup() {
        if (isLargeSubtitleShowing() || isLandscape) {
            return;
        }


        if (PreferenceManager.isBottomTipShown()) {
            return;
        }
        // The flag is written before the popup is built, so the tip is never offered again even if
        // something below throws.
        PreferenceManager.setBottomTipShown(true);
        View view = getActivity().getLayoutInflater().inflate(R.layout.a36, null);
        final View mask_bottom = view.findViewById(R.id.c1n);
        final View mask_top = view.findViewById(R.id.c1o);
        final View mask_left = view.findViewById(R.id.c1p);
        guidePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside touches can dismiss the popup.
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setOutsideTouchable(true);
        // The masks are cut around flyView. With a root height of 1920, a flyView top of 1200 and
        // a bottom of 1500, both the bottom and top masks get a bottom margin of 720, and the left
        // mask is 420 high.
        int bg = flyView.getBottom();
        int tp = flyView.getTop();
        int ab = rootView.getHeight();

        RelativeLayout.LayoutParams bottomP = (RelativeLayout.LayoutParams) mask_bottom.getLayoutParams();
        bottomP.setMargins(0, 0, 0, ab - tp);
        mask_bottom.setLayoutParams(bottomP);

        RelativeLayout.LayoutParams topP = (RelativeLayout.LayoutParams) mask_top.getLayoutParams();
        topP.setMargins(0, 0, 0, ab - tp);
        mask_top.setLayoutParams(topP);

        RelativeLayout.LayoutParams leftP = (RelativeLayout.LayoutParams) mask_left.getLayoutParams();
        leftP.height = ab - bg;
        mask_left.setLayoutParams(leftP);


        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        };

        mask_bottom.setOnClickListener(dismiss);
        mask_top.setOnClickListener(dismiss);
        mask_left.setOnClickListener(dismiss);

        guidePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        // The popup closes itself after 4000 ms. If the large subtitle is showing at that moment
        // the dismiss is skipped and the popup stays up.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLargeSubtitleShowing()) {
                    return;
                }
                guidePopup.dismiss();
            }
        }, 4000);

    }

    /**
     * This marks a buff as playing, then clears the screen in non-subtitle mode with the fragment
     * hide flag on.
     */
    private void resetScreenState() {
        isBuffPlaying = true;
        clearScreen(false, true);
    }

    /**
     * The tip is offered only with cameraFlag set, no large subtitle, and the "shoulian_tip"
     * preference still false. The flag is set at once, so this runs at most once.
     */
    private void showShouLianTip() {
        if (isLargeSubtitleShowing()) {
            return;
        }

        if (!cameraFlag) {
            return;
        }

        if (PreferenceManagerLite.getBoolean("shoulian_tip", false)) {
            return;
        }
        PreferenceManagerLite.putBoolean("shoulian_tip", true);

        // The view and popup are created once and reused on later calls.
        if (blankView == null) {
            blankView = getActivity().getLayoutInflater().inflate(R.layout.ac6, null);
        }

        if (popupWindow == null) {
            popupWindow = new PopupWindow(blankView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }

        // These are two chained delays, so the dismiss runs about 3000 + 5000 = 8000 ms after this
        // call. Each stage returns early if the fragment was destroyed by then.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        popupWindow.dismiss();
                    }
                }, 5000);
            }
        }, 3000);
    }

    /**
     * This hides the room overlays. In large-subtitle mode the tuhao entry, fly views and notices
     * stay visible, and only the bottom menu is hidden. isHideFrag is passed on to
     * applyScreenVisibility.
     */
    private void clearScreen(boolean isShowLargeSubtitle, boolean isHideFrag) {
        LivingLog.debug(TAG, "clearScreen:fromLargeSubtitle:" + isShowLargeSubtitle);

        updateBottomViewState(false);
        setPkBgEnabled(false);
        applyScreenVisibility(isShowLargeSubtitle, isHideFrag);
        buffGiftManager.updateVisibility(false);
        if (roomSubscript != null) {
            roomSubscript.setVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setTuhaoEnterVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setFlyManagerVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setNoticeEnabled(false);
        }
        if (isShowLargeSubtitle) {
            if (bottomView != null) {
                bottomView.setMenuVisible(false);
            }
        }

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        fansGroupTaskIndicator.hide();

        setScreenCleared(true);
        blinkerManager.hideAll();

        if (commonToolEnterView != null) {
            commonToolEnterView.setShown(false);
        }

        if (popupTips != null) {
            popupTips.dismissTipPopup();
        }

        // hasLeftRoom is set only when the atmosphere layout was actually visible at this point.
        if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
            hasLeftRoom = true;
            atmosphereDragLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Current playback is stopped first. This does nothing unless the host activity is a
     * MusicPlayerDelegate with a player. If the copy or play throws, the error is only printed and
     * the earlier track stays stopped.
     */
    private void playAtmosphereMusic(String fileName) {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) activity).getMusicPlayer();
                if (player != null) {
                    player.stop();

                    String path = ByteEffectConfig.getAtmosphereMp3Path() + fileName;
                    // copy the bundled asset to local storage on first use
                    if (!FileUtilsLite.fileExists(path)) {
                        ByteEffectConfig.copyAssetsFiles(AppEnvLite.getContext(), "atmosphere_mp3/" + fileName, path);
                    }

                    KMusicBean bean = new KMusicBean();
                    bean.musicLocalPath = path;
                    player.play(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is cached in one field for both orientations, so the orientation of the first
     * call decides the layout. A later call in the other orientation reuses that first dialog and
     * never builds the other one.
     */
    private void showGestureDialog(boolean isLandscape) {
        LivingLog.debug(TAG, "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog == null) {
                dialog = new Dialog(getActivity(), R.style.mf);
                dialog.setCanceledOnTouchOutside(true);

                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(), false);
                gestureLayout.setOnItemClickListener(this);
                dialog.setContentView(gestureLayout);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog.show();
        } else {
            if (dialog == null) {
                dialog = new Dialog(getActivity(), R.style.mf);
                dialog.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(), true);
                gestureLayout.setOnItemClickListener(this);
                dialog.setContentView(gestureLayout);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.RIGHT;
                dialogWindow.setAttributes(lp);
            }
            dialog.show();
        }

    }

    /**
     * This shows at most once per fragment. It needs the bean and the ready flag, and the shown
     * flag is set before the dialog is built, so a failure is not retried.
     */
    private synchronized void showNewLiveActionDialog() {
        try {
            if (newUserActionBean == null || !isActionReady || isActionDialogShown) {
                return;
            }
            isActionDialogShown = true;
            if (newLiveActionDialog == null) {
                newLiveActionDialog = new NewLiveActionDialog(getActivity(), newUserActionBean);
                newLiveActionDialog.setRoomId(roomId);
                newLiveActionDialog.setLiveId(liveId);
                // The user cannot dismiss it by back press or by touching outside.
                newLiveActionDialog.setCancelable(false);
                newLiveActionDialog.setCanceledOnTouchOutside(false);
            }
            if (!newLiveActionDialog.isShowing()) {
                newLiveActionDialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unparsable music id parses to 0, so 0 is what gets removed then. Any exception
     * is swallowed.
     */
    private void removeMusicId(Songs songs) {
        if (songs.song != null) {
            try {
                int musicId = NumberUtils.parseInt(songs.song.musicid, 0);
                pendingSongIds.remove(musicId);
                pendingSongIds.size();
            } catch (Exception e) {
            }
        }
    }

    /**
     * This does nothing at all while link mic is active. The first argument of
     * setOrientationLayout is true only in portrait.
     */
    private void updateLiveMenuState(boolean fromSidebar, boolean mLiving) {
        if (isLinkMicActive()) {
            return;
        }

        if (bottomView != null) {
            if (isLandscape) {
                bottomView.setOrientationLayout(false, false);
            } else {
                bottomView.setOrientationLayout(true, false);
            }
            // The extra entry shows only when the call did not come from the sidebar, the stream
            // is not live, and the bottom tools are not hidden.
            bottomView.setExtraEntryVisible(!fromSidebar && !mLiving && !uiHideControl.isBottomToolHidden());
        }
        // The screenshot entry needs all of these: not live yet, screenshot privilege, not in
        // anchor PK mode, and not hidden by the UI control.
        boolean wasNeedShow = (!mLiving && UserUtils.hasScreenshotPrivilege()) && !isAnchorPkMode() && !uiHideControl.isScreenshotHidden();
        // the menu may not exist yet; keep the state until it is created
        if (moreMenu == null) {
            this.isLandscape2 = wasNeedShow;
        }else{
            moreMenu.setScreenshotEntryVisible(wasNeedShow);
        }
    }

    /**
     * Call this only once moreMenu exists, because it is used here without a check. The entry is
     * disabled while the request runs and is re-enabled on both failure and response.
     */
    private void toggleScreenshotSwitch() {
        moreMenu.setScreenshotEnabled(false);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.setRecordVideoStatusUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError arg0, int arg1, String arg2, BaseBean arg3) {
                ToastUtils.showShort(getContext(), arg2);
                moreMenu.setScreenshotEnabled(true);
            }

            @Override
            public void onResponse(BaseBean bean) {
                try {
                    // A bad or missing data payload is caught below, and the entry is still
                    // re-enabled afterwards.
                    JSONObject object = new JSONObject(bean.data);
                    int switchCode = JsonUtil.getPropertyInt(object, "switch");
                    isScreenshotSwitchOn = switchCode == 0;
                    ToastUtils.showShort(getActivity(), isScreenshotSwitchOn ? StringUtils.getString(R.string.aso) : StringUtils.getString(R.string.ays));
                    if (moreMenu != null) {
                        EventAgentWrapper.onEvent(getActivity(), "anchor_screenshot_quit_key");
                        moreMenu.setScreenshotSwitch(isScreenshotSwitchOn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moreMenu.setScreenshotEnabled(true);

            }

            @Override
            public void onAsyncResponse(BaseBean arg0) {
            }
        });
        request.addPostParameter("liveid", roomId);
        // The request sends the current state, 1 when the switch is on and 0 when off. In the
        // reply, "switch" equal to 0 means on.
        request.addPostParameter("switch", String.valueOf(isScreenshotSwitchOn ? 1 : 0));
        HttpClient.send(request);
    }

    /**
     * This does nothing without a package manager. On success, pending handler messages with what
     * == 256 are removed. On failure they stay queued.
     */
    private void openRenqiRedPacket(RenqiRedPacketInfo info) {
        if (packageManager != null) {
            packageManager.openRedPacket(info, new OpenShareRedPacketListener() {
                @Override
                public void onSuccess(String s) {
                    weakHandler.removeMessages(256);
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
    }

    private Set<Integer> idSet = new HashSet<>();
    boolean liveStarted = false;
    int screenType;

    private void showWorldRedPacketCode(String guid, String tsid) {
        try {
            // Any confirm dialog still open is closed first so it does not sit over the code
            // dialog.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            String code = WorldRedPackageManager.buildCode(tsid, guid);
            LivingLog.debug("abc-packet", "showWorldRedCode, code:" + code + ", guid:" + guid);
            WorldRedPacketCodeDialog codeDialog = new WorldRedPacketCodeDialog(getActivity());
            codeDialog.setCode(code);
            codeDialog.show();
            WorldRedPackageManager.getInstance().markShown(tsid);
        } catch (Exception ignored) { }
        // The server lookup runs even when the local dialog failed. Its dialog appears only when
        // that ts_id has not been marked shown, so a code already shown above is not shown twice.
        WorldRedPackageManager.getInstance().requestInfo(tsid, new WorldRedPackageManager.WorldRedpacketInfoCallBack() {
            @Override
            public void onSuccess(WorldRedPacketItemBean itemBean) {
                LivingLog.debug("abc-packet", "live-request-info:" + itemBean);
                if (itemBean != null && !WorldRedPackageManager.getInstance().isShown(itemBean.ts_id)) {
                    try {
                        String code = WorldRedPackageManager.buildCode(itemBean.ts_id, itemBean.guid);
                        LivingLog.debug("abc-packet", "showWorldRedCode after requestServer, code:" + code + ", guid:" + itemBean.guid);
                        WorldRedPacketCodeDialog codeDialog = new WorldRedPacketCodeDialog(LiveFragment.this.getActivity());
                        codeDialog.setCode(code);
                        // Marked before show(), so a ts_id stays marked even if show() throws and
                        // the exception is swallowed.
                        WorldRedPackageManager.getInstance().markShown(itemBean.ts_id);

                        codeDialog.show();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(int errnO, String message) {
                LivingLog.debug("abc-packet", "live-request-info, failed, errno:" + errnO+", msg:"+message);
            }
        });
    }

    private LianmaiPkManager getLianmaiPkManager() {
        return lianmaiPkManager;
    }

    private LianmaiPkController getPkController() {
        return lianmaiPkManager == null ? null : lianmaiPkManager.getPkController();
    }

    private void sortAnchorList() {
        // Sorts audienceList in place, so anyone holding this list sees the new order.
        Collections.sort(audienceList, listComparator);
    }

    private void requestLiveFuncSwitch() {
        HttpRequest request = new ModelRequest<>(HttpConstant.FEED.getFuncUrl,
                new ModelRequestListener<LiveFuncSwitchInfo>() {
                    @Override
                    public void onResponse(LiveFuncSwitchInfo response) {
                        // Only a successful response updates isFirstFrame; a failure keeps the
                        // previous value.
                        isFirstFrame = response.record_video;
                    }

                    @Override
                    public void onAsyncResponse(LiveFuncSwitchInfo response) {
                    }

                    @Override
                    public void onFailure(HttpError httpError, int e, String s, LiveFuncSwitchInfo response) {
                    }
                });
        HttpClient.addRequest(request);
    }

    //还原全部信息
    private void restoreHiddenViews() {
        // uiHideControl must be set before this runs; it is used without a null check.
        if (uiHideControl.isFocusViewHidden()) {
            uiHideControl.setFocusViewHidden(false);
            hostFocusView.setVisibility(View.VISIBLE);
        }
        if (uiHideControl.isFansGroupHidden()) {
            uiHideControl.setFansGroupHidden(false);
            if (fansGroupIndicator != null) {
                fansGroupIndicator.setHidden(false);
                fansGroupIndicator.refresh();
            }
            if (!isBuffPlaying && battleReportManager != null) {
                battleReportManager.updateVisibility(false);
            }
        }
        if (uiHideControl.isUserListHidden()) {
            uiHideControl.setUserListHidden(false);
            if (!isBuffPlaying && userListView != null) {
                userListView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isPopularityHidden()) {
            uiHideControl.setPopularityHidden(false);
            if (!isBuffPlaying && popularityAnimView != null) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
        }
        // The overlay and widget flags are only cleared; no view is changed here.
        if (uiHideControl.isOverlayHidden()) {
            uiHideControl.setOverlayHidden(false);
        }
        if (uiHideControl.isSubscriptHidden()) {
            uiHideControl.setSubscriptHidden(false);
            if (!isBuffPlaying) {
                if (roomSubscript != null) {
                    roomSubscript.setSubscriptShown(true);
                    roomSubscript.activitySubscriptView.setShown(true);
                }
            }
        }
        if (uiHideControl.isGradualHidden()) {
            uiHideControl.setGradualHidden(false);
            if (!isBuffPlaying && gradualLayout != null) {
                gradualLayout.setVisibility(View.VISIBLE);
            }

        }
        if (uiHideControl.isBottomButtonsHidden()) {
            uiHideControl.setBottomButtonsHidden(false);
            refreshBottomButtons(false);
        }
        if (uiHideControl.isMoreBadgeHidden()) {
            uiHideControl.setMoreBadgeHidden(false);
            // The badge is recomputed rather than just shown: it needs both no buff playing and
            // eventReceived.
            setMoreMenuBadge(!isBuffPlaying && eventReceived);
        }
        if (uiHideControl.isBottomBarHidden()) {
            uiHideControl.setBottomBarHidden(false);
            if (!isBuffPlaying && bottomView != null) {
                bottomView.setBottomBarShown(true);
            }
        }
        if (uiHideControl.isWidgetHidden()) {
            uiHideControl.setWidgetHidden(false);
        }
        if (uiHideControl.isLinkButtonHidden()) {
            uiHideControl.setLinkButtonHidden(false);
            if (bottomView != null) {
                bottomView.setLinkButtonShown(true);
            }
        }
        if (uiHideControl.isPkButtonHidden()) {
            uiHideControl.setPkButtonHidden(false);
            if (bottomView != null) {
                bottomView.setPkButtonShown(true);
            }
        }
        if (uiHideControl.isGiftButtonHidden()) {
            uiHideControl.setGiftButtonHidden(false);
            if (bottomView != null) {
                bottomView.setGiftButtonShown(true);
            }
        }
        if (uiHideControl.isMusicButtonHidden()) {
            uiHideControl.setMusicButtonHidden(false);
            if (bottomView != null) {
                bottomView.setMusicButtonShown(true);
            }
        }
        if (uiHideControl.isMessageButtonHidden()) {
            uiHideControl.setMessageButtonHidden(false);
            // The message button returns only after eventReceived and only in portrait.
            if (bottomView != null && eventReceived && !isLandscape) {
                bottomView.setMessageButtonShown(true, false);
            }
        }
        if (uiHideControl.isGiftGroupHidden()) {
            uiHideControl.setGiftGroupHidden(false);
            if (giftGroup != null && !isBuffPlaying) {
                giftGroup.setGiftShown(true);
            }
        }
        if (uiHideControl.isTopContainerHidden()) {
            uiHideControl.setTopContainerHidden(false);
            if (topContainer != null) {
                topContainer.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isBannerHidden()) {
            uiHideControl.setBannerHidden(false);
            if (!isBuffPlaying && bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }

        if (uiHideControl.isBuffHidden()) {
            uiHideControl.setBuffHidden(false);
            if (buffGiftManager != null) {
                buffGiftManager.setBuffPaused(false);
            }
        }
        if (uiHideControl.isGuardPendantHidden()) {
            uiHideControl.setGuardPendantHidden(false);
            if (guardPendantView != null) {
                guardPendantView.setHidden(false);
            }
        }
        if (uiHideControl.isToolEnterHidden()) {
            uiHideControl.setToolEnterHidden(false);
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(true);
            }
        }
        // featureDisabled is cleared unconditionally, even if nothing was hidden.
        featureDisabled = false;
    }

    private void pickPicture() {
        // A null controlListener allows adding a picture; only an explicit refusal blocks it with
        // a toast.
        if (controlListener != null && !controlListener.canAddPicture()) {
            ToastUtils.showToast(getActivity(), "\u8fde\u7ebf\u4e2d\u4e0d\u652f\u6301\u6dfb\u52a0\u56fe\u7247");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_pic_up_click");
        PhotoPickActivity.startForResult(getActivity(), 1, 289, "INTENT_SHOW_PIC", null, 0, false, null);
    }

    private void savePreferenceArray() {
        String[] mGlobal = getResources().getStringArray(com.bralefen.lite.R.array.config_entries);
        // LinkedHashMap keeps resource order. A duplicate key overwrites the earlier values but
        // keeps the first position.
        Map<String, String[]> mGMap = new LinkedHashMap<>();
        for (String substring : mGlobal) {
            // Each entry is split into at most three parts: "a|b|c|d" gives key "a" and values
            // {"b", "c|d"}. An entry with fewer than two '|' throws
            // ArrayIndexOutOfBoundsException.
            String[] temp = substring.split("\\|", 3);
            mGMap.put(temp[0], new String[]{temp[1], temp[2]});
        }
        PreferenceManager.saveConfigEntries(JSONUtils.toJson(mGMap));
    }

    private void notifyControlClosed() {
        if (onControlListener != null) {
            onControlListener.setFlag(2, false);
        }
    }

    private void playLocalMusic(LocalMusicBean musicBean) {
        KMusicBean song = new KMusicBean();
        song.musicid = musicBean.id;
        song.songname = musicBean.name;
        song.singerName = musicBean.singer;
        song.musicLocalPath = musicBean.path;
        song.isLocal = true;
        if (musicLiveMenu != null) {
            musicLiveMenu.setRoomId(roomId);
            // reset() runs before playMusic so the menu drops the previous track's state. The room
            // id is set first so playback is tied to this room.
            musicLiveMenu.reset();
            musicLiveMenu.playMusic(song, false);
        }
    }

    private void pollLotteryResult() {
        LotteryNetManager.getLotteryResult(UserUtilsLite.getUserId(), new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onResponse(LotteryResultBean lotteryResultBean) {
                if (lotteryResultBean != null) {
                    boolean endLottery = lotteryResultBean.end;
                    // A finished lottery shows the winners and stops polling. A null response or a
                    // failure also stops polling, with no retry.
                    if (endLottery) {
                        WinnersListDialog dialog = new WinnersListDialog(getContext());
                        dialog.setData(lotteryResultBean);
                        dialog.show();
                        if (lotterySettingManager != null) {
                            lotterySettingManager.onLotteryEnd();
                        }
                    } else {
                        // poll again once the remaining time has passed, at least one second later
                        if (lotteryResultBean.left_time <= 0) {
                            lotteryResultBean.left_time = 1;
                        }
                        hostFocusView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollLotteryResult();
                            }
                        }, lotteryResultBean.left_time * 1000);
                    }
                }
            }

            @Override
            public void onAsyncResponse(LotteryResultBean lotteryResultBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int i, String s, LotteryResultBean lotteryResultBean) {

            }
        });
    }

    private void sendGiftThanks(final String mLiveRoomIdNow, final ChatGift chatgift, final int t) {
        String content = "";
        String receiver = "";
        String name = "";
        if (chatgift != null) {
            if (chatgift.mAuthorBean != null) {
                receiver = chatgift.mAuthorBean.getUid();
            }
            if (t == 0) {
                if (chatgift.mGiftBean != null) {
                    name = chatgift.mGiftBean.giftname;
                }
                content = StringUtils.getString(com.bralefen.lite.R.string.thanks_gift, name);
            } else {
                // Duration in minutes is 10 + 15 * t. t = 1 gives 25 and t = 3 gives 55, both
                // shown as minutes. t = 4 gives 70, shown as 70 / 60 = 1 hour, because integer
                // division drops the remainder.
                int time = 10 + t * 15;
                if (time < 60) {
                    name = StringUtils.getString(com.bralefen.lite.R.string.minutes_format, time);
                } else {
                    name = StringUtils.getString(com.bralefen.lite.R.string.hours_format, time / 60);
                }
                content = StringUtils.getString(com.bralefen.lite.R.string.thanks_duration, name);
            }
        }
        // Nothing is sent when the room id is empty or no receiver was found, which includes a
        // null chatgift. The response is ignored either way.
        if (!TextUtils.isEmpty(mLiveRoomIdNow) && !TextUtils.isEmpty(receiver)) {
            ModelRequestListener<BaseBean> requestListener =
                    new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onAsyncResponse(BaseBean bean) {
                        }

                        @Override
                        public void onResponse(BaseBean bean) {

                        }

                        @Override
                        public void onFailure(HttpError error, int errno,
                                              String message, BaseBean response) {
                        }
                    };
            ModelRequest request = new ModelRequest(1, HttpConstant.WALLET.thanksMessageUrl, requestListener);
            request.addPostParameter("roomid", mLiveRoomIdNow);
            request.addPostParameter("content", content);
            request.addPostParameter("receiver", receiver);
            HttpClient.addRequest(request);
        }
    }

    private void playSong(Songs songs, boolean play) {
        KMusicBean song = new KMusicBean();
        List<Singer> singerList = songs.singer;
        // Only the first singer is used. When songs.song is null, the bean is played without id,
        // name or lyrics.
        if (singerList != null && singerList.size() > 0) {
            Singer tempBean = songs.singer.get(0);
            if (tempBean != null) {
                song.singerName = tempBean.name;
            }
        }
        if (songs.song != null) {
            song.musicid = songs.song.musicid;
            song.songname = songs.song.songname;
            song.lyrics = songs.song.lyrics;
            song.accompaniment = songs.song.accompaniment;
        }
        if (musicLiveMenu != null) {
            musicLiveMenu.setRoomId(roomId);
            musicLiveMenu.reset();
            musicLiveMenu.playMusic(song, play);
        }
        // The listener is told about the song even when musicLiveMenu is null.
        if (onControlListener != null) {
            onControlListener.playSong(songs);
        }
    }

    private void startCountdownTimer() {
        cancelTimers();
        if (pollTimer == null) {
            // The timer and its task are built only when pollTimer is null, so this relies on
            // cancelTimers() having cleared pollTimer; otherwise the old countdownTask is
            // scheduled again, and a TimerTask can be scheduled only once.
            pollTimer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick hops to the UI thread, so renqiRedPacketInfo and the views are
                    // touched only on the main thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (renqiRedPacketInfo != null &&
                                    renqiRedPacketInfo.status == 1) {
                                // Counts down only while status is 1. For example, leftTime 3
                                // ticks to 2, 1 and 0, and onTimeUp fires on the tick that reaches
                                // 0; the next tick finds 0 and cancels the timers. A null info or
                                // another status leaves the timer running with nothing to do.
                                if (renqiRedPacketInfo.leftTime > 0) {
                                    renqiRedPacketInfo.leftTime -= 1;
                                    // roomSubscript is dereferenced without a null check, so it
                                    // must exist before the countdown starts.
                                    ActivitySubscriptView subscriptView = roomSubscript.activitySubscriptView;
                                    if (subscriptView != null) {
                                        subscriptView.updateLeftTime(renqiRedPacketInfo.leftTime);
                                    }
                                    if (packageManager != null) {
                                        packageManager.updateLeftTime(renqiRedPacketInfo.leftTime);
                                    }
                                    if (renqiRedPacketInfo.leftTime <= 0) {
                                        if (packageManager != null) {
                                            packageManager.onTimeUp();
                                        }
                                    }
                                } else {
                                    cancelTimers();
                                }
                            }
                        }
                    });
                }
            };
        }
        // Runs at once and then every 1000 ms, so leftTime is counted in seconds.
        pollTimer.schedule(countdownTask, 0, 1000);
    }

    private void onRedPacketClick() {
        if (renqiRedPacketInfo != null) {
            // Taps act only when the packet belongs to the current feed. Status 1 opens the
            // packet; status 2 or 20 goes to the share flow.
            if (isCurrentLiveId(renqiRedPacketInfo.feedId)) {
                if (renqiRedPacketInfo.status == 1) {
                    openRenqiRedPacket(renqiRedPacketInfo);
                } else if (renqiRedPacketInfo.status == 2
                        || renqiRedPacketInfo.status == 20) {
                    EventAgentWrapper.onClickEvent(getActivity(), "LiveFragment", "share_redpacket");
                    // packageManager is used without a null check on this path.
                    packageManager.openShareRedPacket(renqiRedPacketInfo, UserUtilsLite.getUserId(),
                            this.roomId, new OpenShareRedPacketListener() {
                        @Override
                        public void onRedPacketFinished(String tsId) {
                            // The tsId check ignores callbacks for a packet that has since been
                            // replaced. Clearing the info makes later taps do nothing.
                            if (renqiRedPacketInfo != null && TextUtils.equals(tsId, renqiRedPacketInfo.tsId)) {
                                if (roomSubscript != null && roomSubscript.activitySubscriptView != null) {
                                    roomSubscript.activitySubscriptView.removeRedPacket();
                                }
                                renqiRedPacketInfo = null;
                            }
                        }

                        @Override
                        public void onOpenSuccessful(String tsId) {
                            if (renqiRedPacketInfo != null && TextUtils.equals(renqiRedPacketInfo.tsId, tsId)) {
                                // Moving to status 20 routes later taps to the share branch.
                                renqiRedPacketInfo.status = 20;
                                if (roomSubscript != null && roomSubscript.activitySubscriptView != null) {
                                    roomSubscript.activitySubscriptView.updateStatus(renqiRedPacketInfo.status);
                                }
                            }
                            LivingLog.info("tester", "redpacket---openSuccessful");
                        }
                    });
                }
            }
        }
    }

    private void adjustDragLayoutMargin() {
        // The layout is shown even when bottomLayout is null; in that case its margins are left
        // unchanged.
        atmosphereDragLayout.setVisibility(View.VISIBLE);
        if (bottomLayout != null) {
            // Posted so bottomLayout has been laid out and reports its real height. For example, a
            // 150 px bar at density 2 gives a bottom margin of 150 + 40 = 190 px.
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = bottomLayout.getHeight();

                    // The cast requires atmosphereDragLayout to sit in a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) atmosphereDragLayout.getLayoutParams();
                    params.bottomMargin = height + DisplayUtils.dpToPx(20.0F);
                    params.leftMargin = DisplayUtils.dpToPx(10.0F);
                    atmosphereDragLayout.setLayoutParams(params);
                }
            });
        }

    }

    private static long delayMillis = 30000L;
    private onBackgroupToSurfaceListener surfaceListener;
    private boolean paused;
    private ViewGroup captureContainer;
    private LiveContainerLayout liveContainerLayout;
    private int liveMode;
    private ViewGroup topLayout;
    private BattleReportBoardView battleReportBoardView;
    private PopupImageCapture popupImageCapture;
    private boolean viewsReady;
    public GradualLayout commentLayout;
    private PlayGameCallBack playGameCallBack;
    private ViewGroup noticeContainer;
    private LiveBottomView liveBottomView;
    private PopularityAnimView popularityView;
    private boolean stopped;
    private Set<Integer> shownIds = new HashSet<>();
    public boolean anchorPkMode = false;
    boolean linkAvailable = false;
    private boolean landscape = false;
    private boolean isClear = false;
    private volatile long lastUpdateTime;
    boolean anchorLinked;
    private int firstRankPosition;
    private boolean countdownDone;
    String pendingMessage;
    private LinearLayout liveTimeLayout;
    private GuardPendantView.GuardOnClickListener guardClickListener;
    private AtomicBoolean bigGiftPaused;
    boolean recordIdle;
    private boolean started;
    private boolean recording;
    private boolean featureLocked;

    /**
     * Applies server-side feature switches. Only keys present in the object change state, so an
     * absent key keeps the earlier value. optBoolean yields false for a value that is not a
     * boolean. A null object is ignored.
     */
    private void applyDisableFeatures(JSONObject object) {
        if (object == null) {
            return;
        }
        LogManager.getInstance()
                .i("dy_layout",
                "live disableFeature liveid=" + liveId + ", clear=" + isClear + ", record=" + recording + ", data=" + object);
        if (object.has("bigFont")) {
            disableFeatures.setBigFontDisabled(object.optBoolean("bigFont"));
            if (disableFeatures.isBigFontDisabled()) {
                hidePkPanel();
            }
        }
        if (object.has("clean")) {
            disableFeatures.setCleanDisabled(object.optBoolean("clean"));
            // Restoring is skipped while recording. The recorder listener's onRecordStateChanged
            // performs the restore later, once the clean switch is off and the screen is still
            // cleared.
            if (disableFeatures.isCleanDisabled() && isClear && !recording) {
                resetBuffAndShowScreen();
            }
        }
        if (object.has("record")) {
            disableFeatures.setRecordDisabled(object.optBoolean("record"));
            // Turning the switch on stops a recording in progress. Turning it off never restarts
            // one.
            if (recorderGroup != null && disableFeatures.isRecordDisabled()) {
                recorderGroup.stopRecord();
            }
        }
        if (object.has("audioLiving")) {
            disableFeatures.setAudioLivingDisabled(object.optBoolean("audioLiving"));
        }
    }

    /**
     * Applies server-side view hiding, key by key. Keys that are absent keep their earlier
     * setting. Visibility ints are Android View constants: 0 is VISIBLE, 4 is INVISIBLE (keeps its
     * space) and 8 is GONE.
     */
    private void applyHideViews(JSONObject object) {
        if (object == null) {
            return;
        }
        LogManager.getInstance().i("dy_layout", "live hideViews, liveid=" + liveId + ", data=" + object);
        boolean has = object.has("anchor");
        if (has) {
            uiHideControl.setHideAnchor(object.optBoolean("anchor"));
            View hostFocusView = this.hostFocusView;
            if (hostFocusView != null) {
                hostFocusView.setVisibility(uiHideControl.isHideAnchor() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (object.has("taskBoard")) {
            uiHideControl.setHideTaskBoard(object.optBoolean("taskBoard"));
            if (uiHideControl.isHideTaskBoard()) {
                BattleReportBoardManager battleReportBoardManager = this.battleReportManager;
                if (battleReportBoardManager != null) {
                    battleReportBoardManager.setHidden(true);
                }
                FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = this.fansGroupTaskIndicator;
                if (fansGroupTaskIndicator != null) {
                    // The indicator is set GONE and marked hidden, so its own updateVisibility
                    // cannot bring it back until the flag is cleared below.
                    fansGroupTaskIndicator.setVisibility(View.GONE);
                    this.fansGroupTaskIndicator.setHidden(true);
                }
            } else {
                // The battle board is only un-hidden when the screen is not cleared. The
                // fans-group indicator is always re-evaluated by its own updateVisibility.
                if (!isClear) {
                    BattleReportBoardManager battleReportBoardManager = this.battleReportManager;
                    if (battleReportBoardManager != null) {
                        battleReportBoardManager.setHidden(false);
                    }
                }
                FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = this.fansGroupTaskIndicator;
                if (fansGroupTaskIndicator != null) {
                    fansGroupTaskIndicator.setHidden(false);
                    this.fansGroupTaskIndicator.updateVisibility();
                }
            }
        }
        if (object.has("userList")) {
            uiHideControl.setHideUserList(object.optBoolean("userList"));
            ViewGroup userListView = this.userListView;
            if (userListView != null) {
                // Shown only when neither the server config nor the clear-screen mode hides it.
                // The same rule applies to user count, activity, messages and gift effects.
                userListView.setVisibility(!uiHideControl.isHideUserList() && !isClear ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (object.has("userCount")) {
            uiHideControl.setHideUserCount(object.optBoolean("userCount"));
            View popularityView = this.popularityView;
            if (popularityView != null) {
                popularityView.setVisibility(!uiHideControl.isHideUserCount() && !isClear ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Only the flag is stored here. Nothing on screen changes when this key arrives.
        if (object.has("coin")) {
            uiHideControl.setHideCoin(object.optBoolean("coin"));
        }
        if (object.has("activity")) {
            uiHideControl.setHideActivity(object.optBoolean("activity"));
            LiveRoomSubscript roomSubscript = this.roomSubscript;
            if (roomSubscript != null) {
                roomSubscript.setShown(!uiHideControl.isHideActivity() && !isClear);
            }
        }
        if (object.has("msgs")) {
            uiHideControl.setHideMsgs(object.optBoolean("msgs"));
            GradualLayout commentLayout = this.commentLayout;
            if (commentLayout != null) {
                commentLayout.setVisibility(!uiHideControl.isHideMsgs() && !isClear ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (object.has("recordBtn")) {
            uiHideControl.setHideRecordBtn(object.optBoolean("recordBtn"));
            refreshBottomButtons(uiHideControl.isHideRecordBtn());
        }
        if (object.has("linkBtn")) {
            uiHideControl.setHideLinkBtn(object.optBoolean("linkBtn"));
            // The badge is only touched when linking is available. Otherwise the flag is just
            // stored.
            if (linkAvailable) {
                setMoreMenuBadge(!uiHideControl.isHideLinkBtn());
            }
        }
        if (object.has("anchorTaskBtn")) {
            uiHideControl.setHideAnchorTaskBtn(object.optBoolean("anchorTaskBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setAnchorTaskVisible(!uiHideControl.isHideAnchorTaskBtn());
            }
        }
        // Only the flag is stored, under the key spelled exactly as the server sends it.
        if (object.has("vitualProfileBtn")) {
            uiHideControl.setHideVirtualProfileBtn(object.optBoolean("vitualProfileBtn"));
        }
        if (object.has("moreBtn")) {
            uiHideControl.setHideMoreBtn(object.optBoolean("moreBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setMoreVisible(!uiHideControl.isHideMoreBtn());
            }
        }
        if (object.has("shareBtn")) {
            uiHideControl.setHideShareBtn(object.optBoolean("shareBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setShareVisible(!uiHideControl.isHideShareBtn());
            }
        }
        if (object.has("closeBtn")) {
            uiHideControl.setHideCloseBtn(object.optBoolean("closeBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setCloseVisible(!uiHideControl.isHideCloseBtn());
            }
        }
        if (object.has("privateMsgBtn")) {
            uiHideControl.setHidePrivateMsgBtn(object.optBoolean("privateMsgBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                liveBottomView.setPrivateMsgVisible(!uiHideControl.isHidePrivateMsgBtn());
            }
        }
        if (object.has("pkBtn")) {
            uiHideControl.setHidePkBtn(object.optBoolean("pkBtn"));
            LiveBottomView liveBottomView = this.liveBottomView;
            if (liveBottomView != null) {
                // The PK button additionally requires linking to be available and portrait
                // orientation.
                liveBottomView.setPkVisible(linkAvailable && !landscape && !uiHideControl.isHidePkBtn(), false);
            }
        }
        if (object.has("giftEffect")) {
            uiHideControl.setHideGiftEffect(object.optBoolean("giftEffect"));
            GiftGroup giftGroup = this.giftGroup;
            if (giftGroup != null) {
                giftGroup.setGiftShown(!uiHideControl.isHideGiftEffect() && !isClear);
            }
        }
        if (object.has("roomNotice")) {
            uiHideControl.setHideRoomNotice(object.optBoolean("roomNotice"));
            ViewGroup noticeContainer = this.noticeContainer;
            if (noticeContainer != null) {
                // The room notice ignores the clear-screen mode and follows only the server flag.
                noticeContainer.setVisibility(!uiHideControl.isHideRoomNotice() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (object.has("liveTime")) {
            uiHideControl.setHideLiveTime(object.optBoolean("liveTime"));
            LinearLayout layout = liveTimeLayout;
            if (layout != null) {
                // Uses GONE rather than INVISIBLE, so the surrounding layout collapses where the
                // live time was.
                layout.setVisibility(uiHideControl.isHideLiveTime() ? View.GONE : View.VISIBLE);
            }
        }
        if (object.has("pricebuff")) {
            uiHideControl.setHidePriceBuff(object.optBoolean("pricebuff"));
            BuffGiftManager buffGiftManager = this.buffGiftManager;
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(uiHideControl.isHidePriceBuff());
            }
        }
        if (object.has("guardPendant")) {
            uiHideControl.setHideGuardPendant(object.optBoolean("guardPendant"));
            GuardPendantView guardPendantView = this.guardPendantView;
            if (guardPendantView != null) {
                guardPendantView.setHidden(uiHideControl.isHideGuardPendant());
            }
            // Hiding also removes the pendant the guard manager is showing. Un-hiding only clears
            // the view flag and does not re-show that pendant.
            if (uiHideControl.isHideGuardPendant()) {
                GuardManager guardManager = this.guardManager;
                if (guardManager != null) {
                    guardManager.pauseDialogs();
                }
            }
        }
        if (object.has("seedToolsBtn")) {
            uiHideControl.setHideSeedToolsBtn(object.optBoolean("seedToolsBtn"));
            LiveCommonToolEnterView commonToolEnterView = this.commonToolEnterView;
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(!uiHideControl.isHideSeedToolsBtn());
            }
        }
    }

    /**
     * Switches the room between audio and video presentation. Does nothing while link-mic is
     * active. Any exception is logged and swallowed, so a failure midway can leave the cover set
     * without the global audio flag or menu being updated.
     */
    private void updateAudioLiveState(boolean isAudio, boolean showCover, String message, boolean notifyListener) {
        if (isLinkMicActive()) {
            return;
        }
        try {
            audioCoverManager.setup(isAudio, showCover, message, UserUtilsLite.getAvatar(), UserUtilsLite.getNickname());
            audioCoverManager.refresh();
            // Published globally so other components can read the audio state without a reference
            // to this fragment.
            AudioLiveStateGetter.getInstance().setAudioLive(isAudio);
            updateLiveMenuState(isAudio, false);
            // The controller is told only when the caller asks for it, so changes that came from
            // the controller do not echo back.
            if (notifyListener) {
                OnControlListener listener = onControlListener;
                if (listener != null) {
                    listener.onStateChanged(isAudio, message);
                }
            }
        } catch (Exception e) {
            LivingLog.error("LiveFragment", e.getLocalizedMessage());
        }
    }

    public void onToolSwitchChanged(boolean checked, boolean animate) {
        LiveCommonToolsDialog commonToolsDialog = this.commonToolsDialog;
        if (commonToolsDialog != null) {
            commonToolsDialog.updateSwitch(checked, animate);
        }
    }

    public void setSurfaceListener(onBackgroupToSurfaceListener listener) {
        surfaceListener = listener;
    }

    public void forwardToH5Plugin(JSONObject object) {
        H5PluginManager h5PluginManager = this.h5PluginManager;
        if (h5PluginManager != null) {
            h5PluginManager.dispatchEvent(object);
        }
    }

    public void onScreenshotShare() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_anchor_screenshot");
        startQrShare(false, "");
    }

    public void onStickerClick() {
        // The guide chat and click event are sent before the permission checks, so they are
        // counted even when the sticker panel is then refused.
        sendAnchorGuideChat("sticker");
        EventAgentWrapper.onEvent(getContext(), "sticker_click");
        LiveControlListener liveControlListener = this.controlListener;
        if (liveControlListener != null && !liveControlListener.canUseSticker()) {
            ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.aut));
            return;
        }
        if (isFeatureDisabled()) {
            return;
        }
        showStickerPanel();
    }

    @Override
    public void onPkStarting(LinkPkGetPkInfoBean bean) {
        pkStartPrepareView.onPkStarting(bean);
    }

    /**
     * Flips and persists the mirror setting only when the controller allows mirroring. The
     * returned value is the state after the call, which is unchanged if mirroring was refused.
     */
    public boolean toggleMirror() {
        LiveControlListener liveControlListener = this.controlListener;
        if (liveControlListener != null && liveControlListener.canMirror()) {
            // `^= true` flips the field in place, and the new value is what gets stored. For
            // example, false becomes true, "live_more_mirror_switch" is saved as true and the
            // camera is set mirrored. The tools panel shows the same field.
            PreferenceManagerLite.putBoolean("live_more_mirror_switch", isEffectShowing ^= true);
            this.controlListener.setMirror(isEffectShowing);
            if (isEffectShowing) {
                ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.av2));
            } else {
                ToastUtils.showToast(getActivity(), StringUtils.getString(com.bralefen.lite.R.string.av3));
            }
        }
        return isEffectShowing;
    }

    public void onControlTrigger() {
        LiveControlListener liveControlListener = this.controlListener;
        if (liveControlListener != null) {
            liveControlListener.triggerControl();
        }
    }

    @Override
    public void onPkResultReceived(LinkPkGetPkInfoBean bean) {
        pkBgView.setPkInfo(bean);
    }

    /**
     * Binds the board view found in rootView and registers the manager for blinking. In landscape
     * the board is hidden and no report is loaded.
     */
    void initBattleReportBoard() {
        BattleReportBoardView view = battleReportBoardView =
                (BattleReportBoardView) rootView.findViewById(com.bralefen.lite.R.id.cdv);
        battleReportManager.setBoardView(view);
        if (landscape) {
            battleReportManager.setHidden(true);
        } else {
            battleReportManager.requestReport(UserUtilsLite.getUid());
        }
        this.blinkerManager.add(battleReportManager);
    }

    public void setPlayGameCallback(PlayGameCallBack callback) {
        this.playGameCallBack = callback;
    }

    public void resetPkPrepare() {
        pkStartPrepareView.resetPrepare();
    }

    /**
     * Also shows a toast whenever the lock is on, so callers should call it only in response to a
     * user action.
     */
    public boolean isFeatureDisabled() {
        if (featureLocked) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.avt));
        }
        return featureLocked;
    }

    /**
     * Attaches the recorder, stamping it with the current liveId and anchor. Landscape mode is set
     * even when the group is null. The listener is only installed for a non-null group.
     */
    public void setRecorderGroup(RecorderGroup group) {
        recorderGroup = group;
        if (group != null) {
            group.setStreamId(liveId);
            recorderGroup.setAnchor(CreateAuthorBeanHelper.create(false));
        }
        setLandscapeMode(true);
        if (recorderGroup == null) {
            return;
        }
        recorderGroup.setListener(new RecorderGroupListener() {
            @Override
            public boolean isLinkPking() {
                return LiveFragment.this.onControlListener.isCameraReady();
            }

            @Override
            public boolean isLiveStarted() {
                return LiveFragment.this.onControlListener.isStreaming();
            }

            @Override
            public View getCaptureView() {
                // The recorder captures from this container, so it must be set before a recording
                // starts.
                return LiveFragment.this.captureContainer;
            }

            @Override
            public void onRecordEnded() {
                LiveFragment.this.onControlListener.stopRecorder();
            }

            @Override
            public void onRecordBegin() {
                LiveFragment.this.onControlListener.onCloseLive();
            }

            @Override
            public void onRecordStateChanged(boolean isRecord) {
                LiveFragment.this.updateRecordState(isRecord);
                if (LiveFragment.this.h5PluginManager != null) {
                    LiveFragment.this.h5PluginManager.setRecording(isRecord);
                }
                // Deferred half of the clean-switch handling in applyDisableFeatures. Once
                // recording state changes, a cleared screen is restored if the server forbids
                // clearing.
                if (LiveFragment.this.disableFeatures.isCleanDisabled() && LiveFragment.this.isClear) {
                    LiveFragment.this.resetBuffAndShowScreen();
                }
            }

            @Override
            public void onShareRequested() {
                LiveFragment.this.onRecordShare();
            }

            @Override
            public void onRecordCancel(boolean isHorizon) {}
        });
    }

    public void setBottomEnabled(boolean enabled) {
        LiveBottomView liveBottomView = this.liveBottomView;
        if (liveBottomView != null) {
            liveBottomView.setBottomEnabled(enabled);
        }
    }

    /**
     * Hides the overlay while recording and brings it back afterwards. recordIdle is always the
     * negation of recording.
     */
    public void updateRecordState(boolean isRecord) {
        LivingLog.debug("LiveFragment", "updateRecordState isRecord=" + isRecord + " isClear=" + isClear);
        recordIdle = !isRecord;
        this.recording = isRecord;
        if (isRecord) {
            // isClear is forced to true only for the duration of clearScreen and then put back.
            // The user's own clear-screen flag therefore survives the recording, and its earlier
            // value is passed in the second argument.
            boolean cleared = isClear;
            isClear = true;
            clearScreen(false, cleared);
            isClear = cleared;
            hostFocusView.setVisibility(View.INVISIBLE);
            Button button = firstActionButton;
            if (button != null) {
                button.setVisibility(View.INVISIBLE);
            }
            Button button1 = centerButton;
            if (button1 != null) {
                button1.setVisibility(View.INVISIBLE);
            }
            Button button2 = actionButton;
            if (button2 != null) {
                button2.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both branches restore the screen. A user-cleared screen additionally has its screen
            // state reset.
            if (isClear) {
                resetBuffAndShowScreen();
                resetScreenState();
            } else {
                resetBuffAndShowScreen();
            }
            // The anchor view is re-shown after recording only if the server config has not hidden
            // it.
            if (!uiHideControl.isHideAnchor()) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClickToSay(String name) {
        EditInputView view = inputView;
        if (view != null) {
            // The trailing space separates the mention from whatever the user types next.
            view.insertText("@" + name + " ");
        }
        showEditInput();
    }

    public void onAnchorSelected(@NonNull AuchorBean bean) {
        showAudienceProfile(bean, "");
    }

    public int getPkRank() {
        return firstRankPosition;
    }

    public void updateGuard(int type, boolean enable) {
        GuardManager guardManager = this.guardManager;
        if (guardManager != null) {
            guardManager.updateAnimationState(type, enable);
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public LottieAnimationView getAnimationView() {
        return pkStartPrepareView.getAnimationView();
    }

    public boolean isAnchorPkMode() {
        return anchorPkMode;
    }

    /**
     * Pauses the big-gift effect and captures the screen when insertTopRank accepts the gift
     * amount. Skipped while the anchor is linked and for gifts addressed to someone else. With no
     * current gift bean, the amount stays 0 and is still offered to insertTopRank.
     */
    @Override
    public void onBigGiftPause() {
        LivingLog.debug("wzt-gift", "---onBigGiftPause");
        if (anchorLinked) {
            return;
        }
        long amount = 0L;
        GiftGroup giftGroup = this.giftGroup;
        if (giftGroup != null && giftGroup.getCurrentBigGift() != null && this.giftGroup.getCurrentBigGift().mGiftBean != null) {
            if (!this.giftGroup.getCurrentBigGift().isToMe()) {
                return;
            }
            amount = this.giftGroup.getCurrentBigGift().mGiftBean.amount;
        }
        if (insertTopRank(amount)) {
            // bigGiftPaused is only ever raised here, and playing is cleared, before the
            // controller and the capture are notified.
            if (!bigGiftPaused.get()) {
                bigGiftPaused.set(true);
            }
            bigGiftPlaying.set(false);
            LiveControlListener liveControlListener = this.controlListener;
            if (liveControlListener != null) {
                liveControlListener.onBigGiftPause();
            }
            captureLiveScreen(false, false, "");
        }
    }

    public void onNoticeClick() {
        EventAgentWrapper.onEvent(getContext(), "notice_click");
        // Fallback order for the text: the structured announcement's notice, then the plain notice
        // text, then an empty string. Nothing happens without an input view.
        if (inputView != null) {
            LiveAnnouncementManager announcementManager = this.announcementManager;
            String notice;
            if (announcementManager != null) {
                if (announcementManager.getAnnouncement() != null) {
                    notice = this.announcementManager.getAnnouncement().notice;
                } else if (!TextUtils.isEmpty(this.announcementManager.getNoticeText())) {
                    notice = this.announcementManager.getNoticeText();
                } else {
                    notice = "";
                }
            } else {
                notice = "";
            }
            inputView.showNotice(notice);
            inputView.setLandscape(landscape);
        }
    }

    /**
     * Applies a virtual-PK gift event. updateGuard runs for every type. Type 1 shows the fight
     * plugin and, only when the sender is the current user by either uid or userId, the result
     * message. Type 2 shows the pre-fight plugin if present. Other types only update the guard
     * state. The whole call is a no-op without a guard manager.
     */
    public void handleVirtualPkGift(ChatGift gift, int type, boolean keep) {
        if (guardManager != null) {
            updateGuard(type, keep);
            if (type != 1) {
                if (type == 2) {
                    VirtualPKInfo.Plugin prePlugin = gift.mGiftBean.relativeInfo.virtualFight.prePlugin;
                    if (prePlugin != null) {
                        guardManager.updateGuardInfo(true, prePlugin, UserUtilsLite.getUid(), false, guardClickListener);
                    }
                }
            } else {
                // Clears the PK progress before the fight plugin is shown.
                onPkProgressUpdate(null);
                guardManager.updateGuardInfo(true, gift.mGiftBean.relativeInfo.virtualFight.plugin, UserUtilsLite.getUid(), true,
                        guardClickListener);
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())
                        || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid,
                        UserUtilsLite.getUserId())) {
                    guardManager.showPkResult(gift.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }
            }
        }
    }

    public void onSharePrompt(String s) {
        startQrShare(true, s);
    }

    @Override
    public void onPkInfoUpdated(LinkPkGetPkInfoBean bean) {
        pkStartPrepareView.onPkPrepare(bean);
    }

    public void scheduleRefresh() {
        // stopped is checked only when scheduling. A popup posted just before stop still runs
        // after the 2000 ms delay.
        if (!stopped) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveFragment.this.showBottomTipPopup();
                }
            }, 2000L);
        }
    }

    @Override
    public void onMusicMenuClick() {
        // The menu only opens while music is playing, so a click without music does nothing.
        if (MusicManager.isPlaying) {
            MusicLiveMenu menu = musicLiveMenu;
            if (menu != null) {
                menu.show();
            }
        }
    }

	private String extraMessage;
	private LivingRoomRequestManager requestManager = null;
	private boolean isLinking = false;
	private Set<String> sentIds;
	private AtomicInteger retryCount;
	private List<Long> timestamps;
	private LinearLayout tipLayout;
	private TextView tipText;
	private LinearLayout floatingLayout;
	private Object syncLock;
	boolean linkMicEnabled;
	int comboCount;
	private int lastViewerCount;
	private int lastFansCount;
	boolean hasShop;
	private boolean showPkViewWhilePending;
	private boolean bottomMode;

	public boolean isLiveStarted() {
		return isMusicLive;
	}

	public void pauseLargeSubtitle() {
		// Does nothing when the subtitle is already showing or its manager has not been created.
		if (isLargeSubtitleShowing()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}

		largeSubtitleManager.showLargeSubtitle();
	}

	@Override
	public void onPkPunishTick(long timeLeft) {
		pkBgView.updateCountDown(timeLeft);
	}

	public boolean isPkPrepared() {
		return pkStartPrepareView.isCountDownRunning();
	}

	public void showFloatingText(String text, int x, int y) {
		if (floatingText != null && getResources() != null && floatingText.getPaint() != null) {
			floatingText.setText(text);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatingText.getLayoutParams();

			if (lastViewerCount == 0) {
				lastViewerCount = getResources().getDimensionPixelSize(R.dimen.sr);
			}

			if (lastFansCount == 0) {
				lastFansCount = getResources().getDimensionPixelSize(R.dimen.ss);
			}

			// Zero in lastViewerCount and lastFansCount means the dimension has not been loaded
			// yet, so each is read from resources once and then reused. When the view has no
			// layout params, new ones get wrap-content width and the cached height.
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lastViewerCount);
			}

			// centre the text horizontally on x and vertically on y
			layoutParams.setMargins(x - (int) floatingText.getPaint().measureText(text) / 2 - lastFansCount, y - lastViewerCount / 2, 0, 0);
			// With text measuring 101.7px, x=300, lastFansCount=8, y=500 and lastViewerCount=40:
			// the width is truncated to 101 and halved to 50, giving left 300-50-8=242 and top
			// 500-20=480.
			floatingText.setLayoutParams(layoutParams);
			floatingText.setVisibility(View.VISIBLE);
		}
	}

	public void setOnControlListener(OnControlListener onControlListener) {
		this.onControlListener = onControlListener;
	}

	@Override
	public void onItemClick(BaseChatText mChatText) {
		if (mChatText == null) {
			return;
		}
		// Type 9 only acts on a ChatMsg. A positive song id in portrait goes to the song request;
		// anything else opens the sender's card. Type 200 opens the sharer for ShareComeClick 1
		// and the clicked user for 2, and does nothing for any other value.
		switch (mChatText.type) {
			case 9:
				if (mChatText instanceof ChatMsg) {
					ChatMsg chatMsg = (ChatMsg) mChatText;
					if (chatMsg.songid > 0 && !isLandscape) {
						boolean linkMicOn = controlListener != null ? controlListener.isLinkMicOn() : false;
						// && binds tighter than ||, so this reads (isLinking && linkMicOn) ||
						// isControlEnabled(). An enabled control blocks the song request even when
						// not linking.
						if (isLinking && linkMicOn || isControlEnabled()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aur));
							return;
						}
						if (isFeatureDisabled()) {
							return;
						}
						// During music live a song request is refused with a toast instead of
						// being sent.
						if (isMusicLive) {
							ToastUtils.showToastRes(getActivity(), R.string.azh);
							return;
						}
						requestSongDetail(chatMsg.mAuthorBean, chatMsg.songid);
					} else {
						if (mChatText.mAuthorBean != null) {
							openAnchorDialog(mChatText.mAuthorBean.getUid(),
									mChatText.mAuthorBean.getDisplayUid(),
									mChatText.mAuthorBean.getVerifiedName(),
									mChatText.mAuthorBean);
						}
					}
				}
				break;
			case 200:
				if (mChatText instanceof ChatShareJoin) {
					ChatShareJoin chatShareJoin = (ChatShareJoin) mChatText;
					if (chatShareJoin.ShareComeClick == 1) {
						openAnchorDialog(chatShareJoin.mAuthorBean.getUid(),
								chatShareJoin.mAuthorBean.getDisplayUid(),
								chatShareJoin.mAuthorBean.getVerifiedName(),
								chatShareJoin.mAuthorBean);
					} else if (chatShareJoin.ShareComeClick == 2) {
						openAnchorDialog(chatShareJoin.mClickUser.getUid(),
								chatShareJoin.mClickUser.getDisplayUid(),
								chatShareJoin.mClickUser.getVerifiedName(),
								chatShareJoin.mClickUser);
					}
				}
				break;
			default:
				if (mChatText.mAuthorBean != null) {
					openAnchorDialog(mChatText.mAuthorBean.getUid(),
							mChatText.mAuthorBean.getDisplayUid(),
							mChatText.mAuthorBean.getVerifiedName(), mChatText.mAuthorBean);
				}
				break;
		}
	}

	public boolean isLotteryEnabled() {
		if (lotterySettingManager != null) {
			return lotterySettingManager.isEnabled();
		}
		return false;
	}

	/**
	 * The manager is built once, with the roomId current at that first call, so later roomId
	 * changes do not reach it. The send callback is set again on every open, so a replaced
	 * redPacketCallback takes effect.
	 */
	public void openRedPacket() {
		EventAgentWrapper.onEvent(getActivity(), Events.RED_PACKET_CLICK);
		if (redPacketManager == null) {
			redPacketManager = new RedPacketManager(getActivity(), String.valueOf(roomId));
		}
		redPacketManager.setSendCallBack(redPacketCallback);
		redPacketManager.show(2);
	}

	public long getLiveStartTime() {
		return this.cachedGiftDay;
	}

	@Override
	public void updateScore(int hostScore, int guestScore) {
		pkStartPrepareView.updateScore(hostScore, guestScore);
	}

	@Override
	public void onAudienceClick(AuchorBean auchorBean) {
		if (auchorBean != null) {
			openAnchorDialog(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(),
					auchorBean);
		}
	}

	@Override
	public void onCountdownEnd() {
		isActionReady = true;
		if (countdownEndCallback != null) {
			countdownEndCallback.onCountdownEnd();
		}
		// Posting defers the start request until after startLive() below has returned.
		// isActionReady and the external countdown callback are both set before either runs.
		weakHandler.post(new Runnable() {
			@Override
			public void run() {
				updateAudioLiveState(isMusicLive, true, lastRoomId, true);
			}
		});
		startLive();
	}

	public void onHideSubtitle() {
		if (isAnyFeatureDisabled()) {
			return;
		}

		// Gives the enter, fly, middle and gradual views back to the containers onShowSubtitle took
		// them from. A second call adds the same children again, and ViewGroup.addView throws when a
		// child already has a parent.
		showContainer();
		LiveLargeSubtitleView subtitleView = (LiveLargeSubtitleView) rootView.findViewById(R.id.bcv);
		subtitleView.setTouchIntercepted(false);
		subtitleView.setBackgroundColor(getResources().getColor(R.color.ny));
		subtitleView.clearViews();

		ViewGroup.LayoutParams enterParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.ht));
		bottomContainer2.addView(tuhaoEnterView, enterParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.di));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (isLandscape) {
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kp);
		} else {
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ko);
		}

		bottomContainer.addView(flyView, 13, params);

		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topContainer.addView(middleContainer, params1);

		RelativeLayout.LayoutParams gradualParams = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.su),
				getResources().getDimensionPixelSize(R.dimen.fp));
		gradualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Landscape keeps the gradual layout 10dp above the bottom edge, and portrait keeps it
		// 50dp above. The left margin is 10dp and the right margin 60dp in both.
		if (isLandscape) {
			gradualParams.setMargins(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(60), DisplayUtils.dip2px(10));
		} else {
			gradualParams.setMargins(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(60), DisplayUtils.dip2px(50));
		}

		bottomLayout.addView(gradualLayout, gradualParams);
		gradualLayout.start();
		showScreen(true);
	}

	@Override
	public void onAnimItemClick(View fromView, AuchorBean auchorBean) {
		EventAgentWrapper.onFlyViewClick(getActivity(), 1, roomId, liveId, auchorBean.uid);
		if (auchorBean != null) {
			openAnchorDialog(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean);
		}
	}

	public void onGiftDateSelected(String selectedDate, String amount) {
		if (incomeView != null && !TextUtils.isEmpty(amount)) {
			// The date is parsed as yyyyMMdd, falling back to GiftConstant.DEFAULT_TIME. An
			// unparsable amount becomes 0. An empty amount or a missing incomeView skips the save.
			updateSevenDayIncome(NumberUtils.parseLong(TimeUtils.formatDate(selectedDate, "yyyyMMdd"), GiftConstant.DEFAULT_TIME),
					NumberUtils.parseInt(amount, 0));
		}
	}

	public void showContainer() {
		if (containerLayout2 != null) {
			containerLayout2.setVisibility(View.VISIBLE);
			if (containerLayout != null) {
				containerLayout.refresh();
			}
		}
	}

	@Override
	public void resetPkState() {
		pkBgView.restoreBg();
	}

	public void showCommentBlockDialog() {
		if (commentAreaBlockDialog == null) {
			// isLandscape is captured when the dialog is first created and is not updated on later
			// shows.
			commentAreaBlockDialog = new LiveCommentAreaBlockDialog(getContext(), isLandscape, true);
		}

		commentAreaBlockDialog.show();
	}

	public void sendChatText(BaseChatText baseChatText) {
		if (baseChatText == null) {
			return;
		}

		if (chatManager != null) {
			chatManager.addChat(baseChatText);
		}
	}

	public boolean isLotteryStarted() {
		return lotterySettingManager != null && lotterySettingManager.isStarted();
	}

	public void refreshBottomView() {
		if (bottomView != null) {
			bottomView.updateLayout(getContext(), isLandscape);
			bottomView.setMoreEnabled(false);
		}
	}

	public boolean isCommentSetEnabled() {
		if (commentSetHelper == null) {
			return false;
		}

		return commentSetHelper.isEnabled();
	}

	@Override
	public void onEffectGiftAnimate(GiftEffectModel effectModel, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int component) {
		if (faceuManager != null) {
			faceuManager.playEffectWithCapture(effectModel, callback, captureCallback, component);
		}
	}

	public void setSecretLiveBean(SecretLiveBean secretLiveBean) {
		this.secretLiveBean = secretLiveBean;
	}
	/**
	 * Shop fields change only on a successful response that carries a data object. Errors and
	 * empty bodies keep the previous values. A missing shelfButton or status reads as 0, so its
	 * flag becomes false.
	 */
	public void requestShopInfo() {
		HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.Shop.isShopOwnerUrl, new JsonRequestListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
					return;
				}

				JSONObject data = response.optJSONObject("data");
				if (data == null) {
					return;
				}
				hasShelfButton = data.optInt("shelfButton") == 1;
				isAudioOnly = data.optInt("status") == 1;
				authorShopUrl = data.optString("authorShopUrl");
			}

			@Override
			public void onError(HttpError error, int errno, String errstr, JSONObject response) {
			}
		});
		// The author id sent is liveId.
		request.addGetParameter("authorId", liveId);
		HttpClient.addRequest(request);
	}

	public boolean isPlayingPk() {
		return isAnyFeatureDisabled();
	}

	public void showEditInput() {
		inputView.setInputVisible(true);
		inputView.setLandscape(isLandscape);
	}

	public void cancelRecording() {
		if (recorderGroup != null) {
			LivingLog.d("LiveFragment", "cancelRecording ");
			recorderGroup.checkRecordAllowed(getString(R.string.cai));
			recorderGroup.pauseRecordView();
		}
	}

	RelativeLayout containerLayout2;

	@Override
	public void onBackgroundDialogClosed() {
		// The dialog reference is dropped so the next open builds a new one. The background is
		// reset only if the dialog was still in the open state.
		backgroundsDialog = null;
		if (roomBackground != null && isOpenState) {
			loadRoomBackground();
		}

		isOpenState = false;
	}

	/** Out of the PK, the pending (link) button follows the anchor's link-PK permission again. */
	@Override
	public void onExitLianmaiPk(boolean isAnchor) {
		setPendingBtnState(UserUtils.isLinkPkEnabled());
	}

	public void exitLianmaiPk(boolean isAnchor) {
		LivingLog.d("LianmaiPkController", "主播端:exitLianmaiPk");
		if (isAnyFeatureDisabled()) {
			return;
		}
		if (recorderGroup != null) {
			recorderGroup.dismissLinkPkView();
		}

		// This undoes attachPkView: it clears the float container, restores a zero margin and
		// leaves PK mode. Leaving PK mode is skipped while a PK is pending. The controller is
		// reset before the host callback hears of the exit.
		isAnchorPk = false;
		floatContainer.removeAllViews();
		roomSubscript.resetLayout();
		applyOrientation(0);

		if (!isPkPending) {
			switchLianmaiPkMode(true);
		}
		pkBgView.hide();

		getLianmaiPkManager().getPkController().releasePk();
		if (getLianmaiPkManager().getPkController().getHostCallback() != null) {
			getLianmaiPkManager().getPkController().getHostCallback().onExitLianmaiPk(isAnchor);
		}
	}

	@Override
	public void onGestureMagicClick() {
		sendAnchorGuideChat("gesture_magic");
		showGestureDialog(isLandscape);
	}

	public void resetUiState() {
		updateMoreMenuSettings(false);
		updateBottomViewState(false);
	}

	public void requestLianmaiPk() {
		// Returns without capturing once captureCount reaches 4, or when isAnyFeatureDisabled()
		// reports true.
		if (captureCount.get() >= 4) {
			return;
		}

		if (isAnyFeatureDisabled()) {
			return;
		}

		// The capture below runs with bigGiftPlaying and bigGiftReset both true, whereas
		// startQrShare clears bigGiftPlaying before its own capture.
		if (!bigGiftPlaying.get()) {
			bigGiftPlaying.set(true);
		}
		bigGiftReset.set(true);

		if (controlListener != null) {
			controlListener.hideControls();
		}
		captureLiveScreen(false, false, "");
	}

	@Override
	public void onPkPrepare(LinkPkGetPkInfoBean linkPkGetPkInfoBean) {
		pkStartPrepareView.onPkPrepare(linkPkGetPkInfoBean);
	}

	public void startQrShare(boolean isHf, String path) {
		bigGiftPlaying.set(false);
		if (controlListener != null) {
			controlListener.hideControls();
		}
		// The QR info must be set before captureLiveScreen so the capture uses the current room
		// and user. The current user id fills both id slots.
		QRCodeUtil.getInstance().setQRCodeInfo(new QRCodeUtil.QRCodeInfo(roomId, UserUtilsLite.getUserId(), UserUtilsLite.getUserName(),
				UserUtilsLite.getUserId(), UserUtilsLite.getUserAvatar()));
		captureLiveScreen(true, isHf, path);
	}

	@Override
	public void hidePkPanel() {
		pkBgView.pauseBgAnimation();
	}

	@Override
	public void onMusicLiveMenuDismiss() {
		// Acts only while the large subtitle is showing and its manager exists.
		if (!isLargeSubtitleShowing()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}

		largeSubtitleManager.hideLargeSubtitle();
	}

	public void onPreviewStart() {
		prepareForPreview();
	}

	/** The camera shows its picture: the page is over a running preview. */
	private void prepareForPreview() {
		isPreviewing = true;
	}

	/** The room's usual overlays (user list, popularity, banner) step aside while the anchor's PK shows. */
	private void setNormalViewsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		userListView.setVisibility(visibility);
		popularityAnimView.setVisibility(visibility);
		setFlyManagerVisible(visible);
	}

	/** A PK of the H5 plugin stops the music live: the menu drops the song it played. */
	private void resetMusicLive() {
		if (musicLiveMenu != null) {
			musicLiveMenu.reset();
		}
	}

	/** Whether the room's overlays are cleared away; the server's clean switch and the recorder read it. */
	private void setScreenCleared(boolean cleared) {
		isClear = cleared;
	}

	private void setLandscapeMode(boolean landscape) {
		this.landscape = landscape;
	}

	/** A recorded clip is shared from the record panel, as the room's share menu shares the live. */
	private void onRecordShare() {
		showShareMenu(null, false);
	}

	/** While mic-linked the faces are chosen from a panel over the room that offers no face games. */
	private void showLianmaiFaceDialog() {
		if (chooseFaceLayout == null) {
			chooseFaceLayout = new ChooseFaceLayout(getActivity());
			chooseFaceLayout.setHandler(weakHandler);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootView.addView(chooseFaceLayout, lp);
		}
		chooseFaceLayout.setVisibility(View.VISIBLE);
	}

	/** The entry view opens the live tools, as the tools entry does. */
	private void onEntryViewClick() {
		onMoreToolsClick();
	}

	/** A tap on the PK picture closes the input and the face panels over it. */
	private void onPkBackgroundClick() {
		if (inputView != null) {
			inputView.setInputVisible(false);
		}
		hideFaceuPanels();
	}

	/** The pending (link) button follows whether the anchor may link for a PK now. */
	private void setPendingBtnState(boolean enabled) {
		if (bottomView != null) {
			bottomView.setLinkMicEnabled(enabled);
		}
	}

	/** The fly views start shown unless the room's overlays are hidden. */
	private void initFlyViewState() {
		setFlyManagerVisible(!uiHideControl.isHidden());
	}

	/** The start's extras the page keeps: whether the live is secret (SECRET). */
	private void initLiveExtras() {
		Bundle args = getArguments();
		if (args != null && args.getSerializable("SECRET") instanceof SecretLiveBean) {
			setSecretLiveBean((SecretLiveBean) args.getSerializable("SECRET"));
			isSecretLive = secretLiveBean.isSecretLive();
		}
	}

	/** A big gift's effect starts: its layer shows over the room and the start goes to the log. */
	private void playGiftEffect(String roomId, ChatGift gift, View container) {
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		LogManager.getLogManager().logInfo("gift", "big gift effect, room:" + roomId + ", gift:" + gift.mGiftBean.giftid);
	}

	private CustomDialogNew renqiRedPacketDialog;

	/** The packet manager counts the popularity packets in the queue before a new one is offered. */
	private void prepareRenqiRedPacket() {
		if (packageManager != null) {
			packageManager.refresh();
		}
	}

	/** Offers the room's new popularity packet; confirming opens it. */
	private void showRenqiRedPacketDialog(final RenqiRedPacketInfo info) {
		dismissRenqiRedPacketDialog();
		renqiRedPacketDialog = new CustomDialogNew(getActivity());
		renqiRedPacketDialog.setTitleText(info.amount + StringUtils.getString(R.string.az8));
		renqiRedPacketDialog.setContentText(StringUtils.getString(R.string.aym, String.valueOf(info.amount)));
		renqiRedPacketDialog.setDismissListener(new CustomDialogNew.DismissListener() {
			@Override
			public void onCLickOk() {
				openRenqiRedPacket(info);
			}

			@Override
			public void onClickCancel() {
			}

			@Override
			public void Trigger(Object obj) {
			}
		});
		renqiRedPacketDialog.show();
	}

	private void dismissRenqiRedPacketDialog() {
		if (renqiRedPacketDialog != null && renqiRedPacketDialog.isShowing()) {
			renqiRedPacketDialog.dismiss();
		}
		renqiRedPacketDialog = null;
	}

	public void setPkBgEnabled(boolean enabled) {
		// Only acts during an anchor PK, as set by attachPkView and cleared by exitLianmaiPk.
		if (!isAnchorPk || pkBgView == null) {
			return;
		}
		pkBgView.setShown(enabled);
	}

	public boolean isLiveBusy() {
		return canShowControl() || isControlEnabled();
	}

	@Override
	public void onFlyEnd() {
	}

	@Override
	public void onFlyItemClick(FlyItemView focusFlyView) {
		if (isMusicLive) {
			ToastUtils.showToastRes(getActivity(), R.string.azh);
			return;
		}
		if (focusFlyView != null && focusFlyView.flyItem != null && focusFlyView.flyItem.user != null) {
			AuchorBean bean = focusFlyView.flyItem.user;
			EventAgentWrapper.onFlyViewClick(getActivity(), 2, roomId, liveId, bean.uid);
			// Type 84 items only show a toast. Song items in portrait pass the same link-mic,
			// control and feature checks as chat song clicks. Everything else opens the author's
			// card.
			if (focusFlyView.flyItem.type == 84) {
				ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.avx));
			} else if (focusFlyView.flyItem.songId > 0 && !isLandscape) {
				boolean linkMicOn = controlListener != null ? controlListener.isLinkMicOn() : false;
				if (isLinking && linkMicOn || isControlEnabled()) {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aur));
					return;
				}
				if (isFeatureDisabled()) {
					return;
				}
				requestSongDetail(bean, focusFlyView.flyItem.songId);
			} else {
				openAnchorDialog(bean.uid, bean.display_uid, bean.getVerifiedName(), bean);
			}
		}
	}

	@Override
	public void showPkResult() {
		pkBgView.restoreBg();
	}

	public void onFaceBeautyChanged() {
		if (isLandscape) {
		}
	}

	public void setMirrorEnabled(boolean isChecked) {
		if (controlListener != null) {
			// Nothing is stored or applied when controlListener is null. Otherwise the choice
			// is persisted under live_more_mirror_switch and pushed to the listener.
			isEffectShowing = isChecked;
			PreferenceManagerLite.putBoolean("live_more_mirror_switch", isChecked);
			controlListener.setMirror(isEffectShowing);
		}
	}

	public void stopGuard() {
		if (guardManager != null) {
			guardManager.release();
		}
	}

	@Override
	public void attachPkView(View view) {
		LivingLog.d("LianmaiPkController", "switchToLianmaiPk:m_n_total_num:" + comboCount);
		if (isAnyFeatureDisabled()) {
			return;
		}
		isAnchorPk = true;

		// The PK manager takes its total from comboCount before the PK view is shown.
		getLianmaiPkManager().setTotalNum(comboCount);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The float container holds only the current PK view. exitLianmaiPk clears it again and
		// sets the margin back to 0.
		floatContainer.removeAllViews();
		floatContainer.addView(view, layoutParams);

		int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.mj);
		applyOrientation(margin);

		switchLianmaiPkMode(false);
		// While a PK is pending, the view is added but kept hidden unless showPkViewWhilePending
		// is set.
		if (isPkPending && !showPkViewWhilePending) {
			view.setVisibility(View.GONE);
		}
	}

	public void showAudienceProfile(@NonNull AuchorBean bean, String from) {
		// The profile opens first and the audience list is dismissed after it. bean must be
		// non-null because its fields are read directly.
		showUserProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), from, bean, false);
		if (audienceManager != null) {
			audienceManager.dismiss();
		}
	}

	public void setBottomMode(boolean bottomMode) {
		this.bottomMode = bottomMode;
		// bottomView must already exist. Bottom mode turns sharing off and private mode on, and
		// leaving it reverses both.
		bottomView.setShareEnabled(!bottomMode);
		bottomView.setPrivateMode(bottomMode);
	}

	public void onMoreToolsClick() {
		showCommonToolsDialog();
	}

    private AudioLiveHeadView livingMaskView;
    private SimpleDraweeView avatarView;
    private boolean keepBottomState;

    public void setStickerVisible(boolean visible) {
        if (stickerView != null) {
            stickerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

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

    public void onLiveEnd() {
        if (controlListener != null) {
            controlListener.onLiveEnd();
        }
    }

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
            userListAdapter.setRoomInfo(uid, roomId);
        } else {
            LivingLog.log("KnightGroupViewHolder", "mUserListAdapter == null can't set authorId and liveid");
        }
        ChatJsonUtils.putAnchor(roomId, CreateAuthorBeanHelper.create(false));
        ChatMessageLossManager.currentRoomId = roomId;
        // Per-room counters and the requested songs start again from zero for each room.
        captureCount.set(0);
        counter.set(0);
        pendingSongIds.clear();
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
            hostFocusView.bindFeed(liveFeed);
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
                public void onUserClick(AuchorBean auchorBean) {
                    if (auchorBean != null) {
                        openAnchorDialog(auchorBean.getUid(), auchorBean.getDisplayUid(), auchorBean.getVerifiedName(), auchorBean);
                    }
                }

                @Override
                public void onWorldRedPacket(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onRedPacketOpened(boolean isNew, String title, WorldRedPacketItemBean worldRedPacketItemBean, RenqiRedPacketInfo renqiRedPacketInfo, boolean isHaveItem) {

                }

                @Override
                public void onRedPacketShow() {

                }

                @Override
                public void onBigRedPacketShow() {

                }

                @Override
                public void onRedPacketClosed() {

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
            giftGroup.clearAll();
        }
    }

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
            ft.remove(prev);
        }
        // The dialog gets the current size of pendingSongIds; clearAudienceSet resets that count
        // to zero.
        musicDialog = KMusicDialogFragment.newInstance(musicSelectedListener, pendingSongIds.size());
        // DialogFragment.show commits a transaction, which throws IllegalStateException after the
        // host state is saved; the error is logged instead of crashing.
        try {
            musicDialog.show(ft, "KMusicDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LianmaiPkBgView getBgView() {
        return pkBgView;
    }

    public void onFaceuDismiss() {
        refreshComments(isLandscape);
    }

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
        FansGroupDialogFragment.show(getActivity(), mClubInfo.anchor_uid);
    }

    public void sendTextComment(String text, int isLaCha) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        // A comment is sent only for a non-empty roomId; with an empty one the method returns
        // without any request.
        HttpRequest request = new ModelRequest(1,
                HttpConstant.FEED.chatSendUrl, new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // Each error code gets its own handling, and after the switch the toast below is
                // shown for every failure.
                switch (errno) {
                    case 1200:
                        //本号未绑定手机
                        CustomDialogNew cdn = new CustomDialogNew(getContext());
                        cdn.setTitle(StringUtils.getString(com.bralefen.lite.R.string.bind_mobile_title));
                        cdn.setContentText(StringUtils.getString(com.bralefen.lite.R.string.bind_mobile_message));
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
        return UserUtils.getUserBean();
    }


    @Override
    public void onBackgroundChosen(@NotNull PRoomBackgroundBean background) {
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

    public void onHostPanelShow() {
        showMusicEffectDialog(isLandscape);
    }

    @Override
    public void onPkStart() {
        pkBgView.setPunishInfo(null, "进入惩罚阶段，请按惩罚主题执行吧～");
    }


    public void clearAudienceSet() {
        // Resets the requested songs whose count goes to the music dialog; enterRoom also clears
        // them.
        pendingSongIds.clear();
    }

    private TextView captureTipView;
    private String currentFaceuId;
    private int liveState;
    /**
     * blurBitmap and overlayBitmap are read, merged and cleared only while captureLock is held.
     */
    private Bitmap blurBitmap;
    private Bitmap overlayBitmap;
    private boolean isSecretLive;
    private boolean isInitialized;
    private GetPocketWorldRedPKGBean pocketRedPacketBean = null;
    /**
     * saveToAlbum decides whether captures go to the media store album or to the app capture
     * directory.
     */
    private boolean saveToAlbum;
    boolean isExiting;
    /**
     * faceuCaptureCount limits faceu captures to four. Message 9812 stops scheduling new ones once
     * the count reaches that value.
     */
    private AtomicInteger faceuCaptureCount = new AtomicInteger(0);
    /**
     * capturedFaceuIds makes each faceu id save at most one capture.
     */
    private Set<String> capturedFaceuIds = new HashSet<>();
    /**
     * isFaceuCapture marks the next merged capture as a faceu capture. It is read and reset on the
     * IO thread.
     */
    private AtomicBoolean isFaceuCapture = new AtomicBoolean(false);
    List<String> dataList;

    /**
     * Messages are routed by message.what. Codes not matched here are ignored. Handlers that
     * forward to onControlListener do nothing when no listener is set, though the analytics calls
     * in the same case still run.
     */
    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        // Message 101 sends a comment. obj must be a String; it is trimmed and filtered first, and
        // nothing is sent if the result is empty. arg1 is passed through unchanged.
        if (what != 101) {
            if (what != 256) {
                if (what != 700) {
                    if (what != 800) {
                        if (what != 2001) {
                            if (what != 2010) {
                                if (what != 2020) {
                                    if (what != 9816) {
                                        if (what != 104) {
                                            if (what != 105) {
                                                if (what != 110) {
                                                    if (what != 111) {
                                                        if (what != 559) {
                                                            if (what != 560) {
                                                                if (what != 9812) {
                                                                    if (what != 9813) {
                                                                        switch (what) {
                                                                            case 555:
                                                                                {
                                                                                    // For 555, 556 and 557, message.obj must be a Float
                                                                                    // or null, or the cast fails. Analytics receive
                                                                                    // obj.toString(), or "" when obj is null.
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.setBeautyValue(555, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onNenfuLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            case 556:
                                                                                {
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.setBeautyValue(556, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onBeautyLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            case 557:
                                                                                {
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.setBeautyValue(557, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onDayanLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            default:
                                                                                switch (what) {
                                                                                    case 666:
                                                                                        {
                                                                                            OnControlListener listener = onControlListener;
                                                                                            if (listener != null) {
                                                                                                // Message 666 forwards obj as a String together with
                                                                                                // arg1, then logs through the same analytics call
                                                                                                // that 555 uses.
                                                                                                listener.onTextAction((String) message.obj, message.arg1);
                                                                                            }
                                                                                            FragmentActivity activity = getActivity();
                                                                                            String roomId = this.roomId;
                                                                                            Object obj = message.obj;
                                                                                            EventAgentWrapper.onNenfuLiftSliderClick(activity,
                                                                                                    roomId, obj == null ? "" : obj.toString());
                                                                                            break;
                                                                                        }
                                                                                    case 667:
                                                                                        if (onControlListener != null) {
                                                                                            // The filter value is read from the bundle key
                                                                                            // "byte_effect_filter_value". If the key is missing,
                                                                                            // Bundle.getFloat returns 0.0.
                                                                                            Bundle data = message.getData();
                                                                                            if (data != null) {
                                                                                                float filterValue = data.getFloat("byte_effect_filter_value");
                                                                                                onControlListener.setFilterValue((String) message.obj, filterValue);
                                                                                            }
                                                                                        }
                                                                                        break;
                                                                                    case 668:
                                                                                        {
                                                                                            // Message 668 forwards the same effect selection as
                                                                                            // 666 but logs no analytics.
                                                                                            OnControlListener listener = onControlListener;
                                                                                            if (listener != null) {
                                                                                                listener.onTextAction((String) message.obj, message.arg1);
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                    } else {
                                                                        // Message 9813 only does something when a faceu
                                                                        // manager exists.
                                                                        ILiveFaceu faceuManager = this.faceuManager;
                                                                        if (faceuManager != null) {
                                                                            faceuManager.checkFaceuState();
                                                                            // Once the faceu is no longer active, a pending
                                                                            // capture message 2020 is cancelled, so no
                                                                            // screenshot is taken of a faceu that has already
                                                                            // been removed.
                                                                            if (!this.faceuManager.isEffectPlaying()) {
                                                                                weakHandler.removeMessages(2020);
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // message.obj must be a String faceu id here. It is
                                                                    // logged and applied before the capture is
                                                                    // scheduled.
                                                                    String obj = (String) message.obj;
                                                                    EventAgentWrapper.onEvent(getActivity(),
                                                                            "record_faceu_on", "faceID", obj);
                                                                    ILiveFaceu faceuManager = this.faceuManager;
                                                                    if (faceuManager != null) {
                                                                        faceuManager.applyFaceu(obj);
                                                                    }
                                                                    // schedule a faceu capture unless the capture limit is reached
                                                                    if (faceuCaptureCount.get() < 4) {
                                                                        currentFaceuId = obj;
                                                                        weakHandler.removeMessages(2020);
                                                                        weakHandler.sendEmptyMessageDelayed(2020, 15000L);
                                                                    } else {
                                                                        // The empty id makes a later faceu capture in
                                                                        // message 2010 discard its bitmap instead of saving
                                                                        // it.
                                                                        currentFaceuId = "";
                                                                    }
                                                                }
                                                            } else {
                                                                OnControlListener listener = onControlListener;
                                                                if (listener != null) {
                                                                    listener.setBeautyValue(560, (Float) message.obj);
                                                                }
                                                            }
                                                        } else {
                                                            OnControlListener listener = onControlListener;
                                                            if (listener != null) {
                                                                listener.setBeautyValue(559, (Float) message.obj);
                                                            }
                                                        }
                                                    } else {
                                                        // Message 111 posts an announcement. A null or empty
                                                        // obj is sent as "", and arg1 is passed through
                                                        // unchanged.
                                                        int arg1 = message.arg1;
                                                        String obj = (String) message.obj;
                                                        if (TextUtils.isEmpty(obj)) {
                                                            obj = "";
                                                        }
                                                        LiveAnnouncementManager announcementManager = this.announcementManager;
                                                        if (announcementManager != null) {
                                                            announcementManager.sendNotice(arg1, this.roomId, obj,
                                                                    new LiveAnnouncementManager.SendNoticeListener() {
                                                                @Override
                                                                public void onNoticeChanged(int type) {
                                                                    // A delete produces one toast, and every other
                                                                    // change type produces a different one.
                                                                    if (type == LiveAnnouncement.TYPE_DELETE) {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avg));
                                                                    } else {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avi));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onNoticeSent(boolean success) {
                                                                    // The input is cleared after the result toast
                                                                    // whether or not the send succeeded.
                                                                    if (success) {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avh));
                                                                    } else {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avj));
                                                                    }
                                                                    LiveFragment.this.inputView.clearInput();
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else {
                                                    // Message 110 adds a sticker, but only when the
                                                    // sticker view exists.
                                                    String obj = (String) message.obj;
                                                    StickerView stickerView = this.stickerView;
                                                    if (stickerView != null) {
                                                        stickerView.addSticker(this.roomId, obj);
                                                    }
                                                }
                                            } else {
                                                // Message 105 runs when input is shown. The subtitle
                                                // view's bottom padding uses dimen hh, and message
                                                // 104 switches it back to dm.
                                                GiftGroup giftGroup = this.giftGroup;
                                                if (giftGroup != null) {
                                                    giftGroup.raiseBottomMargin();
                                                }
                                                if (isLargeSubtitleShowing()) {
                                                    RelativeLayout layout = (LiveLargeSubtitleView) contentContainer.findViewById(com.bralefen.lite.R.id.bcv);
                                                    layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                                                            layout.getPaddingRight(),
                                                            getResources()
                                                            .getDimensionPixelSize(com.bralefen.lite.R.dimen.hh));
                                                }
                                            }
                                        } else {
                                            // Message 104 runs when input is hidden. The bottom
                                            // bar is made visible (0 is View.VISIBLE) only while
                                            // no large subtitle is shown, because the subtitle
                                            // view takes its place.
                                            if (bottomView != null && !isLargeSubtitleShowing()) {
                                                bottomView.setVisibility(View.VISIBLE);
                                            }
                                            GiftGroup giftGroup = this.giftGroup;
                                            if (giftGroup != null) {
                                                giftGroup.lowerBottomMargin();
                                            }
                                            if (isLargeSubtitleShowing()) {
                                                RelativeLayout layout = (LiveLargeSubtitleView) contentContainer.findViewById(com.bralefen.lite.R.id.bcv);
                                                layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                                                        layout.getPaddingRight(),
                                                        getResources()
                                                        .getDimensionPixelSize(com.bralefen.lite.R.dimen.dm));
                                            }
                                        }
                                    } else {
                                        // Message 9816 only records analytics and changes no
                                        // state.
                                        FragmentActivity activity = getActivity();
                                        String roomId = this.roomId;
                                        Object obj = message.obj;
                                        EventAgentWrapper.onFaceLiftSliderClick(activity, roomId,
                                                obj == null ? "" : obj.toString());
                                    }
                                } else {
                                    // Message 2020 is the delayed capture scheduled by message
                                    // 9812.
                                    captureLiveScreen(false, false, "");
                                }
                            } else {
                                JobWorker.submit_IO(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap merged;
                                        // The lock covers both the null checks and the clearing,
                                        // so message 2001 and this IO task can never merge the
                                        // same pair. Each blur and overlay pair yields at most one
                                        // image, and a pair with either half missing yields
                                        // nothing.
                                        synchronized (LiveFragment.this.captureLock) {
                                            if (LiveFragment.this.blurBitmap != null && LiveFragment.this.overlayBitmap != null) {
                                                Bitmap overlay = LiveFragment.this.overlayBitmap;
                                                merged = BitmapShaderUtils.mergeBitmaps(LiveFragment.this.blurBitmap, overlay);
                                                // Both fields are cleared as they are merged, so a
                                                // later capture has to supply a fresh pair before
                                                // anything is saved again.
                                                LiveFragment.this.blurBitmap = null;
                                                LiveFragment.this.overlayBitmap = null;
                                            } else {
                                                merged = null;
                                            }
                                        }
                                        // When nothing was merged, isFaceuCapture is left as it
                                        // was and no counter changes.
                                        if (merged != null) {
                                            String suffix = "_gi_";
                                            // A faceu capture is kept only when a current faceu id
                                            // is set and that id has not been saved before.
                                            // Otherwise the merged bitmap is recycled and the flag
                                            // is reset. Because message 9812 sets the id to ""
                                            // once four captures exist, those later captures are
                                            // dropped here.
                                            if (LiveFragment.this.isFaceuCapture.get()) {
                                                // each faceu is captured only once
                                                if (TextUtils.isEmpty(LiveFragment.this.currentFaceuId)
                                                        || LiveFragment.this.capturedFaceuIds.contains(LiveFragment.this.currentFaceuId)) {
                                                    LiveFragment.this.isFaceuCapture.set(false);
                                                    try {
                                                        merged.recycle();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return;
                                                }
                                                // The id is recorded and the count raised before the
                                                // isExiting check below, so a capture discarded on
                                                // exit still counts towards the limit of four.
                                                LiveFragment.this.capturedFaceuIds.add(LiveFragment.this.currentFaceuId);
                                                LiveFragment.this.faceuCaptureCount.addAndGet(1);
                                                suffix = "_fu_";
                                            }
                                            // The flag is reset on every path that gets past the
                                            // faceu check, so the next capture is treated as a
                                            // gift capture unless the flag is set again.
                                            LiveFragment.this.isFaceuCapture.set(false);
                                            LiveFragment fragment = LiveFragment.this;
                                            // During exit the merged bitmap is recycled and never
                                            // written, and captureCount is not raised.
                                            if (fragment.isExiting) {
                                                try {
                                                    merged.recycle();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                            // The file name is "capture_" + roomId + suffix +
                                            // current millis + ".jpg". For room 123 and a faceu
                                            // capture this gives capture_123_fu_<millis>.jpg, and
                                            // a gift capture uses _gi_ instead. Album saves are
                                            // JPEG at quality 100.
                                            if (fragment.saveToAlbum) {
                                                MediaStoreCompat.Companion.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM,
                                                        "capture_" + LiveFragment.this.roomId + suffix
                                                        + System.currentTimeMillis() + ".jpg", merged,
                                                        Bitmap.CompressFormat.JPEG, 100, true);
                                                LiveFragment.this.captureCount.addAndGet(1);
                                                // The hide is queued before the show, but its 3000
                                                // ms delay means the tip first becomes visible, then
                                                // is hidden about three seconds later. Both steps
                                                // skip work once the page is finishing.
                                                LiveFragment.this.weakHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (Utils.isActivityFinishing(LiveFragment.this.getActivity())) {
                                                            return;
                                                        }
                                                        if (LiveFragment.this.captureTipView != null) {
                                                            // 8 is View.GONE.
                                                            LiveFragment.this.captureTipView.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }, 3000L);
                                                LiveFragment.this.weakHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (Utils.isActivityFinishing(LiveFragment.this.getActivity())) {
                                                            return;
                                                        }
                                                        if (LiveFragment.this.captureTipView != null) {
                                                            LiveFragment.this.captureTipView.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // When the album is not used, the file goes to the
                                                // app capture directory with the same naming rule.
                                                // No tip view is shown for these saves.
                                                BitmapUtilsLite.saveBitmap(merged, 100,
                                                        FileUtilsLite.getCaptureDir(LiveFragment.this.getActivity()) + "capture_"
                                                        + LiveFragment.this.roomId + suffix + System.currentTimeMillis()
                                                        + ".jpg");
                                                LiveFragment.this.captureCount.addAndGet(1);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            Bitmap bitmap;
                            // This does the same guarded merge as message 2010, but on the handler
                            // thread. Whichever path takes the lock first consumes the pair.
                            synchronized (captureLock) {
                                Bitmap blur = blurBitmap;
                                bitmap = null;
                                if (blur != null) {
                                    Bitmap overlay = overlayBitmap;
                                    if (overlay != null) {
                                        bitmap = BitmapShaderUtils.mergeBitmaps(blur, overlay);
                                        blurBitmap = null;
                                        overlayBitmap = null;
                                    }
                                }
                            }
                            if (bitmap != null) {
                                // The file is a PNG, which Bitmap.compress writes losslessly, so
                                // the quality value of 80 has no effect. The last argument is the
                                // inverse of isSecretLive.
                                Uri uri = MediaStoreCompat.Companion.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM,
                                        "capture_" + System.currentTimeMillis() + ".png", bitmap,
                                        Bitmap.CompressFormat.PNG, 80, !isSecretLive);
                                // The toast is shown right away. The preview popup is posted, so
                                // it is skipped if the activity is finishing by the time it runs.
                                ToastUtils.showToast(getContext(), StringUtils.getString(com.bralefen.lite.R.string.asg));
                                Bitmap captured = bitmap;
                                weakHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Utils.isActivityFinishing(LiveFragment.this.getActivity())) {
                                            return;
                                        }
                                        // The popup is created on first use and reused for every
                                        // later capture. Live id and user id are set again before
                                        // each show.
                                        if (LiveFragment.this.popupImageCapture == null) {
                                            LiveFragment fragment = LiveFragment.this;
                                            fragment.popupImageCapture = new PopupImageCapture(fragment.getActivity(), true,
                                                    LiveFragment.this.contentContainer);
                                        }
                                        LiveFragment.this.popupImageCapture.setLiveId(LiveFragment.this.roomId);
                                        LiveFragment.this.popupImageCapture.setUserId(UserUtilsLite.getUserId());
                                        LiveFragment.this.popupImageCapture.show(new PopupImageCapture.CaptureEntry(uri, captured,
                                                LiveFragment.this.isSecretLive), DisplayUtils.getScreenWidth());
                                    }
                                });
                            }
                        }
                    } else {
                        // Message 800 forwards a control event with no payload.
                        OnControlListener listener = onControlListener;
                        if (listener != null) {
                            listener.onNotifyRefresh();
                        }
                    }
                } else {
                    // Message 700 forwards arg1 together with a Float obj.
                    OnControlListener listener = onControlListener;
                    if (listener != null) {
                        listener.setVolumeLevel(message.arg1, (Float) message.obj);
                    }
                }
            } else {
                // Message 256 refreshes the package manager when one exists.
                PackageManager packageManager = this.packageManager;
                if (packageManager != null) {
                    packageManager.refresh();
                }
            }
        } else {
            String text = GlobalFunctions.filterText(((String) message.obj).trim());
            if (!TextUtils.isEmpty(text)) {
                sendTextComment(text, message.arg1);
            }
        }
    }

    @Override
    public void releasePk() {
        pkBgView.reset();
    }

    @Override
    public void onPlayStateChanged(boolean playing, boolean isError) {
        LiveCommonToolsDialog commonToolsDialog = this.commonToolsDialog;
        if (commonToolsDialog != null) {
            commonToolsDialog.updatePlayState(playing, isError);
        }
        LiveAudioCoverManangerLite audioCoverManager = this.audioCoverManager;
        if (audioCoverManager != null && isMusicLive) {
            if (!playing) {
                audioCoverManager.stop();
            } else {
                audioCoverManager.start();
            }
        }
    }

    @Override
    public void onMsgReceived(MsgSerialization.MsgSerializationMsgInfo info) {
        // Each serialized message is passed straight to the chat manager.
        chatManager.addMessage(info.message);
    }

    /**
     * This does nothing when no H5 plugin manager exists.
     */
    public void showH5Plugin(String url) {
        H5PluginManager h5PluginManager = this.h5PluginManager;
        if (h5PluginManager != null) {
            h5PluginManager.showPlugin(true, url);
        }
    }

    /**
     * The anchor dialog always opens with an empty fourth argument and false as the final flag.
     */
    public void openAnchorDialog(String screenInfo, String eventFrom, String attentionFrom, AuchorBean bean) {
        showUserProfile(screenInfo, eventFrom, attentionFrom, "", bean, false);
    }

    /**
     * When there is no faceu manager, the gift faceu is not played and neither callback is
     * invoked.
     */
    @Override
    public void onRenderGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        ILiveFaceu faceuManager = this.faceuManager;
        if (faceuManager != null) {
            faceuManager.playRenderGift(info, callback, captureCallback);
        }
    }

    public void switchCamera() {
        LiveControlListener controlListener = this.controlListener;
        if (controlListener != null) {
            controlListener.onSwitchCamera();
        }
        currentZoom = 0;
        updateToolsDialogState(false);
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_camera");
        }
        // With no music menu, music counts as idle.
        MusicLiveMenu menu = musicLiveMenu;
        boolean musicIdle;
        if (menu != null) {
            musicIdle = !menu.isMusicPlaying();
        } else {
            musicIdle = true;
        }
        LiveControlListener listener = this.controlListener;
        // A missing control listener is treated the same as a back camera. cameraFlag is passed to
        // the tools dialog only for the front camera, and false is passed otherwise.
        if (listener != null && listener.isFrontCamera()) {
            PreferenceManager.setFrontCamera(true);
            commonToolsDialog.updateToolStates(audioMuted, cameraMuted, audienceCount > 0, musicIdle, cameraFlag, isEffectShowing,
                    isCommentSetEnabled(), isFirstFrame, hasShelfButton, authorShopUrl, isAudioOnly, isMusicLive);
        } else {
            PreferenceManager.setFrontCamera(false);
            commonToolsDialog.updateToolStates(audioMuted, cameraMuted, audienceCount > 0, musicIdle, false, isEffectShowing,
                    isCommentSetEnabled(), isFirstFrame, hasShelfButton, authorShopUrl, isAudioOnly, isMusicLive);
        }
    }

    private int audienceSort;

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
                public void onKick(String uid) {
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
                public void onUserKicked(String uid) {
                }
            });

            userProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
                @Override
                public void onClickVirtual(String nickname, VirtualHallImageInfo virtualHallImageInfo) {
                    // Nothing is logged or shown when there is no image info, no current image, or
                    // the current image's property is intercepted.
                    if (virtualHallImageInfo == null || virtualHallImageInfo.getCurrent() == null || VirtualConfig.isPropertyBlocked(true, virtualHallImageInfo.getCurrent().property)) {
                        return;
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
                    VirtualGuardDialog mVirtualGuardDialog = new VirtualGuardDialog(LiveFragment.this.getContext());
                    mVirtualGuardDialog.setGuardBean(null);
                    mVirtualGuardDialog.setupAndLoad(true, true,
                            roomId, UserUtilsLite.getUserId(), virtualHallImageInfo.getCurrent().uid, false, null);
                    mVirtualGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
                        @Override
                        public void onRefresh() {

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

    public int getLiveMode() {
        return comboCount;
    }

    public void onEventReceived(Object reason) {
        eventReceived = true;
    }

    public void hideFaceuPanels() {
        if (chooseFaceLayout != null) {
            chooseFaceLayout.setVisibility(View.GONE);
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
                public void onKick(String uid) {
                    LiveFragment.this.removeAudienceById(uid);
                    if (messageDispatchManager != null) {
                        ChatKickOut chat = new ChatKickOut();
                        chat.type = 37;
                        messageDispatchManager.dispatchMessage(chat);
                    }
                }

                @Override
                public void onUserKicked(String uid) {
                }
            });

            userProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
                @Override
                public void onClickVirtual(String nickname, VirtualHallImageInfo virtualHallImageInfo) {
                    if (virtualHallImageInfo == null || virtualHallImageInfo.getCurrent() == null || VirtualConfig.isPropertyBlocked(true, virtualHallImageInfo.getCurrent().property)) {
                        return;
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
                    VirtualGuardDialog mVirtualGuardDialog = new VirtualGuardDialog(LiveFragment.this.getContext());
                    mVirtualGuardDialog.setGuardBean(null);
                    mVirtualGuardDialog.setupAndLoad(true, true,
                            roomId, UserUtilsLite.getUserId(), virtualHallImageInfo.getCurrent().uid, false, null);
                    mVirtualGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
                        @Override
                        public void onRefresh() {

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
        userProfileManager.setLiveTime(liveTime);
        userProfileManager.setQuickMode(true);
        userProfileManager.showUserCardWithLocation(jobid, userid, notice_uid, "", auchor);
    }

    @Override
    public void onMp4GiftRendered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (faceuManager != null) {
            faceuManager.playGiftAnim(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    /**
     * The landscape-only clear event is logged before the screen state is reset and the container
     * is cleared.
     */
    public void onClear() {
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_clear");
        }
        resetScreenState();
        if (containerLayout != null) {
            containerLayout.clearScreen();
        }
    }

    public void showBackpack() {
        hostBackpackView.bringToFront();
        hostBackpackView.setSourceType(1);
        hostBackpackView.setLandscape(isLandscape);
        hostBackpackView.showPanel();
    }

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

    public boolean isControlEnabled() {
        // The listener is read into a local once, so the null check and the isEnabled call use the
        // same object.
        OnControlListener onControlListener2 = onControlListener;
        return onControlListener2 != null && onControlListener2.isPlaying();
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
    public void onPngGiftRendered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (faceuManager != null) {
            faceuManager.playNormalGift(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    /**
     * Portrait uses a dialog and landscape uses a sidebar. Each is created on first use and then
     * reused. The sidebar is shown only if it is not already showing.
     */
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
                sendAnchorGuideChat("share");
                EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_anchor");
                if (controlListener != null) {
                    showShareMenu(controlListener.getShareContent(), false);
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
                initMessagePopup();
                sendAnchorGuideChat("message");
                messagePopupManager.showMessagePopup(isLandscape, null);
                return;
            case com.bralefen.lite.R.id.bm6:
                if (isLiveStarted()) {
                    EventAgentWrapper.onEvent(getActivity(), "speechroom_task");
                } else {
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_task");
                }
                sendAnchorGuideChat("task");
                MyTaskDialogActivity.start(BaseApplication.getContext(), true, true, false);
                return;
            case com.bralefen.lite.R.id.ber:
                EventAgentWrapper.onEvent(getActivity(), "click_coin");
                JumpUtils.H5Inner coinPage = JumpUtils.H5Inner.create(StringUtils.getCoinPageUrl(true));
                coinPage.setRoomId(roomId);
                coinPage.setUserId(liveId);
                coinPage.setShowTitle(false);
                coinPage.setTransparentBackground(true);
                coinPage.setCloseable(true);
                // The orientation is set only in landscape. It falls back to 0 when there is no
                // control listener.
                if (isLandscape) {
                    coinPage.setOrientation(controlListener != null ? controlListener.getOrientation() : 0);
                }
                coinPage.start();
                return;
            case com.bralefen.lite.R.id.bm4:
                showCommonToolsDialog();
                return;
            case com.bralefen.lite.R.id.bm5:
                handleMusicToggle(false);
                return;
            case com.bralefen.lite.R.id.live_bottom_beauty:
                onBeautyClicked();
                return;
            case com.bralefen.lite.R.id.cga:
                EventAgentWrapper.onEvent(getActivity(), "click_onlineuser");
                EventAgentWrapper.onEvent(getActivity(), "click_onlineuser_player");
                // The audience manager is created on first use and reused. The animation origin is
                // taken from popularityAnimView after the dialog has been requested.
                if (audienceManager == null) {
                    audienceManager = new LiveAudienceManager(this);
                }
                audienceManager.show(getActivity(), true, roomId, liveId, "noble_online", audienceSort, false, isLandscape);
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
                        inner.launch(activity);
                        sendAnchorGuideChat("giftPk");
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

    private ViewGroup hostContainer;
    private String wallPaperUrl;
    CustomDialog alertDialog;
    private boolean hasResumed;
    private boolean isPkShowing;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean inLandscape = false;
        if (this.voteSurface != null) {
            VoteSurface voteSurface = this.voteSurface;
            // 2 is Configuration.ORIENTATION_LANDSCAPE. Any other value, including undefined,
            // counts as portrait.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                inLandscape = true;
            }
            voteSurface.setLandscape(inLandscape);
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
        // the face effects and gestures of the tools panel (萌颜, 手势魔法) read the kept effect list
        FaceuListManager.getInstance().loadFaceuList(null);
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
            this.textureView.setVisibility(View.VISIBLE);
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
                linkPkManager.acceptPkAgainRequest();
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
                this.pkInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.pkInfoLayout != null) {
            this.pkInfoLayout.setVisibility(View.GONE);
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
        initLiveContainer();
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
        updateMoreMenuSettings(false);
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
        this.tuhaoEnterView.setTuhaoEnterClickListener(this);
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
        this.incomeView.setVisibility(View.GONE);
        this.voteSurface = (VoteSurface) this.rootView.findViewById(R.id.d7p);
        // Both calls apply to the surface view. On top of the window places it above the other
        // overlay views, so votes are drawn over them.
        this.voteSurface.setZOrderMediaOverlay(true);
        this.voteSurface.setZOrderOnTop(true);
        initGiftGroup();
        if (MusicManager.musicEnabled) {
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
            this.inputView.init(this.weakHandler, null);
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
        this.chatManager.bindRoom(CreateAuthorBeanHelper.create(false), "");
        this.chatManager.setOnItemCommentClickListener(this);
        this.gradualLayout.init();
        this.hostFocusView = (HostFocusView) this.rootView.findViewById(R.id.cfp);
        this.hostFocusView.setAvatarSize(DisplayUtils.dip2px(70.0f));
        this.hostFocusView.setState(false, true);
        // The feed is marked as the user's own with type 1 before it is given to the focus view.
        this.liveFeed.author = UserUtils.getMyAuchorBean();
        this.liveFeed.type = 1;
        this.hostFocusView.bindFeed(this.liveFeed);
        // The lottery task first runs after 1 second and then every second. A TimerTask can be
        // scheduled only once, so this line must not run twice with the same task.
        this.timer.schedule(this.timerTask, 1000L, 1000L);
        this.hostFocusView.setOnLotteryTimeListener(new HostFocusView.OnLotteryTimeListener() {
            @Override
            public void onLotteryEnd() {
                // When the lottery ends, the settings manager is updated first, then the result is
                // polled.
                if (LiveFragment.this.lotterySettingManager != null) {
                    LiveFragment.this.lotterySettingManager.onLotteryEnd();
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
            public void onFollowClick() {
            }

            @Override
            public void onAvatarClick() {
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
            RelativeLayout.LayoutParams flayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.di));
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
        this.buffGiftManager.bindBuffView(this.rootView.findViewById(R.id.ch6));
        this.buffGiftManager.setBuffKey(this.liveId);
        this.buffGiftManager.setListener(new BuffGiftManager.OnBuffGiftListener() {
            // The buff gift manager asks for PK mode and play state on demand, so it always sees
            // the fragment's current values.
            @Override
            public boolean isPkBusy() {
                return LiveFragment.this.isAnchorPkMode();
            }

            @Override
            public boolean isBlocked() {
                return LiveFragment.this.isBuffPlaying;
            }

            @Override
            public void onBuffCleared() {
            }

            @Override
            public void onBuffEnded() {
                LiveFragment.this.controlListener.playBuffEffect(false, null, null, false);
            }

            @Override
            public void playBuffEffect(String giftId, GiftEffectModel mode, EffectAnimCallback back) {
                // Buff effects are not played in landscape. In portrait the current isBuffPlaying
                // value is passed along.
                if (LiveFragment.this.isLandscape) {
                    return;
                }
                LiveFragment.this.controlListener.playBuffEffect(true, mode, back, LiveFragment.this.isBuffPlaying);
            }

            @Override
            public void onPriceText(String barrageText) {
            }
        });
        initBattleReportBoard();
        resetLiveState();
        this.inputView.setCallBack(new LiveRoomKeyBroadCallBack() {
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
                boolean offsetChanged = false;
                // If the keyboard reports hidden with height 0 before any offset has been applied,
                // there is nothing to undo, so the call is ignored.
                if (!isShow && keyBoardHeight == 0 && this.lastOffset == -1) {
                    return;
                }
                if (LiveFragment.this.isLandscape) {
                    if (this.lastOffset != keyBoardHeight) {
                        offsetChanged = true;
                    }
                } else {
                    offsetChanged = this.lastOffset != keyBoardHeight - DisplayUtils.dip2px(45.0f);
                }
                // Nothing moves unless the offset actually changes. This keeps repeated reports of
                // the same height from restarting the 300 ms animations.
                if (offsetChanged) {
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
                            LiveFragment.this.bottomView.setVisibility(View.VISIBLE);
                            LiveFragment.this.bottomControlLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        LiveFragment.this.bottomView.setVisibility(View.GONE);
                        LiveFragment.this.bottomControlLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void OnSoftKeyboardStateChangedForOther(boolean isShow, int keyBoardHeight) {
                boolean offsetChanged = false;
                if (!isShow && keyBoardHeight == 0 && this.lastOffset == -1) {
                    return;
                }
                if (LiveFragment.this.isLandscape) {
                    if (this.lastOffset != keyBoardHeight) {
                        offsetChanged = true;
                    }
                } else {
                    // This check uses the same 40dp that the stored offset subtracts. When the
                    // keyboard height repeats, the difference is therefore zero and the call does
                    // nothing.
                    offsetChanged = this.lastOffset != keyBoardHeight - DisplayUtils.dip2px(40.0f);
                }
                if (offsetChanged) {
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
                            LiveFragment.this.bottomView.setVisibility(View.VISIBLE);
                            LiveFragment.this.bottomControlLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        LiveFragment.this.bottomView.setVisibility(View.GONE);
                        LiveFragment.this.bottomControlLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onInput(String inputText) {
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
                ListDataSave.addBackground(getActivity(), this.roomBackground);
            }
        }
        // Popup tips are created once. Their anchors are set only if the bottom view exists, since
        // they point at its buttons.
        if (this.popupTips == null) {
            this.popupTips = new PopupTipsLive(getActivity());
            if (this.bottomView != null) {
                LiveBottomView liveBottomView = this.bottomView;
                this.popupTips.enqueueTips(this.isMusicLive, this.commonToolEnterView, liveBottomView.moreButton, liveBottomView.beautyButton, liveBottomView.musicButton, liveBottomView.shareButton);
            }
        }
        this.atmosphereDragLayout = (AtmosphereDragLayout) this.rootView.findViewById(R.id.gn);
        this.atmosphereDragLayout.setOnDragActionListener(this.dragActionListener);
        // The atmosphere layer is shown at start only when its preference is on. The drag listener
        // is set either way.
        if (PreferenceManager.isAtmosphereOn()) {
            adjustDragLayoutMargin();
        }
        return this.contentContainer;
    }

    int currentPage;

    private boolean isPrepared = false;
    private boolean isStarted = false;
    private boolean isGuideShown;
    private boolean isPanelShown;
    private boolean isTipShown;
    private boolean isRecording;
    long lastClickTime;

    @Override
    public void onDestroy() {
        cancelTimers();
        PreferenceManager.clearLiveSettings();
        popTipsListener = null;
        VirtualPreLoadStateMachine.getInstance().setPaused(false);
        MaixuManager.getInstance().reset();
        if (popupTips != null) {
            popupTips.cancelPendingTips();
        }
        if (guardPendantView != null) {
            guardPendantView.resetAll();
        }
        QChatKitAgent.unregistConversationChangedListener(conversationListener);
        ChatJsonUtils.removeAnchor(roomId);
        if (blockedStrings != null) {
            blockedStrings.clear();
        }
        if (messageDispatchManager != null) {
            messageDispatchManager.release();
        }
        // Pending handler messages, the delayed task and the stream server check are dropped so
        // that none of them fires after destroy.
        if (weakHandler != null) {
            weakHandler.removeMessages(101);
            weakHandler.removeMessages(104);
            if (delayedTask != null) {
                weakHandler.removeCallbacks(delayedTask);
            }
            weakHandler.removeCallbacks(getPeriodicCheckRunnable());
        }
        faceuManager = null;
        if (giftGroup != null) {
            giftGroup.destroy();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (noticeProvider != null) {
            noticeProvider.clear();
        }
        if (announcementManager != null) {
            announcementManager.release();
        }
        if (flyManager != null) {
            flyManager.release();
            // flyManager and largeSubtitleManager are nulled after release. The other managers are
            // released but keep their references.
            flyManager = null;
        }
        if (sharePopupMenu != null) {
            sharePopupMenu.release();
        }
        if (guardManager != null) {
            guardManager.release();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onDestroy();
        }
        MessageUtils.clearCache();
        // Music is stopped only when a music menu was created.
        if (musicLiveMenu != null) {
            musicLiveMenu.release();
            MusicManager.getInstance().stop();
        }
        if (largeSubtitleManager != null) {
            largeSubtitleManager.clearCallback();
            largeSubtitleManager = null;
        }
        LaShouBaseManager.getInstance().clearBitmapCaches();
        LaShouNoticeManager.getInstance().release();
        LashouSubscriptManager.getInstance().clear();
        audiencesVersion = -1000L;
        // The base class teardown runs here. Everything below executes after it.
        super.onDestroy();
        // This must stay above the next assignment. isLiving copies showFaceSidebarDialog, so with
        // this order it is set to false.
        showFaceSidebarDialog = false;
        DialogDisturbWatcher.getInstance().setDisturbState(8, false);
        KnightLivingState.isLiving = showFaceSidebarDialog;
        buffGiftManager.release();
        MultiSyncPull.Companion.getInstance().stop();
        ActivitySubscriptSyncPull.Companion.getInstance().stopSync();
        MultiSyncPull.Companion.getInstance().removeListener(multiSyncListener);
        WorldRedPackageManager.getInstance().setRoomInfo("", null);
        // 释放资源
        battleReportManager.release();
        fansGroupIndicator.release();
        blinkerManager.release();
        // 释放背包资源
        if (hostBackpackView != null) {
            hostBackpackView.release();
        }
        ScreenShotListenManager.getInstance().release();
        // The listener is cleared because onResume registers this fragment with the shared
        // manager.
        ScreenShotListenManager.getInstance().setListener(null);
        QRCodeUtil.getInstance().release();
        if (lotterySettingManager != null) {
            lotterySettingManager.release();
        }
        StorePraiseManager.release();
        if (guardPendantView != null) {
            guardPendantView.releaseView();
        }
        if (audioCoverManager != null) {
            audioCoverManager.release(true);
        }

        AudioLiveStateGetter.getInstance().setAudioLive(false);
        CountDownManager.getInstance().cancelAll();
        LiveFinishReportManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        LogManager.getInstance().log("LiveFragment,#Fragment onDestroyView#");
        // Set first so that the delayed tip runnable posted in onResume returns early once the
        // view is gone. onStart clears it again.
        isDestroyed = true;
        if (noticeView != null && noticeView.getHandler() != null) {
            noticeView.getHandler().removeCallbacksAndMessages(null);
        }
        if (chooseFaceLayout != null) {
            chooseFaceLayout.release();
        }
        // These calls have no null checks. msgSerialization, timerTask and timer must all have
        // been created before the view is destroyed.
        msgSerialization.release();
        timerTask.cancel();
        timer.cancel();
        if (messagePopupManager != null) {
            messagePopupManager.release();
        }
        if (chatManager != null) {
            chatManager.release();
            chatManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregistration is guarded by isRegistered, so a fragment that never registered is not
        // unregistered.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        // String.valueOf turns a null roomId into the key "null".
        ChatRoomPushReceiver.get(String.valueOf(roomId)).release();
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AreaControllerStateBean bean) {
        // Events are ignored while isDestroyed() is true and when the bean is null.
        if (isDestroyed()) {
            return;
        }
        if (bean != null) {
            // Type 0 sets the absolute count, 1 adds one and 2 subtracts one. Any other type is
            // ignored. The count is not clamped, so it follows the events exactly as they arrive.
            if (bean.type == 0) {
                audienceCount = bean.number;
            } else if (bean.type == 1) {
                audienceCount++;
            } else if (bean.type == 2) {
                audienceCount--;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // True from pause until the next resume.
        isAnchorLinked = true;
        hidePopupTips();
        FragmentActivity fragmentActivity = getActivity();
        // Pausing applies only when the activity supplies a music player. Any other activity is
        // left alone.
        if (fragmentActivity instanceof MusicPlayerDelegate) {
            KMusicPlayer player = ((MusicPlayerDelegate) fragmentActivity).getMusicPlayer();
            if (player != null) {
                player.setPaused(true);
            }
        }
        if (h5PluginManager != null) {
            h5PluginManager.onPause();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onHide();
        }
        ScreenShotListenManager.getInstance().stopListen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is resumed only if music was playing. Stored volumes and tone are applied
        // before unpausing, so playback restarts with the saved settings.
        if (MusicManager.isPlaying) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) fragmentActivity).getMusicPlayer();
                if (player != null) {
                    player.setMusicVolume(PreferenceManager.getMusicVolume());
                    player.setVoiceVolume(PreferenceManager.getVoiceVolume());
                    player.setMusicTone(PreferenceManager.getMusicTone());
                    player.setPaused(false);
                }
            }
        }
        isAnchorLinked = false;
        if (h5PluginManager != null) {
            h5PluginManager.onResume();
        }
        if (h5PluginManager != null) {
            h5PluginManager.onShow();
        }
        // Runs 3 s after every resume. By then the fragment may be destroyed, PK may be pending,
        // or the large subtitle may be up. Each condition is re-checked inside the runnable, and
        // the tip queue starts only if none applies.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isLargeSubtitleShowing()){
                    return;
                }
                if (LiveFragment.this.isDestroyed) {
                    return;
                }
                if (popupTips == null) {
                    return;
                }
                if(isPkPending){
                    return;
                }
                if(isLargeSubtitleShowing()){
                    return;
                }

                popupTips.startTipQueue();
            }
        },3000);
        if (controlListener != null) {
            boolean isZoomSupported = controlListener.isZoomSupported();
            boolean isLive = controlListener.isLive();
            // A stored zoom is reapplied only when the camera supports zoom and no live stream is
            // running.
            if (isZoomSupported && !isLive) {
                controlListener.setZoom(currentZoom);
            }
        }

        if (onControlListener != null) {
            onControlListener.onNotifyRefresh();
        }
        ScreenShotListenManager.getInstance().startListen();
        ScreenShotListenManager.getInstance().setListener(this);
        // Bottom view flags are refreshed only when no PK is pending and the UI is not hidden.
        if(!isPkPending && !uiHideControl.isHidden()){
            updateBottomViewFlags();
        }
    }

    @Override
    public void onStart() {
        isDestroyed = false;
        if (controlListener != null) {
            controlListener.setCurrentIndex(currentIndex);
        }
        super.onStart();
        MaixuManager.getInstance().start(roomId, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenShotListenManager.getInstance().stopListen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.getInstance().log("LiveFragment,#Fragment onViewCreated#");
        if (getActivity() != null) {
            // The keyboard starts hidden. The resize and pan flags are combined into one soft
            // input mode.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onFenleiSelected(int position, FenleiArr item) {
        if (controlListener != null) {
            controlListener.onFenleiSelected(position, item);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Moves the live views onto the large subtitle view.
     */
    public void onShowSubtitle() {
        if (isDestroyed()) {
            return;
        }
        Utils.hideSoftInput(getActivity(), getActivity().getWindow().getDecorView().getWindowToken());
        // The live views are moved onto the large subtitle view. Each one is removed from its
        // current parent before it is added, because Android rejects adding a child that still has
        // a parent.
        clearScreen(true, false);
        hidePopupTips();
        Utils.dismissPopup(popupWindow);
        Utils.dismissPopup(guidePopup);
        //关闭分享面板
        if (null != sharePopupMenu && sharePopupMenu.isShowing()) {
            sharePopupMenu.dismissDialog();
        }

        //移除需要改变位置的view
        bottomContainer.removeView(flyView);
        // The order matters. If an add ran before its matching remove, the add would fail.
        topContainer.removeView(middleContainer);

        bottomContainer2.removeView(tuhaoEnterView);
        bottomLayout.removeView(gradualLayout);
        //增加到large subtitle view上
        LiveLargeSubtitleView subTitleView = (LiveLargeSubtitleView) rootView.findViewById(R.id.bcv);
        subTitleView.setListener(this);
        subTitleView.setTouchIntercepted(true);
        subTitleView.setBackgroundColor(getResources().getColor(R.color.wl));

        subTitleView.addTuhaoEnterView(tuhaoEnterView);
        subTitleView.addFlyView(flyView);
        subTitleView.addTopView(middleContainer);

        subTitleView.addGradualLayout(gradualLayout);
        // Refreshed after re-parenting, so the layout is computed against its new container.
        gradualLayout.refresh();

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void onReloadRequested() {
        showJumpPreToast();
    }

    public void onCaptureReady(Bitmap bitmap) {
        // Only one capture is kept. The previous bitmap is recycled before it is replaced, under
        // the same lock, so no other holder of the lock can see a recycled bitmap in blurBitmap. A
        // bitmap that is already recycled is not recycled twice.
        synchronized (captureLock) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = bitmap;
        }

        // The handler message depends on whether a big gift is playing when the capture arrives,
        // not when it was requested.
        if (bigGiftPlaying.get()) {
            LivingLog.log("wzt-gift", "------transCapture");
            weakHandler.sendEmptyMessage(2010);
        } else {
            weakHandler.sendEmptyMessage(2001);
        }
    }

    public void showFinishShare(String type, String jid) {

        // Created once and reused. Share data, finished state and title are set again on every
        // call.
        if (finishShareDialog == null) {
            finishShareDialog = new LiveFinishShareDialog(getContext());
        }
        finishShareDialog.setShareData(type, jid);
        finishShareDialog.showDialog();
        finishShareDialog.setFinished(true);
        finishShareDialog.setTitle(StringUtils.getString(R.string.aw7));
    }

    public void onBeautyClicked() {
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_beauty");
        }
        onBeautyClick();
    }

    @Override
    public LianmaiPkCountDownView getCountDownView() {
        // pkStartPrepareView must be set before this call, since there is no null check.
        return pkStartPrepareView.getCountDownView();
    }

    /**
     * 更改镜像模式
     *
     * @param mirror
     */
    public void setMirrorMode(boolean mirror) {
        if (mirror) {
            flag = true;
            cameraFlag = true;
            eventReceived = true;
            // When mirroring is enabled, isEffectShowing follows the stored preference (default
            // false). When it is disabled, the flag is forced to false whatever the preference
            // says.
            isEffectShowing = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
        } else {
            flag = false;
            cameraFlag = false;
            eventReceived = false;
            isEffectShowing = false;
        }
    }

    @Override
    public void resetPrepare() {
        pkStartPrepareView.resetPrepare();
    }

    public void setGiftListener(IGiftShowListener listener) {
        // When onControlListener is set, the listener goes to it. Otherwise it is kept here so
        // that the show calls below can report failures to it.
        if (onControlListener != null) {
            onControlListener.setGiftListener(listener);
        } else {
            giftShowListener = listener;
        }
    }

    public void setShowPngGift(boolean enabled) {
        // There is no fallback here. The request is dropped when onControlListener is null.
        if (onControlListener != null) {
            onControlListener.setShowPngGift(enabled);
        }
    }

    public void showMp4Gift(IGiftInfo gift, String filePath, int type) {
        // Without onControlListener the gift cannot be shown. The stored listener, if any, is told
        // through onShowGiftError instead of the gift being dropped silently.
        if (onControlListener != null) {
            onControlListener.showMp4Gift(gift, filePath, type);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(gift);
            }
        }
    }

    public void showPngGift(IGiftInfo giftInfo, String filePath) {
        if (onControlListener != null) {
            onControlListener.showPngGift(giftInfo, filePath);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(giftInfo);
            }
        }
    }

    public void showVideoGift(IGiftInfo gift, String filePath, int type) {
        if (onControlListener != null) {
            onControlListener.showVideoGift(gift, filePath, type);
        } else {
            if (giftShowListener != null) {
                giftShowListener.onShowGiftError(gift);
            }
        }
    }

    public void stopCurrentPngGift() {
        // Stops both the renderer's PNG gift and the current buff gift.
        if (controlListener != null) {
            controlListener.stopPngGift();
        }
        if (buffGiftManager != null) {
            buffGiftManager.stop();
        }
    }

    public void setPlaybackEnabled(boolean play) {
        if (controlListener != null) {
            controlListener.setPlaybackEnabled(play);
        }
    }

    public boolean isAnyFeatureDisabled() {
        // disableFeatures must be set before this call.
        return disableFeatures.isDisabled();
    }

    @Override
    public void onReplyClick(BaseChatText chatText) {
        // chatText must be non-null whenever inputView exists. showEditInput runs even when
        // inputView is null.
        if (inputView != null) {
            inputView.setInputText(chatText.text);
            inputView.showKeyboard();
        }
        showEditInput();
    }

    public void dismissPopups() {
        dismissDialogs();

        if (countdownFragment != null) {
            countdownFragment.cancelCountdown();
        }

        if (userProfileManager != null) {
            userProfileManager.onDestroy();
        }

        if (areaControllerDialog != null) {
            areaControllerDialog.dismissDialog();
        }

        if (areaControllerSidebar != null) {
            areaControllerSidebar.dismiss();
        }

        if (audienceManager != null) {
            audienceManager.dismiss();
        }
        // The more menu is dismissed only if it is showing.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        hideLiveContainer();
    }

    public ViewGroup getHostContainer() {
        return hostContainer;
    }

    private int roomState;
    private Set<String> stringSet = new HashSet<>();
    private boolean extraFlag;

    public void sendFaceUGameData(FaceUGameData data) {
        if (data != null) {
            try {
                // The data is turned into JSON text and then into a JSONObject for the plugin.
                // recycle runs only after this succeeds, so a failure leaves data unrecycled and
                // only logs the message.
                String s = JSONUtils.toJson(data);
                JSONObject o = new JSONObject(s);
                if (h5PluginManager != null) {
                    h5PluginManager.sendFaceUDataToJs(o);
                }
                data.recycle();
            } catch (Exception e) {
                LogManager.getInstance().i("faceu-game", "livefragment sendFaceUData2JS--" + e.getMessage());
            }
        }
    }

    @Override
    public boolean isHostMuted() {
        // This reports not muted while the fragment has no activity.
        if (getActivity() == null) {
            return false;
        }
        return Utils.isMuted(getActivity());
    }

    public void fetchWalletInfo(final String userId) {

        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response can arrive after the activity is gone or finishing. In that case
                // nothing is parsed or registered.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (result.has("data")) {
                        JSONObject wallet = result.optJSONObject("data");
                        PocketBean pocketBean = null;
                        try {
                            if (wallet.has("account")) {
                                pocketBean = JSONUtils.fromJson(PocketBean.class, wallet.optString("account"));
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        // moment_rank is applied only when the account part parsed into a
                        // PocketBean. Otherwise it is dropped.
                        if (wallet.has("moment_rank")) {
                            if (pocketBean != null) {
                                pocketBean.moment_rank = wallet.optInt("moment_rank");
                            }
                        }

                        // The red packet listener is registered on both success and error. On
                        // error, the check runs with 0, which is the same value used when the
                        // response has no world red packet data to read.
                        WorldRedPackageManager.getInstance().setRedPacketListener(userId, worldRedPacketListener);
                        if (wallet.has("world_redpacket")) {
                            try {
                                pocketRedPkgBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, wallet.optString("world_redpacket"));
                                if (pocketRedPkgBean != null) {
                                    WorldRedPackageManager.getInstance().checkRedPacket(pocketRedPkgBean.has_redpacket, userId, roomId);
                                }
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject result) {
                WorldRedPackageManager.getInstance().setRedPacketListener(userId, worldRedPacketListener);
                WorldRedPackageManager.getInstance().checkRedPacket(0, userId, roomId);
            }
        };
        Map<String, String> header = new HashMap<>();
        // Every wallet request carries "f"="android_new" in its query, built by
        // HttpUtils.buildUrl.
        header.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.myPocketUrl, header);

        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("guest_level", UserUtilsLite.getUserLevel());
        request.addSecurityPostParameter("userid", userId);

        HttpClient.addRequest(request);
    }

    public void sendJsonToH5(JSONObject json) {
        if (h5PluginManager != null) {
            h5PluginManager.sendJsonToJs(json);
        }
    }

    public void handleBuffAndClubSync(MultiSyncData syncData) {
        SyncValue buffPrice = syncData.getValue("buff_price");
        if (buffPrice != null) {
            // Buff price and club task values are matched against liveId, while the room sync keys
            // below are matched against roomId.
            if (buffPrice.matches(liveId)) {
                HostSyncPullBean.BuffPrice buffPriceData = buffPrice.toBean(HostSyncPullBean.BuffPrice.class);
                if (buffPriceData != null) {

                    if (buffGiftManager != null) {
                        buffGiftManager.onBuffPriceSync(buffPriceData, syncData.getServerTime());
                    }
                }
            }
        }

        SyncValue clubTask = syncData.getValue("club_task_target");
        if (clubTask != null) {
            if (clubTask.matches(liveId)) {
                ClubMissionProgressBean clubMissionData = clubTask.toBean(ClubMissionProgressBean.class);
                if (clubMissionData != null) {
                    if (fansGroupIndicator != null) {
                        fansGroupIndicator.updateProgress(clubMissionData);
                    }
                }
            }
        }


    }

    public void handleRoomSync(MultiSyncData syncData) {
        SyncValue subscriptSyncValue = syncData.getValue("activity_icon");//跟新订阅按钮数据
        // Unlike the keys below, the subscript values are not checked with matches(roomId). A
        // JSONException while parsing skips only that block.
        if (subscriptSyncValue != null) {
            ActivityIconBean activityIconBean = subscriptSyncValue.toBean(ActivityIconBean.class);
            try {
                List<LashouSubscriptDefaultBean> list = LashouSubscriptManager.parseDefaultSubscripts(syncData, subscriptSyncValue);
                if (activityIconBean != null && list != null) {
                    roomSubscript.setDefaultSubscripts(list, activityIconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SyncValue subscriptTangramSyncValue = syncData.getValue("activity_icon_new");//跟新订阅按钮数据
        if (subscriptTangramSyncValue != null) {
            try {
                List<LashouSubscriptTangramBean> list = LashouSubscriptManager.parseTangramSubscripts(syncData, subscriptTangramSyncValue);
                ActivityIconBean iconBean = subscriptTangramSyncValue.toBean(ActivityIconBean.class);
                if (iconBean != null && list != null) {
                    roomSubscript.setTangramSubscripts(list, iconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SyncValue lottery = syncData.getValue("lottery_v2");
        if (lottery != null) {
            if (lottery.matches(roomId)) {
                LotterySyncBean lotteryBean = lottery.toBean(LotterySyncBean.class);
                if (lotteryBean != null && lotteryBean.info != null) {
                    // Status 5 only updates the lottery instruction. Status 1 starts the host
                    // countdown and notifies the setting manager. Any other status is ignored.
                    if (lotteryBean.info.status == 5 && lotterySettingManager != null) {
                        lotterySettingManager.setInstruction(lotteryBean.info.instruction);
                    } else if (lotteryBean.info.status == 1) {
                        if (hostFocusView != null) {
                            // countdown is in minutes and is converted to seconds before the end
                            // time is worked out. For example, countdown 5 passes 300.
                            long endTime = LotteryNetManager.getRemainingTime(syncData.getServerTime(), lotteryBean.info.lottery_time, lotteryBean.info.countdown * 60L);
                            hostFocusView.showLotteryCountdown(endTime, true);
                        }
                        if (lotterySettingManager != null) {
                            lotterySettingManager.onLotteryStart();
                        }
                    }
                }
            }
        }

        SyncValue value = syncData.getValue("h5_wan");
        if (value != null) {
            if (value.matches(roomId)) {
                H5WanBean bean = value.toBean(H5WanBean.class);
                if (bean != null && h5PluginManager != null) {
                    LivingLog.debug("H5PluginManager", "onLinkSyncPull: bean=" + bean.toString());
                    String newUrl = bean.getDefault_url();
                    h5PluginManager.setSupportGuest(bean.isSupport_guest());
                    String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                    LogManager.getInstance().d("H5PluginManager LiveFragment onLinkSyncPull bean=" + bean + " current loading url: " + currentLoadingUrl
                            + " isNotSameUrl: " + !h5PluginManager.isSameUrl(newUrl));
                    // The plugin loads the page only when the URL is non-empty and differs from
                    // the one already loaded, so repeated syncs carrying the same URL do not
                    // reload it.
                    if (!TextUtils.isEmpty(newUrl) && !h5PluginManager.isSameUrl(newUrl)) {
                        LivingLog.debug("H5PluginManager", "onLinkSyncPull: load: " + newUrl);
                        StringUtils.checkUrl(newUrl);
                        h5PluginManager.loadUrl(newUrl);
                    }
                }
            }
        }

        SyncValue h5Value = syncData.getValue("room_h5");
        if (h5Value != null) {
            if (h5Value.matches(roomId)) {
                RoomH5Bean bean = h5Value.toBean(RoomH5Bean.class);
                if (h5PluginManager != null) {
                    if (bean != null) {
                        String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                        LogManager.getInstance().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + currentLoadingUrl
                                + " isNotSameUrl: " + !h5PluginManager.isSameUrl(bean.getDefault_url()));
                    } else {
                        String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                        LogManager.getInstance().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + currentLoadingUrl
                                + " bean is null");
                    }
                    // handleRoomH5 is called even when the bean failed to parse. The null case is
                    // only logged differently before it.
                    h5PluginManager.handleRoomH5(bean, false);
                }
            }
        }

        SyncValue battleReportValue = syncData.getValue("battle_report_update_rank_v2");
        if (battleReportValue != null) {
            if (battleReportValue.matches(roomId)) {
                BattleReportBoardItemPushEntity entity = battleReportValue.toBean(BattleReportBoardItemPushEntity.class);
                if (entity != null) {
                    BattleReportBoardDisplayEntity i = entity.getInfo();
                    BattleReportBoard board = null;
                    // A board without an activity id is replaced by an empty NoBoard, which clears
                    // what is shown.
                    if (i != null && i.getActivity_id() != null) {
                        board = BattleReportBoardEntityMapperKt.toBattleReportBoard(i);
                        battleReportManager.showBoard(board);
                    } else {
                        this.battleReportManager.showBoard(new NoBoard(""));
                    }

                }
            }
        }

    }


    @Override
    public void onTimerTick() {
        if (controlListener != null) {
            LiveControlListener.UploadInfo info = controlListener.getUploadInfo();
            lastRank = info.level;
            // The speed figure is only used once pendingText is already non-null. When pendingText
            // is null the tick stores "0K/s" instead.
            if (pendingText != null) {
                pendingText = info.speed + "K/s";
            } else {
                pendingText = "0K/s";
            }
        }
        // All view and counter updates are posted through weakHandler, so they run on that
        // handler's thread rather than in the timer callback.
        weakHandler.post(new Runnable() {

            @Override
            public void run() {
                currentPage++;
                // This runs only on the first tick. It records whether the camera is off or paused
                // and shows it in the tools dialog. The safety tips are sent once here.
                if (currentPage == 1) {
                    if (getActivity() != null && !getActivity().isFinishing() &&
                            controlListener != null && !controlListener.isCameraEnabled()) {
                        cameraMuted = true;
                        updateToolsDialogState(true);
                    } else if (controlListener != null && controlListener.isCameraPaused()) {
                        cameraMuted = true;
                        updateToolsDialogState(true);
                    } else {
                        cameraMuted = false;
                        updateToolsDialogState(false);
                    }
                    sendSafeTips();
                }

                if (countView != null) {
                    // currentPage goes up by one on every tick and is read here as elapsed
                    // seconds. The shown code never resets it.
                    int currentSeconds = currentPage;

                    // The hour part appears only once it is non-zero, and minutes and seconds are
                    // always two digits. For example, 3725 gives hh=1, mm=(3725-3600)/60=2, ss=5,
                    // shown as "1:02:05", and 59 gives "00:59".
                    int hh = currentSeconds / 3600;
                    int mm = (currentSeconds - hh * 3600) / 60;
                    int ss = currentSeconds % 60;
                    StringBuffer time = new StringBuffer("");
                    if (hh > 0) {
                        time.append(hh + ":");
                    }
                    if (mm == 0) {
                        time.append("00");
                    } else if (mm <= 9) {
                        time.append("0" + mm);
                    } else {
                        time.append(mm);
                    }
                    if (ss == 0) {
                        time.append(":00");
                    } else if (ss <= 9) {
                        time.append(":0" + ss);
                    } else {
                        time.append(":" + ss);
                    }
                    countView.setText(time.toString());
                }
                // The third tick triggers a single query for the owner notices. An empty or
                // missing list adds nothing to the chat.
                if (currentPage == 3) {
                    ControlManager.getInstance().query("econ_owner_notice", new CallbackOnlyProcessor() {
                        @Override
                        public void onResult(final ControlDBInfo controlDBInfo) {
                            if (controlDBInfo != null) {
                                ArrayList<String> econ_owner_notice = ControlManager.parseList(controlDBInfo.value);
                                if (econ_owner_notice != null && econ_owner_notice.size() > 0) {
                                    if (chatManager != null) {
                                        chatManager.addNotices(econ_owner_notice);
                                    }
                                }
                            }
                        }
                    });
                }

                if (redPacketManager != null) {
                    redPacketManager.tick(comboCount);
                }

                if (!TextUtils.isEmpty(pendingText)) {
                    //当pkInfoLayout显示的时候才刷新，否则不需要
                    if (pkInfoLayout != null && pkInfoLayout.getVisibility() == View.VISIBLE) {
                        // Levels below 2 count as normal and 2 or more as poor. Icon and colour
                        // change only when the level differs from lastSpeedLevel. In the poor
                        // state the fixed hint text is set only on that change, so later speed
                        // figures are not shown.
                        if (lastRank < 2) {
                            if (lastRank != lastSpeedLevel) {
                                iconView.setImageResource(R.drawable.icon_upload_speed_normal);
                                hintTextView.setTextColor(Color.WHITE);
                                lastSpeedLevel = lastRank;
                            }
                            hintTextView.setText(pendingText);
                        } else {
                            if (lastRank != lastSpeedLevel) {
                                iconView.setImageResource(R.drawable.icon_upload_speed_poor);
                                hintTextView.setTextColor(Color.RED);
                                hintTextView.setText(StringUtils.getString(R.string.upload_speed_poor_hint));
                                lastSpeedLevel = lastRank;
                            }
                        }
                    }
                }
            }
        });
    }

    public void refreshMusicMenu() {
        // The menu is refreshed only while music is playing.
        if (MusicManager.isPlaying) {
            if (musicLiveMenu != null) {
                musicLiveMenu.refresh();
            }
        }
    }

    public void handleMusicToggle(boolean open) {
        // open shows the local music picker, and false shows the music dialog.
        if (open) {
            openLocalMusicPicker();
        } else {
            showMusicDialog();
        }
    }

    public void setMusicMode(boolean b) {
        fastMode = b;
        // Only switching fast mode on reaches the menu. Switching it off just stores the flag.
        if (b) {
            if (musicLiveMenu != null) {
                musicLiveMenu.applyFastMode();
            }
        }
    }

    public void handleImageOccupySync(MultiSyncData mSyncData) {
        SyncValue syncValue = mSyncData.getValue("imageOccupy");
        if (syncValue != null) {
            if (syncValue.matches(roomId)) {
                VirtualPKInfo.Plugin plugin = null;
                Object object = syncValue.getBean();
                // The sync value may already hold a parsed plugin. Only when it does not is its
                // raw JSON parsed again.
                if (object instanceof VirtualPKInfo.Plugin) {
                    plugin = (VirtualPKInfo.Plugin) object;
                } else {
                    plugin = JSONUtils.fromJson(VirtualPKInfo.Plugin.class, syncValue.getJson().toString());
                }

                if (plugin != null) {
                    plugin.time = mSyncData.getServerTime();
                    // Server times are in seconds and are turned into a deadline on the monotonic
                    // elapsedRealtime clock, so changing the device clock does not shift it. For
                    // example, endTime 1000 and server time 940 give a deadline 60000 ms after
                    // now.
                    plugin.guardEndTime = (long) (plugin.endTime - plugin.time) * 1000L + SystemClock.elapsedRealtime();

                    if (plugin != null && plugin.expedition != null && plugin.expedition.numList != null && plugin.expedition.numList.size() > 0) {
                        List<VirtualPKInfo.ExpeditionTime> exps = plugin.expedition.numList;
                        for (VirtualPKInfo.ExpeditionTime exp : exps) {
                            // Each expedition time is rebased onto elapsedRealtime the same way as
                            // guardEndTime, using the same server time as its reference.
                            exp.localInvadeTime = (long) (exp.time - plugin.time) * 1000L + SystemClock.elapsedRealtime();
                        }
                    }

                    guardManager.updateGuardInfo(true, plugin, UserUtilsLite.getUserId(), false, guardOnClickListener);
                }
            }
        }
    }

    public void onUnexpectedCall() {
        LivingLog.error("LiveFragment", "this should not called!!!");
    }

    public void setPkInfo(LinkPkGetPkInfoBean pkInfo) {
        pkInfoBean = pkInfo;
    }

    private boolean eventSyncMode;

    public void onFeatureClick() {
        // The feature is refused while the control listener reports busy, and refused again if the
        // drag layout is already showing. Otherwise the preference is turned on and the layout
        // margin is adjusted. When atmosphereDragLayout is null, nothing happens.
        if (controlListener != null && controlListener.isBusy()) {
            ToastUtils.show(AppEnvLite.getContext(), "现在暂不支持，请稍后再试");
            return;
        }
        if (atmosphereDragLayout != null) {
            if (atmosphereDragLayout.isShown()) {
                ToastUtils.show(AppEnvLite.getContext(), "功能已开启");
                return;
            } else {
                PreferenceManager.setAtmosphereEnabled(true);
                adjustDragLayoutMargin();
            }
        }
    }

    public void onBackgroundClicked() {
        showChooseBackgroundDialog();
    }

    public void hideTopTextView() {
        if (floatingText != null) {
            floatingText.setVisibility(View.GONE);
        }
    }

    public void setLiveFaceu(ILiveFaceu liveFaceu) {
        faceuManager = liveFaceu;
    }

	private String liveTag;
	private int screenOrientation;
	private ViewGroup overlayContainer;
	private Dialog currentDialog;
	private GetPocketWorldRedPKGBean worldRedPacketBean = null;
	private boolean isReleased = false;
	private boolean tipsShown;
	private Set<String> shownKeys;
	private TextView tipsTextView;

	/**
	 * Only portrait is handled; in landscape every view keeps its current layout. The lifted
	 * amount is height - offsetTop. For example, height 800 and offsetTop 300 give bottomLayout a
	 * height of 500 and flyView a bottom margin of activeTab + 500.
	 */
	public void onViewportChanged(int offsetTop, int height) {
		if (!isLandscape) {
			if (bottomLayout != null) {// 可能为null
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
				layoutParams.height = height - offsetTop;
				bottomLayout.setLayoutParams(layoutParams);
			}
			if (giftGroup != null) {
				// giftGroupOffset is the base gap, so the gift group sits that far above the
				// lifted area rather than flush with it.
				giftGroup.setBottomOffset(giftGroupOffset + (height - offsetTop));
			}
			if (flyView != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
				layoutParams.bottomMargin = activeTab + (height - offsetTop);
				flyView.setLayoutParams(layoutParams);
			}
			if(bottomContainer2 != null){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer2.getLayoutParams();
				layoutParams.bottomMargin = height - offsetTop;
				bottomContainer2.setLayoutParams(layoutParams);
			}
			if (commonToolEnterView != null) {
				// This view receives the raw offsetTop, not the height - offsetTop difference used
				// by the views above.
				commonToolEnterView.setTopMargin(offsetTop);
			}
			if (popupTips != null) {
				// Runs after the other views have received their new layout params.
				popupTips.updateMeiyanTip();
			}
		}
	}

	public void hideAtmosphereDrag(){
		if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
			atmosphereDragLayout.resetLayout();
			atmosphereDragLayout.setVisibility(View.GONE);
		}
	}

	public void resetCommentSettings(){
		if(commentSetHelper != null){
			commentSetHelper.update(true);
		}
	}
	/**
	 * Any mode other than 1 switches to landscape. Nothing here sets isLandscape back to false,
	 * and a null listener leaves the flag unchanged.
	 */
	public void setControlListener(LiveControlListener controlListener) {
		this.controlListener = controlListener;
		if(controlListener != null && controlListener.getMode() != 1){
			isLandscape = true;
		}
	}

	public long getPopularityValue() {
		if(popularityAnimView != null){
			return popularityAnimView.getPopularity();
		}
		return 0;
	}


	public void onPkProgressUpdate(PKActionItem.PKProgress pkProgress) {
		if (guardManager != null) {
			guardManager.setPkProgress(pkProgress);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BasePushMessage message) {
		// Dispatches on the numeric type. Most branches check the concrete class before casting,
		// so a type code carrying another bean class is ignored.
		switch (message.mType) {
			case 32:
				if(message instanceof PushSimuBean){
					PushSimuBean pushSimuBean = (PushSimuBean)message;
					noticeView.showNotice(pushSimuBean.user.nickname,pushSimuBean.mText);
				}
				break;
			case 26:
			case 25:
			case 28:
			case 118:
				if (isDestroyed()) {
					break;
				}
				if (message == null) {
					return;
				}
				if (bottomView != null) {
					bottomView.showMessageDot(true);
				}
				break;
			case 255:
				// The link PK state is reset for every message of this type, even when it is not
				// an invite or has no scheme.
				resetLinkPk();
				if (message instanceof PushMultiPkInviteBean) {
					final PushMultiPkInviteBean inviteBean = ((PushMultiPkInviteBean) message);
					if (!TextUtils.isEmpty(inviteBean.scheme)) {
						// The room is closed first. The H5 dialog opens 200 ms later through
						// weakHandler, so the callback is dropped if the handler's owner is gone.
						EventBusManager.getInstance().getEventBus().post(new CloseActivityEvent(true));// 关闭直播间
						weakHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// This is the height ratio of the dialog. For example, 353 dp at
								// density 3 is 1059 px; on a 2340 px screen that gives about 0.45
								// of the screen.
								float ratio = DisplayUtils.dpToPx(353.0F) * 1.0F / DisplayUtils.getScreenHeight();
								JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(inviteBean.scheme);
								inner.setDialogStyle(true);
								inner.setWidth(DisplayUtils.getScreenWidth());
								inner.setHeightRatio(ratio);
								inner.setLiveId(roomId);
								inner.setUserId(UserUtilsLite.getUserId());
								inner.setShowTopBar(false);
								inner.setTransparent(true);
								inner.setCancelOnTouchOutside(true);
								inner.launch(getActivity());
							}
						}, 200);
						// Runs at once, before the delayed launch.
						dismissCustomDialog();
					}

				}
				break;
			case 270:
				if(message instanceof LashouPushActivityBean){
					if(roomSubscript != null){
						roomSubscript.onPushActivity((LashouPushActivityBean)message);
					}
				}
				break;
			case 269:
				if(message instanceof LashouPushActivityBean && roomSubscript != null){
					LashouPushActivityBean pushActivityBean = (LashouPushActivityBean) message;
					if(pushActivityBean.mScriptBean != null && pushActivityBean.mScriptBean instanceof LashouSubscriptTangramBean){
						LashouSubscriptTangramBean subscriptTangramBean = (LashouSubscriptTangramBean)pushActivityBean.mScriptBean;
						// Subscripts not marked visitor_see == 1 are hidden from logged-out users.
						// The return leaves the whole handler.
						if (subscriptTangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
							return;
						}
						// The subscript is registered with the shared manager before the room view
						// is updated and notified.
						LashouSubscriptManager.getInstance().addScript(subscriptTangramBean.mScriptBean);
						roomSubscript.updateTangram(subscriptTangramBean);
						roomSubscript.onPushActivity(pushActivityBean);
					}
				}
				break;
			case 36:
				if (message instanceof PushUserLevelBean) {
					PushUserLevelBean levelBean = (PushUserLevelBean) message;
					// Only level pushes of type 2 update the stored user level.
					if (levelBean != null && levelBean.type == 2) {
						UserUtils.setUserLevel(levelBean.level);
					}
				}
				break;
			case 213:
				if (message instanceof PushAnchorLevelUpBean) {
					PushAnchorLevelUpBean levelBean = (PushAnchorLevelUpBean) message;
					if (levelBean.charm_linked) {
						UserUtils.setCharmLinked(true);
						// The charm-linked flag is always stored. The more-menu badge is shown
						// only once eventReceived is set.
						if (eventReceived) {
							setMoreMenuBadge(true);
						}
					}
					// Charm level 34 or higher refreshes the comment settings.
					if(levelBean.charmlevel >= 34)
						resetCommentSettings();
				}
				break;
			case 219:
				// A new dialog is built for each push. Confirm starts the next fans-group task and
				// dismisses immediately, without waiting for the request.
				final CustomDialogNew dialog = new CustomDialogNew(getContext());
				dialog.setContentText(message.mText);
				dialog.cancelButton.setText("取消");
				dialog.confirmButton.setText("确定");
				dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FansGroupManager.startNextTask(new ModelRequestListener<BaseBean>() {
							@Override
							public void onFailure(HttpError error, int errorCode, String errorMsg, BaseBean bean) {
								// Falls back to a fixed text when the server gives no error
								// message.
								String toastText = TextUtils.isEmpty(errorMsg) ? "网络不可用，请稍后重试" : errorMsg;
								ToastUtils.showToast(LiveFragment.this.getActivity(), toastText);
								LivingLog.log("devlog_fansgroup_playlive", "startNextTask success");
							}

							@Override
							public void onResponse(BaseBean bean) {
								// The success toast is skipped when the activity is gone or
								// finishing.
								if (LiveFragment.this.getActivity() != null && !LiveFragment.this.getActivity().isFinishing()) {
									ToastUtils.showToast(LiveFragment.this.getActivity(), "已成功开启新任务");
									LivingLog.log("devlog_fansgroup_playlive", "startNextTask success");
								}
							}

							@Override
							public void onAsyncResponse(BaseBean bean) {
							}
						});
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case 93:
				if (message instanceof PushTaskProgressBean) {
					PushTaskProgressBean progressBean = (PushTaskProgressBean) message;
					if (progressBean.type == 2) {
						UserUtils.setTaskFinish(progressBean.finish);
						UserUtils.setTaskLimit(progressBean.limit);
						// The task is marked done only when finish exactly equals limit.
						if (progressBean.finish == progressBean.limit) {
							// 任务完成
							UserUtils.setTaskDone(1);
						}
					}
				}
				break;
			case 126:
				if(message instanceof PushStickerBean && stickerView != null){
					stickerView.showSticker(((PushStickerBean)message).mStickerText);
				}
				break;
			case 252:
				if(bottomView != null) {
					bottomView.showMessageDot(true);
				}
				break;
			case 250:
				if(message instanceof PushKnightGroupBusBean){
					PushKnightGroupBusBean groupBusBean = (PushKnightGroupBusBean)message;
					// display chooses between showing the bus and clearing it; clearing passes
					// null as the bean.
					if(groupBusBean.display){
						userListAdapter.setKnightGroupInfo(true, groupBusBean);
					}else{
						userListAdapter.setKnightGroupInfo(false, null);
					}
				}
				break;
			case 247:
				if (message instanceof PushVirtualReceiveNotify) {
					PushVirtualReceiveNotify receiveNotify = (PushVirtualReceiveNotify) message;
					// Only the "author" type turns on the virtual entry, in both the bottom view
					// and the more menu.
					if (receiveNotify != null && TextUtils.equals(receiveNotify.msgType, "author")) {
						if (bottomView != null) {
							bottomView.setVirtualVisible(true);
							bottomView.setVirtualNew(true);
						}
						if(moreMenu != null){
							moreMenu.setVirtualVisible(true);
						}
					}
				}
				break;
			case 222:
				if (message instanceof BattlePushDialogMessage) {
					// The dialog is created once and reused. Its switch listener is replaced on
					// every push before it is shown again.
					if (battleQuickSwitchDialog == null) {
						battleQuickSwitchDialog = new BattleQuickSwitchDialog(getActivity());
					}
					battleQuickSwitchDialog.setSwitchListener(new BattleQuickSwitchDialog.BattleSwitchListener() {
						@Override
						public void onSwitch(String id, String content) {
							if (battleReportManager != null) {
								battleReportManager.switchBoard(id, content, new Function1<Either<? extends Failure, ? extends BattleReportBoard>, Object>() {
									@Override
									public Object invoke(Either<? extends Failure, ? extends BattleReportBoard> either) {
										either.fold(new Function1<Failure, kotlin.Unit>() {
											@Override
											public kotlin.Unit invoke(Failure failure) {
												// An expired-battle failure shows its own message;
												// any other failure shows a generic retry toast.
												if (failure instanceof BattleExpireFailure) {
													ToastUtils.showToast(AppEnvLite.getContext(), ((BattleExpireFailure) failure).getMessage());
												} else {
													ToastUtils.showToast(AppEnvLite.getContext(), "活动切换失败,请重试");
												}
												return null;
											}
										}, new Function1<BattleReportBoard, kotlin.Unit>() {
											@Override
											public kotlin.Unit invoke(BattleReportBoard battleReportBoard) {
												// The board is replaced only when the switch
												// succeeds.
												battleReportManager.showBoard(battleReportBoard);
												ToastUtils.showToast(AppEnvLite.getContext(), "活动切换成功");
												return null;
											}
										});
										return null;
									}
								});
							}
						}
					});
					battleQuickSwitchDialog.bindMessage((BattlePushDialogMessage) message);
					battleQuickSwitchDialog.show();
				}
				break;
			case 287:
				if (message instanceof PushLinkPkTipBean) {
					PushLinkPkTipBean bean=(PushLinkPkTipBean)message;
					// The tip is skipped while control, buff playback, a link or a started live is
					// active. The tip dialog is created once and rebound for each push.
					if (canShowControl()||isControlEnabled()||isBuffPlaying||liveStateListener.isInLinkPk()||isLiveStarted()) return;
					if (this.lianmaiPkManager==null) return;
					LinkPkAuchorManager lianmaiPkManager= this.lianmaiPkManager.getAuchorManager();
					if (lianmaiPkManager==null) return;
					if (linkPkTipDialog==null) linkPkTipDialog=new LinkPKTipDialog(activity);
					linkPkTipDialog.bind(bean,lianmaiPkManager);
					linkPkTipDialog.showTip();
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageBean messageBean) {
		if (isDestroyed()) {
			return;
		}
		if (messageBean == null) {
			return;
		}
		// Outgoing messages never change the dot. With status 3, the dot is shown only if
		// PushDataManager has new messages; otherwise the disturb unread count is queried. Any
		// other status shows the dot directly.
		if (!messageBean.isOutgoing()) {
			if (messageBean.getStatus() == 3) {
				if (this.bottomView != null) {
					if ((PushDataManager.getInstance().hasNewMessage())) {
						this.bottomView.showMessageDot(true);
					} else {
						this.queryDisturbUnreadCount();
					}
				}
			} else if (this.bottomView != null) {
				this.bottomView.showMessageDot(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageUnReadNumBean bean) {
		if (isDestroyed()) {
			return;
		}
		if (bean == null) {
			return;
		}
		// When all chats are read, the unread count is re-queried even if bottomView is null.
		if (bean.isChatAllRead) {
			queryDisturbUnreadCount();
		} else {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LiveFuncSwitchInfo info) {
		if (isDestroyed()) {
			return;
		}
		// Any switch-info event triggers a fresh request; the event payload itself is not read.
		requestLiveFuncSwitch();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageUnReadDotBean bean) {
		if (isDestroyed()) {
			return;
		}
		if (bean == null) {
			return;
		}
		if (bean.isAllDotNewsRead) {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		} else {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final Beans.SipingText text) {
		if (text != null && noticeView != null && !TextUtils.isEmpty(text.private_content)) {
			// send_private_after is in seconds, so 5 becomes a 5000 ms delay. The post goes
			// through noticeView and runs on the main thread.
			noticeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					noticeView.showNotice(StringUtils.getString(com.bralefen.lite.R.string.siping_sender_name), text.private_content);
				}
			} , text.send_private_after * 1000);
		}
	}

    private String extraInfo;
    private int listCap;
    private long lastActionTime;

    /**
     * Delivery is ThreadMode.BACKGROUND, so this can run off the main thread. Lottery view work is
     * therefore posted to weakHandler, and audienceList is locked wherever it is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(BaseChat baseChatSW) {
        // Everything is dropped once the fragment is no longer valid, including refreshes and
        // balance updates.
        if (isPageDestroyed()) {
            return;
        }
        // Action 1 refreshes the room's push receiver before any type routing, even for types that
        // are later dropped.
        if (baseChatSW.action == 1) {
            ChatRoomPushReceiver.forRoom(String.valueOf(this.roomId)).refresh();
        }
        baseChatSW.eventtime = System.currentTimeMillis();
        // receiveDelay is a single shared value overwritten by every event, so it reflects only
        // the latest message. A prasetime of 1000 with an eventtime of 1250 gives 250.
        ChatMessageLossManager.receiveDelay = baseChatSW.eventtime - baseChatSW.prasetime;
        // The directed type must be replaced before type is read, so the switch routes on the
        // replaced value rather than the one received.
        baseChatSW.replaceDirectedMessageType();
        int i = baseChatSW.type;
        switch (i) {
            case 9:
                if (baseChatSW instanceof ChatMsg) {
                    ChatMsg chatMsg = (ChatMsg) baseChatSW;
                    if (chatMsg.business_push != 1) {
                        if (TextUtils.equals(chatMsg.mAuthorBean.getUid(), UserUtilsLite
                                .getUid()) || TextUtils
                                .equals
                                        (chatMsg.mAuthorBean.getUid(),
                                                UserUtilsLite.getSubUid())) {
                            // The current user's own comments (main or sub uid) are dropped unless
                            // setlabels is set. Business pushes skip this check.
                            if (!chatMsg.setlabels) {
                                return;
                            }
                        }
                    }
                }
                break;
            case 18:
            case 41:
            case 268:
                // handled as a plain comment below
                break;
            case 10:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = (ChatJoinQuit) baseChatSW;
                    AuchorBean authorBean = joinQuitSW.mAuthorBean;
                    if (authorBean == null) {
                        return;
                    }
                    if (authorBean.isYouke) {
                        return;
                    }
                    // Join messages are ignored for anonymous viewers, the host itself (uid equal
                    // to liveId) and users in the kick list, so none of them enter audienceList.
                    if (liveId.equals(authorBean.getUid())) {
                        return;
                    }
                    if (KickUserListManager.getInstance().isKicked(joinQuitSW.mAuthorBean.getUid())) {
                        return;
                    }
                    // keep the largest of the known audience counts
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    // audienceList is guarded by its own monitor because other code reads and
                    // rebuilds it.
                    synchronized (audienceList) {
                        addAudienceBean(joinQuitSW.mAuthorBean);
                    }
                    messageDispatchManager.dispatchComment(joinQuitSW);
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 16:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = ((ChatJoinQuit) baseChatSW);
                    if (joinQuitSW.mAuthorBean != null && !TextUtils.isEmpty(joinQuitSW
                            .mAuthorBean.getUid())) {
                        removeAudienceById(joinQuitSW.mAuthorBean.getUid());
                    }
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 193:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuitSW = (ChatJoinQuit) baseChatSW;
                    // Tourist joins count only when they carry a label. Their bean is added to
                    // audienceList without the anonymous, host or kick checks used for type 10.
                    if (joinQuitSW.mTouristUserLabel == null) {
                        return;
                    }
                    if (this.comboCount <= joinQuitSW.watches) {
                        this.comboCount = joinQuitSW.watches;
                    }
                    this.giftSeq = joinQuitSW.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    synchronized (audienceList) {
                        addAudienceBean(joinQuitSW.mAuthorBean);
                    }
                    messageDispatchManager.dispatchComment(joinQuitSW);
                    messageDispatchManager.dispatchAudience(joinQuitSW);
                }
                return;
            case 1401:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatAudiences) {
                    ChatAudiences audience = (ChatAudiences) baseChatSW;
                    // only newer audience lists replace the current one
                    if (this.audiencesVersion < audience.version) {
                        this.audiencesVersion = audience.version;
                        AudienceFileter.filter(audience);
                        if (this.comboCount <= audience.watches) {
                            this.comboCount = audience.watches;
                        }
                        this.giftSeq = audience.memberCount;
                        if (this.comboCount < this.giftSeq) {
                            this.comboCount = this.giftSeq;
                        }
                        final String watchCount = "" + this.comboCount;
                        weakHandler.post(() -> hostFocusView.setWatchCount(watchCount));
                        listCap = audience.getListCap();
                        synchronized (audienceList) {
                            updateAudienceList(audience.audiences);
                        }
                    }
                    // maixuWaittime is scaled by 1000 in long arithmetic, so 30 becomes 30000
                    // without int overflow.
                    MaixuManager.getInstance().setWaitTime(roomId, audience.maixuWaittime * 1000L);
                    messageDispatchManager.dispatchAudience(audience);
                }
                return;
            case 217:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatLottery) {
                    final ChatLottery lotteryChat = (ChatLottery) baseChatSW;
                    if (lotteryChat.info == null) {
                        return;
                    }
                    // info was checked non-null before posting, and the runnable reads
                    // lotteryChat.info again later on the handler thread.
                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int i = lotteryChat.info.status;
                            // Status 5 ends the lottery and status 1 starts it; any other status
                            // is ignored.
                            if (i == 5) {
                                if (lotterySettingManager != null) {
                                    lotterySettingManager.onLotteryEnd(lotteryChat.info.instruction);
                                }
                            } else if (i == 1) {
                                HostFocusView e1 = hostFocusView;
                                if (e1 != null) {
                                    // The countdown argument is 60 times info.countdown, so 3
                                    // becomes 180.
                                    long offset = LotteryNetManager.getRemainingTime(lotteryChat
                                            .time, lotteryChat.info
                                            .lottery_time, 60L * lotteryChat.info.countdown);
                                    e1.showLotteryCountdown(offset, true);
                                }
                                if (lotterySettingManager != null) {
                                    lotterySettingManager.onLotteryStart();
                                }
                            }
                        }
                    });
                }
                return;
            case 29:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatEarnings) {
                    final ChatEarnings earningsChat = (ChatEarnings) baseChatSW;
                    // The balance is updated even when the text is empty and nothing is shown.
                    WalletManager.updateBalance(liveId, earningsChat.balance);
                    if (!TextUtils.isEmpty(earningsChat.text)) {
                        messageDispatchManager.dispatchComment(earningsChat);
                    }
                    // A share-earnings message also produces a share gift entry attributed to the
                    // current user.
                    if (earningsChat.isShareEarnings && earningsChat.mAuthorBean != null) {
                        messageDispatchManager.dispatchGift(TypeGiftHelper.createShareChat(earningsChat.mAuthorBean,
                                CreateAuthorBeanHelper
                                        .createCurrentUser(false)));
                    }
                }
                return;
            case 36:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatLevel) {
                    ChatLevel levelChat = (ChatLevel) baseChatSW;
                    final AuchorBean authorInfo = levelChat.mAuthorBean;
                    if (authorInfo == null) {
                        return;
                    }
                    // Rank type 1 is dropped, and rank type 2 is shown as a plain comment without
                    // touching the stored level.
                    if (levelChat.mRankType == 1) {
                        return;
                    }
                    if (levelChat.mRankType == 2) {
                        messageDispatchManager.dispatchComment((BaseChatText) baseChatSW);
                        return;
                    }
                    // Stored level and exp are only raised, never lowered, and only when the
                    // message is about the host (liveId).
                    if (liveId.equals(authorInfo.getUid())) {
                        int level = authorInfo.level;
                        if (UserUtilsLite.getLevel() < level) {
                            UserUtils.setLevel(level);
                        }
                        long l = authorInfo.exp;
                        if (UserUtilsLite.getExp() < l) {
                            UserUtils.setExp(l);
                        }
                    }
                    messageDispatchManager.dispatchComment(levelChat);
                }
                return;
            case 37:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatKickOut) {
                    ChatKickOut chatKickOut = (ChatKickOut) baseChatSW;
                    AuchorBean authorBean = chatKickOut.mAuthorBean;
                    if (authorBean != null && !TextUtils.isEmpty(authorBean.getUid())) {
                        removeAudienceById(chatKickOut.mAuthorBean.getUid());
                    }
                    // Unlike join and quit, a kick-out updates only from memberCount; watches is
                    // not consulted.
                    this.giftSeq = chatKickOut.memberCount;
                    if (this.comboCount < this.giftSeq) {
                        this.comboCount = this.giftSeq;
                    }
                    messageDispatchManager.dispatchComment(chatKickOut);
                    messageDispatchManager.dispatchAudience(chatKickOut);
                }
                return;
            case 159:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel chat = (ChatFansGroupMemberLevel) baseChatSW;
                    messageDispatchManager.dispatchComment(chat);
                }
                return;
            case 17:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW != null && baseChatSW instanceof ChatFocus) {
                    ChatFocus baseChatFocus = (ChatFocus) baseChatSW;
                    AuchorBean focuservice = baseChatFocus.mAuthorBean;
                    AuchorBean beFocuser = baseChatFocus.mFollowing;
                    if (TextUtils.equals(focuservice.getUid(), liveId) || TextUtils.equals(beFocuser.getUid(), liveId)) {
                        messageDispatchManager.dispatchComment(baseChatFocus);
                    }
                }
                return;
            case 30:
                if (baseChatSW instanceof ChatGift) {
                    final ChatGift giftChatSW = (ChatGift) baseChatSW;
                    // Gifts are accepted for this room, for the PK room and for multi-PK, unlike
                    // most other types, which need the current room.
                    if ((isCurrentLiveId(baseChatSW.roomId) || giftChatSW.isPKRoomInfo(roomId) || giftChatSW.isMultiPk())) {
                        GiftPenalty giftPenalty = GiftGroup.getPenalty(giftChatSW);
                        if (giftPenalty != null) {
                            boolean isGiftRecevie = GiftGroup.isReceiver(giftChatSW, liveId);
                            if (giftPenalty.isStart()) {
                                if (isGiftRecevie) {
                                    ILiveFaceu p = faceuManager;
                                    if (p != null) {
                                        // The penalty duration is multiplied by 1000 before
                                        // startPenalty, so 15 becomes 15000.
                                        p.startPenalty(giftPenalty.effectId, giftPenalty
                                                .duration * 1000);
                                    }
                                }
                                // A penalty-start gift returns here. It never reaches the comment,
                                // gift or audience dispatch below, while a penalty-end gift falls
                                // through to normal gift handling.
                                return;
                            }
                            if (giftPenalty.isEnd()) {
                                if (isGiftRecevie) {
                                    ILiveFaceu p = faceuManager;
                                    if (p != null) {
                                        p.stopPenalty();
                                    }
                                }
                            }
                        }
                        // The support player's anchor bean is copied from the cached PK info onto
                        // the gift, only when both the gift and pkInfoBean name that player.
                        if (giftChatSW.mPkInfo != null && giftChatSW.mPkInfo.hasSupportPlayer()) {
                            if (pkInfoBean != null) {
                                LinkPkGetPkInfoBean.ContextBean.PkinfoBean o =
                                        pkInfoBean.getSupportPkinfoBean
                                                (giftChatSW.mPkInfo
                                                .getSupport_player());
                                if (o != null) {
                                    giftChatSW.mPkInfo.getSupportPkinfoBean().setAuchorBean(o
                                            .getAuchorBean());
                                }
                            }
                        }
                        if (giftChatSW.mGiftBean != null) {
                            GiftRelativeInfo info = giftChatSW.mGiftBean.relativeInfo;
                            // a repeated send of the same gift is shown in the comments only once
                            if (info != null && info.isSupportRepeatSendGift()) {
                                if (!blockedStrings.contains(giftChatSW.mGiftBean.relativeInfo
                                        .repeatId)) {
                                    messageDispatchManager.dispatchComment(giftChatSW);
                                    if (!giftChatSW.isOnlyEffect()) {
                                        blockedStrings.add(giftChatSW.mGiftBean.relativeInfo
                                                .repeatId);
                                    }
                                }
                            } else {
                                // Effect-only gifts without repeat support are kept out of the
                                // comments but still reach dispatchGift below.
                                if (!giftChatSW.isOnlyEffect()) {
                                    messageDispatchManager.dispatchComment(giftChatSW);
                                }
                            }
                        }
                        messageDispatchManager.dispatchGift(giftChatSW);
                        // The audience list is refreshed only for senders already in audienceList
                        // who hold a positive rank.
                        if (audienceList.contains(giftChatSW.mAuthorBean)) {
                            if (giftChatSW.mAuthorBean.rank > 0) {
                                messageDispatchManager.dispatchAudience(giftChatSW);
                            }
                        }
                    }
                }
                return;
            case 3:
            case 31:
            case 91:
            case 119:
            case 275:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 73:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatTips) {
                    ChatTips tips = (ChatTips) baseChatSW;
                    // firstRankPosition keeps the smallest positive position, with 0 or less
                    // meaning unset. Positions 5, then 3, then 7 leave it at 3.
                    if (tips.position > 0) {
                        if (firstRankPosition <= 0 || firstRankPosition > tips.position) {
                            firstRankPosition = tips.position;
                        }
                    }
                    messageDispatchManager.dispatchMessage(baseChatSW);
                }
                return;
            case 80:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatTips) {
                    ChatTips tips = (ChatTips) baseChatSW;
                    // Only send_gift_rank values from 1 to 3 are shown.
                    if (tips.send_gift_rank <= 3 && tips.send_gift_rank >= 1) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    }
                }
                return;
            case 84:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                // This type is suppressed while the fragment is in landscape.
                if (isLandscape) {
                    return;
                }
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 14:
            case 51:
            case 68:
            case 104:
            case 105:
            case 110:
            case 127:
            case 134:
            case 174:
            case 195:
            case 209:
            case 220:
            case 250:
            case 265:
            case 266:
            case 267:
            case 269:
            case 270:
            case 282:
            case 290:
                // These types are dispatched without a room check, so messages for other rooms
                // pass through as well.
                messageDispatchManager.dispatchMessage(baseChatSW);
                return;
            case 123:
            case 131:
                if (baseChatSW instanceof ChatActiveNotice) {
                    ChatActiveNotice chatActiveNotice = (ChatActiveNotice) baseChatSW;
                    // Type 123 always goes to the message area. Type 131 goes there for pos 1 and
                    // to the comments for pos 2, and other positions are dropped.
                    if (chatActiveNotice.pos == 1 || i == 123) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    } else if (chatActiveNotice.pos == 2) {
                        messageDispatchManager.dispatchComment(chatActiveNotice);
                    }
                }
                return;
            case 196:
                if (baseChatSW instanceof ChatNewAnchorGuide) {
                    messageDispatchManager.dispatchComment((ChatNewAnchorGuide) baseChatSW);
                }
                return;
            case 66:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof ChatSimiPay) {
                    ChatSimiPay chatSimiPay = (ChatSimiPay) baseChatSW;
                    // Only payments received by the host update the balance and are shown.
                    if (TextUtils.equals(liveId, chatSimiPay.mReceiver.getUid())) {
                        messageDispatchManager.dispatchMessage(baseChatSW);
                        WalletManager.updateBalance(liveId, chatSimiPay
                                .receiverBalance);
                        messageDispatchManager.dispatchMessage(baseChatSW);
                    }
                }
                return;
            case 43:
            case 199:
            case 200:
                if (!isCurrentLiveId(baseChatSW.roomId)) {
                    return;
                }
                if (baseChatSW instanceof BaseChatText) {
                    messageDispatchManager.dispatchComment((BaseChatText) baseChatSW);
                }
                return;
            // Refreshes the push receiver for this roomId whatever room the message names.
            case 10001:
                ChatRoomPushReceiver.forRoom(roomId).refresh();
                return;
            default:
                return;
        }
        // Only cases that break reach this point (9, 18, 41 and 268). Every other case returns
        // inside the switch.
        if (!isCurrentLiveId(baseChatSW.roomId)) {
            return;
        }
        if (baseChatSW instanceof BaseChatText) {
            BaseChatText text = (BaseChatText) baseChatSW;
            // The kicked-user filter applies only to type 9. Types 18, 41 and 268 are shown
            // whoever sent them.
            if (9 == baseChatSW.type && text.mAuthorBean != null
                    && KickUserListManager.getInstance().isKicked(text.mAuthorBean.getUid())) {
                return;
            }
            messageDispatchManager.dispatchComment(text);
        }
    }

    private int screenRotation;

    private boolean isClearScreen = false;

    @Override
    public void onCloseClick() {
        // The tool panel's close does what the close button does.
        EventAgentWrapper.onEvent(getActivity(), Events.LIVE_CLOSE);
        if (controlListener != null) {
            controlListener.onCloseLive(0);
        }
    }

    @Override
    public void onPasterClick() {
        onStickerClick();
    }

    @Override
    public void onCuteFaceClick() {
        onFaceuClick();
    }

    @Override
    public void onAtmosphereClick() {
        adjustDragLayoutMargin();
    }

    @Override
    public boolean isAtmosphereDisabled() {
        return atmosphereDragLayout == null;
    }

    @Override
    public void onBigCharacterClick() {
        // pauseLargeSubtitle shows the big subtitle unless it already shows.
        pauseLargeSubtitle();
    }

    @Override
    public void onFlashlightClick() {
        isFlashOn = !isFlashOn;
        if (controlListener != null) {
            controlListener.setFlashOn(isFlashOn);
        }
        if (commonToolsDialog != null) {
            commonToolsDialog.setFlashlightState(isFlashOn, true);
        }
    }

    @Override
    public void onLotterySettingClick() {
        showLotterySettings();
    }

    @Override
    public void onScreenshotSwitchClick() {
        toggleScreenshotSwitch();
    }

    @Override
    public void onCommentSettingClick() {
        showCommentBlockDialog();
    }

    /** The tools panel's mirror switch; true when mirrored afterwards. */
    @Override
    public boolean toggleFlashlight() {
        return toggleMirror();
    }

    @Override
    public void onMuteClick() {
        isMuted = !isMuted;
        if (controlListener != null) {
            controlListener.setMicMuted(isMuted);
        }
        if (commonToolsDialog != null) {
            commonToolsDialog.setMuteState(!isMuted, true);
        }
    }

    @Override
    public void onSoundEffectClick() {
        showMusicEffectDialog(isLandscape);
    }

    @Override
    public void onReverseClick() {
        // Switching the camera also refreshes the tool states.
        switchCamera();
    }

    @Override
    public boolean isToolBlocked() {
        return isFeatureDisabled();
    }

    @Override
    public boolean isLinking() {
        return isLinking;
    }

    @Override
    public void onScreenShot() {
        // A screenshot taken by the anchor opens the screenshot share.
        onScreenshotShare();
    }

    @Override
    public void onTuhaoClick(AuchorBean bean) {
        if (bean != null) {
            onAnchorSelected(bean);
        }
    }

    @Override
    public void onDismissed() {
        // The controls hidden for sharing come back when the share menu closes.
        resetPanels();
    }

    @Override
    public void onPrepare() {
        // The share menu takes the controls' place until onDismissed brings them back.
        updateMoreMenuSettings(false);
        updateBottomViewState(false);
    }

    @Override
    public void onFansGroupClick() {
        // The anchor's own chat hands on no fans-group badge clicks (ChatManager asks only in a
        // watcher's room).
    }

    @Override
    public void onAnimCapture() {
        captureLiveScreen(false, false, "");
    }

    @Override
    public void onCloseClicked() {
        if (largeSubtitleManager != null) {
            largeSubtitleManager.hideLargeSubtitle();
        }
    }

    @Override
    public void onPkCountdownTick(long time) {
        pkBgView.updatePunishTime(time);
    }

    @Override
    public void showPrepareAnimation() {
        pkStartPrepareView.showPrepareAnimation();
    }

    @Override
    public void onPkEnding(LinkPkGetPkInfoBean pkInfo) {
        pkStartPrepareView.onPkEnding(pkInfo);
    }

    // The beautify menu's items: beauty, cute face, gesture magic, stickers.
    @Override
    public void onItemOneClick() {
        onBeautyClick();
    }

    @Override
    public void onItemTwoClick() {
        onCuteFaceClick();
    }

    @Override
    public void onItemThreeClick() {
        onGestureMagicClick();
    }

    @Override
    public void onItemFourClick() {
        onStickerClick();
    }

    private final Runnable periodicCheckRunnable = this::startPeriodicCheck;

    /** The stream server check runs again each time its delay is up. */
    private Runnable getPeriodicCheckRunnable() {
        return periodicCheckRunnable;
    }

    /** A voice room has no camera to zoom. */
    private boolean isZoomBlocked() {
        return isMusicLive;
    }

    /** The H5 game's state: 1 while a game runs. */
    private void setGameStatus(int status) {
        isGameStarted = status == 1;
    }

    /** The count-down is over: the room is live from now on. */
    private void startLive() {
        started = true;
        liveStarted = true;
    }

    /** A sticker is put on the video only outside a PK and while the sticker layer exists. */
    private boolean canAddSticker() {
        return stickerView != null && !isPlayingPk();
    }

    private boolean isSongPlaying() {
        return musicLiveMenu != null && musicLiveMenu.isMusicPlaying();
    }

    @Override
    public boolean isPkRunning() {
        return isAnchorPk;
    }

    @Override
    public void onPkEnd() {
        // The PK controller's count-down task starts.
        pkBgView.onCountDownStart();
    }

    @Override
    public void onCancel() {
        // A cancelled share closes the menu too; onDismissed brings the controls back.
    }

    @Override
    public void setPkMuted(boolean muted) {
        // The PK controller ends the PK: the anchor's room leaves PK mode.
        exitLianmaiPk(true);
    }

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

        void setFilterValue(String filter, float value);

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
        // Returns before any logging, chat message or toast whenever isPageDestroyed() reports true.
        if (isPageDestroyed()) {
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
        if (isPageDestroyed()) {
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
        if (isPageDestroyed()) {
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

    public void onLinkPkStart() {
    }

    public void onLinkPkStop() {
    }

    public void onLinkPkEnd() {
    }

    public void onRelayInfo(LiveRelayInfo info) {
    }

    @Override
    public void onPkBarCreated(LinkPkGetPkInfoBean bean) {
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

        /** The popularity packet's share, as a send of it does. */
        @Override
        public void onShareRedPacketClick() {
            onRedPacketClick();
        }

        /** The world red packet of the room shows its code. */
        @Override
        public void onWorldRedPacketClick() {
            if (worldRedPacketItem != null && !TextUtils.isEmpty(worldRedPacketItem.ts_id)) {
                showWorldRedPacketCode(worldRedPacketItem.guid, worldRedPacketItem.ts_id);
            }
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
        public void onConfirm() {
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
